/*
 * Sends a direct scribe request when the user may request scribe and has time left, otherwise asks
 * for the request modal.
 */
package com.mivatia.ava_beta.views

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mivatia.ava_beta.applications.AvaApplication

internal class AccuracyLevelScribeRunnable(private val fragment: PopupFragment) : Runnable {
    override fun run() {
        // A null permission counts as false, and exactly 0 ms remaining also leads to the modal.
        LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(
            Intent(if (fragment.hasScribePermission == true && AvaApplication.getInstance().scribeRemainingTimeMs > 0) "AVA REQUEST SCRIBE" else "AVA SHOW REQUEST SCRIBE MODAL")
        )
    }
}
