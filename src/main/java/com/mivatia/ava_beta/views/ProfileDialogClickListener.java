/*
 * Handles dialog clicks that carry a Serializable payload beside the target. Kinds 0 and 1 treat
 * the target as a NavigationActivity and the payload as a String for the save-transcript dialog.
 * Other kinds treat them as a ProfileFragment and a CharSequence array of photo options.
 */
package com.mivatia.ava_beta.views;

import android.content.DialogInterface;

import java.io.Serializable;

public final class ProfileDialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;
    /**
     * Typed Serializable so that both a String and a CharSequence[] fit; a payload that does not
     * match the kind fails at the cast.
     */
    public final Serializable payload;

    public ProfileDialogClickListener(Object target, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                NavigationActivity.lambdaShowAskSaveTranscriptDialog47((NavigationActivity) target,
                        (String) payload, dialog, which);
                return;
            case 1:
                NavigationActivity.lambdaShowAskSaveTranscriptDialog48((NavigationActivity) target,
                        (String) payload, dialog, which);
                return;
            default:
                ProfileFragment.invokePhotoOptionSelected((ProfileFragment) target,
                        (CharSequence[]) payload, dialog, which);
        }
    }
}
