package com.mivatia.ava_beta.widgets.SectionedRecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter over a list split into sections. The flat list holds, for each section in order, a
 * header row, the section's items, and a footer row when footers are shown. A section with no
 * items gets a header only when headers for empty sections are shown. Counts are asked of the
 * subclass on every lookup, so they may change between calls.
 */
public abstract class SectionedRecyclerViewAdapter<VH extends SectionedViewHolder> extends RecyclerView.Adapter<VH>
        implements ItemProvider, SectionedViewHolder.PositionDelegate {
    /**
     * View types handed to onCreateViewHolder: items use what getItemViewType(section, relative,
     * absolute) returns (1 unless overridden); headers and footers use these.
     */
    protected static final int VIEW_TYPE_ITEM = 1;
    protected static final int VIEW_TYPE_HEADER = 2;
    protected static final int VIEW_TYPE_FOOTER = 3;
    private static final int HEADER = -1;
    private static final int FOOTER = -2;

    private boolean showHeadersForEmptySections;
    private boolean showFooters;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section, boolean expanded);

    public abstract void onBindFooterViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    /**
     * Creates the holder that StickyHeaderItemDecorator draws at the top of the list.
     */
    public abstract VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Binds the sticky header for the section of the item at the given flat position.
     */
    public abstract void onBindHeaderViewHolder(VH holder, int position);

    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        return VIEW_TYPE_ITEM;
    }

    public void shouldShowHeadersForEmptySections(boolean show) {
        showHeadersForEmptySections = show;
        notifyDataSetChanged();
    }

    public void shouldShowFooters(boolean show) {
        showFooters = show;
        notifyDataSetChanged();
    }

    @Override
    public boolean showHeadersForEmptySections() {
        return showHeadersForEmptySections;
    }

    @Override
    public boolean showFooters() {
        return showFooters;
    }

    /**
     * Section and relative index of a flat position (relative -1 for a header, -2 for a footer),
     * or null for a position outside the list.
     */
    private ItemCoord locate(int flatPosition) {
        int position = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int count = getItemCount(section);
            if (count == 0 && !showHeadersForEmptySections) {
                continue;
            }
            if (position++ == flatPosition) {
                return new ItemCoord(section, HEADER);
            }
            if (flatPosition < position + count) {
                return flatPosition < position ? null : new ItemCoord(section, flatPosition - position);
            }
            position += count;
            if (showFooters && position++ == flatPosition) {
                return new ItemCoord(section, FOOTER);
            }
        }
        return null;
    }

    @Override
    public final int getItemCount() {
        int total = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int count = getItemCount(section);
            if (count == 0 && !showHeadersForEmptySections) {
                continue;
            }
            total += 1 + count + (showFooters ? 1 : 0);
        }
        return total;
    }

    @Override
    public final int getItemViewType(int position) {
        ItemCoord coord = locate(position);
        if (coord == null) {
            return VIEW_TYPE_ITEM;
        }
        if (coord.relativePos() == HEADER) {
            return VIEW_TYPE_HEADER;
        }
        if (coord.relativePos() == FOOTER) {
            return VIEW_TYPE_FOOTER;
        }
        return getItemViewType(coord.section(), coord.relativePos(), position);
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        holder.setPositionDelegate(this);
        ItemCoord coord = locate(position);
        if (coord == null) {
            return;
        }
        if (coord.relativePos() == HEADER) {
            // Sections do not collapse, so a header is always bound as expanded.
            onBindHeaderViewHolder(holder, coord.section(), true);
        } else if (coord.relativePos() == FOOTER) {
            onBindFooterViewHolder(holder, coord.section());
        } else {
            onBindViewHolder(holder, coord.section(), coord.relativePos(), position);
        }
    }

    @Override
    public boolean isHeader(int flatPosition) {
        ItemCoord coord = locate(flatPosition);
        return coord != null && coord.relativePos() == HEADER;
    }

    @Override
    public boolean isFooter(int flatPosition) {
        ItemCoord coord = locate(flatPosition);
        return coord != null && coord.relativePos() == FOOTER;
    }

    @Override
    public ItemCoord relativePosition(int flatPosition) {
        return locate(flatPosition);
    }

    /**
     * Flat position of the header of the section that holds itemPosition (itemPosition itself for
     * a header), or -1 when that section shows no header or the position is outside the list.
     */
    public int getHeaderPositionForItem(int itemPosition) {
        ItemCoord coord = locate(itemPosition);
        if (coord == null) {
            return -1;
        }
        if (coord.relativePos() == HEADER) {
            return itemPosition;
        }
        if (coord.relativePos() == FOOTER) {
            return itemPosition - getItemCount(coord.section()) - 1;
        }
        return itemPosition - coord.relativePos() - 1;
    }

    /**
     * Section whose header is at headerPosition, or -1 for a position outside the list.
     */
    public int getHeaderSectionForItem(int headerPosition) {
        ItemCoord coord = locate(headerPosition);
        return coord == null ? -1 : coord.section();
    }
}
