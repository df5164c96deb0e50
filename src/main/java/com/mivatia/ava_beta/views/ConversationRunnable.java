package com.mivatia.ava_beta.views;

public final class ConversationRunnable implements Runnable {
    public final int kind;
    public final ConversationFragment owner;

    public ConversationRunnable(ConversationFragment conversationFragment, int kind) {
        this.kind = kind;
        this.owner = conversationFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 2 initializes the conversation and 1 runs the activity-created step. Kind 0 (posted
        // by onPause) and any other value hide the keyboard on pause.
        switch (this.kind) {
            case 2:
                ConversationFragment.runInitConversation(this.owner);
                return;
            case 1:
                ConversationFragment.callLambdaOnActivityCreated5(this.owner);
                return;
            default:
                ConversationFragment.Companion.runPauseHideKeyboard(this.owner);
        }
    }
}
