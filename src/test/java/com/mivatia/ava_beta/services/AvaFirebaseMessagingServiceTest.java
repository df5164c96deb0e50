/*
 * Feeds pushes to AvaFirebaseMessagingService as start intents, the way Android hands FCM messages
 * to the service, and checks where each one ends up. A connect-landing payload built by
 * ConnectHandler and reshaped by PubNubHandler.reformatPayload must become one notification. A
 * payload marked for Intercom and one with a broken "connect" value must post nothing, with the
 * broken one logged to Crashlytics as a JSONException. A new-token intent must hand its token to
 * IntercomPushClient.
 */
package com.mivatia.ava_beta.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mivatia.ava_beta.handlers.ConnectHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.models.Account;

import io.intercom.android.sdk.push.IntercomPushClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AvaFirebaseMessagingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a push to the service as the system does: the data pairs are the intent's string extras. */
    private void push(String action, JSONObject data) throws Exception {
        // Each push carries a "from" extra, as FCM messages do.
        Intent intent = new Intent(action).putExtra("from", "1234");
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value goes in as a string, so nested objects arrive as JSON text, like FCM
            // data fields.
            intent.putExtra(key, data.get(key).toString());
        }
        // create() then startCommand(0, 1) runs the same lifecycle path the system uses to deliver
        // the intent.
        Robolectric.buildService(AvaFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The FCM part of the connect-landing message the app publishes for a user who just joined. */
    private JSONObject connectLandingPush(String userName) throws Exception {
        // The sender Account is saved first so the handler's account lookup can find it.
        Account sender = new Account();
        sender.setAvaCode("fcm" + UUID.randomUUID());
        sender.setUserName(userName);
        sender.save();
        JSONObject message = ConnectHandler.createConnectLanding(sender.getAvaCode(), userName, "bob");
        // Only pn_gcm.data is kept, the part of the reformatted message that FCM delivers as the
        // push data.
        return PubNubHandler.reformatPayload(context, message).getJSONObject("pn_gcm").getJSONObject("data");
    }

    /** A connect-landing push reaches the connect handler, which posts the "joined Ava" notification. */
    @Test
    public void connectLandingPushShowsItsNotification() throws Exception {
        // Each test sets "hasSignedUp" before pushing.
        InternalDBHandler.putBoolean(context, "hasSignedUp", true);
        push("com.google.android.c2dm.intent.RECEIVE", connectLandingPush("Bob"));
        // Waits at most 100 rounds of 50 ms, about 5 s, stopping once a notification exists.
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50); // the account lookup runs in the background
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Bob invites you to a conversation", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /** Intercom pushes and new tokens go to Intercom only; a push with a broken payload is reported, not dispatched. */
    @Test
    public void intercomPushesTokensAndBrokenPayloads() throws Exception {
        InternalDBHandler.putBoolean(context, "hasSignedUp", true);
        // The valid payload from the first test, with only the "receiver" marker added, so that
        // marker alone has to keep it from the connect handler.
        push("com.google.android.c2dm.intent.RECEIVE", connectLandingPush("Carl").put("receiver", "intercom_sdk"));
        // A "connect" value that cannot be parsed as JSON.
        push("com.google.android.c2dm.intent.RECEIVE", new JSONObject().put("connect", "{not json"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The JSONException is expected in the "FirebaseCrashlytics" log tag rather than as a
        // failure of the test.
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .anyMatch(log -> log.throwable instanceof org.json.JSONException));

        push("com.google.firebase.messaging.NEW_TOKEN", new JSONObject().put("token", "token-42"));
        // Reads IntercomPushClient's private static "deviceToken" by reflection; null is the
        // target because the field is static.
        Field token = IntercomPushClient.class.getDeclaredField("deviceToken");
        token.setAccessible(true);
        assertEquals("token-42", token.get(null));
    }
}
