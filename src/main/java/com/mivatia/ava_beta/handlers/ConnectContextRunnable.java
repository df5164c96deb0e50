/*
 * Defers a ConnectHandler activity action that takes a context and an activity. Kind 0 calls
 * runActivityAction, 1 calls handleActivityAction, and any other value calls
 * processActivityAction. The fields are final, so every call to run passes the same pair.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public final class ConnectContextRunnable implements Runnable {
    public final int kind;

    public final Context context;

    public final AppCompatActivity activity;

    public ConnectContextRunnable(Context context, AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ConnectHandler.runActivityAction(this.context, this.activity);
                break;
            case 1:
                ConnectHandler.handleActivityAction(this.context, this.activity);
                break;
            default:
                ConnectHandler.processActivityAction(this.context, this.activity);
                break;
        }
    }
}
