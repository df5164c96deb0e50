/*
 * Timer tick for the premium path that posts the premium dismiss step to the UI thread with the
 * credit captured at construction, and nothing runs if the fragment has lost its activity.
 */
package com.mivatia.ava_beta.views

import java.util.TimerTask

internal class AccuracyLevelPremiumTimerTask(
    private val fragment: PopupFragment,
    private val premiumCaptionCreditMs: Double
) : TimerTask() {
    override fun run() {
        fragment.activity?.runOnUiThread(
            AccuracyLevelPremiumDismissRunnable(
                fragment,
                premiumCaptionCreditMs
            )
        )
    }
}
