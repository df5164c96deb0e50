/*
 * Lets transcript rows be swiped left to delete them while a red strip with a delete label is
 * painted in the space the row leaves behind. ItemTouchHelper gets the allowed directions from
 * getMovementFlags, which permits only left swipes. It calls onChildDraw on each frame of the
 * swipe and onSwiped when the swipe completes, which hands the holder's position to the adapter
 * for removal. One Paint is reused, and its color and text settings are set again on every frame.
 */
package com.mivatia.ava_beta.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.adapters.TranscriptsAdapter;

public class SwipeDeleteTranscriptController extends ItemTouchHelper.Callback {

    private Context mContext;
    private TranscriptsAdapter transcriptsAdapter;
    private Paint paint = new Paint();

    public SwipeDeleteTranscriptController(Context context, TranscriptsAdapter transcriptsAdapter) {
        this.mContext = context;
        this.transcriptsAdapter = transcriptsAdapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No dragging; items can only be swiped to the left
        final int dragFlags = 0;
        final int swipeFlags = ItemTouchHelper.LEFT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows never reorder, and since the drag flags are zero no drag starts.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (direction == ItemTouchHelper.LEFT) {
            // Assumes every holder this callback sees is a TranscriptItemHolder; any other holder
            // type would throw a ClassCastException here.
            TranscriptsAdapter.TranscriptItemHolder transcriptItemHolder = (TranscriptsAdapter.TranscriptItemHolder) viewHolder;
            // The adapter handles removal, and the position is read when the swipe ends, not when
            // the row was bound.
            transcriptsAdapter.removeItem(transcriptItemHolder.getAdapterPosition());
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState,
                            boolean isCurrentlyActive) {

        View itemView = viewHolder.itemView;

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if(dX < 0) {

                paint.setColor(ContextCompat.getColor(mContext, R.color.ava_red_color));
                // Covers only the area the row has uncovered: with right at 1080 and dX at -300
                // the strip runs from 780 to 1080, widening as the row slides.
                RectF background = new RectF(itemView.getRight() + dX,
                        (float) itemView.getTop(),
                        (float) itemView.getRight(),
                        (float) itemView.getBottom());

                c.drawRect(background, paint);

                // draw text for swipe.
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
                        "fonts/SourceSansPro-Semibold.otf");

                paint.setColor(ContextCompat.getColor(mContext, R.color. white_color));
                paint.setAntiAlias(true);
                paint.setTypeface(typeface);
                paint.setTextSize(60);
                float textWidth = paint.measureText(mContext.getString(R.string.connect_panel_item_swipe_delete));

                // Subtracting half the text width centers the label horizontally, and the +30
                // offset (half the 60 px text size) lowers the baseline toward the vertical
                // middle.
                c.drawText(mContext.getString(R.string.connect_panel_item_swipe_delete), background.centerX() - (textWidth/2), background.centerY() + 30, paint);
            }
        }
        // The default implementation moves the row by dX; without it the row would not follow the
        // swipe.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                actionState, isCurrentlyActive);
    }
}
