/*
 * Fetches a PNG for one user from the subscriptions host and saves it as <userId>_qr_code.png in a
 * QRCodes folder under the app's private files directory. onHandleIntent reads the userId, text
 * and regenerate extras, and the regenerate flag picks either the regenerate_qr_code or the
 * get_qr_code endpoint. It then copies the reply body into the file. Failures are logged and never
 * rethrown.
 */
package com.mivatia.ava_beta.intentServices;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GenerateQRCodeService extends IntentService {
    public GenerateQRCodeService() {
        // The name passed to super only labels the worker thread that runs onHandleIntent.
        super("GenerateRCodeService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        java.io.InputStream in = null;
        FileOutputStream fos = null;
        try {
            String userId = intent.getStringExtra("userId");
            String text = intent.getStringExtra("text");
            boolean isRegenerate = intent.getBooleanExtra("regenerate", false);
            // mkdir returns false and changes nothing when the folder already exists, so calling
            // it on every intent keeps the folder as is. The result is not checked.
            new File(getFilesDir(), "QRCodes").mkdir();
            // A missing userId or text extra makes URLEncoder.encode in the URL below throw a
            // NullPointerException. The catch block logs it, and no request is sent.
            File file = new File(new File(getFilesDir(), "QRCodes"), userId + "_qr_code.png");
            // The stream is opened only after a 200 reply, so the existing file is kept otherwise.

            //create the connection
            URL agentPage = new URL(System.getProperty("hosts.subscriptions.service.example", "https://subscriptions.service.example") + "/api/" + (isRegenerate ? "regenerate_qr_code" : "get_qr_code") + "?userId=" + URLEncoder.encode(userId, "UTF-8") + "&text=" + URLEncoder.encode(text, "UTF-8"));
            // The Firebase Performance wrapper hands back a connection that is still an
            // HttpURLConnection, so the cast holds. The host comes from the
            // hosts.subscriptions.service.example system property when it is set.
            HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(agentPage.openConnection());
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setReadTimeout(15000);
            // Both timeouts are 15000 ms. Hitting either one throws, and the catch block logs it.
            con.setConnectTimeout(15000);

            //now read the response
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = con.getInputStream();
                fos = new FileOutputStream(file);
                // The copy runs in 1024-byte chunks and writes only the count read each time. For
                // example, a 2500-byte image is written as 1024, 1024 and 452 bytes.
                byte[] bytes = new byte[1024];
                int data;
                while ((data = in.read(bytes)) != -1) {
                    fos.write(bytes, 0, data);
                }
            } else {
                Log.e("GenQRCodeService", responseCode + ", " + con.getResponseMessage());
            }
        } catch (Exception e) {
            // getMessage can be null, so a fixed fallback text keeps the log call supplied with a
            // message.
            Log.e("GenQRCodeService", e.getMessage() != null ? e.getMessage() : "GetQRCodeService error");
        } finally {
            // The streams are closed in finally, so they close whether the copy finished or threw.
            // Errors from close itself are ignored.
            try {
                if (in != null)
                    in.close();
                if (fos != null)
                    fos.close();
            } catch (IOException ignored) {
            }
        }
    }
}
