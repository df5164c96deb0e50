/*
 * Asks the subscriptions host to update the current account's subscription. On a 200 reply it
 * marks the local subscription as Freedom with an empty subtype and sends an in-app broadcast so
 * listeners refresh. The account comes from the application object. Any exception is recorded in
 * Crashlytics and logged.
 */
package com.mivatia.ava_beta.intentServices;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.parse.ParseObject;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReactivatePaidSubscription extends IntentService {
    public ReactivatePaidSubscription() {
        super("ReactivateSubscription");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            // The application context must be an AvaApplication. If not, or if getAccount gives
            // null, the call below throws, and the catch block records it.
            final ParseObject account = ((AvaApplication)getApplicationContext()).getAccount();

            // The account's object id is added as a raw path segment, without URL encoding.
            URL url = new URL(System.getProperty("hosts.subscriptions.service.example", "https://subscriptions.service.example") + "/api/update-subscription/" + account.getObjectId());
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("GET");

            String result = "";
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String line;
                // try-with-resources closes the reader, and the finally block disconnects even if
                // reading throws partway.
                try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                } finally {
                    conn.disconnect();
                }

                Log.d("ReactivateSubscription", "GetMessage return: " + result);
                // The reply body is only logged, never parsed, so any 200 reply counts as success
                // and triggers the local upgrade.
                SubscriptionHandler.upgradeSubscriptionManually(this, "Freedom", "");
                // Receivers must register for this exact action string to refresh their
                // subscription views.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("AVA REFLECT LATEST SUBSCRIPTION"));
            } else {
                // A non-200 reply leaves the local subscription unchanged. getResponseCode returns
                // the cached status here, so no second request is made.
                Log.e("ReactivateSubscription", conn.getResponseCode() + ", " + conn.getResponseMessage());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ReactivateSubscription", e.getMessage());
        }

    }
}
