/*
 * Timer tick for the scribe path that posts its dismiss step to the UI thread when an activity
 * exists.
 */
package com.mivatia.ava_beta.views

import java.util.TimerTask

internal class AccuracyLevelScribeTimerTask(private val fragment: PopupFragment) : TimerTask() {
    override fun run() {
        fragment.activity?.runOnUiThread(AccuracyLevelScribeDismissRunnable(fragment))
    }
}
