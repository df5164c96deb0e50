/*
 * Tapping "yes" dismisses the popup with action index 3, and chooseRoleYes reports true to the
 * listener, doing nothing when none is set.
 */
package com.mivatia.ava_beta.views

import android.view.View


internal class ChooseRoleYesClickAction(private val fragment: PopupFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.dismissPopup(PopupRunnable(fragment, 3))
    }

    companion object {
        fun chooseRoleYes(fragment: PopupFragment) {
            val listener: PopupFragment.OnPopupFragmentListener? = fragment.listener
            listener?.onChooseRole(true)
        }
    }
}
