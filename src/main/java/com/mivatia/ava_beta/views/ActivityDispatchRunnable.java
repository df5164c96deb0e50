package com.mivatia.ava_beta.views;

import android.view.animation.Animation;

import com.mivatia.ava_beta.models.Account;

/**
 * The meaning of target, first and second depends on kind. The casts below throw
 * ClassCastException if a caller mixes them up.
 */
public final class ActivityDispatchRunnable implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public ActivityDispatchRunnable(Object target, int kind, Object first, Object second) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Kind 0 needs an Account[] and a boolean[]; kind 1 needs two Strings.
        switch (kind) {
            // Only kind 1 is constructed. Kind 0's body is the inline checkEmailInParse thread of
            // EmailAddressActivity.checkEmailIsUsed and the default's an inline lambda of
            // RatingFragment.onViewCreated, so both do nothing here.
            case 0:
                return;
            case 1:
                NavigationActivity.lambdaOnUpdateUserPhoto89((NavigationActivity) target,
                        (String) first, (String) second);
                return;
            default:
        }
    }
}
