package com.mivatia.ava_beta.handlers;

import android.content.Context;

import org.json.JSONObject;

/**
 * Deferred connect work. No code in the app holds the bodies of its kinds any more (ConnectHandler
 * has no lambda that captures an action, a context and a connector), so running it does nothing.
 */
public final class ConnectHandlerRunnable implements Runnable {
    public final int kind;

    public final Runnable action;

    public final Context context;

    public final JSONObject connector;

    public ConnectHandlerRunnable(Runnable runnable, Context context, JSONObject connector, int i) {
        this.kind = i;
        this.action = runnable;
        this.context = context;
        this.connector = connector;
    }


    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            default:
                break;
        }
    }
}
