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
        switch (kind) {
            case 0:
                NavigationActivity$54.runPostedAction();
                return;
            case 1:
                RatingFragment$onViewCreated$8$onFinish$4$onAnimationEnd$2.runPostedAction();
                return;
            case 2:
                SetupAvaNameActivity$2.runPostedAction();
                return;
            case 3:
                ContactsFragment.runPostedAction();
                return;
            case 4:
                EmailAddressActivity.runPostedAction();
                return;
            case 5:
                LinkedAccountsFragment.runFirstPostedAction();
                return;
            case 6:
                LinkedAccountsFragment.runSecondPostedAction();
                return;
            case 7:
                LinkedAccountsFragment.runThirdPostedAction();
                return;
            case 8:
                LinkedAccountsFragment.runFourthPostedAction();
                return;
            case 9:
                LinkedAccountsFragment.runFifthPostedAction();
                return;
            case 10:
                LinkedAccountsFragment.runSixthPostedAction();
                return;
            case 11:
                LinkedAccountsFragment.runSeventhPostedAction();
                return;
            case 12:
                LinkedAccountsFragment.runEighthPostedAction();
                return;
            case 13:
                NavigationActivity.runFirstPostedAction();
                return;
            case 14:
                NavigationActivity.runSecondPostedAction();
                return;
            case 15:
                NavigationActivity.runThirdPostedAction();
                return;
            case 16:
                NavigationActivity.runFourthPostedAction();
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
