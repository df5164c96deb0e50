package com.mivatia.ava_beta.views

import android.view.View

class ConfirmConversationConnectClick(private val fragment: PopupFragment): (View) -> Unit {
    override fun invoke(v: View) {
        // The listener must be set here, since !! throws on null.
        fragment.dismissPopup { fragment.listener!!.onConversationConnectButton() }
    }

    // The step PopupActionRunner runs by kind: what the click above runs once the popup has closed.
    companion object {
        @JvmStatic
        fun confirmConversationConnect(fragment: PopupFragment) { fragment.listener?.onConversationConnectButton() }
    }
}
