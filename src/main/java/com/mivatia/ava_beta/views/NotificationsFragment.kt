package com.mivatia.ava_beta.views

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.handlers.InternalDBHandler

/**
 * Settings screen with the two notification switches: buzzes from other participants ("pay your
 * attention") and group messages while the app is in the background. A switch that is on means
 * the notification is wanted; the stored flags say the opposite ("notificationNo..."), and they
 * are what the conversation code reads.
 */
class NotificationsFragment : PreferenceFragmentCompat() {

    private lateinit var payYourAttention: SwitchPreference
    private lateinit var backgroundGroupMessage: SwitchPreference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_notifications, rootKey)
        payYourAttention = findPreference(getString(R.string.notificationPayYourAttention))!!
        backgroundGroupMessage = findPreference(getString(R.string.notificationBackgroundGroupMessage))!!

        // The stored flags are the only state; the switches keep no value of their own.
        payYourAttention.isPersistent = false
        backgroundGroupMessage.isPersistent = false
        payYourAttention.isChecked = !InternalDBHandler.getBoolean(requireContext(), "notificationNoPayYourAttention")
        backgroundGroupMessage.isChecked = !InternalDBHandler.getBoolean(requireContext(), "notificationNoBackgroundGroupMessage")

        payYourAttention.onPreferenceChangeListener = NotificationPreferenceChangeListener(this, 0)
        backgroundGroupMessage.onPreferenceChangeListener = NotificationPreferenceChangeListener(this, 1)
    }

    companion object {
        /**
         * Returning true lets the switch take the new value.
         */
        @JvmStatic
        fun onFirstPreferenceChange(fragment: NotificationsFragment, preference: Preference, newValue: Any): Boolean {
            InternalDBHandler.putBoolean(fragment.requireContext(), "notificationNoPayYourAttention", !(newValue as Boolean))
            return true
        }

        @JvmStatic
        fun onSecondPreferenceChange(fragment: NotificationsFragment, preference: Preference, newValue: Any): Boolean {
            InternalDBHandler.putBoolean(fragment.requireContext(), "notificationNoBackgroundGroupMessage", !(newValue as Boolean))
            return true
        }
    }
}
