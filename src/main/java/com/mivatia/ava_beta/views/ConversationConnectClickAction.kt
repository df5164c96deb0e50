/*
 * Tapping connect dismisses the popup with action index 1, and onConversationConnect forwards to
 * the listener's connect callback, doing nothing when no listener is set.
 */
package com.mivatia.ava_beta.views

import android.view.View


internal class ConversationConnectClickAction(private val fragment: PopupFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.dismissPopup(PopupRunnable(fragment, 1))
    }

    companion object {
        fun onConversationConnect(fragment: PopupFragment) {
            val listener: PopupFragment.OnPopupFragmentListener? = fragment.listener
            listener?.onConversationConnectButton()
        }
    }
}
