/*
 * Sets up and drives the app's PubNub realtime client. init builds the client from the stored
 * avaCode and registers a listener that turns incoming messages, presence events and connection
 * status into local broadcasts. It then subscribes to the user's presence channel and the
 * account-update channel, and starts FCM push registration on the presence channel. The client and
 * listener are stored on AvaApplication, where the other static methods read them back, and
 * onDestroyPubNub tears both down and clears the shared presence-subscription list. Outgoing
 * traffic goes through publishConversation, or through publishNotification, which writes a
 * Firestore record for connect requests before publishing. Publish and task results come back
 * through the dispatch methods to private handlers that log, record analytics, retry once or
 * update the profile.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNLogVerbosity;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.enums.PNReconnectionPolicy;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.BlocItem;
import com.mivatia.ava_beta.models.Profile;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;

import org.json.JSONException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.json.JSONObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Holds no instance state; everything shared lives on AvaApplication, so every method that reads
 * the client assumes init has already stored it there.
 */
public class PubNubHandler {

    private static final String LOG_TAG = "PubNub";

    /**
     * Must run before any method that reads the client from AvaApplication. The stored avaCode
     * both identifies this device to PubNub and names its presence channel. Any exception during
     * setup is swallowed, so a failure partway through leaves whatever was already stored on the
     * application in place.
     */
    public static void init(Context context) {

        try {
            final String channel;
            final PubNub pubNub;
            final AvaApplication application;
            final SubscribeCallback subscribeCallback;

            Log.d(LOG_TAG, "initPubNub");

            // The avaCode is passed both to the constructor and to setUuid, so presence events
            // raised by this device carry it as their uuid.
            PNConfiguration pnConfiguration = new PNConfiguration(InternalDBHandler.getString(context, "avaCode"));
            pnConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
            pnConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
            pnConfiguration.setUuid(InternalDBHandler.getString(context, "avaCode"));
            pnConfiguration.setSecure(true);
            // A hosts.pubnub system property redirects the client to that origin and turns TLS off
            // for it; without the property the default origin is used over TLS.
            if (System.getProperty("hosts.pubnub") != null) { pnConfiguration.setOrigin(System.getProperty("hosts.pubnub")); pnConfiguration.setSecure(false); }
            // LINEAR reconnection is the automatic policy; the status callback below also requests
            // a reconnect itself on disconnects and timeouts.
            pnConfiguration.setReconnectionPolicy(PNReconnectionPolicy.LINEAR);
            pnConfiguration.setLogVerbosity(PNLogVerbosity.NONE);
            pubNub = new PubNub(pnConfiguration);

            // The client is stored before the listener exists, and the listener captures this
            // application reference so it can read the current conversation channel each time a
            // message arrives.
            application = (AvaApplication) context.getApplicationContext();
            application.setPubNub(pubNub);

            subscribeCallback = new SubscribeCallback() {
                @Override
                public void channel(PubNub pubNub, PNChannelMetadataResult pnChannelMetadataResult) {

                }

                @Override
                public void file(PubNub pubNub, PNFileEventResult pnFileEventResult) {

                }

                @Override
                public void membership(PubNub pubNub, PNMembershipResult pnMembershipResult) {

                }

                @Override
                public void message(PubNub pubNub, PNMessageResult pnMessageResult) {
                    // Messages are expected to be JSON objects; Gson's getAsJsonObject throws for
                    // any other kind of element.
                    Log.d(LOG_TAG, "message: " + pnMessageResult.getChannel() + ", " + pnMessageResult.getMessage().getAsJsonObject().toString());
                    // Routing order: this device's own presence channel goes to ConnectHandler,
                    // then the shared account channel, then the open conversation. Messages on any
                    // other subscribed channel, such as a contact's presence channel, are only
                    // logged.
                    if (pnMessageResult.getChannel().equals(InternalDBHandler.getString(context, "avaCode") + "_presence")) {
                        ConnectHandler.dispatchRequest(context, pnMessageResult.getMessage().getAsJsonObject().toString());
                    } else if (pnMessageResult.getChannel().equals("accountUpdateChannel")) {
                        Intent intent = new Intent("AVA ACCOUNT UPDATE SUBSCRIPTION");
                        intent.putExtra("CHANNEL", pnMessageResult.getChannel());
                        intent.putExtra("MESSAGE", pnMessageResult.getMessage().getAsJsonObject().toString());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else if (application.getCurrentConvoChannel() != null && pnMessageResult.getChannel().equals(application.getCurrentConvoChannel())) {
                        Intent intent = new Intent("AVA CONVERSATION SUBSCRIPTION");
                        intent.putExtra("CHANNEL", pnMessageResult.getChannel());
                        intent.putExtra("MESSAGE", pnMessageResult.getMessage().getAsJsonObject().toString());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }

                @Override
                public void messageAction(PubNub pubNub, PNMessageActionResult pnMessageActionResult) {

                }

                @Override
                public void presence(PubNub pubNub, PNPresenceEventResult pnPresenceEventResult) {

                    // Presence from uuids starting with "backend" is dropped before it is even
                    // logged, so server-side clients never show up as contact joins or leaves.
                    if (pnPresenceEventResult.getUuid().startsWith("backend")) {
                        return;
                    }

                    Log.d(LOG_TAG, "presence: " + pnPresenceEventResult.getChannel() + ", " + pnPresenceEventResult.getUuid() + ", " + pnPresenceEventResult.getEvent());

                    // Only channels whose names end in "_presence" are broadcast; presence on
                    // conversation channels, which are also subscribed with presence, is logged
                    // and nothing more.
                    if (pnPresenceEventResult.getChannel().endsWith("_presence")) {
                        Intent intent = new Intent("AVA CONNECT PRESENCE");
                        intent.putExtra("CHANNEL", pnPresenceEventResult.getChannel());
                        intent.putExtra("UUID", pnPresenceEventResult.getUuid());
                        intent.putExtra("EVENT", pnPresenceEventResult.getEvent());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }

                @Override
                public void signal(PubNub pubNub, PNSignalResult pnSignalResult) {

                }

                @Override
                public void status(PubNub pubNub, PNStatus pnStatus) {
                    Log.d(LOG_TAG, "status " + pnStatus);
                    if (pnStatus.getCategory() != null) {
                        // On an unexpected disconnect or a timeout the UI is told connectivity is
                        // lost and a reconnect is requested at once. Connectivity is reported as
                        // restored only on connect or reconnect, and every other category leaves
                        // the UI state unchanged.
                        if (pnStatus.getCategory() == PNStatusCategory.PNUnexpectedDisconnectCategory
                                || pnStatus.getCategory() == PNStatusCategory.PNTimeoutCategory) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA CONNECTIVITY").putExtra("AVA PUBNUB CONNECTIVITY", false));
                            pubNub.reconnect();
                        } else if (pnStatus.getCategory() == PNStatusCategory.PNConnectedCategory
                                || pnStatus.getCategory() == PNStatusCategory.PNReconnectedCategory) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA CONNECTIVITY").putExtra("AVA PUBNUB CONNECTIVITY", true));
                        }
                    }
                }

                @Override
                public void uuid(PubNub pubNub, PNUUIDMetadataResult pnUUIDMetadataResult) {

                }
            };

            pubNub.addListener(subscribeCallback);
            application.setPubNubListener(subscribeCallback);

            // The same channel name is reused below for the push registration, so pushes published
            // to this device's presence channel reach its FCM token.
            channel = InternalDBHandler.getString(context, "avaCode") + "_presence";

            // Only signed-up users add withPresence; everyone else still receives messages on the
            // channel but gets no join or leave events for it.
            if (InternalDBHandler.getBoolean(context, "hasSignedUp")) {
                pubNub.subscribe()
                        .channels(Collections.singletonList(channel))
                        .withPresence()
                        .execute();
            } else {
                pubNub.subscribe()
                        .channels(Collections.singletonList(channel))
                        .execute();
            }

            GeniusLogsHandler.pubnubSubscribe(context, "connect", "subscribe", channel, true, null);

            // Every client subscribes to this one shared name, which is also the name
            // updateUserAccount publishes to.
            pubNub.subscribe()
                    .channels(Collections.singletonList("accountUpdateChannel"))
                    .execute();

            // The token request is asynchronous. Its completion listener is given the client and
            // presence channel, the same pair onPushTokenReceived takes to register a token for
            // FCM push.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new PubNubCompletionCallback(pubNub, channel, 2));
        } catch (Exception ignored) {
        }
    }

    /**
     * A null message is ignored. Connect requests and connect landings that have no push sections
     * are first wrapped by reformatPayload. Connect requests are published only after a Firestore
     * record is written; every other payload goes straight to publishConnect.
     */
    public static void publishNotification(Context context, PubNub pubNub, String channel, JSONObject message, int notificationId) {

        Log.d(LOG_TAG, "publishNotification");

        if (message == null) {
            return;
        }

        // If either pn_gcm or pn_apns is already present the payload is left as it is, so a
        // payload that was already wrapped is not wrapped a second time.
        if (ConnectHandler.isPayloadCommand(message, "connectRequest") || ConnectHandler.isPayloadCommand(message, "connectLanding")) {
            if (!message.has("pn_gcm") && !message.has("pn_apns")) {
                message = reformatPayload(context, message);
            }
        }

        // This check runs on the possibly rewrapped message, which still carries its original
        // top-level fields.
        if (ConnectHandler.isPayloadCommand(message, "connectRequest")) {

            try {
                CollectionReference connectRequestCollection = FirebaseFirestore.getInstance()
                        .collection("connect-requests");
                // Random 20-character document id
                SecureRandom random = new SecureRandom();
                // SecureRandom picks each of the 20 characters from the 62-character alphanumeric
                // string. nextInt(62) matches that length exactly, so every index is in range,
                // giving 62^20 possible ids.
                StringBuilder idBuilder = new StringBuilder();
                for (int i = 0; i < 20; i++) {
                    idBuilder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                            .charAt(random.nextInt(62)));
                }
                DocumentReference connectRequestDoc = connectRequestCollection
                        .document(idBuilder.toString());
                // The new id is stamped into the top level, the GCM data and the APNs body, so a
                // receiver finds it whichever route delivers the message.
                String connectRequestId = connectRequestDoc.getId();
                message.put("requestId", connectRequestId);
                message.getJSONObject("pn_gcm").getJSONObject("data").put("requestId", connectRequestId);
                // When reformatPayload built the sections, data.connect and aps.body are the same
                // JSONObject. Removing the connect entry first means the body edits below change
                // only the APNs side.
                message.getJSONObject("pn_gcm").getJSONObject("data").remove("connect");
                message.getJSONObject("pn_apns").getJSONObject("aps").getJSONObject("body").put("requestId", connectRequestId);
                message.getJSONObject("pn_apns").getJSONObject("aps").getJSONObject("body").remove("version");
                message.getJSONObject("pn_apns").getJSONObject("aps").getJSONObject("body").remove("cmd");
                message.getJSONObject("pn_apns").getJSONObject("aps").getJSONObject("body").remove("from");
                message.getJSONObject("pn_apns").getJSONObject("aps").getJSONObject("body").remove("to");

                final HashMap<String, Object> requestData = new HashMap<>();
                // If no Firebase user is signed in, getCurrentUser returns null. The resulting
                // exception is caught below, so nothing is written and nothing is published.
                requestData.put("firebaseUID", FirebaseAuth.getInstance().getCurrentUser().getUid());
                requestData.put("receiverUserID", ConnectHandler.getToUserAvaId(message));
                // Jackson turns the whole JSON message into a plain map so that Firestore can
                // store it as nested fields.
                requestData.put("request", new ObjectMapper().readValue(message.toString(), HashMap.class));
                // Publishing is deferred until the Firestore write settles. onNotificationFailed
                // strips the requestId from all three places before publishing, while
                // onNotificationPrepared publishes the message unchanged.
                connectRequestDoc.set(requestData)
                        .addOnSuccessListener(new PubNubPublishListener(context, pubNub, channel, message, notificationId))
                        .addOnFailureListener(new PubNubPublishListener(message, context, pubNub, channel, notificationId));
            } catch (Exception exception) {
                // Any failure while building the record, whether JSON, Jackson or the missing
                // user, is only reported, and the message is not published.
                FirebaseCrashlytics.getInstance().recordException(exception);
            }

        } else {
            publishConnect(context, pubNub, channel, message, notificationId);
        }
    }

