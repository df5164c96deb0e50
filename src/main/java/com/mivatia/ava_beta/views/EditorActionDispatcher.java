/*
 * Routes TextView editor actions to one of three static handlers chosen by kind, casting the
 * untyped target to the owner that handler needs. It returns the handler's boolean, which tells
 * the TextView whether the action was consumed.
 */
package com.mivatia.ava_beta.views;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionDispatcher implements TextView.OnEditorActionListener {
    /**
     * Must be a ConversationFragment for kinds 0 and 1 and a VocabularyBoostActivity for any other
     * kind, or the cast throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    public EditorActionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (kind) {
            case 0:
                return ConversationFragment.callLambdaNew41((ConversationFragment) target, view,
                        actionId, event);
            case 1:
                return ConversationFragment.callLambdaNew45((ConversationFragment) target, view,
                        actionId, event);
            default:
                return VocabularyBoostActivity.handleEditorAction((VocabularyBoostActivity) target, view,
                        actionId, event);
        }
    }
}
