/*
 * Turns premium accuracy off after the popup closes, resetting the stored accuracy level to 0 for
 * free plan users only.
 */
package com.mivatia.ava_beta.views

import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.SubscriptionHandler

internal class AccuracyLevelResetRunnable(private val fragment: PopupFragment) : Runnable {
    override fun run() {
        if (SubscriptionHandler.isFreePlan(fragment.context)) {
            InternalDBHandler.putInt(fragment.context, "accuracyLevel", 0)
        }
        // This runs for every plan, unlike the stored level reset above.
        AvaApplication.getInstance().webSocketHandler.sendConnectionParamsUpdateForPaidASR(false)
    }
}
