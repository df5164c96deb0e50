/*
 * Ties a BlocItem and its adapter position to a click, so that one of four static
 * NormalBlocViewHolder callbacks receives the holder, item, position and view together. The
 * position is captured when the listener is created, so the callback sees that value even if the
 * row moves later, unless the listener is rebuilt.
 */
package com.mivatia.ava_beta.adapters;

import android.view.View;

import com.mivatia.ava_beta.models.BlocItem;

public final class NormalBlocItemClickListener implements View.OnClickListener {
    // Selects which view holder callback runs on click
    public final int action;
    public final BlocItem item;
    public final BlocItemsAdapter.NormalBlocViewHolder holder;
    public final int position;

    /**
     * Parameters come in the order holder, item, position, action: the first int is the position
     * and the second is the action code.
     */
    public NormalBlocItemClickListener(BlocItemsAdapter.NormalBlocViewHolder normalBlocViewHolder, BlocItem blocItem, int i, int i2) {
        this.action = i2;
        this.holder = normalBlocViewHolder;
        this.item = blocItem;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                BlocItemsAdapter.NormalBlocViewHolder.highlightBloc(this.holder, this.item, this.position, view);
                return;
            case 1:
                BlocItemsAdapter.NormalBlocViewHolder.reassignBlocToSelf(this.holder, this.item, this.position, view);
                return;
            case 2:
                BlocItemsAdapter.NormalBlocViewHolder.showLongPressEditKeyboard(this.holder, this.item, this.position, view);
                return;
            default:
                BlocItemsAdapter.NormalBlocViewHolder.deleteBlocClick(this.holder, this.item, this.position, view);
                return;
        }
    }
}
