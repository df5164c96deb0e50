package com.mivatia.ava_beta.handlers;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Deferred connect flow. All six stored values go unchanged to the method chosen by kind, and
 * fallback is passed on rather than run here.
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
        // Kind 3 and any value outside 0 to 2 run performConnectFlow.
        switch (this.kind) {
            case 0:
                ConnectHandler.runConnectFlow(this.activity, this.context, this.value, this.action, this.connector, this.fallback);
                break;
            case 1:
                ConnectHandler.handleConnectFlow(this.activity, this.context, this.value, this.action, this.connector, this.fallback);
                break;
            case 2:
                ConnectHandler.processConnectFlow(this.activity, this.context, this.value, this.action, this.connector, this.fallback);
                break;
            default:
                ConnectHandler.performConnectFlow(this.activity, this.context, this.value, this.action, this.connector, this.fallback);
                break;
        }
    }
}
