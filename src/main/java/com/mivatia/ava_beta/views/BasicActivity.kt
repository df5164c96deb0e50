package com.mivatia.ava_beta.views

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.u0_2
import com.ixmevel.android.sdk.Phrase
import localization.LocalizationStore
import java.lang.ref.WeakReference

open class BasicActivity : AppCompatActivity() {

    override fun getDelegate(): AppCompatDelegate {
        val superDelegate = super.getDelegate()
        val translationUpdater = LocalizationStore.translationUpdater
        // One wrapping delegate is cached per activity
        val delegates = LocalizationStore.delegates
        // A missing entry or a cleared reference yields null, so a new wrapper is built and
        // cached.
        var delegate = delegates[this]?.get()
        if (delegate == null) {
            delegate = u0_2(superDelegate, this, Phrase.a.b)
            // Held weakly, so the cache alone does not keep the delegate alive.
            delegates[this] = WeakReference(delegate)
        }
        return delegate
    }
}
