/*
 * Handles incoming Firebase Cloud Messaging pushes and token refreshes. Pushes that the Intercom
 * client recognizes are handed to it. Any other message with data has its data map serialized to
 * JSON. If there is a "connect" field, it is unwrapped, whether that field holds a nested object
 * or a JSON string. The result is passed as a string to ConnectHandler.dispatchRequest. Refreshed
 * registration tokens are sent on to Intercom.
 */
package com.mivatia.ava_beta.services;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mivatia.ava_beta.handlers.ConnectHandler;

import io.intercom.android.sdk.push.IntercomPushClient;

import org.json.JSONException;

import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AvaFirebaseMessagingService extends FirebaseMessagingService {

    private final IntercomPushClient intercomPushClient = new IntercomPushClient();
    private static final String LOG_TAG = "FirebaseMessaging";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Intercom pushes go only to Intercom and never reach the connect dispatch or the
        // notification log.
        if (intercomPushClient.isIntercomPush(message.getData())) {
            intercomPushClient.handlePush(getApplication(), message.getData());
        } else {
            Log.d(LOG_TAG, "From: " + message.getFrom());

            // A message with an empty data map, such as a notification-only one, dispatches
            // nothing.
            if(message.getData().size() > 0) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    // The data map is turned back into JSON so JSONObject can parse it;
                    // parse failures are reported, not rethrown.
                    JSONObject connectionHandle = new JSONObject(objectMapper.writeValueAsString(message.getData()));
                    Log.d(LOG_TAG, "Original payload: " + connectionHandle.toString());

                    // Example: data {"connect": "{\"id\":1}"} holds a string, so optJSONObject
                    // returns null and the string is parsed into {"id":1}. Without a "connect"
                    // key, the whole payload is dispatched unchanged. A string that is not valid
                    // JSON throws JSONException, which is recorded, and nothing is dispatched.
                    if (connectionHandle.has("connect")) {
                        if(connectionHandle.optJSONObject("connect") != null) {
                            connectionHandle = connectionHandle.getJSONObject("connect");
                        }
                        else {
                            connectionHandle = new JSONObject(connectionHandle.getString("connect"));
                        }
                    }
                    Log.d(LOG_TAG, "Core payload: " + connectionHandle.toString());
                    // Send the message to the connect handler
                    ConnectHandler.dispatchRequest(this, connectionHandle.toString());
                } catch (JSONException | JsonProcessingException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            // The notification body is only logged here, never dispatched.
            if (message.getNotification() != null) {
                Log.d(LOG_TAG, "Message Notification Body: " + message.getNotification().getBody());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // The new token is registered with Intercom before being logged.
        intercomPushClient.sendTokenToIntercom(getApplication(), token);
        Log.d(LOG_TAG, "Refreshed token: " + token);
    }

}
