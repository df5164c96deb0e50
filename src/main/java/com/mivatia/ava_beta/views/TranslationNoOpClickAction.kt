package com.mivatia.ava_beta.views

import android.view.View

import callbacks.ClickAction

internal object TranslationNoOpClickAction : ClickAction {
    /**
     * Stateless; taps on views given this action do nothing.
     */
    override fun invoke(it: View) {}
}
