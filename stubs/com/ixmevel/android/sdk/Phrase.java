// Stand-in for the over-the-air translation SDK the app names com.ixmevel.android.sdk (Phrase-like): there are no
// downloaded translations here, so an activity keeps its own delegate and its resources pass through unchanged.
package com.ixmevel.android.sdk;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

public final class Phrase {
    private Phrase() {
    }

    public static AppCompatDelegate getDelegate(Activity activity, AppCompatDelegate superDelegate) {
        return superDelegate;
    }
}
