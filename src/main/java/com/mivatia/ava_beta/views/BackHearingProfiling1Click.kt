package com.mivatia.ava_beta.views

import android.view.View

class BackHearingProfiling1Click(private val fragment: PopupFragment): (View) -> Unit {
    /**
     * Dismisses the popup and returns to the first hearing-profiling step.
     */
    override fun invoke(v: View) { fragment.dismissPopup { fragment.listener?.onBackHearingProfiling1() } }

    // The step PopupActionRunner runs by kind: what the click above runs once the popup has closed.
    companion object {
        @JvmStatic
        fun backHearingProfiling1(fragment: PopupFragment) { fragment.listener?.onBackHearingProfiling1() }
    }
}
