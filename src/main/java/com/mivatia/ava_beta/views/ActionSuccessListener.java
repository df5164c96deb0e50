package com.mivatia.ava_beta.views;

import com.google.android.gms.tasks.OnSuccessListener;

import ph.c_2;

/**
 * Success callback shared by several screens. The same owner is handed to whichever handler kind
 * selects.
 */
public final class ActionSuccessListener implements OnSuccessListener<Object> {
    public final int kind;
    public final c_2 owner;

    public ActionSuccessListener(c_2 callback, int kind) {
        this.kind = kind;
        this.owner = callback;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // Kinds 0 to 5 are explicit. Kind 6 and any unlisted value, including negatives, go to the
        // vocabulary boost handler.
        switch (this.kind) {
            case 0:
                AuthenticationActivity.signInWithCredentialSuccess(this.owner, obj);
                return;
            case 1:
                AuthenticationActivity.onAppleAuthResult(this.owner, obj);
                return;
            case 2:
                AuthenticationActivity.onAppleAuthSuccess(this.owner, obj);
                return;
            case 3:
                FindPlaceFragment$textWatcher$1.invokeCallback(this.owner, obj);
                return;
            case 4:
                PopupFragment.deployAddBoostWordsList2(this.owner, obj);
                return;
            case 5:
                PopupFragment$deployFindOrganization$3.handleSuccess(this.owner, obj);
                return;
            default:
                VocabularyBoostActivity.handleSuccess(this.owner, obj);
        }
    }
}
