/*
 * Animates a TextView's horizontal scale across a transition. Both capture hooks, d and g, store
 * the view's scaleX as a boxed Float under the key "android:textscale:scale" in the values map. k
 * then reads that key from the start and end values, treating either one as 1.0f when it is
 * absent, and returns a ValueAnimator between them. The animator's updates go to an appbar f_2
 * listener built from the end TextView with argument 1. No animator is produced unless both sides
 * hold TextViews and the two scales differ.
 */
package com.google.android.material.internal;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.transition.Transition;

import java.util.HashMap;

import p5.t0_2;

public final class e0_2 extends Transition {
    @Override
    public final void d(t0_2 transitionValues) {
        View view = transitionValues.b;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            HashMap hashMap = transitionValues.a;
            hashMap.put("android:textscale:scale", textView.getScaleX());
        }
    }

    @Override
    public final void g(t0_2 transitionValues) {
        View view = transitionValues.b;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            HashMap hashMap = transitionValues.a;
            hashMap.put("android:textscale:scale", textView.getScaleX());
        }
    }

    // Animates the text view's scale from the captured start value to the captured end value.
    @Override
    public final Animator k(ViewGroup viewGroup, t0_2 transitionValues, t0_2 transitionValues2) {
        if (transitionValues != null && transitionValues2 != null) {
            View view = transitionValues.b;
            if ((view instanceof TextView) && (transitionValues2.b instanceof TextView)) {
                // The listener is bound to the end-state view, the one that exists after the
                // change, not the start-state view.
                TextView textView = (TextView) transitionValues2.b;
                HashMap map = transitionValues.a;
                HashMap map2 = transitionValues2.a;
                float f = 1.0f;
                // A side whose scale was never captured counts as unscaled, so a missing start and
                // an end of 1.5f animates from 1.0f to 1.5f.
                float floatValue = map.get("android:textscale:scale") != null ? ((Float) map.get("android:textscale:scale")).floatValue() : 1.0f;
                if (map2.get("android:textscale:scale") != null) {
                    f = ((Float) map2.get("android:textscale:scale")).floatValue();
                }
                // Equal scales, for example 1.0f on both sides, fall through to null, so this view
                // gets no animation.
                if (floatValue != f) {
                    ValueAnimator ofFloat = ValueAnimator.ofFloat(floatValue, f);
                    ofFloat.addUpdateListener(new com.google.android.material.appbar.f_2(textView, 1));
                    return ofFloat;
                }
            }
        }
        return null;
    }
}
