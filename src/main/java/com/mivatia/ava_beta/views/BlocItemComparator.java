/*
 * Comparator that lets ConversationFragment sort BlocItem lists with either of two of its static
 * comparison routines, chosen by the kind fixed at construction.
 */
package com.mivatia.ava_beta.views;

import com.mivatia.ava_beta.models.BlocItem;

import java.util.Comparator;

public final class BlocItemComparator implements Comparator<BlocItem> {
    public final int kind;
    public final ConversationFragment owner;

    public BlocItemComparator(ConversationFragment conversationFragment, int kind) {
        this.kind = kind;
        this.owner = conversationFragment;
    }

    @Override // java.util.Comparator
    public final int compare(BlocItem blocItem, BlocItem blocItem2) {
        // Kind 0 uses compareBlocItems, and every other value, such as 1 or -1, uses callSort. The
        // sign of the result comes straight from that method.
        switch (this.kind) {
            case 0:
                return ConversationFragment.compareBlocItems(this.owner, blocItem, blocItem2);
            default:
                return ConversationFragment.callSort(this.owner, blocItem, blocItem2);
        }
    }
}
