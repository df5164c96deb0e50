package com.mivatia.ava_beta.views;

import androidx.preference.Preference;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * One class serves three callback interfaces, and they share one kind numbering. Task completion
 * uses 0 to 6 and 13; preference clicks use 7 to 12.
 */
public final class LinkedAccountsListener implements OnCompleteListener, Continuation, Preference.OnPreferenceClickListener {
    public final int kind;
    public final LinkedAccountsFragment owner;

    public LinkedAccountsListener(LinkedAccountsFragment linkedAccountsFragment, int kind) {
        this.kind = kind;
        this.owner = linkedAccountsFragment;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        // Kind 3, the click kinds 7 to 12 and any other unlisted value all reach
        // onGoogleSignInComplete, so a misregistered instance does not fail here.
        switch (this.kind) {
            case 0:
                LinkedAccountsFragment.onGoogleUnlinkCompleteRelay(this.owner, task);
                return;
            case 1:
                LinkedAccountsFragment.onPasswordResetComplete(this.owner, task);
                return;
            case 2:
                LinkedAccountsFragment.onFacebookUnlinkedRelay(this.owner, task);
                return;
            case 4:
                LinkedAccountsFragment.onFacebookSignInCompleteRelay(this.owner, task);
                return;
            case 5:
                LinkedAccountsFragment.onPhoneUnlinkedRelay(this.owner, task);
                return;
            case 6:
                LinkedAccountsFragment.onEmailUnlinkCompleteRelay(this.owner, task);
                return;
            case 13:
                LinkedAccountsFragment.launchGoogleSignInRelay(this.owner, task);
                return;
            default:
                LinkedAccountsFragment.onGoogleSignInCompleteRelay(this.owner, task);
        }
    }

    /**
     * The continuation ignores kind, so every instance reloads providers the same way.
     */
    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        return LinkedAccountsFragment.onProvidersReloadedRelay(this.owner, task);
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        // The click kinds 7 to 12 (password reset, Google, Facebook, phone, update phone, email
        // unlink) have no member to reach: their bodies are the inline click lambdas that
        // LinkedAccountsFragment.onViewCreated registers itself, and no caller registers this
        // listener for clicks. The click is reported as not handled.
        return false;
    }
}
