/*
 * A LinearLayoutManager whose smooth scrolls use a fixed speed in time per inch, so the speed in
 * physical distance matches on every screen density.
 */
package com.mivatia.ava_beta.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {
    /**
     * Scroll time for one inch of travel. At 480 dpi, 500 / 480 gives about 1.04 ms per pixel.
     */
    private static final float MILLISECONDS_PER_INCH = 500f;

    /**
     * The constructors only mirror LinearLayoutManager's.
     */
    public SmoothScrollLinearLayoutManager(Context c) {
        super(c);
    }
    public SmoothScrollLinearLayoutManager(Context c, AttributeSet a, int d, int e) {
        super(c, a, d, e);
    }
    public SmoothScrollLinearLayoutManager(Context c, int d, boolean e) {
        super(c, d, e);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       final int position) {

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Only delegates; the direction logic is the base class's.
                return super.computeScrollVectorForPosition(targetPosition);
            }
        };

        // The target must be set before startSmoothScroll, which drives the scroller toward it.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
