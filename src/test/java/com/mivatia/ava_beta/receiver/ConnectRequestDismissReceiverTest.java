/*
 * Checks, under Robolectric, that a connect request published over PubNub while no activity exists
 * appears as a system notification, and that its Decline action publishes a "reject" answer back
 * to the sender. The test borrows fixtures from ContactsFragmentTest (accounts and a peer PubNub
 * client) and from ReferringRewardDismissReceiverTest (looper idling and lifecycle reset). The
 * order of steps matters: accounts and peer first, lifecycle counters zeroed before
 * PubNubHandler.init, then the request is published and the notification polled for.
 */
package com.mivatia.ava_beta.receiver;

import static com.mivatia.ava_beta.receiver.ReferringRewardDismissReceiverTest.idle;
import static com.mivatia.ava_beta.receiver.ReferringRewardDismissReceiverTest.noActivityYet;
import static com.mivatia.ava_beta.views.ContactsFragmentTest.account;
import static com.mivatia.ava_beta.views.ContactsFragmentTest.peer;
import static com.mivatia.ava_beta.views.ContactsFragmentTest.signedUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.mivatia.ava_beta.handlers.ConnectHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.views.ContactsFragmentTest;
import com.pubnub.api.PubNub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConnectRequestDismissReceiverTest {
    @After
    public void tearDown() throws Exception {
        // Reuses ContactsFragmentTest's cleanup, because the static helpers this test uses come
        // from that class.
        new ContactsFragmentTest().tearDown();
    }

    /** A connect request while none of the app's screens is open comes as a notification; declining it there rejects it on the sender's channel. */
    @Test
    public void requestWithNoScreenOpenIsNotifiedAndDeclinedFromTheNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account sam = signedUp("Sam", "sam");
        Account alice = account("Alice", "alice");
        BlockingQueue<JsonObject> aliceReceived = new LinkedBlockingQueue<>();
        // The peer client is given Alice's code and the queue that the test later polls for her
        // reply.
        PubNub alicesApp = peer(alice.getAvaCode(), aliceReceived);
        // Zeroed before PubNubHandler.init so the app sees no open screen and has to show the
        // request as a notification.
        noActivityYet();
        PubNubHandler.init(context);
        // Gives the handler 500 ms, ten 50 ms rounds of idle, before anything is published to it.
        idle(500);

        String alicesRoom = alice.getAvaCode() + "_7D0A1C52-0000-4000-8000-000000000002";
        JSONObject alicesConvo = new JSONObject().put("id", alicesRoom).put("conversationMode", "group")
                .put("participants", new JSONArray().put(new JSONObject().put("avaId", alice.getAvaCode())));
        // Published from Alice's client onto Sam's "_presence" channel, which is where Sam's app
        // receives the request.
        PubNubHandler.publishNotification(context, alicesApp, sam.getAvaCode() + "_presence", ConnectHandler.createConnectRequest(
                alicesRoom, "Alice", "solo", alice.getAvaCode(), sam.getAvaCode(), 1, 0, false, "", alicesConvo, "default", null), 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls at most 60 rounds of 50 ms, about 3 s, and stops as soon as one notification
        // exists.
        for (int i = 0; i < 60 && shadowOf(manager).getAllNotifications().isEmpty(); i++) idle(50);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE), notification.extras.getString(Notification.EXTRA_TITLE).startsWith("Alice"));
        // The test relies on Decline being the second action, at index 1.
        assertEquals("Decline", notification.actions[1].title.toString());

        // Sending the PendingIntent plays the tap on Decline as the system would.
        notification.actions[1].actionIntent.send();
        idle(100);
        // Waits up to 5 s on the queue; poll returns null on timeout, which the next assertion
        // reports.
        JsonObject answer = aliceReceived.poll(5, TimeUnit.SECONDS);
        assertNotNull("Alice got no answer", answer);
        assertEquals("reject", answer.get("answer").getAsString());
        // The reply names Sam as its sender under from.user.id.
        assertEquals(sam.getAvaCode(), answer.getAsJsonObject("from").getAsJsonObject("user").get("id").getAsString());
        // Declining also removes the notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
