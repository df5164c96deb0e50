/*
 * Defers one of three ConversationFragment actions on a string, chosen by kind: 0 runs
 * runBroadcastLambda, 1 runs runRemoveParticipant and any other value runs forwardAddParticipant.
 */
package com.mivatia.ava_beta.views;

public final class ConversationStringRunnable implements Runnable {
    public final ConversationFragment fragment;
    public final String text;
    public final int kind;

    public ConversationStringRunnable(ConversationFragment fragment, String text, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ConversationFragment.runBroadcastLambda(fragment, text);
                return;
            case 1:
                ConversationFragment.runRemoveParticipant(fragment, text);
                return;
            // Any kind other than 0 or 1, negatives included, lands here, so an unexpected kind
            // adds a participant instead of failing.
            default:
                ConversationFragment.forwardAddParticipant(fragment, text);
        }
    }
}
