package com.mivatia.ava_beta.views

import android.view.View

class ConversationKeyboardClick(private val fragment: PopupFragment): (View) -> Unit {
    override fun invoke(v: View) {
        // Dismisses the popup, then opens the conversation keyboard.
        fragment.dismissPopup { fragment.listener?.onConversationKeyboardButton() }
    }

    // The step PopupActionRunner runs by kind: what the click above runs once the popup has closed.
    companion object {
        @JvmStatic
        fun conversationKeyboardButton(fragment: PopupFragment) { fragment.listener?.onConversationKeyboardButton() }
    }
}
