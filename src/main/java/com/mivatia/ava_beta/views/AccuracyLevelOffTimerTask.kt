/*
 * Timer tick that posts the dismiss step to the UI thread, and is skipped when the fragment has no
 * activity.
 */
package com.mivatia.ava_beta.views

import java.util.TimerTask

internal class AccuracyLevelOffTimerTask(private val fragment: PopupFragment) : TimerTask() {
    override fun run() {
        fragment.activity?.runOnUiThread(AccuracyLevelDismissRunnable(fragment))
    }
}
