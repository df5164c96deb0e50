package com.mivatia.ava_beta.views;

import android.view.MotionEvent;
import android.view.View;

public final class ViewTouchListener implements View.OnTouchListener {
    public final androidx.fragment.app.Fragment host;
    // Selects which fragment's touch handler this instance dispatches to.
    public final int kind;

    public ViewTouchListener(androidx.fragment.app.Fragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The result tells Android whether the touch was consumed. The host must match kind, or
        // the cast throws ClassCastException. Only kind 0 is constructed: the landing and slider
        // pages handle their touches in their own listeners, so other kinds consume nothing.
        switch (kind) {
            case 0:
            return ConversationFragment.callLambdaInitConversation32((ConversationFragment) host, view, event);
            default:
            return false;
        }
    }
}
