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
            case 0:
                EmailAddressActivity.invokeCheckEmailInParse((EmailAddressActivity) target,
                        (Account[]) first, (boolean[]) second);
                return;
            case 1:
                NavigationActivity.relayUpdateUserPhoto((NavigationActivity) target,
                        (String) first, (String) second);
                return;
            // The roles shift here: target must be an Animation, first the RatingFragment, and
            // second another Animation.
            default:
                RatingFragment$onViewCreated$9.runOnViewCreated((Animation) target,
                        (RatingFragment) first, (Animation) second);
        }
    }
}
