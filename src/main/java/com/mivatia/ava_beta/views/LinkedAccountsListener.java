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
                LinkedAccountsFragment.onGoogleUnlinkComplete(this.owner, task);
                return;
            case 1:
                LinkedAccountsFragment.onPasswordResetComplete(this.owner, task);
                return;
            case 2:
                LinkedAccountsFragment.onFacebookUnlinked(this.owner, task);
                return;
            case 4:
                LinkedAccountsFragment.onFacebookSignInComplete(this.owner, task);
                return;
            case 5:
                LinkedAccountsFragment.onPhoneUnlinked(this.owner, task);
                return;
            case 6:
                LinkedAccountsFragment.onEmailUnlinkComplete(this.owner, task);
                return;
            case 13:
                LinkedAccountsFragment.launchGoogleSignIn(this.owner, task);
                return;
            default:
                LinkedAccountsFragment.onGoogleSignInComplete(this.owner, task);
        }
    }

    /**
     * The continuation ignores kind, so every instance reloads providers the same way.
     */
    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        return LinkedAccountsFragment.onProvidersReloaded(this.owner, task);
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        // Kind 12, the completion kinds and anything else outside 7 to 11 reach
        // onEmailUnlinkClick. The handler's boolean is returned as is.
        switch (this.kind) {
            case 7:
                return LinkedAccountsFragment.onPasswordResetClick(this.owner, preference);
            case 8:
                return LinkedAccountsFragment.onGoogleClick(this.owner, preference);
            case 9:
                return LinkedAccountsFragment.onFacebookClick(this.owner, preference);
            case 10:
                return LinkedAccountsFragment.onPhoneClick(this.owner, preference);
            case 11:
                return LinkedAccountsFragment.onUpdatePhoneClick(this.owner, preference);
            default:
                return LinkedAccountsFragment.onEmailUnlinkClick(this.owner, preference);
        }
    }
}
