package com.mivatia.ava_beta.handlers;

import android.content.Context;

import org.json.JSONObject;

/**
 * Deferred connect work. The kind picks one of eight ConnectHandler methods, and all of them
 * receive the same action, context and connector.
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
        // Kinds 0 to 6 are explicit. Kind 7 and any other value, including negatives, run
        // invokeConnectAction.
        switch (this.kind) {
            case 0:
                ConnectHandler.runConnectAction(this.action, this.context, this.connector);
                break;
            case 1:
                ConnectHandler.handleConnectAction(this.action, this.context, this.connector);
                break;
            case 2:
                ConnectHandler.processConnectAction(this.action, this.context, this.connector);
                break;
            case 3:
                ConnectHandler.performConnectAction(this.action, this.context, this.connector);
                break;
            case 4:
                ConnectHandler.executeConnectAction(this.action, this.context, this.connector);
                break;
            case 5:
                ConnectHandler.applyConnectAction(this.action, this.context, this.connector);
                break;
            case 6:
                ConnectHandler.dispatchConnectAction(this.action, this.context, this.connector);
                break;
            default:
                ConnectHandler.invokeConnectAction(this.action, this.context, this.connector);
                break;
        }
    }
}
