/*
 * Defers a ConnectHandler call that takes a JSON connector, a context and an activity. Kind 0
 * calls runWithActivity and every other kind calls handleWithActivity, each getting the fields in
 * constructor order.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

public final class ConnectSimpleRunnable implements Runnable {
    public final int kind;

    public final JSONObject connector;

    public final Context context;

    public final AppCompatActivity activity;

    public ConnectSimpleRunnable(JSONObject connector, Context context, AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.connector = connector;
        this.context = context;
        this.activity = activity;
    }


    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ConnectHandler.runWithActivity(this.connector, this.context, this.activity);
                break;
            default:
                ConnectHandler.handleWithActivity(this.connector, this.context, this.activity);
                break;
        }
    }
}
