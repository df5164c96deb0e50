/*
 * Captures a ConversationFragment and five values so that one of two static ConversationFragment
 * actions can be posted as a Runnable and run later with exactly those arguments. Kind 0 selects
 * the first action; every other kind, including negatives, selects the second.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

public final class ConversationClickRunnable implements Runnable {
    public final ConversationFragment fragment;
    public final String text;
    public final int index;
    public final View.OnClickListener listener;
    public final boolean flag;
    // Selects which handler this instance dispatches to.
    public final int kind;

    public ConversationClickRunnable(ConversationFragment fragment, String text, int index, View.OnClickListener listener, boolean flag, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.text = text;
        this.index = index;
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Both branches receive identical arguments; only the method called differs.
        switch (kind) {
            case 0:
            ConversationFragment.runFirstPostedAction(fragment, text, index, listener, flag);
            return;
            default:
            ConversationFragment.runSecondPostedAction(fragment, text, index, listener, flag);
            return;
        }
    }
}
