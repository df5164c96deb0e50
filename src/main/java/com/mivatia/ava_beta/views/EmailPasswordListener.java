/*
 * Serves EmailPasswordActivity as both a Task completion listener and a key-IME listener, and
 * forwards each event together with the activity to a static handler there. Kind picks only the
 * completion handler: 0 goes to the email-verified result, and any other value goes to the
 * password-reset result.
 */
package com.mivatia.ava_beta.views;

import android.view.KeyEvent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mivatia.ava_beta.widgets.AvaInputEditText;

public final class EmailPasswordListener implements OnCompleteListener, AvaInputEditText.KeyImeChange {
    public final EmailPasswordActivity activity;
    // Selects which completion handler this instance dispatches to.
    public final int kind;

    public EmailPasswordListener(EmailPasswordActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 0:
            EmailPasswordActivity.callOnEmailVerifiedResult(activity, task);
            return;
            default:
            EmailPasswordActivity.callOnPasswordResetResult(activity, task);
            return;
        }
    }

    /**
     * This ignores kind, so every instance forwards key events the same way.
     */
    @Override
    public void onKeyIme(int keyCode, KeyEvent event) {
        EmailPasswordActivity.callOnKeyBack(activity, keyCode, event);
    }
}
