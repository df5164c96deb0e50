/*
 * Posts one of two static UpdateAvaNameClickListener actions as a Runnable, with the stored
 * listener as the only argument. Kind 0 runs the first action, and any other kind runs the second.
 */
package com.mivatia.ava_beta.views;

public final class SetupAvaNameRunnable implements Runnable {
    public final UpdateAvaNameClickListener activity;
    // Selects which handler this instance dispatches to.
    public final int kind;

    public SetupAvaNameRunnable(UpdateAvaNameClickListener activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            UpdateAvaNameClickListener.runFirstPostedAction(activity);
            return;
            default:
            UpdateAvaNameClickListener.runSecondPostedAction(activity);
            return;
        }
    }
}
