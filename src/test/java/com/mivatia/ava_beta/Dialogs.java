package com.mivatia.ava_beta;

import android.app.Dialog;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

/** Tests' part: the shown AppCompat alert dialog, as a user sees and taps it. */
public final class Dialogs {
    private Dialogs() {}

    public static AlertDialog shown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Taps row `index` of the shown dialog's list. */
    public static void tapItem(int index) {
        ListView list = shown().getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, list.getAdapter().getItemId(index));
    }

    /** Taps one of the shown dialog's buttons (AlertDialog.BUTTON_POSITIVE ...). */
    public static void tapButton(int which) {
        shown().getButton(which).performClick();
    }
}
