/*
 * Routes Google Play Services task callbacks back into static handlers on AuthenticationActivity,
 * so one object can be registered as a completion, failure or cancellation listener. The kind
 * fixed at construction only affects failure routing. Completion and cancellation reach the same
 * handler whatever the kind.
 */
package com.mivatia.ava_beta.views;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public final class AuthenticationTaskListener implements OnCompleteListener, OnFailureListener, OnCanceledListener {
    public final int kind;
    public final AuthenticationActivity owner;

    public AuthenticationTaskListener(AuthenticationActivity activity, int kind) {
        this.kind = kind;
        this.owner = activity;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        AuthenticationActivity.startGoogleSignIn(this.owner, task);
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception e) {
        // Kinds 1 and 2 select the two Apple failure handlers. Kind 0 and any other value,
        // negatives included, go to the generic sign-in failure handler; for example, kind 7 ends
        // in onSignInFailure.
        switch (this.kind) {
            case 1:
                AuthenticationActivity.onAppleAuthFailure(this.owner, e);
                return;
            case 2:
                AuthenticationActivity.handleAppleAuthFailure(this.owner, e);
                return;
            default:
                AuthenticationActivity.onSignInFailure(this.owner, e);
        }
    }

    @Override // com.google.android.gms.tasks.OnCanceledListener
    public void onCanceled() {
        AuthenticationActivity.onSignInCancelled(this.owner);
    }
}
