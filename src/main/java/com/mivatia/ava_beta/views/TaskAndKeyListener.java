/*
 * Combines three unrelated callbacks in one class, and each casts the untyped target in its own
 * way. On Task completion, kind 0 means EmailAddressActivity, kind 1 the EmailPasswordActivity$2
 * callback and any other kind the EmailPasswordActivity$3 callback. Unread-count updates cast the
 * target to ProfileFragment whatever the kind. IME key events use kind 4 for SetupAvaNameActivity
 * and any other kind for UsernameActivity.
 */
package com.mivatia.ava_beta.views;

import android.view.KeyEvent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mivatia.ava_beta.widgets.AvaInputEditText;

import io.intercom.android.sdk.UnreadConversationCountListener;

public final class TaskAndKeyListener implements OnCompleteListener, UnreadConversationCountListener, AvaInputEditText.KeyImeChange {
    public final int kind;
    /**
     * Its class must fit the callback actually used with this kind, or the cast throws
     * ClassCastException.
     */
    public final Object target;

    public TaskAndKeyListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 0:
                ((EmailAddressActivity) target).onClickTaskComplete(task);
                return;
            case 1:
                EmailPasswordActivity$2.callOnSendVerificationResult((EmailPasswordActivity$2) target, task);
                return;
            default:
                EmailPasswordActivity$3.callOnPasswordCheck((EmailPasswordActivity$3) target, task);
        }
    }

    /**
     * The count is not passed on; only updateUnreadConvoCounts is called.
     */
    @Override
    public void onCountUpdate(int count) {
        ((ProfileFragment) target).updateUnreadConvoCounts();
    }

    @Override
    public void onKeyIme(int keyCode, KeyEvent event) {
        switch (kind) {
            case 4:
                SetupAvaNameActivity.onKeyBack((SetupAvaNameActivity) target, keyCode, event);
                return;
            default:
                ((UsernameActivity) target).invokeOnKeyBack(keyCode, event);
        }
    }
}
