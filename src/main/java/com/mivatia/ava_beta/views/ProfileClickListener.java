/*
 * Each instance keeps the profile fragment and a kind. On a click it passes the fragment and the
 * clicked view to the share, photo, change-name or QR code handler.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

// Click listener that forwards to one of the ProfileFragment click handlers, chosen by kind.
public final class ProfileClickListener implements View.OnClickListener {
    public final int kind;
    public final ProfileFragment fragment;
    public ProfileClickListener(ProfileFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: ProfileFragment.invokeShareClick(fragment, view); break;
            case 1: ProfileFragment.invokePhotoClick(fragment, view); break;
            case 2: ProfileFragment.invokeChangeNameClick(fragment, view); break;
            // Any kind other than 0 to 2 opens the QR code handler.
            default: ProfileFragment.invokeQRCodeClick(fragment, view); break;
        }
    }
}
