/*
 * Registers a paid purchase with the subscriptions host. It posts a form with the platform, the
 * account's object id, the purchaseToken extra as the receipt, type Freedom and an empty subtype.
 * On a 200 reply it applies Freedom locally and broadcasts so screens show the new subscription.
 * Other status codes are only logged. Intents without a purchaseToken extra do nothing, and
 * exceptions go to Crashlytics and the log.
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
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RegisterRegularSubscription extends IntentService {
    public RegisterRegularSubscription() {
        super("RegisterRegularSubscription");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            // A null intent or a missing token skips the whole request, so nothing is sent and no
            // local state changes.
            if (intent != null && intent.hasExtra("purchaseToken")) {
                ParseObject account = ((AvaApplication) getApplicationContext()).getAccount();
                URL url = new URL(System.getProperty("hosts.subscriptions.service.example", "https://subscriptions.service.example") + "/api/register-sub/paid");
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                // setDoOutput(true) is what allows getOutputStream below to be used for the form
                // body.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                // Each key and value is URL-encoded on its own, so an '&' or '=' inside the token
                // cannot split a field. For example, a token a=b is sent as receipt=a%3Db. The
                // body starts with a leading '&'.
                String postParams = "&" + URLEncoder.encode("plateform", "UTF-8")
                        + "=" + URLEncoder.encode("Android", "UTF-8")
                        + "&" + URLEncoder.encode("parseAccount", "UTF-8")
                        + "=" + URLEncoder.encode(account.getObjectId(), "UTF-8")
                        + "&" + URLEncoder.encode("receipt", "UTF-8")
                        + "=" + URLEncoder.encode(intent.getStringExtra("purchaseToken"), "UTF-8")
                        + "&" + URLEncoder.encode("type", "UTF-8")
                        + "=" + URLEncoder.encode("Freedom", "UTF-8")
                        + "&" + URLEncoder.encode("subtype", "UTF-8")
                        + "=" + URLEncoder.encode("", "UTF-8"); //should be empty

                OutputStream os;
                OutputStreamWriter osw;
                BufferedWriter writer;
                // The body must be written before getResponseCode is called. Asking for the status
                // completes the request, and after that no body can be sent.
                os = conn.getOutputStream();
                osw = new OutputStreamWriter(os, StandardCharsets.UTF_8);
                writer = new BufferedWriter(osw);
                writer.write(postParams);
                writer.flush();
                // Closing the BufferedWriter flushes it and also closes the wrapped writer and
                // stream.
                writer.close();
                os.close();

                String result = "";
                // The else branch calls getResponseCode again. That call returns this same cached
                // status rather than making a new request.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream response = conn.getInputStream();
                    InputStreamReader responseReader = new InputStreamReader(response);
                    BufferedReader in = new BufferedReader(responseReader);
                    String line;
                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                    in.close();

                    Log.d("RegisRegularSub", "PostMessage return: " + result);

                    // The Freedom plan is recorded locally only after the whole reply has been
                    // read. The reply content itself is not checked.
                    SubscriptionHandler.upgradeSubscriptionManually(this, "Freedom", "");

                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("AVA REFLECT LATEST SUBSCRIPTION"));
                } else {
                    Log.e("RegisRegularSub", conn.getResponseCode() + ", " + conn.getResponseMessage());
                }
                // The connection is released on both the 200 path and the non-200 path.
                conn.disconnect();
            }
        } catch (Exception e) {
            // The exception goes to Crashlytics before it is logged, so the report is kept even if
            // logging fails.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("RegisRegularSub", e.getMessage());
        }
    }
}
