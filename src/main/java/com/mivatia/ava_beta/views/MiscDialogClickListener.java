/*
 * Handles dialog button clicks whose handlers need no owning object, only the dialog and the
 * pressed index. Kind picks a static method on NavigationActivity, PhoneNumberActivity,
 * ProfileFragment or SettingsFragment. The which value is passed through unchanged, so each
 * handler interprets positive, negative or list-item indexes itself.
 */
package com.mivatia.ava_beta.views;

import android.content.DialogInterface;

public final class MiscDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public MiscDialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                NavigationActivity.onExitGroupDialogClick(dialog, which);
                return;
            case 1:
                NavigationActivity.lambdaShowExitDialogForGroup39(dialog, which);
                return;
            // Kinds 2 and 8 both call ignoreExitDialogClick, so they behave the same.
            case 2:
                NavigationActivity.ignoreExitDialogClick(dialog, which);
                return;
            case 3:
                NavigationActivity.lambdaShowExitDialogForGroup44(dialog, which);
                return;
            case 4:
                NavigationActivity.relayExitGroupDismissB(dialog, which);
                return;
            case 5:
                NavigationActivity.relayExitGroupDismissC(dialog, which);
                return;
            case 6:
                NavigationActivity.lambdaShowExitDialogForGroup30(dialog, which);
                return;
            case 7:
                NavigationActivity.lambdaShowExitDialogForGroup33(dialog, which);
                return;
            case 8:
                NavigationActivity.ignoreExitDialogClick(dialog, which);
                return;
            case 9:
                PhoneNumberActivity.dismissCancelDialog(dialog, which);
                return;
            case 10:
                PhoneNumberActivity.dismissDialog(dialog, which);
                return;
            case 11:
                ProfileFragment.invokeDismissDialog(dialog, which);
                return;
            // Kind 12 and any unlisted value, negative ones included, go to
            // SettingsFragment.ignoreDialogClick.
            default:
                SettingsFragment.ignoreDialogClick(dialog, which);
        }
    }
}
