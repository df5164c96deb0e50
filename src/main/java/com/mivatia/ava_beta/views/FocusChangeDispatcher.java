/*
 * Dispatches focus changes to static handlers that need no owner: kind 0 goes to
 * ConversationFragment.runFocusChange and any other kind to
 * SetupAvaNameActivity.ignoreFocusChange, each getting the view and the focus flag.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

public final class FocusChangeDispatcher implements View.OnFocusChangeListener {
    public final int kind;

    public FocusChangeDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                ConversationFragment.runFocusChange(view, hasFocus);
                return;
            default:
                SetupAvaNameActivity.ignoreFocusChange(view, hasFocus);
        }
    }
}
