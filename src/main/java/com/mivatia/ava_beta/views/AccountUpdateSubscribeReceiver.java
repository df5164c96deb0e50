package com.mivatia.ava_beta.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the messages of the account update channel ("AVA ACCOUNT UPDATE SUBSCRIPTION", the
 * message text in the "MESSAGE" extra) and hands each one to NavigationActivity, which refetches
 * the account it names.
 */
class AccountUpdateSubscribeReceiver extends BroadcastReceiver {
    private final NavigationActivity navigationActivity;

    public AccountUpdateSubscribeReceiver(NavigationActivity navigationActivity) {
        this.navigationActivity = navigationActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NavigationActivity.forwardConnectUpdateAccount(navigationActivity, new JSONObject(intent.getStringExtra("MESSAGE")));
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
