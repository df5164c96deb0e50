/*
 * Deferred action for ContactsFragment that also carries a string captured at construction. When
 * the posted work runs, it applies a connection, conversation or referral update for that string,
 * or sets the ribbon text.
 */
package com.mivatia.ava_beta.views;

public final class ContactsTextRunnable implements Runnable {
    public final int kind;
    public final ContactsFragment owner;
    public final String text;

    public ContactsTextRunnable(ContactsFragment contactsFragment, String str, int kind) {
        this.kind = kind;
        this.owner = contactsFragment;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 to 4 cover connect accept, connect reject, join conversation, leave conversation
        // and referral join. Kind 5 and any other value set the ribbon text. The same text goes to
        // each handler unchanged, even when null.
        switch (this.kind) {
            case 0:
                ContactsFragment.applyConnectAccept(this.owner, this.text);
                return;
            case 1:
                ContactsFragment.applyConnectReject(this.owner, this.text);
                return;
            case 2:
                ContactsFragment.applyJoinConversation(this.owner, this.text);
                return;
            case 3:
                ContactsFragment.applyLeaveConversation(this.owner, this.text);
                return;
            case 4:
                ContactsFragment.applyReferralJoin(this.owner, this.text);
                return;
            default:
                ContactsFragment.setRibbonText(this.owner, this.text);
        }
    }
}
