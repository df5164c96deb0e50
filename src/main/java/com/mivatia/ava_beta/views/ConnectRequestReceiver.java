/*
 * Receives connection broadcasts and dispatches each one on its intent action to the matching
 * ConnectHandler method. It passes the hosting NavigationActivity's context and activity, obtained
 * through NavigationActivity's static accessors. A connect request that arrives while the
 * application reports a rating prompt goes to a separate handler, which receives callbacks that
 * either dismiss the rating popup or do nothing.
 */
package com.mivatia.ava_beta.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.ConnectHandler;

import org.json.JSONObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Routes connection broadcasts by action; the payload string extra is wrapped in a
 * JSONObject.
 */
class ConnectRequestReceiver extends BroadcastReceiver {
    /**
     * The activity whose context, activity and rating fragment are looked up on every broadcast.
     */
    private final NavigationActivity navigationActivity;

    public ConnectRequestReceiver(NavigationActivity navigationActivity) {
        this.navigationActivity = navigationActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Returns before any parsing when the intent, its action or the payload string is absent,
        // so the switch always has a non-null action and payload.
        if(intent == null || intent.getAction() == null ||
                !intent.hasExtra("AVA REQUEST PAYLOAD") ||
                intent.getStringExtra("AVA REQUEST PAYLOAD") == null ) return;

        String action = intent.getAction();
        String response = intent.getStringExtra("AVA REQUEST PAYLOAD");

        if (response == null) {

            return;

        }

        // Any exception from the JSONObject constructor or the handlers is reported and
        // swallowed rather than thrown out of onReceive.
        try {
            // Actions other than these three fall through the switch with no effect.
            switch (action) {
                case "connectRequest":
                    // While a rating is shown, the request is routed to the on-top-of-rating
                    // variant, which gets dismissRatingPopup and noOp as its two callbacks;
                    // ConnectHandler decides which one it invokes.
                    if (AvaApplication.getInstance().isRatingShown()) {

                        ConnectHandler.onConnectRequestOnTopOfRating(NavigationActivity.getContext(navigationActivity),
                                NavigationActivity.getActivity(navigationActivity), new JSONObject(response),
                                this::dismissRatingPopup, ConnectRequestReceiver::noOp);

                    } else {

                        ConnectHandler.onConnectRequest(NavigationActivity.getContext(navigationActivity),
                                NavigationActivity.getActivity(navigationActivity), new JSONObject(response));

                    }

                    break;
                case "connectResponse":
                    ConnectHandler.onConnectResponse(NavigationActivity.getContext(navigationActivity),
                            NavigationActivity.getActivity(navigationActivity), new JSONObject(response));
                    break;
                case "mergeRequest":
                    ConnectHandler.onMergeRequest(NavigationActivity.getContext(navigationActivity),
                            new JSONObject(response));
                    break;
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * The rating fragment is looked up twice, and the null check keeps a missing fragment from
     * throwing here.
     */
    private void dismissRatingPopup(){
        if(NavigationActivity.getRatingFragment(navigationActivity) != null){
            NavigationActivity.getRatingFragment(navigationActivity).dismissRatingPopup();
        }
    }

    /**
     * An empty callback, so the second action given to the handler does nothing.
     */
    private static void noOp(){}
}
