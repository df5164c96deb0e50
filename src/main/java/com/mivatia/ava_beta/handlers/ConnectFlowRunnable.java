package com.mivatia.ava_beta.handlers;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Deferred connect flow. No code in the app holds the bodies of its kinds any more (ConnectHandler
 * has no lambda that captures these six values), so running it does nothing.
 */
public final class ConnectFlowRunnable implements Runnable {
    public final int kind;

    public final AppCompatActivity activity;

    public final Context context;

    public final String value;

    public final Runnable action;

    public final JSONObject connector;

    public final Runnable fallback;

    public ConnectFlowRunnable(AppCompatActivity activity, Context context, String value, Runnable action, JSONObject connector, Runnable fallback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
        this.value = value;
        this.action = action;
        this.connector = connector;
        this.fallback = fallback;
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
            default:
                break;
        }
    }
}
