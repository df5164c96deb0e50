/*
 * Checks under Robolectric that SmoothScrollLinearLayoutManager scrolls no faster than its 500 ms
 * an inch: a list 400 px tall, showing 100 rows of 100 px each, is laid out and then
 * smooth-scrolled to row 60. The uptime read before and after idling the main looper is taken as
 * how long the scroll took. The test then checks that time against the distance covered and checks
 * that row 60 ends up fully in view.
 */
package com.mivatia.ava_beta.widgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SmoothScrollLinearLayoutManagerTest {
    /** AndroidX and Material in the build: the conversation list's AndroidX layout manager scrolls at 500 ms an inch. */
    @Test
    public void smoothScrollTakesHalfASecondAnInch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        SmoothScrollLinearLayoutManager manager = new SmoothScrollLinearLayoutManager(activity);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Fixed 100 px rows make the distance known. Row 60's top sits 6000 px down, so in
                // a 400 px window it starts to show past 5600 px of travel and is fully shown at
                // 5700 px.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 100;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        shadowOf(Looper.getMainLooper()).idle();
        // Row 60 must start off screen, or the scroll would have nothing to do and the timing
        // would prove nothing.
        assertTrue(manager.findLastVisibleItemPosition() < 60);

        long start = SystemClock.uptimeMillis();
        list.smoothScrollToPosition(60);
        shadowOf(Looper.getMainLooper()).idle(); // runs the scroll's animation frames to its end
        long took = SystemClock.uptimeMillis() - start;

        int dpi = activity.getResources().getDisplayMetrics().densityDpi;
        // row 60 shows once the list has moved more than 5000 px: at 500 ms an inch that is over 15 s at 160 dpi
        assertTrue(took + " ms", took >= 5000 * 500L / dpi && took < 60_000);
        // The right-hand bound uses the last completely visible row, so a row 60 only partly shown
        // at the bottom fails the check.
        assertTrue("row 60 is shown: " + manager.findFirstVisibleItemPosition() + ".." + manager.findLastVisibleItemPosition(),
                manager.findFirstVisibleItemPosition() <= 60 && 60 <= manager.findLastCompletelyVisibleItemPosition());
    }
}
