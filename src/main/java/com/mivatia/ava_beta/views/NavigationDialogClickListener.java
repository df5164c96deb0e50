/*
 * Dispatches dialog clicks that need an owning activity. The target is held as a BasicActivity and
 * cast per kind: kinds 0 to 12 cast it to NavigationActivity and reach its exit-group dialog
 * handlers, while any other kind casts it to PhoneNumberActivity for country selection. The dialog
 * and button index are passed through unchanged.
 */
package com.mivatia.ava_beta.views;

import android.content.DialogInterface;

public final class NavigationDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Its runtime class must match the kind, a NavigationActivity for 0 to 12 and a
     * PhoneNumberActivity otherwise, or the cast in onClick throws ClassCastException.
     */
    public final BasicActivity activity;
    public final int kind;

    public NavigationDialogClickListener(BasicActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                NavigationActivity.handleExitDialogForGroup((NavigationActivity) activity, dialog, which);
                return;
            case 1:
                NavigationActivity.relayExitGroupConfirm((NavigationActivity) activity, dialog, which);
                return;
            case 2:
                NavigationActivity.relayExitGroupDismissE((NavigationActivity) activity, dialog, which);
                return;
            case 3:
                NavigationActivity.lambdaShowExitDialogForGroup38((NavigationActivity) activity, dialog, which);
                return;
            case 4:
                NavigationActivity.lambdaShowExitDialogForGroup40((NavigationActivity) activity, dialog, which);
                return;
            case 5:
                NavigationActivity.forwardExitDialogForGroup27((NavigationActivity) activity, dialog, which);
                return;
            case 6:
                NavigationActivity.forwardExitDialogForGroup43((NavigationActivity) activity, dialog, which);
                return;
            // Cases 8 and 7 appear out of order; switch matching depends only on the label value,
            // so the order changes nothing.
            case 8:
                NavigationActivity.invokeShowExitDialogForGroup((NavigationActivity) activity, dialog, which);
                return;
            case 7:
                NavigationActivity.lambdaShowExitDialogForGroup45((NavigationActivity) activity, dialog, which);
                return;
            case 9:
                NavigationActivity.lambdaShowExitDialogForGroup31((NavigationActivity) activity, dialog, which);
                return;
            case 10:
                NavigationActivity.lambdaShowExitDialogForGroup32((NavigationActivity) activity, dialog, which);
                return;
            case 11:
                NavigationActivity.lambdaShowExitDialogForGroup34((NavigationActivity) activity, dialog, which);
                return;
            case 12:
                NavigationActivity.lambdaShowExitDialogForGroup36((NavigationActivity) activity, dialog, which);
                return;
            // Reached for 13 and above and for negatives; for example, kind 13 casts the activity
            // to PhoneNumberActivity and calls onCountrySelected with the chosen list index.
            default:
                PhoneNumberActivity.onCountrySelected((PhoneNumberActivity) activity, dialog, which);
        }
    }
}
