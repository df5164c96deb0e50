/*
 * Routes the clicks of a SetupAvaNameActivity by kind: 0 goes to onReloadClicked, 1 to
 * showKeyboard and any other value to goBack.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

public final class SetupAvaNameClickListener implements View.OnClickListener {
    public final SetupAvaNameActivity activity;
    public final int kind;

    public SetupAvaNameClickListener(SetupAvaNameActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                SetupAvaNameActivity.onReloadClicked(activity, view);
                return;
            case 1:
                SetupAvaNameActivity.showKeyboard(activity, view);
                return;
            // goBack takes only the activity, so the clicked view is dropped on this path.
            default:
                SetupAvaNameActivity.goBack(activity);
        }
    }
}
