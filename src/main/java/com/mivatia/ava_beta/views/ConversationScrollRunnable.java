package com.mivatia.ava_beta.views;

public final class ConversationScrollRunnable implements Runnable {
    public final ConversationFragment fragment;
    /**
     * Passed unchanged to whichever handler kind selects.
     */
    public final int position;
    public final int kind;

    public ConversationScrollRunnable(ConversationFragment fragment, int position, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        // Kind 1 enables input mode, kind 0 updates the speak button and kind 2 removes an item.
        // Any other value shows the keyboard for a long-press edit.
        switch (kind) {
            case 1:
                ConversationFragment.runDoEnableInputMode(fragment, position);
                return;
            case 0:
                ConversationFragment.runUpdateSpeakButton(fragment, position);
                return;
            case 2:
                ConversationFragment.runRemoveBlocItemLambda(fragment, position);
                return;
            default:
                ConversationFragment.runShowKeyboardForLongPressEdit(fragment, position);
        }
    }
}
