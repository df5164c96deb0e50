/*
 * Runs the wrapped click callback only if at least defaultInterval milliseconds of elapsed
 * realtime have passed since the last accepted click.
 */
package com.mivatia.ava_beta.widgets

import android.os.SystemClock
import android.view.View

class SafeClickListener(
        private var defaultInterval: Int = 1000,
        private val onSafeClick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        // Ignored clicks leave lastTimeClicked unchanged: with 1000 ms, a click at 5600 after one
        // at 5000 is dropped.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeClick.invoke(v)
    }
}
