package com.mivatia.ava_beta.views;

public final class NavigationTaskRunnable implements Runnable {
    public final NavigationActivity target;
    public final int kind;

    public NavigationTaskRunnable(NavigationActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // No caller constructs this runnable, and NavigationActivity$42 (the anonymous class
        // whose two callbacks the kinds ran) is declared nowhere, so both cases have no body.
        switch (kind) {
            case 0:
                return;
            default:
        }
    }
}
