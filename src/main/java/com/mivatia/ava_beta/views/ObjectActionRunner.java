package com.mivatia.ava_beta.views;

import com.mivatia.ava_beta.databinding.LayoutAddParticipantsBinding;

// Runs a deferred action on the target object; kind selects the action and the target's type.
public final class ObjectActionRunner implements Runnable {
    public final int kind;
    public final Object target;
    public ObjectActionRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        // Each case casts target to its own type, which must match what the creator passed for
        // that kind. A mismatch throws ClassCastException only when run, not at construction.
        switch (kind) {
            case 0: ((ContactsFragment$14)target).removeHiddenContacts(); break;
            case 1: ConversationFragment$11.invokeOnReceiveLambda((ConversationFragment$11)target); break;
            case 2: ConversationFragment$34.invokeRunLambda((ConversationFragment$34)target); break;
            case 3: ConversationFragment$35.invokeDismissLambda((ConversationFragment$35)target); break;
            case 4: EmailPasswordActivity$2.callOnBackAction((EmailPasswordActivity$2)target); break;
            // Here target is the fragment itself, not an inner callback object.
            case 5: IntroOrgPlanStatusFragment$onViewCreated$3.notifyDismiss((IntroOrgPlanStatusFragment)target); break;
            case 6: NavigationActivity$28.runDeferredAction((NavigationActivity$28)target); break;
            case 7: NavigationActivity$46.runDeferredAction((NavigationActivity$46)target); break;
            case 8: NavigationActivity$54.runDeferredAction((NavigationActivity$54)target); break;
            case 9: NavigationActivity$56.runDeferredAction((NavigationActivity$56)target); break;
            // Here target is a binding, not a screen object.
            case 10: CopyLinkClickAction.Companion.hideWebLinkCopied((LayoutAddParticipantsBinding)target); break;
            case 11: ((InvalidAvaNameClickListener)target).doRetryAvaName(); break;
            case 12: VerifyCodeActivity$3.runDeferredAction((VerifyCodeActivity$3)target); break;
            case 13: EmailPasswordActivity.callCheckEmailIsVerified((EmailPasswordActivity)target); break;
            case 14: ((ProfileFragment)target).openSystemSettings(); break;
            case 15: ((SetupAvaNameActivity)target).regenerateAvaNameDelayed(); break;
            // Every kind outside 0 to 15 lands here. An out-of-range kind throws
            // ClassCastException unless target is a TranscriptNoteActivity.
            default: TranscriptNoteActivity.finishWithResult((TranscriptNoteActivity)target); break;
        }
    }
}
