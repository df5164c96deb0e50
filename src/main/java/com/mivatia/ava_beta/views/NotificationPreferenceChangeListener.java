/*
 * Adapts a NotificationsFragment to Preference.OnPreferenceChangeListener. Kind 0 forwards to the
 * first static change handler, and any other kind forwards to the second.
 */
package com.mivatia.ava_beta.views;

import androidx.preference.Preference;

public final class NotificationPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final NotificationsFragment fragment;
    // Selects which handler this instance dispatches to.
    public final int kind;

    public NotificationPreferenceChangeListener(NotificationsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * The handler's boolean is returned unchanged; under the androidx contract, false keeps the
     * preference from storing newValue.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (kind) {
            case 0:
            return NotificationsFragment.onFirstPreferenceChange(fragment, preference, newValue);
            default:
            return NotificationsFragment.onSecondPreferenceChange(fragment, preference, newValue);
        }
    }
}
