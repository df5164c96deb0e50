package com.mivatia.ava_beta.views

import android.view.View

class ConversationKeyboardClick(private val fragment: PopupFragment): (View) -> Unit {
    override fun invoke(v: View) {
        // Dismisses the popup, then opens the conversation keyboard.
        fragment.dismissPopup { fragment.listener?.onConversationKeyboardButton() }
    }
}
