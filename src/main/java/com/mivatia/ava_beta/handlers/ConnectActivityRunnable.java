/*
 * Defers one of four ConnectHandler connect-request steps until run is called, capturing the
 * activity, context, string value and JSON connector they take. Every kind passes the same four
 * fields in the same order, so kind alone picks the step: 0 run, 1 handle, 2 process, and any
 * other value perform.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

public final class ConnectActivityRunnable implements Runnable {
    /**
     * Values outside 0 to 2, including negative ones, all reach performConnectRequest.
     */
    public final int kind;

    public final AppCompatActivity activity;

    public final Context context;

    public final String value;

    public final JSONObject connector;

    public ConnectActivityRunnable(AppCompatActivity activity, Context context, String value, JSONObject connector, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
        this.value = value;
        this.connector = connector;
    }


    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ConnectHandler.runConnectRequest(this.activity, this.context, this.value, this.connector);
                break;
            case 1:
                ConnectHandler.handleConnectRequest(this.activity, this.context, this.value, this.connector);
                break;
            case 2:
                ConnectHandler.processConnectRequest(this.activity, this.context, this.value, this.connector);
                break;
            default:
                ConnectHandler.performConnectRequest(this.activity, this.context, this.value, this.connector);
                break;
        }
    }
}
