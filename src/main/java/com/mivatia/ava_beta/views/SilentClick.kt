/*
 * A click handler that does nothing, for views whose clicks are ignored.
 */
package com.mivatia.ava_beta.views

import android.view.View

object SilentClick: (View) -> Unit {
    override fun invoke(v: View) {}
}
