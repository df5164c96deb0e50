/*
 * Keeps a name and a list with their owner so a search can run later. Run passes all three
 * unchanged: kind 0 goes to an exact-name search and any other kind to a prefix search.
 */
package com.mivatia.ava_beta.views;

import java.util.ArrayList;

// Runs one of the deferred contact searches of ContactsFragment$14, chosen by kind.
public final class ContactsListActionRunner implements Runnable {
    public final int kind;
    public final ContactsFragment$14 owner;
    public final String name;
    public final ArrayList items;
    public ContactsListActionRunner(ContactsFragment$14 owner, String name, ArrayList items, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.name = name;
        this.items = items;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                String name = this.name;
                ArrayList items = this.items;
                ContactsFragment$14.searchExactName(this.owner, name, items);
                break;
            }
            // Every kind except 0 takes the prefix search, so kind 1 and kind 5 behave the same.
            default: {
                String name = this.name;
                ArrayList items = this.items;
                ContactsFragment$14.searchByPrefix(this.owner, name, items);
                break;
            }
        }
    }
}
