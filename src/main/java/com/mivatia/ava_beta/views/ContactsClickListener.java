/*
 * View click listener for ContactsFragment buttons. Each instance is built with a kind that picks
 * the handler for conversation settings, invite, ribbon, share or QR code.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

public final class ContactsClickListener implements View.OnClickListener {
    public final int kind;
    public final ContactsFragment owner;

    public ContactsClickListener(ContactsFragment contactsFragment, int kind) {
        this.kind = kind;
        this.owner = contactsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kinds 0 to 3 are explicit, and 4 or any other value goes to the QR handler. The clicked
        // view is passed on so the handler can inspect it.
        switch (this.kind) {
            case 0:
                ContactsFragment.handleConvoSettingsClick(this.owner, view);
                return;
            case 1:
                ContactsFragment.handleInviteClick(this.owner, view);
                return;
            case 2:
                ContactsFragment.handleRibbonClick(this.owner, view);
                return;
            case 3:
                ContactsFragment.handleShareClick(this.owner, view);
                return;
            default:
                ContactsFragment.handleQRClick(this.owner, view);
        }
    }
}
