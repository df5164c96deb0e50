/*
 * Lets ContactsFragment receive two kinds of event through one object: drawable clicks on its
 * search field and PubNub here-now presence results. Each is forwarded to a static handler
 * together with the fragment.
 */
package com.mivatia.ava_beta.views;

import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.mivatia.ava_beta.listeners.DrawableClickListener;

public final class ContactsCallback implements DrawableClickListener, PNCallback<PNHereNowResult> {
    public final ContactsFragment owner;

    public ContactsCallback(ContactsFragment contactsFragment) {
        this.owner = contactsFragment;
    }

    @Override // com.mivatia.ava_beta.listeners.DrawableClickListener
    public void onClick(DrawableClickListener.DrawablePosition drawablePosition) {
        ContactsFragment.handleSearchDrawableClick(this.owner, drawablePosition);
    }

    /**
     * The PubNub result and status go through together, untouched, so any error check is left to
     * applyPresenceResult.
     */
    @Override // com.pubnub.api.callbacks.PNCallback
    public void onResponse(PNHereNowResult pNHereNowResult, PNStatus pNStatus) {
        ContactsFragment.applyPresenceResult(this.owner, pNHereNowResult, pNStatus);
    }
}
