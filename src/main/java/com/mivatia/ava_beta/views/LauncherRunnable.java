/*
 * Posted launch steps for LauncherActivity, each chosen by kind: the launch timeout, the step
 * after the Branch check, going to the introduction from the profile, checking permissions before
 * the profile, showing the hearing profile on the UI thread, and proceeding after start.
 */
package com.mivatia.ava_beta.views;

public final class LauncherRunnable implements Runnable {
    public final int kind;
    public final LauncherActivity owner;

    public LauncherRunnable(LauncherActivity launcherActivity, int kind) {
        this.kind = kind;
        this.owner = launcherActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 to 4 are explicit, and 5 or any other value runs proceedAfterStart.
        switch (this.kind) {
            case 0:
                LauncherActivity.onLaunchTimeout(this.owner);
                return;
            case 1:
                LauncherActivity.afterBranchCheck(this.owner);
                return;
            case 2:
                LauncherActivity.goIntroductionFromProfile(this.owner);
                return;
            case 3:
                LauncherActivity.checkPermissionsAndShowProfile(this.owner);
                return;
            case 4:
                LauncherActivity.runShowHearingProfileOnUi(this.owner);
                return;
            default:
                LauncherActivity.proceedAfterStart(this.owner);
        }
    }
}
