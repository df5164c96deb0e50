package com.mivatia.ava_beta.views;

import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

/**
 * One listener class serves several views of EmailPasswordActivity. Kind picks which view's click
 * handler runs.
 */
public final class EmailPasswordClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int kind;
    public final EmailPasswordActivity activity;

    public EmailPasswordClickListener(EmailPasswordActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 6 have their own handler. Any other value, including negatives, reaches the
        // eighth, so a new view needs its own case.
        switch (kind) {
            case 0:
            EmailPasswordActivity.callOnBackClick(activity, view);
            return;
            case 1:
            EmailPasswordActivity.callOpenDefaultEmailApp(activity, view);
            return;
            case 2:
            EmailPasswordActivity.callOnResetClick(activity, view);
            return;
            case 3:
            EmailPasswordActivity.callTogglePasswordVisibility(activity, view);
            return;
            case 4:
            EmailPasswordActivity.callShowSoftInput(activity, view);
            return;
            case 5:
            EmailPasswordActivity.callDismissPopupCheckEmail(activity, view);
            return;
            case 6:
            // "Resend": the account made on this screen is sent its verification mail again.
            FirebaseAuth.getInstance().getCurrentUser().sendEmailVerification();
            return;
            default:
            EmailPasswordActivity.callOnPopupBackClick(activity, view);
            return;
        }
    }
}
