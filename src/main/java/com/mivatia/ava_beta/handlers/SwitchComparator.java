package com.mivatia.ava_beta.handlers;

import android.content.Context;

import com.mivatia.ava_beta.models.AvaContactsItem;

import comparison.ComparisonUtils;
import entries.EntryComparator;
import entries.PageEntry;
import scoring.IntKeyFunction;

import java.util.Comparator;

/**
 * Comparator shared by three orderings chosen by kind. Any kind other than 0 or 1 falls to the
 * page-entry ordering.
 */
public final class SwitchComparator implements Comparator {
    public final int kind;
    public final Object source;

    public SwitchComparator(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 0:
                return AccessContactsHandler.compareContacts((Context)source, (AvaContactsItem)first, (AvaContactsItem)second);
            case 1:
                IntKeyFunction keyFunction = (IntKeyFunction)source;
                // Subtracting first's key from second's sorts higher keys first. Keys 3 and 5 give
                // 5 - 3 = 2, which places the key-5 item ahead.
                return keyFunction.keyOf((Object)second) - keyFunction.keyOf((Object)first);
            default:
                PageEntry firstEntry = (PageEntry)first;
                PageEntry secondEntry = (PageEntry)second;
                EntryComparator entryComparator = (EntryComparator)source;
                // Throws NullPointerException when source is null, before any rank is computed.
                entryComparator.getClass();
                int result;
                // fall back to comparing the names when the ranks are equal
                if ((result = ComparisonUtils.compare(EntryComparator.rankOf(firstEntry), EntryComparator.rankOf(secondEntry))) == 0) {
                    result = entryComparator.collation.comparator().compare(firstEntry.name, secondEntry.name);
                }
                return result;
        }
    }
}
