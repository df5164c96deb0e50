/*
 * Posts user feedback to a Slack channel through the chat.postMessage web API. onHandleIntent
 * builds the message text from the subject, body and rating extras. It appends a link to the
 * user's Intercom profile when IntercomHandler.viewUser returns JSON with a non-empty id. It then
 * sends a form POST and logs the reply. Intents without a userId extra are ignored, and any
 * failure after the text is built is logged, not thrown.
 */
package com.mivatia.ava_beta.intentServices;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.mivatia.ava_beta.handlers.IntercomHandler;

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

import org.json.JSONObject;

public class SlackFeedbackService extends IntentService {
    public SlackFeedbackService() {
        super("SlackFeedbackService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null && intent.hasExtra("userId")) {
            String subject = intent.getStringExtra("subject"),
                    body = intent.getStringExtra("body");
            // A missing rating extra counts as 1, which picks the zipper-mouth icon.
            int rating = intent.getIntExtra("rating", 1);
            String userId = intent.getStringExtra("userId");
            // A missing subject or body is joined as the text null. For example, a subject Bug
            // with no body gives "Bug - null".
            String text = subject + " - " + body;
            String emoji = "";
            // Ratings 1 to 5 each pick an icon. Any other value leaves emoji as the empty string,
            // which is still sent as the icon_emoji field.
            switch (rating) {
                case 5:
                    emoji = ":grinning:";
                    break;
                case 4:
                    emoji = ":simple_smile:";
                    break;
                case 3:
                    emoji = ":thinking_face:";
                    break;
                case 2:
                    emoji = ":scream:";
                    break;
                case 1:
                    emoji = ":zipper_mouth_face:";
                    break;
            }

            try {
                // A null reply from viewUser skips the link. A reply without an id field makes
                // getString throw a JSONException, and that jumps to the catch block, so no
                // message is posted.
                String response = IntercomHandler.viewUser(userId);
                if(response != null) {
                    JSONObject obj = new JSONObject(response);
                    String intercomUserId = obj.getString("id");
                    if (!intercomUserId.equals(""))
                        text += " - https://app.intercom.io/a/apps/YOUR_INTERCOM_APP_ID/users/" + intercomUserId;
                }

                URL url = new URL(System.getProperty("hosts.slack.com", "https://slack.com") + "/api/chat.postMessage");
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setConnectTimeout(15000);
                // The connect timeout is 15000 ms and the read timeout is 10000 ms. Either one
                // firing throws into the catch block.
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);

                // The message text is URL-encoded, so spaces become '+' and the " - " separators
                // survive as %20-free '+-+' sequences. The body starts with a leading '&'.
                String parameters = "&" + URLEncoder.encode("token", "UTF-8") + "=" + URLEncoder.encode("YOUR_SLACK_TOKEN", "UTF-8")
                        + "&" + URLEncoder.encode("channel", "UTF-8") + "=" + URLEncoder.encode("#feedback", "UTF-8")
                        + "&" + URLEncoder.encode("text", "UTF-8") + "=" + URLEncoder.encode(text, "UTF-8")
                        + "&" + URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode("app_android", "UTF-8")
                        + "&" + URLEncoder.encode("icon_emoji", "UTF-8") + "=" + URLEncoder.encode(emoji, "UTF-8")
                        + "&" + URLEncoder.encode("pretty", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8");

                OutputStream os;
                OutputStreamWriter osw;
                BufferedWriter writer;
                // The form must be written before getResponseCode below, because reading the
                // status completes the request.
                os = conn.getOutputStream();
                osw = new OutputStreamWriter(os, StandardCharsets.UTF_8);
                writer = new BufferedWriter(osw);
                writer.write(parameters);
                writer.flush();
                writer.close();
                os.close();

                StringBuilder buffer = new StringBuilder();
                // chat.postMessage reports many errors inside a 200 JSON body with ok set to
                // false, so the logged reply is where such failures show up.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    InputStreamReader responseReader = new InputStreamReader(inputStream);
                    BufferedReader in = new BufferedReader(responseReader);
                    String line;
                    while ((line = in.readLine()) != null) {
                        buffer.append(line);
                    }
                    in.close();
                }
                conn.disconnect();
                // On a non-200 reply the buffer stays empty, so the log shows an empty response.
                Log.d("SlackFeedbackService", "POST Response: " + buffer);
            } catch (Exception ex) {
                Log.e("SlackFeedbackService", "PostMessageTask: " + ex.getMessage());
            }
        }
    }
}
