/*
 * Dismisses the popup with a reset step, but only while the fragment is still added to its
 * activity.
 */
package com.mivatia.ava_beta.views

internal class AccuracyLevelDismissRunnable(private val fragment: PopupFragment) : Runnable {
    override fun run() {
        if (fragment.isAdded) {
            fragment.dismissPopup(AccuracyLevelResetRunnable(fragment))
        }
    }
}
