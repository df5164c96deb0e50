/*
 * Runnable that carries one deferred action for ContactsFragment, such as a mode switch, a ribbon
 * reset, a read-contacts permission outcome or opening system settings, chosen by an integer kind.
 * The fragment can post it to a handler or view, and it later runs against the same fragment
 * instance it was built with.
 */
package com.mivatia.ava_beta.views;

public final class ContactsActionRunnable implements Runnable {
    public final int kind;
    public final ContactsFragment owner;

    public ContactsActionRunnable(ContactsFragment contactsFragment, int kind) {
        this.kind = kind;
        this.owner = contactsFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 to 11 each map to one action. Kind 12 and any unlisted value, including
        // negatives, switch to private mode, so an out-of-range kind still performs a private-mode
        // switch rather than nothing. Kinds 2 and 11 call instance methods; the rest call static
        // helpers that take the fragment.
        switch (this.kind) {
            case 0:
                ContactsFragment.switchToGroupMode(this.owner);
                return;
            case 1:
                ContactsFragment.switchToPublicMode(this.owner);
                return;
            case 2:
                this.owner.resetContactsRibbon();
                return;
            case 3:
                ContactsFragment.applyRibbonText(this.owner);
                return;
            case 4:
                ContactsFragment.resetContactsData(this.owner);
                return;
            case 5:
                ContactsFragment.handleRejectReadContacts(this.owner);
                return;
            case 6:
                ContactsFragment.startPendingThreads(this.owner);
                return;
            case 7:
                ContactsFragment.switchToMutedPublicMode(this.owner);
                return;
            case 8:
                ContactsFragment.handleMuteAllConfirm(this.owner);
                return;
            case 9:
                ContactsFragment.openSystemSettings(this.owner);
                return;
            case 10:
                ContactsFragment.simulateSearchTap(this.owner);
                return;
            case 11:
                this.owner.onAcceptReadContacts();
                return;
            default:
                ContactsFragment.switchToPrivateMode(this.owner);
        }
    }
}
