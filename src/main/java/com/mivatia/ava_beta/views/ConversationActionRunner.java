/*
 * Lets one Runnable type stand for many deferred fragment actions. The creator fixes a fragment
 * and a numeric kind, and run dispatches on the kind, keeping no state of its own and returning
 * nothing. The kind number is the only link between each creator and its action, so the numbers
 * here must stay in step with the code that constructs these runners.
 */
package com.mivatia.ava_beta.views;

// Runs one of the deferred ConversationFragment actions, chosen by kind.
public final class ConversationActionRunner implements Runnable {
    public final int kind;
    public final ConversationFragment fragment;
    public ConversationActionRunner(ConversationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        // Cases 0 to 28 each call one fragment method. Kinds 8 and 14 go through the fragment's
        // Companion, while 22 calls an instance method directly.
        switch (kind) {
            case 0: ConversationFragment.callOnUnavailableScribe(fragment); break;
            case 1: ConversationFragment.callDoEnterKeyAction(fragment); break;
            case 2: ConversationFragment.runActivityCreatedLambda(fragment); break;
            case 3: ConversationFragment.callFluidEditWord(fragment); break;
            case 4: ConversationFragment.forwardFluidEditBloc(fragment); break;
            case 5: ConversationFragment.forwardSmoothScrollToBottom(fragment); break;
            case 6: ConversationFragment.forwardKeyboardLongPressEdit(fragment); break;
            case 7: ConversationFragment.forwardUpdateEmptyScreen(fragment); break;
            // Goes through the Companion object rather than a static fragment method, but still
            // receives the same fragment.
            case 8: ConversationFragment.Companion.runAddBlocItemDeferred(fragment); break;
            case 9: ConversationFragment.callLambdaUpdateSpeakerBarParticipants17(fragment); break;
            case 10: ConversationFragment.forwardDoScrollToBottom(fragment); break;
            case 11: ConversationFragment.runInitConversationSecond(fragment); break;
            case 12: ConversationFragment.forwardUpdateBlocItems2(fragment); break;
            case 13: ConversationFragment.callLambdaOnActivityCreated5(fragment); break;
            case 14: ConversationFragment.Companion.runHandleTouchDeferred(fragment); break;
            case 15: ConversationFragment.runHandleTouch(fragment); break;
            case 16: ConversationFragment.runRemoveSpeakerBarLambda(fragment); break;
            case 17: ConversationFragment.forwardBroadcastConversation(fragment); break;
            case 18: ConversationFragment.callLambdaShowKeyboardForTapEdit49(fragment); break;
            case 19: ConversationFragment.callLambdaOnInsertSpeakerBar18(fragment); break;
            case 20: ConversationFragment.forwardReplaceEditBarWithMicBar(fragment); break;
            case 21: ConversationFragment.forwardReplaceEditBarWithMicBarSecond(fragment); break;
            // This is an instance call, so a runner built with a null fragment throws
            // NullPointerException here when run.
            case 22: fragment.showMicrophonePopover(); break;
            case 23: ConversationFragment.callLambdaHideKeyboardProperly70(fragment); break;
            case 24: ConversationFragment.forwardClearConvo(fragment); break;
            case 25: ConversationFragment.callLambdaOnCloseConvo59(fragment); break;
            case 26: ConversationFragment.forwardShowOffMicrophonePopover(fragment); break;
            // Kinds 27 and 28 are the smart mic opt-out dialog's buttons: turn it off, keep it on.
            case 27: ConversationFragment.forwardUpdateMicrophonePopover(fragment); break;
            case 28: ConversationFragment.runUpdateMicrophonePopover(fragment); break;
            // Every kind outside 0 to 28, such as 29 or -1, hides the microphone popover, so an
            // out-of-range number quietly does this rather than failing.
            default: fragment.hideMicrophonePopover(); break;
        }
    }
}
