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
        // Kind 0 initializes the conversation and 1 runs the activity-created step. Kind 2 and any
        // other value hide the keyboard on pause.
        switch (this.kind) {
            case 0:
                ConversationFragment.runInitConversation(this.owner);
                return;
            case 1:
                ConversationFragment.runOnActivityCreatedStepFive(this.owner);
                return;
            default:
                ConversationFragment.runPauseHideKeyboard(this.owner);
        }
    }
}
