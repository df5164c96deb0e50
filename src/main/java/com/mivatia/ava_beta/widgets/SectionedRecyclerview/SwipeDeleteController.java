package com.mivatia.ava_beta.widgets.SectionedRecyclerview;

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
import com.mivatia.ava_beta.adapters.ContactsAdapter;

/**
 * Swipe-to-delete callback for the contacts list. Only rows whose holder says they are swipeable
 * can be swiped, and only to the left; while swiping, a red strip with a label is painted behind
 * the row.
 */
public class SwipeDeleteController extends ItemTouchHelper.Callback {

    private final Context mContext;
    private final ContactsAdapter contactsAdapter;
    private final Paint paint = new Paint();

    public SwipeDeleteController(Context context, ContactsAdapter contactsAdapter) {
        this.mContext = context;
        this.contactsAdapter = contactsAdapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Headers and rows that are not swipeable get no flags at all.
        boolean swipeable = viewHolder instanceof SectionedViewHolder && ((SectionedViewHolder) viewHolder).isSwipeable();
        return makeMovementFlags(0, swipeable ? ItemTouchHelper.LEFT : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (direction == ItemTouchHelper.LEFT) {
            // removeItem takes the flat position, header rows included, with the row's section.
            contactsAdapter.removeItem(viewHolder.getAdapterPosition(), ((SectionedViewHolder) viewHolder).getSection());
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState,
                            boolean isCurrentlyActive) {

        View itemView = viewHolder.itemView;

        // A negative dX is a leftward swipe; the strip runs from the row's right edge back by |dX|.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            paint.setColor(ContextCompat.getColor(mContext, R.color.ava_red_color));
            RectF background = new RectF(itemView.getRight() + dX, (float) itemView.getTop(),
                    (float) itemView.getRight(), (float) itemView.getBottom());
            c.drawRect(background, paint);

            paint.setColor(ContextCompat.getColor(mContext, R.color.white_color));
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/SourceSansPro-Semibold.otf"));
            paint.setTextSize(60);
            String label = mContext.getString(R.string.connect_panel_item_swipe_delete);
            float textWidth = paint.measureText(label);
            c.drawText(label, background.centerX() - (textWidth / 2), background.centerY() + 30, paint);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
