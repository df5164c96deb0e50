package com.mivatia.ava_beta.views;

/**
 * Runs one of a fixed set of static actions chosen by kind. It holds no other state, so instances
 * with the same kind behave identically.
 */
public final class StaticActionRunnable implements Runnable {
    // Selects which handler this instance dispatches to.
    public final int kind;

    public StaticActionRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kinds 0 to 17 each map to one handler. Any other value, including negatives or 18 and
        // above, falls through to ProfileFragment, so a mistyped kind runs that action instead of
        // failing.
        // Only kinds 13 to 17 are constructed. Kinds 0 to 12 ran argument-free lambdas that no
        // class declares under those names: the anonymous classes do not exist, and the screens'
        // own callbacks at those spots are empty (inline lambdas or private no-op members), so
        // those cases do nothing.
        switch (kind) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                return;
            case 7:
                return;
            case 8:
                return;
            case 9:
                return;
            case 10:
                return;
            case 11:
                return;
            case 12:
                return;
            case 13:
                NavigationActivity.runFirstPostedAction();
                return;
            case 14:
                NavigationActivity.runSecondPostedAction();
                return;
            case 15:
                NavigationActivity.lambdaShowAddPhotoReminder16();
                return;
            case 16:
                NavigationActivity.noOpPhotoReminder();
                return;
            case 17:
                NavigationActivity.runFifthPostedAction();
                return;
            // A new handler needs its own case before this default. Otherwise its number lands
            // here.
            default:
                ProfileFragment.runPostedAction();
                return;
        }
    }
}
