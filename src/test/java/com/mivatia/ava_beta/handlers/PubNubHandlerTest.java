/*
 * Robolectric tests that run PubNubHandler against a local PubNub server started by
 * hosts.LocalHosts. Setup stores a signed-up user's code and registers a local broadcast receiver
 * that flattens each of four AVA actions into one line of text, so tests can compare plain
 * strings. Helper clients built by peer() act as other users or the backend: they publish, listen
 * on channels and record when they connect. waitFor polls a condition while advancing the
 * Robolectric main looper. After each test the handler's client and every peer client are
 * destroyed, so no subscription carries over into the next test.
 */
package com.mivatia.ava_beta.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonParser;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.Account;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.UserId;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PubNubHandlerTest {
    /**
     * The application context; PubNubHandler and InternalDBHandler read and write the user's
     * settings through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Random for each test, so channels derived from it, such as avaCode + "_presence", never meet
     * messages left on the shared local server by an earlier test.
     */
    private final String avaCode = "pn" + UUID.randomUUID();
    /**
     * Copy-on-write because the receiver adds entries while the test thread streams over the list.
     */
    private final List<String> broadcasts = new CopyOnWriteArrayList<>();
    /**
     * Every client made by peer(), kept so destroyClients can force-destroy each one.
     */
    private final List<PubNub> peers = new ArrayList<>();
    /**
     * Filled from PubNub callback threads and read by waitFor conditions on the test thread, hence
     * copy-on-write.
     */
    private final List<String> connected = new CopyOnWriteArrayList<>();

    @Before
    public void signedUpUser() {
        hosts.LocalHosts.start();
        InternalDBHandler.putString(context, "avaCode", avaCode);
        InternalDBHandler.putBoolean(context, "hasSignedUp", true);
        IntentFilter filter = new IntentFilter("AVA ACCOUNT UPDATE SUBSCRIPTION");
        filter.addAction("AVA CONVERSATION SUBSCRIPTION");
        filter.addAction("AVA CONNECT PRESENCE");
        filter.addAction("AVA CONNECTIVITY");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A connectivity broadcast becomes "ACTION true" or "ACTION false". Any other
                // broadcast becomes "ACTION channel message", or, with no MESSAGE extra, a
                // presence line "ACTION channel uuid event". For example, a buzz on room r gives
                // "AVA CONVERSATION SUBSCRIPTION r {...}".
                broadcasts.add(intent.getAction() + " " + (intent.hasExtra("AVA PUBNUB CONNECTIVITY")
                        ? intent.getBooleanExtra("AVA PUBNUB CONNECTIVITY", false) : intent.getStringExtra("CHANNEL") + " "
                        + (intent.hasExtra("MESSAGE") ? intent.getStringExtra("MESSAGE") : intent.getStringExtra("UUID") + " " + intent.getStringExtra("EVENT"))));
            }
        }, filter);
    }

    @After
    public void destroyClients() {
        // The handler's own client is destroyed first, then each peer; a client left subscribed
        // would keep delivering into later tests.
        PubNubHandler.onDestroyPubNub(context);
        peers.forEach(PubNub::forceDestroy);
    }

    /** A plain pubnub-gson client on the local PubNub, subscribed to the channels, keeping what it receives. */
    private PubNub peer(String uuid, List<String> received, String... channels) throws Exception {
        // Each peer has its own UserId, which presence events carry as their UUID; the routing
        // test tells peers apart by it.
        PNConfiguration configuration = new PNConfiguration(new UserId(uuid));
        configuration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        configuration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        // The origin comes from the hosts.pubnub property that the local hosts provide;
        // setSecure(false) makes the client connect without TLS.
        configuration.setOrigin(System.getProperty("hosts.pubnub"));
        configuration.setSecure(false);
        PubNub peer = new PubNub(configuration);
        // Registered before subscribing, so destroyClients still destroys the client if a later
        // step throws.
        peers.add(peer);
        peer.addListener(new SubscribeCallback.BaseSubscribeCallback() {
            @Override
            public void message(PubNub pubNub, PNMessageResult message) {
                received.add(message.getChannel() + " " + message.getMessage());
            }

            @Override
            public void status(PubNub pubNub, PNStatus status) {
                // Only the connected status is recorded, keyed by uuid, so a test can wait until a
                // peer's subscription is live before anything is published to it. A peer created
                // with no channels never reports this.
                if (status.getCategory() == PNStatusCategory.PNConnectedCategory) connected.add(uuid);
            }
        });
        // With no channels the peer only publishes; it never subscribes.
        if (channels.length > 0) peer.subscribe().channels(List.of(channels)).execute();
        return peer;
    }

    /**
     * Checks the condition up to 300 times, each round sleeping 20 ms and advancing the main
     * looper by 20 ms, for about 6 s at most. On timeout it returns quietly and leaves the
     * assertions that follow to fail.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private boolean received(String prefix) {
        // Prefix matching lets a test wait on an action alone, or on an action plus a channel,
        // without knowing the full payload.
        return broadcasts.stream().anyMatch(b -> b.startsWith(prefix));
    }

    /** The client subscribes the user's channels: connect commands, account updates, push on the presence channel. */
    @Test
    public void initReceivesConnectCommandsAndAccountUpdates() throws Exception {
        // A second saved account; its code is the sender of the connect landing published below.
        Account joined = new Account();
        joined.setAvaCode("pn" + UUID.randomUUID());
        joined.setUserName("Dana");
        joined.save();
        PubNubHandler.init(context);
        PubNub peer = peer("peer" + UUID.randomUUID(), new ArrayList<>());
        // PubNub delivers only messages published after a subscription is live, so nothing is
        // published until the handler reports that it is connected.
        waitFor(() -> received("AVA CONNECTIVITY true"));

        // JsonParser makes the payload a JSON object rather than a quoted string, so the message
        // arrives in the same form the handler itself publishes.
        peer.publish().channel(avaCode + "_presence").message(JsonParser.parseString(
                ConnectHandler.createConnectLanding(joined.getAvaCode(), "Dana", "dana").toString())).sync();
        peer.publish().channel("accountUpdateChannel").message(JsonParser.parseString("{\"requestCommand\":\"accountUpdate\",\"userId\":\"u9\"}")).sync();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for both outcomes together; waiting for only one of them would let the other
        // assertion race its delivery.
        waitFor(() -> received("AVA ACCOUNT UPDATE") && !shadowOf(notifications).getAllNotifications().isEmpty());

        assertTrue(broadcasts.toString(), received("AVA ACCOUNT UPDATE SUBSCRIPTION accountUpdateChannel {\"requestCommand\":\"accountUpdate\",\"userId\":\"u9\"}"));
        assertEquals("Dana invites you to a conversation", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Asks the server which channels are registered for FCM push on this device's token; the
        // user's presence channel must be one of them.
        assertTrue(peer.auditPushChannelProvisions().pushType(PNPushType.FCM).deviceId(token).sync().getChannels()
                .contains(avaCode + "_presence"));
    }

    /** "The servers the app talks to": a message the app publishes with PubNubHandler reaches a second client. */
    @Test
    public void publishedMessageReachesAnotherClient() throws Exception {
        PubNubHandler.init(context);
        List<String> received = new CopyOnWriteArrayList<>();
        // This peer listens on accountUpdateChannel, and the next line waits for its connected
        // status so the publish cannot arrive before it listens.
        peer("peer", received, "accountUpdateChannel");
        waitFor(() -> connected.contains("peer"));
        // Publishes through the handler's own client held by the application.
        PubNubHandler.updateUserAccount(AvaApplication.getInstance().getPubNub(), avaCode);
        waitFor(() -> !received.isEmpty());
        // Equality with a one-element list also fails if the message arrives twice.
        assertEquals(List.of("accountUpdateChannel {\"requestCommand\":\"accountUpdate\",\"userId\":\"" + avaCode + "\"}"), received);
    }

    /** Conversation messages and contacts' presence are rebroadcast; other channels' messages and backend presence are not. */
    @Test
    public void routesByChannelAndDropsBackendPresence() throws Exception {
        // The room channel is the user's code, an underscore, and a random suffix.
        String room = avaCode + "_" + UUID.randomUUID();
        String contact = "pn" + UUID.randomUUID();
        AvaApplication.getInstance().setCurrentConvoChannel(room);
        PubNubHandler.init(context);
        PubNub pubNub = AvaApplication.getInstance().getPubNub();
        PubNubHandler.subscribeConversationChannel(context, pubNub, room, "test");
        PubNubHandler.subscribeSingleContactPresence(context, pubNub, contact + "_presence");
        waitFor(() -> received("AVA CONNECTIVITY true"));
        // A fixed pause after connectivity comes back, before any peer joins the contact's
        // presence channel.
        Thread.sleep(300);

        // A peer whose uuid is "backend-1" joins the contact's presence channel; the expected list
        // below has no line for its join.
        peer("backend-1", new ArrayList<>(), contact + "_presence");
        waitFor(() -> connected.contains("backend-1"));
        // The contact itself joins under its own code as uuid; this join is the one presence line
        // expected.
        PubNub peer = peer(contact, new ArrayList<>(), contact + "_presence");
        // The final filter would keep a message on the contact's presence channel, so its absence
        // from the expected list shows that messages on that channel are not rebroadcast.
        peer.publish().channel(contact + "_presence").message(JsonParser.parseString("{\"requestCommand\":\"connectLanding\",\"senderUserId\":\"x\"}")).sync();
        peer.publish().channel(room).message(JsonParser.parseString("{\"requestCommand\":\"buzzRequest\"}")).sync();
        waitFor(() -> received("AVA CONVERSATION") && received("AVA CONNECT PRESENCE " + contact));

        // Sorted so arrival order doesn't matter. Lines that contain avaCode are dropped, which
        // removes the user's own presence channel while keeping the contact's presence and the
        // room.
        assertEquals(List.of("AVA CONNECT PRESENCE " + contact + "_presence " + contact + " join",
                "AVA CONVERSATION SUBSCRIPTION " + room + " {\"requestCommand\":\"buzzRequest\"}"),
                broadcasts.stream().filter(b -> b.startsWith("AVA CONV") || b.startsWith("AVA CONNECT PRESENCE") && !b.contains(avaCode)).sorted().collect(Collectors.toList()));
    }

    /** The push sections: a connect request carries its creq_ fields and alert; a connect landing its own title. */
    @Test
    public void reformatPayloadAddsPushSections() throws Exception {
        // The stored user name is the one the push alert is expected to begin with.
        InternalDBHandler.putString(context, "userName", "Ann");
        JSONObject request = new JSONObject("{\"cmd\":\"connectRequest\",\"version\":\"3.0\",\"creq_x\":1,"
                + "\"from\":{\"user\":{\"id\":\"a\",\"name\":\"Ann\"},\"convo\":{\"id\":\"a_1\",\"conversationMode\":\"group\","
                + "\"participants\":[{\"avaId\":\"a\",\"userName\":\"Ann\"}],\"speakers\":[]}},\"to\":{\"user\":{\"id\":\"b\"}}}");
        // The returned object gains pn_gcm and pn_apns sections, while its top-level from.convo
        // keeps speakers; the push copy of the conversation is trimmed separately.
        JSONObject formatted = PubNubHandler.reformatPayload(context, request);
        JSONObject data = formatted.getJSONObject("pn_gcm").getJSONObject("data");
        // Fields with the creq_ prefix are copied into the FCM data section.
        assertEquals(1, data.getInt("creq_x"));
        JSONObject pushedConvo = data.getJSONObject("connect").getJSONObject("from").getJSONObject("convo");
        // In the push copy each participant object is reduced to its name string.
        assertEquals("[\"Ann\"]", pushedConvo.getJSONArray("participants").toString());
        assertTrue(!pushedConvo.has("speakers") && formatted.getJSONObject("from").getJSONObject("convo").has("speakers"));
        JSONObject aps = formatted.getJSONObject("pn_apns").getJSONObject("aps");
        assertEquals("TR_NOTIFICATION_CATEGORY_JOIN_REJECT_IDENTIFIER", aps.getString("category"));
        assertTrue(aps.getString("alert").startsWith("Ann "));

        // A connect landing is reformatted as well; its FCM data keeps the command and its APNs
        // alert carries a title.
        JSONObject landing = PubNubHandler.reformatPayload(context, ConnectHandler.createConnectLanding("b", "Ann", "ann"));
        assertEquals("connectLanding", landing.getJSONObject("pn_gcm").getJSONObject("data").getString("requestCommand"));
        assertEquals("Ann invites you to a conversation",
                landing.getJSONObject("pn_apns").getJSONObject("aps").getJSONObject("alert").getString("title"));
    }
}
