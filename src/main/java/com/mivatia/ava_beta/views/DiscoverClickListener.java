package com.mivatia.ava_beta.views;

import android.view.View;

import org.json.JSONArray;

// Click listener for the discover screens; kind selects the activity and the type of data.
public final class DiscoverClickListener implements View.OnClickListener {
    public final int kind;
    public final BasicActivity activity;
    public final Object data;
    public final boolean flag;
    /**
     * Activity and data are loosely typed. onClick casts them by kind.
     */
    public DiscoverClickListener(BasicActivity activity, Object data, boolean flag, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
        this.flag = flag;
    }
    @Override
    public final void onClick(View view) {
        // Kind 0 expects a DiscoverForkActivity with JSONArray data. Any other value
        // expects a DiscoverSliderActivity with String data. The flag passes through unchanged.
        switch (kind) {
            case 0: {
                JSONArray connectLandedList = (JSONArray)this.data;
                boolean flag = this.flag;
                DiscoverForkActivity.onWelcomeOptionClick((DiscoverForkActivity)activity, connectLandedList, flag, view);
                break;
            }
            default: {
                String text = (String)this.data;
                boolean flag = this.flag;
                DiscoverSliderActivity.handleCtaClick((DiscoverSliderActivity)activity, text, flag, view);
                break;
            }
        }
    }
}
