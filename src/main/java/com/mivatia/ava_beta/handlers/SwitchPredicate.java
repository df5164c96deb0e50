/*
 * Acts as a Predicate whose test is chosen by kind. Kind 0 checks a contact against the
 * application, kind 2 compares target with a Pair's key, and kind 1 and every value above 2 run a
 * commons-lang failable predicate held in target.
 */
package com.mivatia.ava_beta.handlers;

import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.AvaContactsItem;

import java.util.function.Predicate;

import org.apache.commons.lang3.Functions;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.function.Failable;
import org.apache.commons.lang3.function.FailablePredicate;
import org.apache.commons.lang3.tuple.Pair;

public final class SwitchPredicate implements Predicate {
    public final int kind;
    public final Object target;
    public SwitchPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final boolean test(Object item) {
        switch (kind) {
            case 0:
                return AccessContactsHandler.isWebGuest((AvaApplication) target, (AvaContactsItem) item);
            case 1:
                // Lets a failable predicate serve where a plain Predicate is expected, without
                // test having to declare the predicate's checked exception.
                return Functions.test((Functions.FailablePredicate) target, item);
            case 2:
                // StringUtils.equals is null-safe: a null target matches a pair whose key is null,
                // and target "a" matches Pair.of("a", x) whatever x is.
                return StringUtils.equals((String) target, (CharSequence) ((Pair) item).getKey());
            default:
                return Failable.test((FailablePredicate) target, item);
        }
    }
}
