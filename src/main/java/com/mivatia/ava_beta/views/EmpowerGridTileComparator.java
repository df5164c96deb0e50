/*
 * Orders EmpowerGridTile objects by handing each comparison to
 * DiscoverFragment.compareByPreference. Any other element type throws ClassCastException during
 * sorting.
 */
package com.mivatia.ava_beta.views;

import com.mivatia.ava_beta.models.EmpowerGridTile;

import java.util.Comparator;

public final class EmpowerGridTileComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        return DiscoverFragment.compareByPreference((EmpowerGridTile)left, (EmpowerGridTile)right);
    }
}
