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
        // Kinds 1-3, 5-9 and 12 are constructed nowhere, and the anonymous classes whose lambdas
        // they ran (ConversationFragment$11/$34/$35, NavigationActivity$28/$46/$54/$56,
        // VerifyCodeActivity$3, IntroOrgPlanStatusFragment$onViewCreated$3) are declared nowhere,
        // so those cases do nothing.
        switch (kind) {
            case 0: ((ContactsFragment$14)target).removeHiddenContacts(); break;
            case 1: break;
            case 2: break;
            case 3: break;
            case 4: EmailPasswordActivity$2.callOnBackAction((EmailPasswordActivity$2)target); break;
            // Here target is the fragment itself, not an inner callback object.
            case 5: break;
            case 6: break;
            case 7: break;
            case 8: break;
            case 9: break;
            // Here target is a binding, not a screen object.
            case 10: CopyLinkClickAction.Companion.hideWebLinkCopied((LayoutAddParticipantsBinding)target); break;
            case 11: ((InvalidAvaNameClickListener)target).doRetryAvaName(); break;
            case 12: break;
            case 13: EmailPasswordActivity.callCheckEmailIsVerified((EmailPasswordActivity)target); break;
            case 14: ((ProfileFragment)target).openSystemSettings(); break;
            case 15: ((SetupAvaNameActivity)target).regenerateAvaNameDelayed(); break;
            // Every kind outside 0 to 15 lands here; none is constructed. Its body, the
            // delete-confirmed step of TranscriptNoteActivity, is that screen's own inline
            // Runnable, so it does nothing here.
            default: break;
        }
    }
}
