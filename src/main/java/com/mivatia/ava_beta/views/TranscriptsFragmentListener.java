/*
 * Lets one object serve a TranscriptsFragment as its focus-change, drawable-click and key-IME
 * listener, forwarding each callback's arguments with the fragment to a matching static method. It
 * has no kind selector, so each instance always routes the same way.
 */
package com.mivatia.ava_beta.views;

import android.graphics.Rect;
import android.view.KeyEvent;

import com.mivatia.ava_beta.listeners.DrawableClickListener;
import com.mivatia.ava_beta.widgets.AvaInputEditText;

public final class TranscriptsFragmentListener implements AvaInputEditText.FocusChange, DrawableClickListener, AvaInputEditText.KeyImeChange {
    public final TranscriptsFragment fragment;

    public TranscriptsFragmentListener(TranscriptsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DrawableClickListener.DrawablePosition position) {
        TranscriptsFragment.onDrawableClick(fragment, position);
    }

    @Override
    public void onFocusChange(boolean focused, int direction, Rect rect) {
        TranscriptsFragment.onInputFocusChange(fragment, focused, direction, rect);
    }

    @Override
    public void onKeyIme(int keyCode, KeyEvent event) {
        TranscriptsFragment.onKeyImeEvent(fragment, keyCode, event);
    }
}
