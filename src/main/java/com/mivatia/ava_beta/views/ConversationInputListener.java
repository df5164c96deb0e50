/*
 * Bridges drawable clicks, IME key events from AvaInputEditText and Intercom unread-count updates
 * to static ConversationFragment methods, and each callback forwards its arguments unchanged.
 */
package com.mivatia.ava_beta.views;

import android.view.KeyEvent;

import com.mivatia.ava_beta.listeners.DrawableClickListener;
import com.mivatia.ava_beta.widgets.AvaInputEditText;

import io.intercom.android.sdk.UnreadConversationCountListener;

public final class ConversationInputListener implements DrawableClickListener, AvaInputEditText.KeyImeChange, UnreadConversationCountListener {
    /**
     * Every callback passes this fragment first, so one instance can fill all three listener roles
     * for the same fragment.
     */
    public final ConversationFragment fragment;

    public ConversationInputListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DrawablePosition position) {
        ConversationFragment.callLambdaNew43(fragment, position);
    }

    @Override
    public void onCountUpdate(int count) {
        // The count goes through untouched, and zero is not filtered here.
        ConversationFragment.callLambdaOnActivityCreated12(fragment, count);
    }

    @Override
    public void onKeyIme(int keyCode, KeyEvent event) {
        ConversationFragment.callLambdaNew44(fragment, keyCode, event);
    }
}
