package com.mivatia.ava_beta.handlers;

import com.google.common.base.Predicate;
import com.mivatia.ava_beta.models.AvaContactsItem;

/**
 * kind selects the test. Kinds 0 to 3 match an AvaContactsItem against a String target. Any other
 * kind stood for a media player's internal audio-track check, which the app does not have: it
 * matches nothing. A target or input of the wrong type throws ClassCastException.
 */
public final class MultiFilterPredicate implements Predicate {

    public final int kind;
    public final Object target;

    public MultiFilterPredicate(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean apply(Object obj) {
        boolean ret = false;

        switch (this.kind) {
            case 0:
                ret = AccessContactsHandler.matchesAvaName((String) this.target, (AvaContactsItem) obj);
                break;
            case 1:
                ret = AccessContactsHandler.matchesFacebookUserId((String) this.target, (AvaContactsItem) obj);
                break;
            case 2:
                ret = AccessContactsHandler.matchesPhoneNumber((String) this.target, (AvaContactsItem) obj);
                break;
            case 3:
                ret = AccessContactsHandler.isSameAvaCode((String) this.target, (AvaContactsItem) obj);
                break;
            default:
                break;
        }
        return ret;
    }
}
