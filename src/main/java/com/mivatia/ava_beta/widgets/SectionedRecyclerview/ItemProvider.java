/*
 * Supplies section counts, per-section item counts, and header and footer display flags.
 */
package com.mivatia.ava_beta.widgets.SectionedRecyclerview;

interface ItemProvider {
    boolean showHeadersForEmptySections();
    boolean showFooters();
    int getSectionCount();
    int getItemCount(int section);
}
