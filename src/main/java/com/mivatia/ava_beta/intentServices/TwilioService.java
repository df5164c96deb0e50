/*
 * Sends one SMS for each intent through the Twilio Messages API and reports the outcome to the app
 * by local broadcast. Each intent runs on the IntentService worker thread. It gets AWS credentials
 * through a Cognito provider and downloads a JSON credentials object from S3. It then builds a
 * Basic-auth form POST from that object's account_sid, auth_token and messaging_service_sid
 * fields, and broadcasts whether Twilio answered 200 or 201. The recipient and text come from the
 * intent's phone_number and message extras. Any exception along the way is logged to Crashlytics
 * and broadcast as a failure.
 */
package com.mivatia.ava_beta.intentServices;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.mivatia.ava_beta.utils.AppRelated;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TwilioService extends IntentService {

    public TwilioService() {
        super("TwilioService");
    }

    @Override
    public void onHandleIntent(Intent intent) {

        // A null intent ends the work with no broadcast, so listeners hear nothing in that case.
        if(intent == null) return;

        try{
            AWSCredentialsProvider credentialsProvider = AppRelated.getCognitoCredentialsProvider(
                    getApplicationContext(),
                    "YOUR_COGNITO_IDENTITY_POOL_ID",
                    Regions.US_EAST_1
            );

            AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
            // When the hosts.aws system property is set, S3 calls go to that endpoint; otherwise
            // the client keeps its default.
            if (System.getProperty("hosts.aws") != null) s3Client.setEndpoint(System.getProperty("hosts.aws"));
            // The object must be JSON with account_sid, auth_token and messaging_service_sid
            // fields, which are read below.
            S3Object fetchedCredentials = s3Client.getObject(new GetObjectRequest("ava-mobile-credentials", "twilio_credentials"));
            InputStream objectData = fetchedCredentials.getObjectContent();

            JSONParser parser = new JSONParser();
            // StandardCharsets exists only from API 19, so older devices look up UTF-8 by name;
            // both decode the same way.
            JSONObject credentials = (JSONObject) parser.parse(
                    new InputStreamReader(objectData, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                            StandardCharsets.UTF_8 : Charset.forName("UTF-8"))));
            objectData.close();

            // The hosts.api.twilio.com property can replace the base host, and the path puts
            // account_sid into the Messages resource.
            String twilioService = System.getProperty("hosts.api.twilio.com", "https://api.twilio.com") + "/2010-04-01/Accounts/" + credentials.get("account_sid") + "/Messages";
            String phoneNumber = intent.getStringExtra("phone_number");
            String message = intent.getStringExtra("message");


            URL url = new URL(twilioService);
            // Basic auth header built from account_sid:auth_token
            String authBasic = "Basic " +
                    android.util.Base64.encodeToString((credentials.get("account_sid") + ":" + credentials.get("auth_token")).getBytes(), Base64.NO_WRAP);

            // The connection is wrapped by Firebase Performance so the request is timed; timeouts
            // are 15 s to connect and 10 s per read.
            HttpURLConnection httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Authorization", authBasic);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);

            OutputStream os = httpURLConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));

            // The form body holds To, MessagingServiceSid and Body, each name and value
            // URL-encoded. A missing phone_number or message extra makes encode throw
            // NullPointerException, which lands in the catch and is broadcast as false.
            String args = URLEncoder.encode("To", "UTF-8") + "=" + URLEncoder.encode(phoneNumber, "UTF-8") + "&" +
                    URLEncoder.encode("MessagingServiceSid", "UTF-8") + "=" + URLEncoder.encode(credentials.get("messaging_service_sid").toString(), "UTF-8") + "&" +
                    URLEncoder.encode("Body", "UTF-8") + "=" + URLEncoder.encode(message, "UTF-8");

            writer.write(args);
            writer.flush();
            // The body is complete once the writer and stream are closed, before getResponseCode
            // waits for the reply.
            writer.close();
            os.close();

            // Send the request and read the response
            int responseCode = httpURLConnection.getResponseCode();
            // result starts as the status message, and the body is appended only on 200, so for a
            // 201 the log shows just the message text.
            String result = httpURLConnection.getResponseMessage();
            if (responseCode == HttpURLConnection.HTTP_OK) { // SUCCESS
                InputStream in = httpURLConnection.getInputStream();
                InputStreamReader inReader = new InputStreamReader(in);
                BufferedReader bufReader = new BufferedReader(inReader);
                String line = "";
                while ((line = bufReader.readLine()) != null)
                    result += line;
                bufReader.close();
            }
            httpURLConnection.disconnect();


            // Both 200 and 201 count as sent; any other code broadcasts false.
            boolean resultFromTwilio = (responseCode == HttpURLConnection.HTTP_CREATED ||  responseCode == HttpURLConnection.HTTP_OK ? true : false);
            LocalBroadcastManager.getInstance(TwilioService.this)
                    .sendBroadcast(new Intent("AVA SEND CODE VIA TWILILO")
                            .putExtra("resultFromTwilio", resultFromTwilio));

            Log.d("TwilioService", responseCode + ", " + result);
        }catch (Exception e){
            // Failures from S3, JSON parsing or the HTTP call are recorded and reported as false
            // on the same action string, so the listener still gets an answer.
            FirebaseCrashlytics.getInstance().recordException(e);
            LocalBroadcastManager.getInstance(TwilioService.this)
                    .sendBroadcast(new Intent("AVA SEND CODE VIA TWILILO")
                            .putExtra("resultFromTwilio", false));
        }

    }
}
