package com.mivatia.ava_beta.views;

// Runs one of the deferred NavigationActivity actions that take a string, chosen by kind.
public final class NavigationStringRunner implements Runnable {
    public final int kind;
    public final NavigationActivity activity;
    public final String text;
    public NavigationStringRunner(NavigationActivity activity, String text, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }
    @Override
    public final void run() {
        // Text goes unchanged to the handler. Kinds 0 to 3 are listed; any other value calls
        // lambdaOnResume10.
        switch (kind) {
            case 0: NavigationActivity.lambdaOnUpdateUserPhoto90(activity, text); break;
            case 1: NavigationActivity.lambdaOnResume8(activity, text); break;
            case 2: NavigationActivity.lambdaOnResume7(activity, text); break;
            case 3: NavigationActivity.lambdaOnTriggerTypeformForOrgLite20(activity, text); break;
            default: NavigationActivity.lambdaOnResume10(activity, text); break;
        }
    }
}
