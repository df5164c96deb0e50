/*
 * Turns one stored index into one of three actions on its EmailPasswordActivity$3 target when run:
 * 0 goes back, 1 clears and resets, and any other value clears the input.
 */
package com.mivatia.ava_beta.views;

public final class EmailPasswordActionRunnable
        implements Runnable {
    public final int index;
    public final EmailPasswordActivity$3 target;

    public EmailPasswordActionRunnable(EmailPasswordActivity$3 listener, int index) {
        this.index = index;
        this.target = listener;
    }

    @Override
    public final void run() {
        switch (index) {
            default:
                EmailPasswordActivity$3.callOnClearInput(target);
                return;
            case 1:
                EmailPasswordActivity$3.callOnClearAndReset(target);
                return;
            case 0:
                EmailPasswordActivity$3.callOnBackAction(target);
                return;
        }
    }
}
