package com.mivatia.ava_beta.views

import android.view.View

class DismissPopupClick(private val fragment: PopupFragment): (View) -> Unit {
    /**
     * Dismisses the popup and returns to the second hearing-profiling step.
     */
    override fun invoke(v: View) { fragment.dismissPopup { fragment.listener?.onBackHearingProfiling2() } }
}
