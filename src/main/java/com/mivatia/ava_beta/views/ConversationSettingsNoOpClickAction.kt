/*
 * Click handler with an empty body, so a tap has no effect.
 */
package com.mivatia.ava_beta.views

import android.view.View


internal object ConversationSettingsNoOpClickAction : (View) -> Unit {
    override fun invoke(it: View) {}
}
