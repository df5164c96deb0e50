/*
 * Keeps an owner and a kind fixed at construction; run hands the owner to one of two static
 * refresh methods, so the code that posts the runner decides which refresh happens later.
 */
package com.mivatia.ava_beta.views;

// Runs one of the deferred ContactsFragment$9 refreshes, chosen by kind.
public final class ContactsActionRunner implements Runnable {
    public final int kind;
    public final ContactsFragment$9 owner;
    public ContactsActionRunner(ContactsFragment$9 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: ContactsFragment$9.refreshContactsFirst(owner); break;
            // Any kind other than 0, negatives included, takes the second refresh.
            default: ContactsFragment$9.refreshContactsSecond(owner); break;
        }
    }
}
