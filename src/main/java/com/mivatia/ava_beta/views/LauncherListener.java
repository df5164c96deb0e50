/*
 * Adapter for LauncherActivity that receives Branch referral init results and Google Play Services
 * task completions, then forwards them to static handlers.
 */
package com.mivatia.ava_beta.views;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class LauncherListener implements OnCompleteListener, io.branch.referral.Branch.BranchReferralInitListener {
    public final int kind;
    public final LauncherActivity owner;

    public LauncherListener(LauncherActivity launcherActivity, int kind) {
        this.kind = kind;
        this.owner = launcherActivity;
    }

    /**
     * The Branch payload and error go through together, and the kind is not consulted here.
     */
    @Override // io.branch.referral.Branch.BranchReferralInitListener
    public void onInitFinished(org.json.JSONObject payload, io.branch.referral.BranchError status) {
        LauncherActivity.onBranchLinkReceived(this.owner, payload, status);
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        // Only kind 0 marks the email verification check. Any nonzero kind, such as 1 or -1, goes
        // to the start-task handler.
        if (this.kind != 0) {
            LauncherActivity.onStartTaskComplete(this.owner, task);
        } else {
            LauncherActivity.onEmailVerificationChecked(this.owner, task);
        }
    }
}
