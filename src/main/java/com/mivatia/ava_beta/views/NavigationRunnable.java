/*
 * Posts one of three deferred NavigationActivity actions by kind: 0 runs lambdaImportTranscripts0,
 * 1 runs callStopSpeechRecognizerTask and any other value runs invokeStartSoloConvo.
 */
package com.mivatia.ava_beta.views;

public final class NavigationRunnable implements Runnable {
    public final NavigationActivity activity;
    public final int kind;

    public NavigationRunnable(NavigationActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NavigationActivity.lambdaImportTranscripts0(activity);
                return;
            case 1:
                NavigationActivity.callStopSpeechRecognizerTask(activity);
                return;
            // Kind 2 and any unlisted value, negatives included, start the solo conversation.
            default:
                NavigationActivity.invokeStartSoloConvo(activity);
        }
    }
}
