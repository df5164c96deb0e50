package com.mivatia.ava_beta.handlers;

import android.content.Context;

import com.mivatia.ava_beta.models.AvaContactsItem;

import java.util.Comparator;
import java.util.function.ToIntFunction;

/**
 * Comparator shared by orderings chosen by kind. Any kind other than 0 or 1 stood for an ordering of
 * another library's internal entries, whose types the app does not have: those compare as equal.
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
                ToIntFunction keyFunction = (ToIntFunction)source;
                // Subtracting first's key from second's sorts higher keys first. Keys 3 and 5 give
                // 5 - 3 = 2, which places the key-5 item ahead.
                return keyFunction.applyAsInt((Object)second) - keyFunction.applyAsInt((Object)first);
            default:
                return 0;
        }
    }
}