    /**
     * Wraps a connect payload in PubNub's mobile push envelope. A copy of the original goes under
     * pn_gcm.data.connect and under pn_apns.aps.body, and creq_-prefixed keys plus requestCommand
     * are also lifted into data. The passed message is mutated and returned; on a JSONException it
     * is returned with whatever sections were already added.
     */
    public static JSONObject reformatPayload(Context context, JSONObject message) {

        try {
            // Working on a string copy lets the convo purification below change only the nested
            // copy while the top-level message keeps its original fields.
            JSONObject connectPayload = new JSONObject(message.toString());

            // The purified convo replaces the raw one only inside the copy used for the push
            // sections.
            if (connectPayload.has("from") && connectPayload.getJSONObject("from").has("convo")) {
                JSONObject convoPayload = connectPayload.getJSONObject("from").getJSONObject("convo");
                connectPayload.getJSONObject("from").remove("convo");
                connectPayload.getJSONObject("from").put("convo", ConnectHandler.purifyConvoRoomStatus(convoPayload));
            }

            JSONObject dataPayload = new JSONObject();
            dataPayload.put("connect", connectPayload);

            Iterator<String> iterator = connectPayload.keys();

            // For example, a payload with keys cmd, creq_name and requestCommand produces data
            // holding connect, creq_name and requestCommand.
            while (iterator.hasNext()) {
                String nextKey = iterator.next();
                if (nextKey.startsWith("creq_") || nextKey.equals("requestCommand")) {
                    dataPayload.put(nextKey, connectPayload.get(nextKey));
                }
            }

            JSONObject pnGcm = new JSONObject();
            pnGcm.put("data", dataPayload);
            message.put("pn_gcm", pnGcm);

            JSONObject apns = new JSONObject();
            apns.put("body", connectPayload);

            // The category and alert depend on the command; a payload with any other command gets
            // an aps section with only a body.
            if (ConnectHandler.isPayloadCommand(message, "connectRequest")) {
                apns.put("category", "TR_NOTIFICATION_CATEGORY_JOIN_REJECT_IDENTIFIER");
                apns.put("alert", ConnectHandler.getFromUserName(message) + " " + context.getString(R.string.connect_request_push_notification_message));
            } else if (ConnectHandler.isPayloadCommand(message, "connectLanding")) {
                JSONObject customAlert = new JSONObject();
                // The first "%@" in the title resource is replaced by the stored user name.
                // quoteReplacement keeps a "$" or "\" in the name from being read as a regex group
                // reference.
                customAlert.put("title", context.getString(R.string.connect_landing_notification_title).replaceFirst("%@", Matcher.quoteReplacement(InternalDBHandler.getString(context, "userName"))));
                customAlert.put("body", context.getString(R.string.connect_landing_notification_message));
                apns.put("category", "TR_NOTIFICATION_CATEGORY_CONNECT_LANDING_IDENTIFIER");
                apns.put("alert", customAlert);
            }

            JSONObject pnApns = new JSONObject();
            pnApns.put("aps", apns);
            message.put("pn_apns", pnApns);

            // pn_debug asks PubNub to report push delivery diagnostics for this publish.
            message.put("pn_debug", true);

            Log.d(LOG_TAG, message.toString());
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return message;
    }

    /**
     * Does nothing when the client or channel is null. method only labels the log lines, and the
     * outcome is logged through onConversationPublished.
     */
    public static void publishConversation(PubNub pubNub, String channel, Object object, String method) {
        Log.d(LOG_TAG, "publish Conversation: " + method);

        if (pubNub != null && channel != null) {
            pubNub.publish()
                    .channel(channel)
                    .message(object)
                    .async(new PubNubCompletionCallback(method, channel));
        }
    }

    /**
     * The publish listener is given the message, context, notification id, client and channel.
     * That is the set onConnectPublishResult takes, and it logs success or retries the publish
     * once.
     */
    private static void publishConnect(Context context, PubNub pubNub, String channel, JSONObject message, int notificationId) {
        Log.d(LOG_TAG, "publish Connect");

        if (pubNub != null && channel != null) {
            pubNub.publish()
                    .channel(channel)
                    .message(message)
                    .async(new PubNubPublishListener(message, context, notificationId, pubNub, channel));
        }
    }

    /**
     * Only the client and payload are checked for null here. On success the target user is
     * recorded in the profile's connectLandedUsers; on failure onConnectLandingPublished
     * republishes once.
     */
    public static void publishConnectLanding(Context context, PubNub pubNub, String channel, JsonObject object, Profile profile, String toUserId) {
        Log.d(LOG_TAG, "publishConnectLanding");

        if (pubNub != null && object != null) {
            pubNub.publish()
                    .channel(channel)
                    .message(object)
                    .async((result, status) -> onConnectLandingPublished(profile, toUserId, pubNub, channel, object, result, status));
        }
    }

    /**
     * Returns true as soon as the publish has been handed to publishConversation, not once it is
     * delivered. It returns false only if building the payload throws, for example on a null
     * blocItem.
     */
    public static boolean roomBroadcast(PubNub pubNub, String channel, BlocItem blocItem, String method) {
        Log.d(LOG_TAG, "roomBroadcast");

        boolean success = false;

        try {
            JsonObject object = new JsonObject();
            object.addProperty("requestCommand", "room broadcast");
            object.addProperty("blocId", blocItem.getBlocId());
            object.addProperty("speakerId", blocItem.getSpeakerId());
            object.addProperty("transcript", blocItem.getTranscript());
            // putLast false and final true are sent as JSON booleans rather than strings.
            object.add("putLast", new JsonPrimitive(false));
            object.add("final", new JsonPrimitive(true));

            publishConversation(pubNub, channel, object, method);

            success = true;
        } catch (Exception ignored) {

        }

        return success;
    }

    /**
     * Same return rule as roomBroadcast: true once the publish is queued, false only if something
     * throws first.
     */
    public static boolean roomBroadcastByTextInput(PubNub pubNub, String channel, JSONObject message) {
        Log.d(LOG_TAG, "roomBroadcastByTextInput");

        boolean success = false;

        try {
            publishConversation(pubNub, channel, message, "roomBroadcastByTextInput");

            success = true;
        } catch (Exception ignored) {

        }

        return success;
    }

    /**
     * Published on the shared account channel, where every client's listener rebroadcasts it as an
     * account update.
     */
    public static boolean updateUserAccount(PubNub pubNub, String userId) {
        Log.d(LOG_TAG, "updateUserAccount");

        boolean success = false;

        try {
            JsonObject object = new JsonObject();
            object.addProperty("requestCommand", "accountUpdate");
            object.addProperty("userId", userId);

            publishConversation(pubNub, "accountUpdateChannel", object, "updateUserAccount");

            success = true;
        } catch (Exception ignored) {

        }

        return success;
    }

    public static boolean notifyEdit(PubNub pubNub, String channel, String fromAvaCode, BlocItem blocItem, String method) {
        Log.d(LOG_TAG, "notifyEdit");

        boolean success = false;

        try {
            JsonObject object = new JsonObject();
            object.addProperty("requestCommand", "edit word");
            object.add("isLocal", new JsonPrimitive(false));
            // editRange is sent as the literal string "{0, 0}", not as numbers.
            object.addProperty("editRange", "{0, 0}");
            object.addProperty("editorUserId", fromAvaCode);
            object.addProperty("speakerId", blocItem.getSpeakerId());
            object.addProperty("blocId", blocItem.getBlocId());
            object.addProperty("revisedTranscript", blocItem.getTranscript());

            publishConversation(pubNub, channel, object, method);

            success = true;
        } catch (Exception ignored) {

        }

        return success;
    }

    public static boolean notifyDiscard(PubNub pubNub, String channel, BlocItem blocItem, String method) {
        Log.d(LOG_TAG, "notifyDiscard");

        boolean success = false;

        try {
            JsonObject object = new JsonObject();
            object.addProperty("requestCommand", "discard word");
            object.addProperty("speakerId", blocItem.getSpeakerId());
            object.addProperty("blocId", blocItem.getBlocId());
            object.addProperty("revisedTranscript", blocItem.getTranscript());

            publishConversation(pubNub, channel, object, method);

            success = true;
        } catch (Exception ignored) {

        }

        return success;
    }

    /**
     * blocId is passed as a long here and wrapped as a numeric JSON primitive.
     */
    public static boolean notifyDropBloc(PubNub pubNub, String channel, long blocId, String speakerId) {
        Log.d(LOG_TAG, "notifyDropBloc");

        boolean success = false;

        try {
            JsonObject object = new JsonObject();
            object.addProperty("requestCommand", "drop bloc");
            object.add("blocId", new JsonPrimitive(blocId));
            object.addProperty("speakerId", speakerId);

            publishConversation(pubNub, channel, object, "notifyDropBloc");

            success = true;
        } catch (Exception ignored) {

        }

        return success;
    }

    public static boolean buzzSomeone(PubNub pubNub, String channel, String userName, String avaCode) {
        Log.d(LOG_TAG, "buzzSomeone");

        boolean success = false;

        try {
            JsonObject object = new JsonObject();
            object.addProperty("requestCommand", "buzzRequest");
            object.addProperty("buzzFromUserName", userName);
            object.addProperty("buzzToUserId", avaCode);

            publishConversation(pubNub, channel, object, "buzzSomeone");

            success = true;
        } catch (Exception ignored) {

        }

        return success;
    }

    /**
     * Repeats init's presence-channel subscription with the same hasSignedUp rule. A null or empty
     * avaCode, or a null context or client, does nothing.
     */
    public static void notifyOnline(Context context, PubNub pubNub, String avaCode) {
        if (context == null || pubNub == null || avaCode == null || avaCode.isEmpty()) {
            return;
        }

        Log.d(LOG_TAG, "notifyOnline");

        if (InternalDBHandler.getBoolean(context, "hasSignedUp")) {
            pubNub.subscribe()
                    .channels(Collections.singletonList(avaCode + "_presence"))
                    .withPresence()
                    .execute();
        } else {
            pubNub.subscribe()
                    .channels(Collections.singletonList(avaCode + "_presence"))
                    .execute();
        }
    }

    /**
     * Removing the listener before unsubscribing means the unsubscribe and shutdown raise no
     * callbacks into it. The presence list is cleared and the client nulled even when no client
     * existed, so a later init starts with no contacts recorded as subscribed.
     */
    public static void onDestroyPubNub(Context context) {
        Log.d(LOG_TAG, "onDestroyPubNub");

        AvaApplication application = (AvaApplication) context.getApplicationContext();
        PubNub pubNub = application.getPubNub();

        if (pubNub != null) {
            pubNub.removeListener(application.getPubNubListener());
            pubNub.unsubscribeAll();
            pubNub.forceDestroy();
        }

        // Clearing the list lets contacts be subscribed again on the next client.
        application.getSubscribedContactsPresenceList().clear();
        application.setPubNub(null);
    }

    /**
     * The application's list stops repeat subscriptions to the same contact channel; a channel is
     * added to it only after its subscribe call has been made.
     */
    public static void subscribeSingleContactPresence(Context context, PubNub pubNub, String channel) {
        if (pubNub == null) {
            return;
        }

        AvaApplication application = (AvaApplication) context.getApplicationContext();

        if (application.getSubscribedContactsPresenceList().contains(channel)) {
            return;
        }

        pubNub.subscribe()
                .channels(Collections.singletonList(channel))
                .withPresence()
                .execute();

        application.getSubscribedContactsPresenceList().add(channel);
    }

    public static void subscribeMultipleContactsPresence(Context context, PubNub pubNub, ArrayList<String> channelList) {
        if (pubNub == null) {
            return;
        }

        AvaApplication application = (AvaApplication) context.getApplicationContext();
        // Mutates the caller's list. For example, a list [a, b, c] with b already subscribed
        // subscribes a and c and records only those two.
        channelList.removeAll(new ArrayList<>(application.getSubscribedContactsPresenceList()));

        pubNub.subscribe()
                .channels(channelList)
                .withPresence()
                .execute();

        application.getSubscribedContactsPresenceList().addAll(channelList);
    }

    /**
     * Conversation channels are always subscribed with presence. A null or empty channel, context
     * or client does nothing, and each subscription is logged to GeniusLogs.
     */
    public static void subscribeConversationChannel(Context context, PubNub pubNub, String channel, String method) {
        if (context == null || pubNub == null || channel == null || channel.isEmpty()) {
            return;
        }

        Log.d(LOG_TAG, "[" + method + "] subscribeConversationChannel " + channel);

        pubNub.subscribe()
                .channels(Collections.singletonList(channel))
                .withPresence()
                .execute();

        GeniusLogsHandler.pubnubSubscribe(context, "conversation", "subscribe", channel, true, null);
    }

    /**
     * Mirrors subscribeConversationChannel, with the same null and empty checks and logging.
     */
    public static void unsubscribeConversationChannel(Context context, PubNub pubNub, String channel, String method) {
        if (context == null || pubNub == null || channel == null || channel.isEmpty()) {
            return;
        }

        Log.d(LOG_TAG, "[" + method + "] unsubscribeConversationChannel " + channel);

        pubNub.unsubscribe()
                .channels(Collections.singletonList(channel))
                .execute();

        GeniusLogsHandler.pubnubSubscribe(context, "conversation", "unsubscribe", channel, true, null);
    }

    /**
     * Registers the device token for FCM push on one channel; the result only goes to the log.
     */
    private static void activatePush(PubNub pubNub, String deviceToken, String channel) {
        Log.d(LOG_TAG, "activatePush");

        pubNub.addPushNotificationsOnChannels()
                .pushType(PNPushType.FCM)
                .channels(Collections.singletonList(channel))
                .deviceId(deviceToken)
                .async(PubNubHandler::onPushChannelAdded);
    }

    /**
     * Handles the final attempt of a connect publish. Failure is recorded in analytics and
     * GeniusLogs, and then broadcast as AVA PUBNUB PUBLISH FAILED. The data is copied through
     * toString before it is logged.
     */
    private static void onConnectPublished(JSONObject data, Context context, int notificationId, PNPublishResult result, PNStatus status) {
        try {
            if (!status.isError()) {
                if (ConnectHandler.isPayloadCommand(data, "connectRequest")) {
                    SegmentHandler.Companion.invitesSent(context, "Connect Request", true);
                }
                GeniusLogsHandler.connectLog(context, ConnectHandler.getConnectType(notificationId), new JSONObject(data.toString()), true);
            } else {
                if (ConnectHandler.isPayloadCommand(data, "connectRequest")) {
                    SegmentHandler.Companion.invitesSent(context, "Connect Request", false);
                }
                GeniusLogsHandler.connectLog(context, ConnectHandler.getConnectType(notificationId), new JSONObject(data.toString()), false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA PUBNUB PUBLISH FAILED"));
            }
        } catch (JSONException ignored) {

        }
    }

    /**
     * A successful landing records the user once in connectLandedUsers and saves the profile in
     * the background. A failure republishes the same object once with a new callback.
     */
    private static void onConnectLandingPublished(Profile profile, String userId, PubNub pubNub, String channel, JsonObject object, PNPublishResult result, PNStatus status) {
        if (!status.isError()) {
            profile.addUnique("connectLandedUsers", userId);
            profile.saveInBackground();
        } else {
            pubNub.publish()
                    .channel(channel)
                    .message(object)
                    .async(new PubNubCompletionCallback(profile, userId, 0));
        }
    }

    private static void onConversationPublished(String method, String channel, PNPublishResult result, PNStatus status) {
        if (!status.isError()) {
            Log.d(LOG_TAG, method + ": " + result.getTimetoken());
        } else {
            Log.e(LOG_TAG, method + ": " + status + ", " + channel);
        }
    }

    /**
     * Handles the first attempt of a connect publish. Success is logged with the data itself; an
     * error republishes the same data once and routes that retry's result to onConnectPublished.
     */
    private static void onConnectPublishResult(JSONObject data, Context context, int notificationId, PubNub pubNub, String channel, PNPublishResult result, PNStatus status) {
        if (!status.isError()) {
            if (ConnectHandler.isPayloadCommand(data, "connectRequest")) {
                SegmentHandler.Companion.invitesSent(context, "Connect Request", true);
            }
            GeniusLogsHandler.connectLog(context, ConnectHandler.getConnectType(notificationId), data, true);
        } else {
            pubNub.publish().channel(channel).message(data).async((retryResult, retryStatus) -> onConnectPublished(data, context, notificationId, retryResult, retryStatus));
        }
    }

    /**
     * Only success changes anything; a failure here is dropped without a further retry.
     */
    private static void onConnectLandingPublishResult(Profile profile, String userId, PNPublishResult result, PNStatus status) {
        if (!status.isError()) {
            profile.addUnique("connectLandedUsers", userId);
            profile.saveInBackground();
        }
    }

    /**
     * Removes the requestId from the three places publishNotification stamped it, then publishes.
     * If either push section is missing, the JSONException stops the publish.
     */
    private static void onNotificationFailed(JSONObject data, Context context, PubNub pubNub, String channel, int notificationId, Exception error) {
        try {
            data.remove("requestId");
            data.getJSONObject("pn_gcm").getJSONObject("data").remove("requestId");
            data.getJSONObject("pn_apns").getJSONObject("aps").getJSONObject("body").remove("requestId");

            publishConnect(context, pubNub, channel, data, notificationId);
        } catch (JSONException ignored) {

        }
    }

    private static void onNotificationPrepared(Context context, PubNub pubNub, String channel, JSONObject data, int notificationId, Void unused) {
        publishConnect(context, pubNub, channel, data, notificationId);
    }

    /**
     * A null result is skipped entirely, even when the status carries an error.
     */
    private static void onPushChannelAdded(PNPushAddChannelResult result, PNStatus status) {
        if (result != null) {
            if (!status.isError()) {
                Log.d(LOG_TAG, "Enable Push: " + result);
            } else {
                Log.e(LOG_TAG, "Enable Push: " + result);
            }
        }
    }

    /**
     * A failed token task is ignored, so push registration is not attempted for it.
     */
    private static void onPushTokenReceived(PubNub pubNub, String channel, Task task) {
        if (task.isSuccessful()) {
            String deviceToken = (String) task.getResult();
            activatePush(pubNub, deviceToken, channel);
        }
    }

    // Entry points used by the publish and task callback classes
    public static void dispatchConversationPublished(String method, String channel, PNPublishResult result, PNStatus status) {
        // Forwards unchanged; the matching private handler holds all the logic.
        onConversationPublished(method, channel, result, status);
    }

    /**
     * Forwards to onPushTokenReceived, which casts the task result to a String token.
     */
    public static void dispatchPushTokenReceived(PubNub pubNub, String channel, Task task) {
        onPushTokenReceived(pubNub, channel, task);
    }

    public static void dispatchConnectPublished(JSONObject data, Context context, int notificationId, PNPublishResult result, PNStatus status) {
        onConnectPublished(data, context, notificationId, result, status);
    }

    public static void dispatchConnectPublishResult(JSONObject data, Context context, int notificationId, PubNub pubNub, String channel, PNPublishResult result, PNStatus status) {
        // Forwards to the first-attempt handler, the one that may retry once.
        onConnectPublishResult(data, context, notificationId, pubNub, channel, result, status);
    }

    public static void dispatchNotificationPrepared(Context context, PubNub pubNub, String channel, JSONObject data, int notificationId, Void unused) {
        onNotificationPrepared(context, pubNub, channel, data, notificationId, unused);
    }

    public static void dispatchConnectLandingPublished(Profile profile, String userId, PubNub pubNub, String channel, JsonObject object, PNPublishResult result, PNStatus status) {
        onConnectLandingPublished(profile, userId, pubNub, channel, object, result, status);
    }

    public static void dispatchConnectLandingPublishResult(Profile profile, String userId, PNPublishResult result, PNStatus status) {
        onConnectLandingPublishResult(profile, userId, result, status);
    }

    public static void dispatchNotificationFailed(JSONObject data, Context context, PubNub pubNub, String channel, int notificationId, Exception error) {
        // Forwards to the handler that strips the requestId and publishes without it.
        onNotificationFailed(data, context, pubNub, channel, notificationId, error);
    }

    public static void dispatchPushChannelAdded(PNPushAddChannelResult result, PNStatus status) {
        onPushChannelAdded(result, status);
    }

}
