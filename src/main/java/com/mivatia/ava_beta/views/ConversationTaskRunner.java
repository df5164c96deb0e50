package com.mivatia.ava_beta.views;

// Runs one of the deferred ConversationFragment$39 actions, chosen by kind.
public final class ConversationTaskRunner implements Runnable {
    public final int kind;
    public final ConversationFragment$39 owner;
    public ConversationTaskRunner(ConversationFragment$39 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public final void run() {
        // Kinds 0 and 1 select a gender. Any other value turns the microphone on rather than doing
        // nothing.
        switch (kind) {
            case 0: ConversationFragment$39.invokeSelectGenderZero(owner); break;
            case 1: ConversationFragment$39.invokeSelectGenderOne(owner); break;
            default: ConversationFragment$39.invokeEnableMic(owner); break;
        }
    }
}
