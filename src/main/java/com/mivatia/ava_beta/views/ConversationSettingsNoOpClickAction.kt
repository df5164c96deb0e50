package com.mivatia.ava_beta.views

import android.view.View

import callbacks.ClickAction

/**
 * Stateless shared action; taps on rows given it do nothing.
 */
internal object ConversationSettingsNoOpClickAction : ClickAction {
    override fun invoke(it: View) {}
}
