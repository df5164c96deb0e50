/*
 * Dismisses the popup with the scribe request step, but only while the fragment is still added.
 */
package com.mivatia.ava_beta.views

internal class AccuracyLevelScribeDismissRunnable(private val fragment: PopupFragment) : Runnable {
    override fun run() {
        if (fragment.isAdded) {
            fragment.dismissPopup(AccuracyLevelScribeRunnable(fragment))
        }
    }
}
