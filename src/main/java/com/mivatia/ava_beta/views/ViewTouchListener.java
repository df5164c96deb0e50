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
        // the cast throws ClassCastException. Any kind besides 0 and 1 treats the host as a
        // SlidersFragment.
        switch (kind) {
            case 0:
            return ConversationFragment.onViewTouch((ConversationFragment) host, view, event);
            case 1:
            return LandingFragment.onViewTouch((LandingFragment) host, view, event);
            default:
            return SlidersFragment.onViewTouch((SlidersFragment) host, view, event);
        }
    }
}
