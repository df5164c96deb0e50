/*
 * Kinds 0 and 1 pick one of two gender selections, and any other value enables the microphone.
 * Each path passes the owner listener unchanged to its static method.
 */
package com.mivatia.ava_beta.views;

// Runs one of the GenderVoicingClickListener dialog actions, chosen by kind.
public final class ConversationTaskRunner implements Runnable {
    public final int kind;
    public final GenderVoicingClickListener owner;
    public ConversationTaskRunner(GenderVoicingClickListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: GenderVoicingClickListener.invokeSelectGenderZero(owner); break;
            case 1: GenderVoicingClickListener.invokeSelectGenderOne(owner); break;
            default: GenderVoicingClickListener.invokeEnableMic(owner); break;
        }
    }
}
