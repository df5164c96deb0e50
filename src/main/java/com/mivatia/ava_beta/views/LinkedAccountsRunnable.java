/*
 * Deferred step for LinkedAccountsFragment that runs one of its relay methods: a Google, Facebook,
 * phone or email unlink request, a Facebook contacts fetch, or opening the email app. Posting it
 * lets the step run later against the instance it was built with.
 */
package com.mivatia.ava_beta.views;

public final class LinkedAccountsRunnable implements Runnable {
    public final int kind;
    public final LinkedAccountsFragment owner;

    public LinkedAccountsRunnable(LinkedAccountsFragment linkedAccountsFragment, int kind) {
        this.kind = kind;
        this.owner = linkedAccountsFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 to 4 are explicit. Kind 5 and any other value request the email unlink, so a
        // kind outside 0 to 5 still starts an unlink.
        switch (this.kind) {
            case 0:
                LinkedAccountsFragment.requestGoogleUnlinkRelay(this.owner);
                return;
            case 1:
                LinkedAccountsFragment.requestFacebookUnlinkRelay(this.owner);
                return;
            case 2:
                LinkedAccountsFragment.fetchFacebookContactsRelay(this.owner);
                return;
            case 3:
                LinkedAccountsFragment.openEmailAppRelay(this.owner);
                return;
            case 4:
                LinkedAccountsFragment.requestPhoneUnlinkRelay(this.owner);
                return;
            default:
                LinkedAccountsFragment.requestEmailUnlinkRelay(this.owner);
        }
    }
}
