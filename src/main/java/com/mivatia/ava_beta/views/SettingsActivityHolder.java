/*
 * Holds a SettingsActivity reference and defines no behavior.
 */
package com.mivatia.ava_beta.views;

public final class SettingsActivityHolder {
    public final SettingsActivity activity;

    public SettingsActivityHolder(SettingsActivity activity) {
        this.activity = activity;
    }
}
