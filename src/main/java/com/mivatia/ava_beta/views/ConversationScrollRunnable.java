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
        // Kind 3 enables input mode, kind 2 updates the speak button and kind 1 removes an item,
        // as doEnableInputMode, updateSpeakButton and removeBlocItem post them. Any other value
        // shows the keyboard for a long-press edit.
        switch (kind) {
            case 3:
                ConversationFragment.callLambdaDoEnableInputMode69(fragment, position);
                return;
            case 2:
                ConversationFragment.callLambdaUpdateSpeakButton71(fragment, position);
                return;
            case 1:
                ConversationFragment.runRemoveBlocItemLambda(fragment, position);
                return;
            default:
                ConversationFragment.runShowKeyboardForLongPressEdit(fragment, position);
        }
    }
}
