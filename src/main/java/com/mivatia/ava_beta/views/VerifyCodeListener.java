/*
 * Serves VerifyCodeActivity as the Firebase auth task success, failure and completion callback and
 * as the AvaInputEditText IME key hook. Each event is forwarded, with the activity, to one static
 * handler. No kind is kept, so each interface method has exactly one route.
 */
package com.mivatia.ava_beta.views;

import android.view.KeyEvent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.mivatia.ava_beta.widgets.AvaInputEditText;

public final class VerifyCodeListener implements OnFailureListener, AvaInputEditText.KeyImeChange, OnCompleteListener, OnSuccessListener<AuthResult> {
    public final VerifyCodeActivity owner;

    public VerifyCodeListener(VerifyCodeActivity verifyCodeActivity) {
        this.owner = verifyCodeActivity;
    }

    /**
     * A Task calls onComplete on both success and failure. If this object is registered for both,
     * a failed task reaches onVerificationFailure and onVerificationComplete.
     */
    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception e) {
        VerifyCodeActivity.onVerificationFailure(this.owner, e);
    }

    @Override // com.mivatia.ava_beta.widgets.AvaInputEditText.KeyImeChange
    public void onKeyIme(int keyCode, KeyEvent event) {
        VerifyCodeActivity.onKeyImeChange(this.owner, keyCode, event);
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        VerifyCodeActivity.onVerificationComplete(this.owner, task);
    }

    /**
     * The AuthResult type argument means this listener fits only tasks whose result is an
     * AuthResult, such as Firebase sign-in tasks.
     */
    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(AuthResult authResult) {
        VerifyCodeActivity.onSignInSuccess(this.owner, authResult);
    }
}
