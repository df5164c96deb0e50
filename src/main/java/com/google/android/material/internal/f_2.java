/*
 * Drives a pair of views from one animator, in one of two modes fixed by the constructor. The
 * ActionMenuView constructor sets mode 0 and allocates a two-element float array that every frame
 * reuses. Each frame in that mode passes the array and the animated value to h0_2.a, then applies
 * entries 0 and 1 as the alphas of the first and second view, skipping a null view. The
 * ViewCrossfader constructor sets mode 1, in which each frame hands the animated fraction and both
 * views to the crossfader.
 */
package com.google.android.material.internal;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;

import crossfade.ViewCrossfader;

public final class f_2 implements ValueAnimator.AnimatorUpdateListener {
    // 0: sets both views' alpha from a shared pair of values; otherwise delegates to a crossfader.
    public final int a;
    public final View b;
    public final View c;
    public final Object d;

    public f_2(ActionMenuView firstView, ActionMenuView secondView) {
        this.a = 0;
        this.d = new float[2];
        this.b = firstView;
        this.c = secondView;
    }

    public f_2(ViewCrossfader data, View firstView, View secondView) {
        this.a = 1;
        this.d = data;
        this.b = firstView;
        this.c = secondView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.a) {
            case 0:
                // Mode 0 casts the animated value to Float, so its animator must emit floats. Mode
                // 1 below reads the fraction instead and ignores the animated value.
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                float[] alphas = (float[]) this.d;
                h0_2.a(alphas, floatValue);
                View view = this.b;
                if (view != null) {
                    view.setAlpha(alphas[0]);
                }
                View view2 = this.c;
                if (view2 != null) {
                    view2.setAlpha(alphas[1]);
                    return;
                }
                return;
            default:
                float animatedFraction = valueAnimator.getAnimatedFraction();
                ((ViewCrossfader) this.d).crossfade(this.b, this.c, animatedFraction);
                return;
        }
    }
}
