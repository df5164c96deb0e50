/*
 * Forwards a click to one of six static NormalBlocViewHolder callbacks, passing the holder given
 * at construction and the clicked view. The action code is fixed when the listener is made, so
 * each control needs its own instance; codes 0 to 4 pick specific callbacks and any other value
 * reaches logItemTextClick.
 */
package com.mivatia.ava_beta.adapters;

import android.view.View;

public final class NormalBlocClickListener implements View.OnClickListener {
    // Selects which view holder callback runs on click
    public final int action;
    public final BlocItemsAdapter.NormalBlocViewHolder holder;

    /**
     * The holder comes first and the action second. A code outside 0 to 4 does not fail; it runs
     * the default callback.
     */
    public NormalBlocClickListener(BlocItemsAdapter.NormalBlocViewHolder normalBlocViewHolder, int i) {
        this.action = i;
        this.holder = normalBlocViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                BlocItemsAdapter.NormalBlocViewHolder.logMicBlueDev(this.holder, view);
                return;
            case 1:
                BlocItemsAdapter.NormalBlocViewHolder.logMicOrangeDev(this.holder, view);
                return;
            case 2:
                BlocItemsAdapter.NormalBlocViewHolder.logItemSpaceClick(this.holder, view);
                return;
            case 3:
                BlocItemsAdapter.NormalBlocViewHolder.logChannelEditDev(this.holder, view);
                return;
            case 4:
                BlocItemsAdapter.NormalBlocViewHolder.logItemSpaceTap(this.holder, view);
                return;
            default:
                BlocItemsAdapter.NormalBlocViewHolder.logItemTextClick(this.holder, view);
                return;
        }
    }
}
