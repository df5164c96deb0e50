/*
 * Tapping "no" dismisses the popup with action index 2, and chooseRoleNo reports false to the
 * listener, doing nothing when none is set.
 */
package com.mivatia.ava_beta.views

import android.view.View


internal class ChooseRoleNoClickAction(private val fragment: PopupFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.dismissPopup(PopupRunnable(fragment, 2))
    }

    companion object {
        fun chooseRoleNo(fragment: PopupFragment) {
            val listener: PopupFragment.OnPopupFragmentListener? = fragment.listener
            listener?.onChooseRole(false)
        }
    }
}
