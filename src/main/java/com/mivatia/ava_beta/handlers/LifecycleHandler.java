package com.mivatia.ava_beta.handlers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's activities, as AvaApplication registers it for every activity. Ava runs while
 * one of its activities exists, and is in the foreground while one of them is started.
 */
public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static int created;
    private static int started;

    public static boolean isAvaInForeground() {
        return started > 0;
    }

    public static boolean isAvaRunning() {
        return created > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        created++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        created--;
    }
}
