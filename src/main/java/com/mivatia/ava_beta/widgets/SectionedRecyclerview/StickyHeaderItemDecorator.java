package com.mivatia.ava_beta.widgets.SectionedRecyclerview;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of the section at the top of the list over the list, so it stays in view while
 * the section scrolls. The next section's header pushes it up as it arrives.
 */
public class StickyHeaderItemDecorator<VH extends SectionedViewHolder> extends RecyclerView.ItemDecoration {
    private final SectionedRecyclerViewAdapter<VH> adapter;
    private VH headerHolder;

    public StickyHeaderItemDecorator(SectionedRecyclerViewAdapter<VH> adapter) {
        this.adapter = adapter;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(this);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topPosition = parent.getChildAdapterPosition(topChild);
        if (topPosition == RecyclerView.NO_POSITION || adapter.getHeaderPositionForItem(topPosition) == -1) {
            return;
        }

        if (headerHolder == null) {
            headerHolder = adapter.onCreateHeaderViewHolder(parent);
        }
        adapter.onBindHeaderViewHolder(headerHolder, topPosition);
        View header = headerHolder.itemView;
        layoutHeader(parent, header);

        // A header row coming up under the sticky one pushes it up by the overlap.
        float offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (child.getTop() > header.getHeight()) {
                break;
            }
            if (child.getTop() > 0 && childPosition != RecyclerView.NO_POSITION && adapter.isHeader(childPosition)) {
                offset = child.getTop() - header.getHeight();
                break;
            }
        }

        canvas.save();
        canvas.translate(0, offset);
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * The header is as wide as the list and as tall as it wants to be.
     */
    private static void layoutHeader(ViewGroup parent, View header) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
                params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
        header.measure(childWidthSpec, childHeightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
}
