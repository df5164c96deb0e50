/*
 * Posted step that shows or dismisses UsernameActivity's progress dialog.
 */
package com.mivatia.ava_beta.views;

public final class UsernameRunnable implements Runnable {
    public final int kind;
    public final UsernameActivity owner;

    public UsernameRunnable(UsernameActivity usernameActivity, int kind) {
        this.kind = kind;
        this.owner = usernameActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 shows the dialog and any nonzero kind dismisses it, so posting 0 and then 1
        // brackets a piece of work.
        if (this.kind != 0) {
            UsernameActivity.invokeDismissProgressDialog(this.owner);
        } else {
            UsernameActivity.invokeShowProgressDialog(this.owner);
        }
    }
}
