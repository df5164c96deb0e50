package com.mivatia.ava_beta.views

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.ixmevel.android.sdk.Phrase

open class BasicActivity : AppCompatActivity() {

    override fun getDelegate(): AppCompatDelegate {
        val superDelegate = super.getDelegate()
        // One wrapping delegate is cached per activity, and held weakly, so the cache alone does
        // not keep the delegate alive.
        return Phrase.getDelegate(this, superDelegate)
    }
}
