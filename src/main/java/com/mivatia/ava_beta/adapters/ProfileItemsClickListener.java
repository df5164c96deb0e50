/*
 * Routes a click on a profile item to one of five static ProfileItemsHolder callbacks, each given
 * the holder and the clicked view. Actions 0 to 3 choose fixed callbacks and any other value
 * reaches invokeSupportIntercomClick. The support callback that ViewHolderRunnable reaches is a
 * different method, and it takes no view.
 */
package com.mivatia.ava_beta.adapters;

import android.view.View;

public final class ProfileItemsClickListener implements View.OnClickListener {
    // Selects which view holder callback runs on click
    public final int action;
    public final ProfileItemsAdapter.ProfileItemsHolder holder;

    /**
     * The holder comes first and the action second, the same order NormalBlocClickListener uses.
     */
    public ProfileItemsClickListener(ProfileItemsAdapter.ProfileItemsHolder profileItemsHolder, int i) {
        this.action = i;
        this.holder = profileItemsHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ProfileItemsAdapter.ProfileItemsHolder.invokeInviteFriendsClick(this.holder, view);
                return;
            case 1:
                ProfileItemsAdapter.ProfileItemsHolder.invokeSettingsClick(this.holder, view);
                return;
            case 2:
                ProfileItemsAdapter.ProfileItemsHolder.invokeHelpCenterClick(this.holder, view);
                return;
            case 3:
                ProfileItemsAdapter.ProfileItemsHolder.invokeCaptionTimeClick(this.holder, view);
                return;
            default:
                ProfileItemsAdapter.ProfileItemsHolder.invokeSupportIntercomClick(this.holder, view);
                return;
        }
    }
}
