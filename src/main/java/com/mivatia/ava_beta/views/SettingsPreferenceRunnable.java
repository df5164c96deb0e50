/*
 * Refreshes the summary of one preference in a SettingsFragment when run: kind 0 shows the audio
 * channel, kind 1 the backend and any other kind the audio source.
 */
package com.mivatia.ava_beta.views;

import androidx.preference.Preference;

public final class SettingsPreferenceRunnable implements Runnable {
    public final SettingsFragment fragment;
    public final Preference preference;
    public final int kind;

    /**
     * The two-argument form fixes kind to 1, so runnables built this way always update the backend
     * summary.
     */
    public SettingsPreferenceRunnable(Preference preference, SettingsFragment fragment) {
        this.kind = 1;
        this.fragment = fragment;
        this.preference = preference;
    }

    public SettingsPreferenceRunnable(Preference preference, SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.preference = preference;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SettingsFragment.updateAudioChannelSummary(preference, fragment);
                return;
            case 1:
                SettingsFragment.updateBackendSummary(preference, fragment);
                return;
            // Kind 2 and any value other than 0 and 1 update the audio source summary.
            default:
                SettingsFragment.updateAudioSourceSummary(preference, fragment);
                return;
        }
    }
}
