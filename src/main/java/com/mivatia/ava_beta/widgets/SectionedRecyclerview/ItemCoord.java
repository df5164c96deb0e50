package com.mivatia.ava_beta.widgets.SectionedRecyclerview;

/**
 * Where a flat adapter position falls: its section, and its index among that section's items
 * (-1 for the section's header, -2 for its footer).
 */
public class ItemCoord {
    private final int section;
    private final int relativePos;

    ItemCoord(int section, int relativePos) {
        this.section = section;
        this.relativePos = relativePos;
    }

    public int section() {
        return section;
    }

    public int relativePos() {
        return relativePos;
    }
}
