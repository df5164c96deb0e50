/*
 * Defers one of six calls spread across FacebookHandler$2, AlertDialogHandler, ConnectHandler,
 * ParseHandler, SignInHandler and WebSocketHandler. It keeps two untyped values and, in run, casts
 * them to the types the chosen kind needs.
 */
package com.mivatia.ava_beta.handlers;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.mivatia.ava_beta.models.Account;

import org.json.JSONObject;

import java.util.ArrayList;

public final class DispatchRunnable2 implements Runnable {
    public final int kind;

    public final Object secondary;

    public final Object primary;

    /**
     * Takes secondary before primary, the reverse of the Context form's order; a wrong argument
     * order only shows up as a ClassCastException when run is called.
     */
    public DispatchRunnable2(int kind, Object secondary, Object primary) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Puts the context in primary; for example, new DispatchRunnable2(ctx, editText, 1) shows the
     * keyboard for editText when run is called.
     */
    public DispatchRunnable2(Context context, Object secondary, int kind) {
        this.kind = kind;
        this.primary = context;
        this.secondary = secondary;
    }


    @Override
    public final void run() {
        // Kinds 0 to 4 need a Context as primary. Kind 5 and above cast primary to
        // JSONObject and secondary to WebSocketHandler, so they need the kind-first
        // constructor.
        switch (this.kind) {
            case 0:
                FacebookHandler$2.addNewFacebookContacts((ArrayList) this.secondary, (Context) this.primary);
                break;
            case 1:
                AlertDialogHandler.showKeyboardForInput((Context) this.primary, (EditText) this.secondary);
                break;
            case 2:
                ConnectHandler.handleConnectValue((Context) this.primary, (String) this.secondary);
                break;
            case 3:
                ParseHandler.handleAccount((Account) this.secondary, (Context) this.primary);
                break;
            case 4:
                SignInHandler.launchLauncherActivity((Context) this.primary, (Activity) this.secondary);
                break;
            default:
                // sendJsonInBackground takes the handler first and the JSON second, the reverse of
                // how the two fields are stored.
                WebSocketHandler.sendJsonInBackground((WebSocketHandler) this.secondary, (JSONObject) this.primary);
                break;
        }
    }
}
