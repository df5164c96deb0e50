package com.mivatia.ava_beta.views

import android.view.View

class ShowKeyboardSpeakClick(private val fragment: PopupFragment): (View) -> Unit {
    /**
     * Dismisses the popup, then shows the keyboard in speak mode.
     */
    override fun invoke(v: View) { fragment.dismissPopup { fragment.listener?.onShowKeyboardWithSpeakMode() } }

    // The step PopupActionRunner runs by kind: what the click above runs once the popup has closed.
    companion object {
        @JvmStatic
        fun showKeyboardWithSpeakMode(fragment: PopupFragment) { fragment.listener?.onShowKeyboardWithSpeakMode() }
    }
}
