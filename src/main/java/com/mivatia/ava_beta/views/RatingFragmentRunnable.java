/*
 * Queues one of five RatingFragment steps by kind: 0 to 3 cover the finish and update-button
 * actions and their animation-end follow-ups, and any other value runs the dismiss animation end.
 */
package com.mivatia.ava_beta.views;

public final class RatingFragmentRunnable implements Runnable {
    public final RatingFragment fragment;
    public final int kind;

    public RatingFragmentRunnable(RatingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RatingFragment.runOnFinish(fragment);
                return;
            case 1:
                RatingFragment.runOnFinishAnimationEnd(fragment);
                return;
            case 2:
                RatingFragment.runUpdateButton(fragment);
                return;
            case 3:
                RatingFragment.runUpdateButtonAnimationEnd(fragment);
                return;
            // Kind 4 and any value outside 0 to 3 land here.
            default:
                RatingFragment.runDismissAnimationEnd(fragment);
        }
    }
}
