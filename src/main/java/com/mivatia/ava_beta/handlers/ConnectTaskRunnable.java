/*
 * Defers one of nine ConnectHandler connect-task methods, each given the same context and JSON
 * connector. Kind chooses the method when run is called.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;

import org.json.JSONObject;

public final class ConnectTaskRunnable implements Runnable {
    public final int kind;

    public final Context context;

    public final JSONObject connector;

    /**
     * The two-argument form sets kind 1, so run calls handleConnectTask.
     */
    public ConnectTaskRunnable(Context context, JSONObject connector) {
        this.kind = 1;
        this.connector = connector;
        this.context = context;
    }

    /**
     * Kinds 0 to 7 map to run, handle, process, perform, execute, apply, dispatch and invoke, in
     * that order; any other value, such as 8 or -1, calls startConnectTask.
     */
    public ConnectTaskRunnable(Context context, JSONObject connector, int kind) {
        this.kind = kind;
        this.context = context;
        this.connector = connector;
    }


    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ConnectHandler.runConnectTask(this.context, this.connector);
                break;
            case 1:
                ConnectHandler.handleConnectTask(this.context, this.connector);
                break;
            case 2:
                ConnectHandler.processConnectTask(this.context, this.connector);
                break;
            case 3:
                ConnectHandler.performConnectTask(this.context, this.connector);
                break;
            case 4:
                ConnectHandler.executeConnectTask(this.context, this.connector);
                break;
            case 5:
                ConnectHandler.applyConnectTask(this.context, this.connector);
                break;
            case 6:
                ConnectHandler.dispatchConnectTask(this.context, this.connector);
                break;
            case 7:
                ConnectHandler.invokeConnectTask(this.context, this.connector);
                break;
            default:
                ConnectHandler.startConnectTask(this.context, this.connector);
                break;
        }
    }
}
