package com.mivatia.ava_beta;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.SignInHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Subscription;
import com.neovisionaries.ws.client.WebSocket;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.neovisionaries.ws.client.WebSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Tests' part: a member signed in as the sign-in screens leave it (a Firebase user, its Parse Account with an
 * optional plan, its Firestore user document, then SignInHandler.doLogin from the first screen), in
 * NavigationActivity with the caption room joined; and guests who join that room from another device.
 */
public final class InConversation {
    public final Host host;
    public final String avaCode;
    public final Context context = RuntimeEnvironment.getApplication();

    private InConversation(Host host, String avaCode) {
        this.host = host;
        this.avaCode = avaCode;
    }

    /** plan: the Subscription's ongoingSubscription, or null for none; userDoc: Firestore users/<avaCode>, or null. */
    public static InConversation signIn(String plan, Map<String, Object> userDoc) throws Exception {
        Host host = Host.launch();
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("m" + code + "@mail.example", "secret-" + code);
        Account account = new Account();
        account.setAvaCode(code);
        account.setAvaId("tess" + code);
        account.setUserName("Tess");
        account.setFirebaseAuthUID(FirebaseAuth.getInstance().getUid());
        if (plan != null) {
            Subscription subscription = new Subscription();
            subscription.put("ongoingSubscription", plan);
            subscription.save();
            account.setSubscription(subscription);
        }
        account.save();
        if (userDoc != null) {
            FirebaseFirestore.getInstance().collection("users").document(code).set(userDoc);
        }
        AvaApplication.getInstance().updateAccount(account);
        SignInHandler.doLogin(host.top(), host.top(), null, null, "email");
        InConversation member = new InConversation(host, code);
        member.host.run("wait 1500");
        member.awaitRoom();
        return member;
    }

    /** Waits (up to 10 s) until the caption server has sent the room's status. */
    public void awaitRoom() throws Exception {
        for (int i = 0; i < 50 && AvaApplication.getInstance().getRoomStatus() == null; i++) {
            host.run("wait 200");
        }
    }

    /** Waits (up to 10 s) for a condition the app reaches in the background. */
    public void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            host.run("wait 200");
        }
    }

    /** The messages the app sent to the caption server, oldest first (WebSocketHandler logs each one it sends). */
    public List<JSONObject> sent() {
        List<JSONObject> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebSocket")) {
            try {
                JSONObject message = new JSONObject(item.msg);
                String type = message.optString("type");
                if (type.startsWith("connection-params") || type.endsWith("-scribe") || type.equals("edit")) {
                    sent.add(message);
                }
            } catch (JSONException notAMessage) {
                // the handler's other log lines
            }
        }
        return sent;
    }

    /** Another Ava user who joins this member's caption room from their own device. */
    public Guest guest(String avaId, String userName) throws Exception {
        Account account = new Account();
        account.setAvaCode(avaId);
        account.setAvaId("name" + avaId);
        account.setUserName(userName);
        account.save();
        return new Guest(avaId, userName, AvaApplication.getInstance().getCurrentConvoChannel());
    }

    public static final class Guest {
        private final WebSocket socket;
        private final String avaId, roomId;

        Guest(String avaId, String userName, String roomId) throws Exception {
            this.avaId = avaId;
            this.roomId = roomId;
            socket = new WebSocketFactory().createSocket(System.getProperty("hosts.caption") + "/?avaId=" + avaId).connect();
            socket.sendText(new JSONObject().put("type", "connection-params").put("speakerId", avaId).put("roomId", roomId)
                    .put("username", userName).put("state", new JSONObject().put("value", "ready")).toString());
        }

        /** The guest's words in a bloc, as the caption server hands them to everyone in the room. */
        public void say(String blocId, String text) throws JSONException {
            socket.sendText(new JSONObject().put("type", "edit").put("content", new JSONObject()
                    .put("type", "edit").put("blocId", blocId).put("newTranscript", text)).toString());
        }

        /** The guest's PubNub client on the room's conversation channel: the messages it receives there. */
        public List<String> listenToRoom() throws Exception {
            List<String> received = Collections.synchronizedList(new ArrayList<>());
            CountDownLatch connected = new CountDownLatch(1);
            PNConfiguration configuration = new PNConfiguration(avaId);
            configuration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
            configuration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
            configuration.setOrigin(System.getProperty("hosts.pubnub"));
            configuration.setSecure(false);
            PubNub pubNub = new PubNub(configuration);
            pubNub.addListener(new SubscribeCallback() {
                @Override public void status(PubNub p, PNStatus status) {
                    if (status.getCategory() == PNStatusCategory.PNConnectedCategory) connected.countDown();
                }
                @Override public void message(PubNub p, PNMessageResult message) { received.add(message.getMessage().toString()); }
                @Override public void presence(PubNub p, PNPresenceEventResult presence) {}
                @Override public void signal(PubNub p, PNSignalResult signal) {}
                @Override public void uuid(PubNub p, PNUUIDMetadataResult uuid) {}
                @Override public void channel(PubNub p, PNChannelMetadataResult channel) {}
                @Override public void membership(PubNub p, PNMembershipResult membership) {}
                @Override public void messageAction(PubNub p, PNMessageActionResult action) {}
                @Override public void file(PubNub p, PNFileEventResult file) {}
            });
            pubNub.subscribe().channels(Collections.singletonList(roomId)).execute();
            connected.await(5, TimeUnit.SECONDS);
            return received;
        }
    }
}
