/*
 * Runs one of two static BlocItemsAdapter callbacks when a popup window is dismissed. The action
 * code is fixed at construction: 0 reaches logBlocDiscard and every other value reaches
 * logWordDiscard.
 */
package com.mivatia.ava_beta.adapters;

import android.widget.PopupWindow;

public final class BlocItemsDismissListener implements PopupWindow.OnDismissListener {
    // Selects which adapter callback runs on dismiss
    public final int action;
    public final BlocItemsAdapter adapter;

    /**
     * The adapter comes first and the action second, the reverse of the order AdapterClickListener
     * uses.
     */
    public BlocItemsDismissListener(BlocItemsAdapter blocItemsAdapter, int i) {
        this.action = i;
        this.adapter = blocItemsAdapter;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        switch (this.action) {
            case 0:
                BlocItemsAdapter.logBlocDiscard(this.adapter);
                return;
            default:
                BlocItemsAdapter.logWordDiscard(this.adapter);
                return;
        }
    }
}
