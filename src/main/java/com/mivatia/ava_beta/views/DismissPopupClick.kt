package com.mivatia.ava_beta.views

import android.view.View

class DismissPopupClick(private val fragment: PopupFragment): (View) -> Unit {
    /**
     * Dismisses the popup and returns to the second hearing-profiling step.
     */
    override fun invoke(v: View) { fragment.dismissPopup { fragment.listener?.onBackHearingProfiling2() } }

    // The step PopupActionRunner runs by kind: what the click above runs once the popup has closed.
    companion object {
        @JvmStatic
        fun backHearingProfiling2(fragment: PopupFragment) { fragment.listener?.onBackHearingProfiling2() }
    }
}
