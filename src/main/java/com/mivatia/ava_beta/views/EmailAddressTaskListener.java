/*
 * Listens to Google Play services Task outcomes and IME key events for an EmailAddressActivity.
 * Completion is split by kind into showing a popup, handling a SAML result or checking email
 * verification. Failure, cancellation and key events ignore kind, and each has a single handler.
 * One object can be added as the complete, failure and cancel listener of the same Task.
 */
package com.mivatia.ava_beta.views;

import android.view.KeyEvent;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.mivatia.ava_beta.widgets.AvaInputEditText;

public final class EmailAddressTaskListener implements OnCompleteListener, OnFailureListener, OnCanceledListener, AvaInputEditText.KeyImeChange {
    public final EmailAddressActivity activity;
    public final int kind;

    public EmailAddressTaskListener(EmailAddressActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Cancellation only calls invokeHideProgress, and no result or exception is passed on.
     */
    @Override
    public void onCanceled() {
        EmailAddressActivity.invokeHideProgress(activity);
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 3:
                EmailAddressActivity.invokeShowPopupAfterTask(activity, task);
                return;
            case 0:
                EmailAddressActivity.invokeHandleSamlResult(activity, task);
                return;
            // Kinds 1, 2 and any other unlisted value check email verification.
            default:
                EmailAddressActivity.invokeCheckEmailVerified(activity, task);
        }
    }

    /**
     * The exception goes straight to invokeSignInFailure, whatever the kind.
     */
    @Override
    public void onFailure(Exception exception) {
        EmailAddressActivity.invokeSignInFailure(activity, exception);
    }

    @Override
    public void onKeyIme(int keyCode, KeyEvent event) {
        EmailAddressActivity.invokeOnKeyBack(activity, keyCode, event);
    }
}
