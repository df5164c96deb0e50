/*
 * Routes a view click to one of two static callbacks chosen by the action code fixed at
 * construction, casting target and item to the types that callback expects. If the code does not
 * match the arguments, nothing fails when the listener is built; a ClassCastException comes only
 * when the click happens.
 */
package com.mivatia.ava_beta.adapters;

import android.view.View;

import com.mivatia.ava_beta.models.BoostWordItem;
import com.mivatia.ava_beta.models.TranscriptItem;

public final class AdapterClickListener implements View.OnClickListener {
    // 0 handles a boost word click, any other value a transcript item click
    public final int action;
    public final Object target;
    public final Object item;

    /**
     * Arguments are the action, then the target, then the item; TranscriptsAdapter passes 1 with a
     * TranscriptItemHolder and the TranscriptItem bound to it.
     */
    public AdapterClickListener(int i, Object obj, Object obj2) {
        this.action = i;
        this.target = obj;
        this.item = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                BoostWordsAdapter.handleBoostWordClick((BoostWordsAdapter) this.target, (BoostWordItem) this.item, view);
                return;
            default:
                TranscriptsAdapter.TranscriptItemHolder.onItemClick((TranscriptsAdapter.TranscriptItemHolder) this.target, (TranscriptItem) this.item, view);
                return;
        }
    }
}
