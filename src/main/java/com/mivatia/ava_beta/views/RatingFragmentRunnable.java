package com.mivatia.ava_beta.views;

/**
 * Runs one RatingFragment step chosen by kind; every branch receives the same fragment.
 */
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
                RatingFragment$onViewCreated$8$onFinish$2.runOnFinish(fragment);
                return;
            case 1:
                RatingFragment$onViewCreated$8$onFinish$4$onAnimationEnd$1.runOnFinishAnimationEnd(fragment);
                return;
            case 2:
                RatingFragment$updateRatingCTAButton$1.runUpdateButton(fragment);
                return;
            case 3:
                RatingFragment$updateRatingCTAButton$2$1$onAnimationEnd$2.runUpdateButtonAnimationEnd(fragment);
                return;
            // Every kind other than 0 to 3 runs the dismiss animation step.
            default:
                RatingFragment$onDismissRatingPopup$1$1$onAnimationEnd$1.runDismissAnimationEnd(fragment);
        }
    }
}
