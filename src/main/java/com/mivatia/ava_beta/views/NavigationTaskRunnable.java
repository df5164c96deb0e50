package com.mivatia.ava_beta.views;

public final class NavigationTaskRunnable implements Runnable {
    public final NavigationActivity$42 target;
    public final int kind;

    public NavigationTaskRunnable(NavigationActivity$42 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 runs the main callback; any other value runs the alternate callback on the same
        // target.
        switch (kind) {
            case 0:
                NavigationActivity$42.runCallback(target);
                return;
            default:
                NavigationActivity$42.runAlternateCallback(target);
        }
    }
}
