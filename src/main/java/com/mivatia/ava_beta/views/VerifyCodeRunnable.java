package com.mivatia.ava_beta.views;

/**
 * Posted UI step for VerifyCodeActivity. Kinds 0 and 1 do nothing (the activity has no progress
 * dialog); 2 and 3 show and hide the keyboard.
 */
public final class VerifyCodeRunnable implements Runnable {
    public final int kind;
    public final VerifyCodeActivity owner;

    public VerifyCodeRunnable(VerifyCodeActivity verifyCodeActivity, int kind) {
        this.kind = kind;
        this.owner = verifyCodeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 4 and any unlisted value finish verification, so an out of range kind finishes
        // rather than failing.
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                VerifyCodeActivity.showKeyboard(this.owner);
                return;
            case 3:
                VerifyCodeActivity.hideKeyboard(this.owner);
                return;
            default:
                VerifyCodeActivity.finishVerification(this.owner);
        }
    }
}
