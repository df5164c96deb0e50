/*
 * Lets one listener class serve many views of the conversation screen. The creator picks a kind,
 * and each click passes the fragment and the clicked view to one of thirteen handlers. Nothing is
 * stored beyond those two fields, so one instance can be attached to several views.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

// Click listener that forwards to one of the ConversationFragment click handlers, chosen by kind.
public final class ConversationClickListener implements View.OnClickListener {
    public final int kind;
    public final ConversationFragment fragment;
    public ConversationClickListener(ConversationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View view) {
        // Kinds 0 to 11 are explicit. Any other value, such as 12, goes to the off-microphone
        // popover handler, so a wrong number is not caught.
        switch (kind) {
            case 0: ConversationFragment.forwardNewClick(fragment, view); break;
            case 1: ConversationFragment.forwardNewSecondClick(fragment, view); break;
            case 2: ConversationFragment.callLambdaOnActivityCreated6(fragment, view); break;
            case 3: ConversationFragment.runActivityCreatedTapLambda(fragment, view); break;
            case 4: ConversationFragment.callLambdaOnActivityCreated8(fragment, view); break;
            case 5: ConversationFragment.callLambdaOnActivityCreated9(fragment, view); break;
            case 6: ConversationFragment.callLambdaOnActivityCreated10(fragment, view); break;
            case 7: ConversationFragment.runOnActivityCreatedViewA(fragment, view); break;
            case 8: ConversationFragment.runOnActivityCreatedViewD(fragment, view); break;
            case 9: ConversationFragment.forwardActivityViewClick(fragment, view); break;
            case 10: ConversationFragment.callLambdaShowConvoRibbonForLimitedConvoTime38(fragment, view); break;
            case 11: ConversationFragment.forwardMicrophonePopoverClick(fragment, view); break;
            default: ConversationFragment.forwardOffMicrophonePopoverClick(fragment, view); break;
        }
    }
}
