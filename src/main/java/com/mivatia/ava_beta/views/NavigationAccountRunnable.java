/*
 * Defers an update of a NavigationActivity from an Account fixed at construction: kind 0 runs
 * invokeUpdateUserName, kind 1 runs lambdaOnUpdateAvaName88 and any other kind runs
 * forwardUpdateUserPhoto.
 */
package com.mivatia.ava_beta.views;

import com.mivatia.ava_beta.models.Account;

public final class NavigationAccountRunnable implements Runnable {
    public final NavigationActivity activity;
    /**
     * Captured when the runnable is built, so run uses this reference and not whatever account the
     * activity holds when it runs.
     */
    public final Account account;
    public final int kind;

    public NavigationAccountRunnable(NavigationActivity activity, Account account, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NavigationActivity.invokeUpdateUserName(activity, account);
                return;
            case 1:
                NavigationActivity.lambdaOnUpdateAvaName88(activity, account);
                return;
            default:
                NavigationActivity.forwardUpdateUserPhoto(activity, account);
        }
    }
}
