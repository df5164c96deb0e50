/*
 * Wraps four captured values so that one of four static OrganizationForkActivity actions can run
 * later as a Runnable. Every branch receives context, text, forkActivity and activity in that
 * order. Kinds 0, 1 and 2 select the first three actions, and any other value, including
 * negatives, selects the fourth.
 */
package com.mivatia.ava_beta.views;

import android.app.Activity;
import android.content.Context;

public final class OrganizationForkRunnable implements Runnable {
    public final OrganizationForkActivity forkActivity;
    public final Activity activity;
    public final Context context;
    public final String text;
    // Selects which handler this instance dispatches to.
    public final int kind;

    /**
     * This four-argument constructor fixes kind to 0, so it always builds the first action. Its
     * parameter order differs from the five-argument form.
     */
    public OrganizationForkRunnable(Context context, String text, OrganizationForkActivity forkActivity, Activity activity) {
        this.kind = 0;
        this.context = context;
        this.text = text;
        this.forkActivity = forkActivity;
        this.activity = activity;
    }

    public OrganizationForkRunnable(OrganizationForkActivity forkActivity, Activity activity, Context context, String text, int kind) {
        this.kind = kind;
        this.forkActivity = forkActivity;
        this.activity = activity;
        this.context = context;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            OrganizationForkActivity.runFirstPostedAction(context, text, forkActivity, activity);
            return;
            case 1:
            OrganizationForkActivity.runSecondPostedAction(context, text, forkActivity, activity);
            return;
            case 2:
            OrganizationForkActivity.runThirdPostedAction(context, text, forkActivity, activity);
            return;
            default:
            OrganizationForkActivity.runFourthPostedAction(context, text, forkActivity, activity);
            return;
        }
    }
}
