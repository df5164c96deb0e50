/*
 * Adapts TranscriptNoteActivity to View.OnClickListener by forwarding the activity and the clicked
 * view to one of three static handlers chosen by kind.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

public final class TranscriptNoteClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int kind;
    public final TranscriptNoteActivity activity;

    public TranscriptNoteClickListener(TranscriptNoteActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
            TranscriptNoteActivity.onFirstViewClick(activity, view);
            return;
            case 1:
            TranscriptNoteActivity.onSecondViewClick(activity, view);
            return;
            // Kind 2 and every value other than 0 and 1, negatives included, reach the third
            // handler.
            default:
            TranscriptNoteActivity.onThirdViewClick(activity, view);
            return;
        }
    }
}
