/*
 * Defers a SettingsFragment action chosen by kind: 0 opens notification settings, 1 shows the
 * other-backend input dialog and any other value signs the user out.
 */
package com.mivatia.ava_beta.views;

public final class SettingsFragmentRunnable implements Runnable {
    public final SettingsFragment fragment;
    public final int kind;

    public SettingsFragmentRunnable(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                SettingsFragment.showInputOtherBackendDialog2(fragment);
                return;
            case 0:
                SettingsFragment.openNotificationSettings(fragment);
                return;
            // Every kind other than 0 and 1, negatives included, reaches sign-out.
            default:
                SettingsFragment.signOutUser(fragment);
        }
    }
}
