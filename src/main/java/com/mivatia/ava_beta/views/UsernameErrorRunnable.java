/*
 * Posts handling of a Parse authentication error back to UsernameActivity, keeping the exception
 * with the runnable until it runs.
 */
package com.mivatia.ava_beta.views;

import com.parse.ParseException;

public final class UsernameErrorRunnable implements Runnable {
    public final int kind;
    public final UsernameActivity owner;
    public final ParseException error;

    public UsernameErrorRunnable(UsernameActivity usernameActivity2, ParseException parseException, int kind) {
        this.kind = kind;
        this.owner = usernameActivity2;
        this.error = parseException;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 reports the failure and stops. Any other value explains the failure instead.
        if (this.kind != 0) {
            this.owner.invokeExplainAuthFailed(this.error);
        } else {
            this.owner.invokeAuthFailedAndStop(this.error);
        }
    }
}
