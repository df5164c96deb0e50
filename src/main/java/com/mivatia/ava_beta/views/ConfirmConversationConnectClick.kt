package com.mivatia.ava_beta.views

import android.view.View

class ConfirmConversationConnectClick(private val fragment: PopupFragment): (View) -> Unit {
    override fun invoke(v: View) {
        // The listener must be set here, since !! throws on null.
        fragment.dismissPopup { fragment.listener!!.onConversationConnectButton() }
    }
}
