/*
 * Dispatches a click on a contact control to one of five static ContactsAdapter callbacks, each
 * given the adapter, the bound contact item and the clicked view. The action code picks the
 * callback: 0 through 3 map to fixed handlers, and any other value, negatives included, falls to
 * onInviteShareClick.
 */
package com.mivatia.ava_beta.adapters;

import android.view.View;

import com.mivatia.ava_beta.models.AvaContactsItem;

public final class ContactsClickListener implements View.OnClickListener {
    // Selects which adapter callback runs on click
    public final int action;
    public final AvaContactsItem item;
    public final ContactsAdapter adapter;

    /**
     * The action comes last; the item and adapter are held for as long as the listener stays
     * attached to its view.
     */
    public ContactsClickListener(ContactsAdapter contactsAdapter, AvaContactsItem avaContactsItem, int i) {
        this.action = i;
        this.adapter = contactsAdapter;
        this.item = avaContactsItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ContactsAdapter.onInviteByPhoneClick(this.adapter, this.item, view);
                return;
            case 1:
                ContactsAdapter.onQrScanClick(this.adapter, this.item, view);
                return;
            case 2:
                ContactsAdapter.onFacebookClick(this.adapter, this.item, view);
                return;
            case 3:
                ContactsAdapter.onOpenConvoClick(this.adapter, this.item, view);
                return;
            default:
                ContactsAdapter.onInviteShareClick(this.adapter, this.item, view);
                return;
        }
    }
}
