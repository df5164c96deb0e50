/*
 * Empty click handler, so taps on its view do nothing.
 */
package com.mivatia.ava_beta.views

import android.view.View


internal object TranslationNoOpClickAction : (View) -> Unit {
    override fun invoke(it: View) {}
}
