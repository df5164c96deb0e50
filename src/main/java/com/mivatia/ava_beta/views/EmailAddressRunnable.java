/*
 * Posts deferred work for an EmailAddressActivity: kind 0 runs invokeCheckEmailIsVerified and any
 * other kind runs invokeDoBackPressed.
 */
package com.mivatia.ava_beta.views;

public final class EmailAddressRunnable implements Runnable {
    public final EmailAddressActivity activity;
    public final int kind;

    public EmailAddressRunnable(EmailAddressActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                EmailAddressActivity.invokeCheckEmailIsVerified(activity);
                return;
            // Any nonzero kind, negatives included, takes the back-pressed path.
            default:
                EmailAddressActivity.invokeDoBackPressed(activity);
        }
    }
}
