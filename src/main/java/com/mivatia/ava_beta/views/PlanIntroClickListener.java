/*
 * Adapts PlanIntroActivity to View.OnClickListener by forwarding the activity and the clicked view
 * to one of thirteen static handlers chosen by kind. Kinds 0 to 11 map in order to the first
 * twelve handlers.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

public final class PlanIntroClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int kind;
    public final PlanIntroActivity activity;

    /**
     * Activity and kind are stored without checks, so the caller chooses the handler through the
     * kind it passes.
     */
    public PlanIntroClickListener(PlanIntroActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
            PlanIntroActivity.onFirstViewClick(activity, view);
            return;
            case 1:
            PlanIntroActivity.onSecondViewClick(activity, view);
            return;
            case 2:
            PlanIntroActivity.onThirdViewClick(activity, view);
            return;
            case 3:
            PlanIntroActivity.onFourthViewClick(activity, view);
            return;
            case 4:
            PlanIntroActivity.onFifthViewClick(activity, view);
            return;
            case 5:
            PlanIntroActivity.onSixthViewClick(activity, view);
            return;
            case 6:
            PlanIntroActivity.onSeventhViewClick(activity, view);
            return;
            case 7:
            PlanIntroActivity.onEighthViewClick(activity, view);
            return;
            case 8:
            PlanIntroActivity.onNinthViewClick(activity, view);
            return;
            case 9:
            PlanIntroActivity.onTenthViewClick(activity, view);
            return;
            case 10:
            PlanIntroActivity.onEleventhViewClick(activity, view);
            return;
            case 11:
            PlanIntroActivity.onTwelfthViewClick(activity, view);
            return;
            // Kind 12 lands here, and so does any value outside 0 to 11, negatives included. A
            // mistyped kind therefore runs the thirteenth handler instead of failing.
            default:
            PlanIntroActivity.onThirteenthViewClick(activity, view);
            return;
        }
    }
}
