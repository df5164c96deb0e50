/*
 * Registers a free trial with the subscriptions host for the current account. The plan type is
 * read from local storage under the key subscriptionTrialPlanType. The service posts a form with
 * the platform, the account's object id, that plan as type and Trial as subtype. On a 200 reply it
 * records the plan with subtype Trial locally and sends two in-app broadcasts: one refreshes
 * subscription views and one announces the upgrade. Other status codes are logged, and exceptions
 * go only to Crashlytics.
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
import com.mivatia.ava_beta.handlers.InternalDBHandler;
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

public class RegisterTrialSubscription extends IntentService {
    public RegisterTrialSubscription() {
        super("RegisterTrialSubscription");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            // The plan is read once and used for both the form and the local upgrade, so the
            // request and local state carry the same value. If it is null, URLEncoder.encode
            // throws and nothing is sent.
            String _plan = InternalDBHandler.getString(this, "subscriptionTrialPlanType");
            final ParseObject account = ((AvaApplication)getApplicationContext()).getAccount();
            // No intent extras are read, so the request does not depend on what the intent
            // carries.
            URL url = new URL(System.getProperty("hosts.subscriptions.service.example", "https://subscriptions.service.example") + "/api/register-sub/free");
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches (false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // With a stored plan Freedom and account id abc, the body is
            // &plateform=Android&parseAccount=abc&type=Freedom&subtype=Trial.
            String postParams = "&" + URLEncoder.encode("plateform", "UTF-8")
                    + "=" + URLEncoder.encode("Android", "UTF-8")
                    + "&" + URLEncoder.encode("parseAccount", "UTF-8")
                    + "=" + URLEncoder.encode(account.getObjectId(), "UTF-8")
                    + "&" + URLEncoder.encode("type", "UTF-8")
                    + "=" + URLEncoder.encode(_plan, "UTF-8")
                    + "&" + URLEncoder.encode("subtype", "UTF-8")
                    + "=" + URLEncoder.encode("Trial", "UTF-8");

            OutputStream os;
            OutputStreamWriter osw;
            BufferedWriter writer;
            // The form has to be fully written and closed before getResponseCode below, because
            // asking for the status completes the request.
            os = conn.getOutputStream();
            osw = new OutputStreamWriter(os, StandardCharsets.UTF_8);
            writer = new BufferedWriter(osw);
            writer.write(postParams);
            writer.flush();
            writer.close();
            os.close();

            String result = "";
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream response = conn.getInputStream();
                InputStreamReader responseReader = new InputStreamReader(response);
                BufferedReader in = new BufferedReader(responseReader);
                String line;
                while ((line = in.readLine()) != null) {
                    result += line;
                }
                in.close();
                // The connection is disconnected only on this 200 path, after the reply has been
                // read in full.
                conn.disconnect();

                Log.d("RegisTrialSub", "PostMessage return: " + result);

                // The stored plan and the fixed subtype Trial are applied locally only after the
                // host replied 200.
                SubscriptionHandler.upgradeSubscriptionManually(this, _plan, "Trial");

                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("AVA REFLECT LATEST SUBSCRIPTION"));
                // This second broadcast is sent only by the trial flow, so listeners can tell the
                // user that the upgrade went through.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("AVA REMIND UPGRADE SUCCESSFULLY"));
            } else {
                Log.e("RegisTrialSub", conn.getResponseCode() + ", " + conn.getResponseMessage());
            }
        } catch (Exception e) {
            // Failures here are recorded in Crashlytics but not written to logcat.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
