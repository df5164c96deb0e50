/*
 * Posts a short reason message to the same Slack channel through chat.postMessage, with a
 * check-mark icon. The text is the slackReasonPrefix extra. It gets a string-resource prefix when
 * the intent says it came from onboarding, or otherwise from the plan intro. The reply is read and
 * logged, and any exception is logged instead of thrown.
 */
package com.mivatia.ava_beta.intentServices;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.mivatia.ava_beta.R;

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

public class SlackReasonService extends IntentService {
    public SlackReasonService() {
        super("SlackReasonService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Intents without a slackReasonPrefix extra are ignored entirely.
        if (intent != null && intent.hasExtra("slackReasonPrefix")) {
            String reasonPrefix = intent.getStringExtra("slackReasonPrefix");
            // Onboarding is checked first, so when both flags are true only the trial prefix is
            // added. For example, a reason X from onboarding becomes the trial resource text, a
            // space, then X.
            if (intent.hasExtra("fromOnboarding") && intent.getBooleanExtra("fromOnboarding", false))
                reasonPrefix = getString(R.string.slack_sub_prefix_reason_trial) + " " + reasonPrefix;
            else if (intent.hasExtra("fromPlanIntro") && intent.getBooleanExtra("fromPlanIntro", false))
                reasonPrefix = getString(R.string.slack_sub_prefix_reason_plan) + " " + reasonPrefix;

            try {
                // The host can be changed through the hosts.slack.com system property. Otherwise
                // the public Slack host is used.
                URL url = new URL(System.getProperty("hosts.slack.com", "https://slack.com") + "/api/chat.postMessage");
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);

                // If the prefix extra is present but null, URLEncoder.encode throws. The catch
                // block logs it, and nothing is posted.
                String parameters = "&" + URLEncoder.encode("token", "UTF-8") + "=" + URLEncoder.encode("YOUR_SLACK_TOKEN", "UTF-8")
                        + "&" + URLEncoder.encode("channel", "UTF-8") + "=" + URLEncoder.encode("#feedback", "UTF-8")
                        + "&" + URLEncoder.encode("text", "UTF-8") + "=" + URLEncoder.encode(reasonPrefix, "UTF-8")
                        + "&" + URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode("app_android", "UTF-8")
                        + "&" + URLEncoder.encode("icon_emoji", "UTF-8") + "=" + URLEncoder.encode(":white_check_mark:", "UTF-8")
                        + "&" + URLEncoder.encode("pretty", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8");

                OutputStream os;
                OutputStreamWriter osw;
                BufferedWriter writer;
                // The form must be fully written before getResponseCode, because asking for the
                // status completes the request.
                os = conn.getOutputStream();
                osw = new OutputStreamWriter(os, StandardCharsets.UTF_8);
                writer = new BufferedWriter(osw);
                writer.write(parameters);
                writer.flush();
                writer.close();
                os.close();

                String response = "";
                // The body is read only on a 200 reply. Otherwise the response string stays empty
                // for the log line.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream results = conn.getInputStream();
                    InputStreamReader responseReader = new InputStreamReader(results);
                    BufferedReader in = new BufferedReader(responseReader);
                    String line;
                    while ((line = in.readLine()) != null) {
                        response += line;
                    }
                    in.close();
                }
                // The connection is released here whether or not the reply was 200.
                conn.disconnect();
                Log.d("SlackReasonService", "POST Response: " + response);
            } catch (Exception ex) {
                Log.e("SlackReasonService", "PostMessageTask: " + ex.getMessage());
            }
        }
    }
}
