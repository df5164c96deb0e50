package com.mivatia.ava_beta.widgets.SectionedRecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that maps its flat adapter position to section coordinates through a delegate, which must
 * be set before any lookup.
 */
public abstract class SectionedViewHolder extends RecyclerView.ViewHolder {
    private PositionDelegate positionDelegate;

    public SectionedViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * @return true if this viewHolder is a header
     */
    public boolean isHeader() {
        // Throws NullPointerException if setPositionDelegate was never called.
        return positionDelegate.isHeader(getAdapterPosition());
    }

    /**
     * @return true if this viewHolder is a footer
     */
    public boolean isFooter() {
        return positionDelegate.isFooter(getAdapterPosition());
    }

    /**
     * @return The section & positionInSection of this holder corresponds to
     */
    public ItemCoord getRelativePosition() {
        // During pending updates the position may be NO_POSITION (-1), and the delegate receives
        // it unchanged.
        return positionDelegate.relativePosition(getAdapterPosition());
    }

    /**
     * @return The section this holder is in
     */
    public abstract int getSection();

    /**
     * @return true if this item can be swiped
     */
    public abstract boolean isSwipeable();

    public void setPositionDelegate(PositionDelegate delegate) {
        positionDelegate = delegate;
    }

    /**
     * flatPosition is the adapter position as RecyclerView reports it.
     */
    public interface PositionDelegate {
        boolean isHeader(int flatPosition);
        boolean isFooter(int flatPosition);
        ItemCoord relativePosition(int flatPosition);
    }
}
