/*
 * Serves both navigation buttons of a DiscoverSliderActivity: kind 0 sends clicks to
 * handleNextClick and every other kind sends them to handleBackClick, along with the clicked view.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

public final class DiscoverSliderClickListener implements View.OnClickListener {
    public final DiscoverSliderActivity activity;
    public final int kind;

    public DiscoverSliderClickListener(DiscoverSliderActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                DiscoverSliderActivity.handleNextClick(activity, view);
                return;
            // Any value besides 0, not only 1, means back.
            default:
                DiscoverSliderActivity.handleBackClick(activity, view);
        }
    }
}
