/*
 * Serves many preferences of a SettingsFragment through one class, with kind selecting the
 * handler. Change events go to value handlers such as theme, data saver, hearing type or gender
 * type. Click events go to handlers that open dialogs, pages or permission requests. Both
 * callbacks return the handler's boolean, which tells the preference library whether to keep a new
 * value or whether the click was consumed.
 */
package com.mivatia.ava_beta.views;

import androidx.preference.Preference;

public final class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;
    public final int kind;

    public SettingsPreferenceListener(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Only kinds 2, 3, 6, 7, 10 and 11 have their own change handlers; any other kind attached as
     * a change listener, including kinds meant for clicks, is treated as a gender-type change.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (kind) {
            case 2:
                // Per the androidx contract, true lets the new value be stored and false rejects
                // it.
                return SettingsFragment.onThemeChanged(fragment, preference, newValue);
            case 3:
                return SettingsFragment.onDataSaverChanged(fragment, preference, newValue);
            case 6:
                return SettingsFragment.onMicTroubleshooterChanged(fragment, preference, newValue);
            case 7:
                return SettingsFragment.onOptLowConnectivityChanged(fragment, preference, newValue);
            case 10:
                return SettingsFragment.onHearingTypeChanged(fragment, preference, newValue);
            case 11:
                return SettingsFragment.onPromptSaveTranscriptChanged(fragment, preference, newValue);
            default:
                return SettingsFragment.onGenderTypeChanged(fragment, preference, newValue);
        }
    }

    /**
     * Click handlers take the preference before the fragment, the reverse of the change handlers'
     * argument order.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            case 8:
                return SettingsFragment.showAudioChannelsDialog(preference, fragment);
            case 13:
                return SettingsFragment.openVocabularyBoost(preference, fragment);
            case 9:
                return SettingsFragment.openSetupAvaName(preference, fragment);
            case 16:
                return SettingsFragment.showCurseFilterDialog(preference, fragment);
            case 15:
                return SettingsFragment.confirmLogout(preference, fragment);
            case 19:
                return SettingsFragment.openStoreListing(preference, fragment);
            case 18:
                return SettingsFragment.openTwitter(preference, fragment);
            case 20:
                return SettingsFragment.openFacebookPage(preference, fragment);
            case 21:
                return SettingsFragment.composeFeatureRequestEmail(preference, fragment);
            case 14:
                return SettingsFragment.openHelpCenter(preference, fragment);
            case 4:
                return SettingsFragment.askEnableNotifications(preference, fragment);
            case 22:
                return SettingsFragment.requestWriteSettingsPermission(preference, fragment);
            case 0:
                return SettingsFragment.showAudioSourcesDialog(preference, fragment);
            case 5:
                return SettingsFragment.openFontSizeSettings(preference, fragment);
            case 17:
                return SettingsFragment.openPrivacyPolicy(preference, fragment);
            case 23:
                return SettingsFragment.openTermsOfService(preference, fragment);
            case 1:
                return SettingsFragment.onVersionTapped(preference, fragment);
            // Kind 12, kinds 24 and up and negatives reach the backend endpoints dialog, as do the
            // change-only kinds 2, 3, 6, 7, 10 and 11 if they are attached for clicks.
            default:
                return SettingsFragment.showBackendEndpointsDialog(preference, fragment);
        }
    }
}
