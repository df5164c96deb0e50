package com.mivatia.ava_beta.views;

import com.google.common.base.Predicate;
import com.mivatia.ava_beta.models.BlocItem;

public final class BlocItemPredicate implements Predicate<BlocItem> {
    public final int kind;
    public final String text;

    public BlocItemPredicate(String str, int kind) {
        this.kind = kind;
        this.text = str;
    }

    @Override // com.google.common.base.Predicate
    public final boolean apply(BlocItem blocItem) {
        // Kind 0 uses matchesBlocItem, and any other value matchesTypingSpeaker. The text is passed
        // unchanged, even when null.
        switch (this.kind) {
            case 0:
                return ConversationFragment.matchesBlocItem(this.text, blocItem);
            default:
                return ConversationFragment.matchesTypingSpeaker(this.text, blocItem);
        }
    }
}
