/*
 * Dismisses the popup with the premium follow-up step, passing the captured premium caption credit
 * along, but only while the fragment is still added.
 */
package com.mivatia.ava_beta.views

internal class AccuracyLevelPremiumDismissRunnable(
    private val fragment: PopupFragment,
    private val premiumCaptionCreditMs: Double
) : Runnable {
    override fun run() {
        if (fragment.isAdded) {
            fragment.dismissPopup(AccuracyLevelPremiumRunnable(fragment, premiumCaptionCreditMs))
        }
    }
}
