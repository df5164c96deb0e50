/*
 * Stateless click listener that hands each click, with the clicked view, to
 * ContactsAdapter.emptyClickListener.
 */
package com.mivatia.ava_beta.adapters;

import android.view.View;

public final class ContactsAvatarClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ContactsAdapter.emptyClickListener(view);
    }
}
