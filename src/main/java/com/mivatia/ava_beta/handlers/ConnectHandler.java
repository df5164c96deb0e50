/*
 * Routes incoming JSON messages about connecting users (connect requests, connect responses, merge
 * requests, landing notices and referral rewards), and builds and publishes the replies over
 * PubNub presence channels. dispatchRequest parses each message, filters it by command, and
 * upgrades flat payloads to the nested from/to form with convertConnectV3 before handing connect
 * requests to proceedConnectRequest. proceedConnectRequest shows a notification, answers
 * automatically or broadcasts in-app, depending on whether the app runs and is in the foreground.
 * onConnectRequest, onConnectResponse and onMergeRequest decide by each side's role and
 * conversation mode, answer through the sendConnectResponse* methods, and move this device with
 * switchNewConvo or notifyMergeRequest. State shared across calls lives in AvaApplication (the
 * connect request record, role, current channel and room status) and in the static isMerging flag.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.pubnub.api.PubNub;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.views.NavigationActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectHandler {

    /**
     * Set to true by notifyMergeRequest before merge requests go out, read through isIsMerging and
     * written through updateIsMerging. It is a plain static field, and the worker threads started
     * by the on* handlers share it.
     */
    public static boolean isMerging;
    // *** dispatch requests ***
    public synchronized static void dispatchRequest(Context context, String message) {
        // Entry point for a raw message string, run under the class lock. connectRequest is
        // deduplicated, then relayed or processed. connectResponse and mergeRequest are only
        // broadcast while the app runs; otherwise they match no branch and are dropped.
        // connectLanding shows a notification and referringReward updates the referral list. Text
        // that is not valid JSON, or that lacks a field read with getString, ends in the catch
        // below and is only reported.
        Log.d("ConnectHandler", "dispatchRequest");
        try {
            JSONObject payload = new JSONObject(message);

            // isPayloadCommand reads cmd when the payload has a from object and requestCommand
            // otherwise, so both the nested and the flat layouts match here.
            if (isPayloadCommand(payload, "connectRequest")) {
                AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
                String toUserAvaId = getToUserAvaId(payload);
                // ignore a repeated request to the same user within 2 seconds
                if (avaApplication.getConnectRequestRecord().containsKey(toUserAvaId)
                        && (System.currentTimeMillis()-avaApplication.getConnectRequestRecord().get(toUserAvaId)<=2000l)
                ) { return; }
                // The record is one map shared with doSendConnectRequest (which stamps it on the
                // sending side), onConnectResponse (which clears an entry on reject) and
                // isQualifiedHost (which uses an entry as a tie-break). Example: a request for
                // user B stamped at 10 000 ms, followed by another at 11 500 ms, differs by 1 500,
                // which is within the window, so the second one returns early. A request at 12 100
                // ms passes and restamps B.
                avaApplication.getConnectRequestRecord().put(toUserAvaId, System.currentTimeMillis());

                String userAvaId = InternalDBHandler.getString(context, "avaCode");
                String fromConvoId = getFromConvoId(payload);

                // Role 3 with a source conversation whose id begins with this user's own id: the
                // request is relayed unchanged, with code 1, to the addressee's presence channel
                // instead of being decided here. Channel ids are used across this class with the
                // part before the first underscore naming a user, as in the
                // fromConvoId.split("_")[0] calls below.
                if (avaApplication.getCurrentUserRole()==3
                        && fromConvoId!=null
                        && fromConvoId.startsWith(userAvaId)) {
                    Log.d("ConnectHandler", "dispatchRequest - forwarding 1 " + payload.toString());
                    PubNubHandler.publishNotification(context, avaApplication.getPubNub(), toUserAvaId + "_presence", payload, 1);
                } else if (avaApplication.getCurrentUserRole()==2) {
                    // *** when I am a guest  ***
                    Log.d("ConnectHandler", "dispatchRequest - forwarding 2");
                    // A guest does not decide on the request; it relays it to its current host's
                    // presence channel with code 2.
                    PubNubHandler.publishNotification(context, avaApplication.getPubNub(), avaApplication.getCurrentHostUserId() + "_presence", payload, 2);
                } else {
                    // *** when I am not a guest  ***
                    if (payload.has("requestId")) {
                        // With a requestId, the full request is read from the connect-requests
                        // collection in Firestore. The pushed payload is the fallback when the
                        // read fails, when the document is missing or has no data, or when its
                        // content cannot be parsed. Without a requestId, the pushed payload is
                        // used directly.
                        String requestId = payload.getString("requestId");
                        FirebaseFirestore db = FirebaseFirestore.getInstance();
                        db.collection("connect-requests").document(requestId)
                                .get()
                                .addOnCompleteListener(task -> {
                                    // This listener runs later, on the main thread (the default
                                    // for addOnCompleteListener without an executor). By then
                                    // dispatchRequest has returned and released its lock, so only
                                    // proceedConnectRequest's own synchronization orders this call
                                    // against others.
                                    if (task.isSuccessful()) {
                                        JSONObject tmpPayload;
                                        if (task.getResult().exists()) {
                                            if (task.getResult().getData() != null) {
                                                try {
                                                    // Jackson serializes the document's field map to a
                                                    // JSON string so that org.json can parse it. The
                                                    // request itself sits under the document's request
                                                    // field; if that field is missing, a JSONException
                                                    // is thrown and the code falls back to the pushed
                                                    // payload.
                                                    ObjectMapper mapper = new ObjectMapper();
                                                    String tt = mapper.writeValueAsString(task.getResult().getData());
                                                    tmpPayload = new JSONObject(tt);
                                                    tmpPayload = tmpPayload.getJSONObject("request");

                                                    // The delete is started without waiting for its
                                                    // result, so processing continues whether or not it
                                                    // succeeds; a failure is only logged.
                                                    db.collection("connect-requests").document(requestId)
                                                            .delete()
                                                            .addOnSuccessListener(aVoid -> Log.d("ConnectHandler", requestId + " successfully deleted!"))
                                                            .addOnFailureListener(e -> Log.d("ConnectHandler", "Error deleting document", e));

                                                    // convertConnectV3 edits the object it is given and
                                                    // returns that same object. The fallback calls below
                                                    // ignore the return value and still upgrade payload
                                                    // in place.
                                                    if (!isConnectV3(tmpPayload)) tmpPayload = convertConnectV3(context, tmpPayload);
                                                } catch (JSONException | JsonProcessingException e) {
                                                    FirebaseCrashlytics.getInstance().recordException(e);
                                                    // Whatever was read from the document is discarded
                                                    // here; only the pushed payload, converted in place,
                                                    // goes on.
                                                    if (!isConnectV3(payload)) convertConnectV3(context, payload);
                                                    tmpPayload = payload;
                                                }
                                            } else {
                                                if (!isConnectV3(payload)) convertConnectV3(context, payload);
                                                tmpPayload = payload;
                                            }
                                        } else {
                                            if (!isConnectV3(payload)) convertConnectV3(context, payload);
                                            tmpPayload = payload;
                                        }
                                        // Each successful read reaches this call with either the
                                        // stored request or the pushed payload, in nested form.
                                        proceedConnectRequest(context, tmpPayload);
                                    } else {
                                        // A failed read takes the same fallback as a missing
                                        // document.
                                        if (!isConnectV3(payload)) convertConnectV3(context, payload);
                                        proceedConnectRequest(context, payload);
                                    }
                                });
                    } else {
                        if (!isConnectV3(payload)) convertConnectV3(context, payload);
                        proceedConnectRequest(context, payload);
                    }
                }
            } else if (LifecycleHandler.isAvaRunning()
                    && (isPayloadCommand(payload, "connectResponse") || isPayloadCommand(payload, "mergeRequest"))) {
                // Handle cases for foreground or in-app scenario
                String action = getCommand(payload);
                // The payload is converted before broadcasting, so receivers get the nested
                // from/to fields that the getters in this class read.
                if (!isConnectV3(payload)) convertConnectV3(context, payload);
                broadcastNotificationInApp(context, action, payload);
            } else if (isPayloadCommand(payload, "connectLanding")) {
                // Only users with hasSignedUp set, and only messages carrying senderUserId, reach
                // the notification. senderAvaname must also be present, or getString throws and
                // the message is dropped through the catch.
                if (InternalDBHandler.getBoolean(context, "hasSignedUp")) {
                    if (payload.has("senderUserId")) {
                        NotificationHandler.showConnectLandingNotification(context, payload.getString("senderAvaname") , payload.getString("senderUserId"));
                    }
                }
            } else if (isPayloadCommand(payload, "referringReward")) {
                // The reward applies only on a free plan. The referring user's id is appended to
                // the stored referredUsers list; add does no duplicate check, so a repeated reward
                // message stores the same id again.
                if (SubscriptionHandler.isFreePlan(context)) {
                    String referralUserId = payload.getString("referralUserId");
                    ArrayList<String> referredUsers = InternalDBHandler.getArrayList(context, "referredUsers");
                    if (referredUsers == null) referredUsers = new ArrayList<>();
                    referredUsers.add(referralUserId);
                    InternalDBHandler.saveArrayList(context, "referredUsers", referredUsers);

                    // In the background a system notification is shown; in the foreground a local
                    // broadcast lets the open screen show it instead. In both cases the referrer
                    // is added to contacts, and a broadcast asks for the latest subscription to be
                    // fetched.
                    if (!LifecycleHandler.isAvaInForeground()) {
                        NotificationHandler.showReferringRewardNotification(context, referralUserId);
                    } else {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("showReferringNotification"));
                    }
                    AccessContactsHandler.add(context, "avaId", referralUserId);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA REFLECT LATEST SUBSCRIPTION").putExtra("needFetchLatestSubscription", true));

                }
            }

        } catch (JSONException e) {
            // Any JSONException thrown directly in this method drops the message after reporting
            // it. Exceptions inside the Firestore callback are handled within that callback.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "dispatchRequest: " + e.getMessage());
        }
    }

    // *** convert requests ***
    public static JSONObject convertConnectV3(Context context, JSONObject payload) {
        // Upgrades a flat payload (requestCommand plus creq_, cres_ or mreq_ fields) by adding the
        // nested cmd/from/to fields next to the flat ones, which are kept. The payload is edited
        // in place and returned. version becomes "2", which isConnectV2 later reads to choose the
        // older rules in isQualifiedHost and to let proceedIntentConnect act. A required field
        // that is missing throws partway through, and the payload comes back partly converted.
        try {
            Log.d("ConnectHandler", "convertConnectV3");
            AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
            payload.put("version", "2");

            // A command outside these three cases matches nothing, and only the version is
            // changed.
            switch(payload.getString("requestCommand")) {
                case "connectRequest":
                    payload.put("cmd", "connectRequest");

                    JSONObject fromObject = new JSONObject();
                    // source falls back to default when the sender gave none, which matches the
                    // default getFromSource returns.
                    fromObject.put("source", payload.has("creq_from_source")?payload.getString("creq_from_source"):"default");
                    JSONObject fromUserObject = new JSONObject();
                    fromUserObject.put("id", payload.getString("creq_from_user_id"));
                    fromUserObject.put("name", payload.getString("creq_from_host_username"));
                    fromObject.put("user", fromUserObject);
                    fromObject.put("backendEndpoint", "https://api-production.example");
                    // A convo object is added only when the sender named a channel, and its host
                    // avaId is the sender itself. In a both-public case, onConnectRequest
                    // therefore sees host equal to requester and rejects with reason 2.
                    if (payload.has("creq_from_convo_channel")) {
                        JSONObject fromConvoObject = new JSONObject();
                        JSONObject fromConvohostObject = new JSONObject();
                        fromConvohostObject.put("avaId", payload.getString("creq_from_user_id"));
                        fromConvoObject.put("host", fromConvohostObject);
                        fromConvoObject.put("id", payload.getString("creq_from_convo_channel"));
                        if (payload.has("creq_from_host_convo_mode")) {
                            // The integer mode and mute flag become the string mode that
                            // getFromConvoMode returns. A payload that has the mode must also
                            // carry creq_from_convo_requires_mute, or getBoolean throws.
                            fromConvoObject.put("conversationMode", AppRelated.getConvoModeString(context,
                                    AppRelated.getConvoMode(
                                            payload.getInt("creq_from_host_convo_mode"),
                                            payload.getBoolean("creq_from_convo_requires_mute")
                                    ))
                            );
                        }
                        fromObject.put("convo", fromConvoObject);
                    }
                    payload.put("from", fromObject);

                    JSONObject toObject = new JSONObject();
                    JSONObject toUserObject = new JSONObject();
                    toUserObject.put("id", payload.getString("creq_to_user_id"));
                    toObject.put("user", toUserObject);
                    payload.put("to", toObject);
                    break;
                case "connectResponse":
                    payload.put("cmd", "connectResponse");
                    // answer is required. rejectReason is copied only when present, so
                    // getRejectReason returns -1 otherwise.
                    payload.put("answer", payload.getString("cres_from_answer"));
                    if (payload.has("cres_from_reject_reason")) payload.put("rejectReason", payload.getInt("cres_from_reject_reason"));


                    JSONObject cresFromObject = new JSONObject();
                    JSONObject cresFromUserObject = new JSONObject();
                    cresFromUserObject.put("id", payload.getString("cres_from_user_id"));
                    if (payload.has("cres_from_username")) {
                        cresFromUserObject.put("name", payload.getString("cres_from_username"));
                    }

                    cresFromObject.put("user", cresFromUserObject);
                    cresFromObject.put("backendEndpoint", "https://api-production.example");
                    // Unlike a converted request, the convo object of a converted response has no
                    // host entry.
                    if (payload.has("cres_from_convo_channel")) {
                        JSONObject cresFromConvoObject = new JSONObject();
                        cresFromConvoObject.put("id", payload.getString("cres_from_convo_channel"));
                        if (payload.has("cres_from_host_convo_mode")) {
                            cresFromConvoObject.put("conversationMode", AppRelated.getConvoModeString(context,
                                            AppRelated.getConvoMode(
                                                    payload.getInt("cres_from_host_convo_mode"),
                                                    payload.getBoolean("cres_from_convo_requires_mute")
                                            ))
                            );
                        }
                        cresFromObject.put("convo", cresFromConvoObject);
                    }
                    payload.put("from", cresFromObject);

                    JSONObject cresToObject = new JSONObject();
                    JSONObject cresToUserObject = new JSONObject();
                    cresToUserObject.put("id", payload.getString("cres_to_user_id"));
                    cresToObject.put("user", cresToUserObject);
                    payload.put("to", cresToObject);
                    break;
                case "mergeRequest":
                    payload.put("cmd", "mergeRequest");
                    // The endpoint comes from this device, not from the payload. new gets only an
                    // id and no conversationMode, so getNewConvoMode returns null for a converted
                    // merge.
                    payload.put("backendEndpoint", avaApplication.getBackendEndpoint());

                    JSONObject oldObject = new JSONObject();
                    oldObject.put("channel", payload.getString("mreq_current_convo_channel"));
                    payload.put("old", oldObject);

                    JSONObject newObject = new JSONObject();
                    newObject.put("id", payload.getString("mreq_new_convo_channel"));
                    payload.put("new", newObject);
                    break;
            }

            return payload;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", e.getMessage());
        }
        // Reached only after a JSONException; the partly edited payload is returned, never null.
        return payload;
    }

    // *** create requests ***
    public static JSONObject createConnectRequest(String convoChannel, String userName, String userRole, String userAvaId, String toBeConnectedWithAvaId, int groupSize, int convoMode, boolean requireMute, String backendEndpoint, JSONObject roomStatus, String joinMethod, String magicTokenRoomId) {
        try {
            // Builds one request in both layouts: the nested cmd/from/to form, used when a from
            // object exists, and the flat creq_ fields read by convertConnectV3 and by the V2
            // branch of isQualifiedHost. It returns null only when a put throws JSONException.
            // convoChannel must not be null, because equals is called on it. An empty channel
            // leaves out creq_from_convo_channel, and a null roomStatus leaves out from.convo; the
            // receiver's isQualifiedHost then treats this side as having no conversation.
            Log.d("ConnectHandler", "createConnectRequest");
            JSONObject connectRequest = new JSONObject();
            connectRequest.put("cmd", "connectRequest");
            connectRequest.put("version", "3.0");

            // magicToken.roomId is what canJoinDirectly compares with the receiver's current
            // channel to admit the request without a dialog.
            if (magicTokenRoomId!=null) {
                JSONObject mgtkObject = new JSONObject();
                mgtkObject.put("roomId", magicTokenRoomId);
                connectRequest.put("magicToken", mgtkObject);
            }

            JSONObject fromObject = new JSONObject();
            fromObject.put("source", joinMethod);
            JSONObject userObject = new JSONObject();
            userObject.put("id", userAvaId);
            userObject.put("name", userName);
            fromObject.put("user", userObject);
            if (roomStatus!=null) fromObject.put("convo", roomStatus);
            fromObject.put("backendEndpoint", backendEndpoint);
            connectRequest.put("from", fromObject);

            JSONObject toObject = new JSONObject();
            JSONObject toUserObject = new JSONObject();
            toUserObject.put("id", toBeConnectedWithAvaId);
            toObject.put("user", toUserObject);
            connectRequest.put("to", toObject);

            connectRequest.put("requestCommand", "connectRequest");
            if (!convoChannel.equals("")) connectRequest.put("creq_from_convo_channel", convoChannel);
            connectRequest.put("creq_from_host_username", userName);
            connectRequest.put("creq_from_user_role", userRole);
            connectRequest.put("creq_from_user_id", userAvaId);
            // getFromConvoParticipants prefers this value over any participants array, and
            // isQualifiedHost compares it with the receiver's own count.
            connectRequest.put("creq_from_host_group_size", groupSize);
            connectRequest.put("creq_from_host_convo_mode", convoMode);
            connectRequest.put("creq_from_convo_requires_mute", requireMute);
            connectRequest.put("creq_to_user_id", toBeConnectedWithAvaId);

            Log.d("ConnectHandler", connectRequest.toString());
            return connectRequest;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "createConnectRequest: " + e.getMessage());
        }
        return null;
    }

    public static JSONObject createConnectResponse(String answer, int rejectReason, String userId, String convoChannel, String toUserAvaId, int convoMode, boolean requireMute, String userName, String backendEndpoint, JSONObject roomStatus) {
        try {
            // Builds an answer in both layouts, as createConnectRequest does. from.convo is
            // included only for an accept that has a room status, so an accept built with null
            // tells the requester that this side offers no conversation. convoChannel must not be
            // null. A null userName leaves the name out of both layouts, because org.json's put
            // removes a key whose value is null.
            Log.d("ConnectHandler", "createConnectResponse");
            JSONObject connectResponse = new JSONObject();
            connectResponse.put("cmd", "connectResponse");
            connectResponse.put("version", "3.0");
            connectResponse.put("answer", answer);
            // Reasons passed by the callers below: 0 regular, 1 from
            // sendConnectResponseRejectNeitherCanHost, 2 both public, 3 unavailable.
            // onConnectResponse acts on 1, 2 and 3 and handles every other value the same way.
            if (answer.equals("reject")) {
                connectResponse.put("rejectReason", rejectReason);
            }

            JSONObject fromObject = new JSONObject();
            JSONObject fromUserObject = new JSONObject();
            fromUserObject.put("id", userId);
            fromUserObject.put("name", userName);
            fromObject.put("user", fromUserObject);
            if (answer.equals("accept")&&roomStatus!=null) fromObject.put("convo", roomStatus);
            fromObject.put("backendEndpoint", backendEndpoint);
            connectResponse.put("from", fromObject);

            JSONObject toObject = new JSONObject();
            JSONObject toUserObject = new JSONObject();
            toUserObject.put("id", toUserAvaId);
            toObject.put("user", toUserObject);
            connectResponse.put("to", toObject);

            connectResponse.put("requestCommand", "connectResponse");
            connectResponse.put("cres_from_answer", answer);
            if (answer.equals("reject")) {
                connectResponse.put("cres_from_reject_reason", rejectReason);
            }
            connectResponse.put("cres_from_user_id", userId);
            connectResponse.put("cres_from_host_convo_mode", convoMode);
            connectResponse.put("cres_from_convo_requires_mute", requireMute);
            if (!convoChannel.equals("")) connectResponse.put("cres_from_convo_channel", convoChannel);
            if (userName != null) connectResponse.put("cres_from_username", userName);
            connectResponse.put("cres_to_user_id", toUserAvaId);

            Log.d("ConnectHandler", connectResponse.toString());
            return connectResponse;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "createConnectResponse: " + e.getMessage());
        }
        return null;
    }

    public static JSONObject createMergeRequest(String convoChannel, String backendEndpoint, JSONObject newConvo, String newConvoChannel, int newConvoMode) {
        try {
            // Builds the message telling participants to leave convoChannel for newConvo.
            // onMergeRequest reads old.channel, new.id and new.conversationMode. A null newConvo
            // leaves new out, because put with null removes the key, and receivers then ignore the
            // message. The flat mreq_ fields repeat the channels for the older layout.
            Log.d("ConnectHandler", "createMergeRequest");
            JSONObject mergeRequest = new JSONObject();
            mergeRequest.put("cmd", "mergeRequest");
            mergeRequest.put("version", "3.0");

            mergeRequest.put("backendEndpoint", backendEndpoint);
            JSONObject oldObject = new JSONObject();
            oldObject.put("channel", convoChannel);
            mergeRequest.put("old", oldObject);
            mergeRequest.put("new", newConvo);

            mergeRequest.put("requestCommand", "mergeRequest");
            mergeRequest.put("mreq_current_convo_channel", convoChannel);
            mergeRequest.put("mreq_new_convo_channel", newConvoChannel);
            mergeRequest.put("mreq_new_convo_mode", newConvoMode);

            Log.d("ConnectHandler", mergeRequest.toString());
            return mergeRequest;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "createMergeRequest: " + e.getMessage());
        }
        return null;
    }

    public static JSONObject createConnectLanding(String userId, String userName, String avaname) {
        try {
            // A flat-only message with no from object, so isPayloadCommand matches it through
            // requestCommand. token is the creation time in whole seconds; for example, 12 345 678
            // ms becomes 12 345.
            Log.d("ConnectHandler", "createConnectLanding");
            JSONObject connectLanding = new JSONObject();
            connectLanding.put("requestCommand", "connectLanding");
            connectLanding.put("senderUserId", userId);
            connectLanding.put("senderUsername", userName);
            connectLanding.put("senderAvaname", avaname);
            connectLanding.put("token", System.currentTimeMillis()/1000l);

            return connectLanding;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", e.getMessage());
        }
        return null;
    }

    // *** send requests to PubNub***
    public static void doSendConnectRequest(Context context, int group, String toUserAvaId) {
        // Builds and publishes a connect request to toUserAvaId. The one-shot join flags are read
        // first: branchJoin wins over qrCodeJoin, and a stored magicTokeRoomId is carried along.
        // The role string is solo for roles 1 and 4, guest for 2, and host for any other role.
        Log.d("ConnectHandler", "doSendConnectRequest");

        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
        int userRole = avaApplication.getCurrentUserRole();

        String joinMethod;
        String magicTokeRoomId;

        if (InternalDBHandler.getBoolean(context, "branchJoin")) {
            joinMethod = "branch";
        } else if (InternalDBHandler.getBoolean(context, "qrCodeJoin")) {
            joinMethod = "qrcode";
        } else {
            joinMethod = "default";
        }

        if (InternalDBHandler.isKeyExisted(context, "magicTokeRoomId")) {
            magicTokeRoomId = InternalDBHandler.getString(context, "magicTokeRoomId");
        } else {
            magicTokeRoomId = null;
        }

        // These keys are removed even when unset, so the next request starts as default with no
        // magic token.
        InternalDBHandler.removeKey(context, "qrCodeJoin");
        InternalDBHandler.removeKey(context, "branchJoin");
        InternalDBHandler.removeKey(context, "magicTokeRoomId");

        String role;
        if (userRole == 1 || userRole == 4) {
            role = "solo";
        } else if (userRole==2) {
            role = "guest";
        } else {
            role = "host";
        }

        // proposeConvoChannel is evaluated twice, for the channel and for the decision to attach
        // the room status. Both calls happen before updateProposedNoChannel clears the flag below,
        // so they normally agree. group + 1 is sent as the group size; the receiver's
        // isQualifiedHost compares it with its own participant count plus one.
        JSONObject connectRequest =  createConnectRequest(proposeConvoChannel(context),
                InternalDBHandler.getString(context, "userName"),
                role,
                InternalDBHandler.getString(context, "avaCode"),
                toUserAvaId,
                group + 1,
                AppRelated.getConvoModeForConnect(context),
                AppRelated.getRequiredMuteForConnect(context),
                avaApplication.getBackendEndpoint(),
                (proposeConvoChannel(context).isEmpty())?null:avaApplication.getRoomStatus(),
                joinMethod,
                magicTokeRoomId
        );

        // Clearing the no-channel proposal here limits proposeConvoChannel's override to this
        // single request.
        avaApplication.updateProposedNoChannel(false);
        MixPanelHandler.sendConnectRequest(context, InternalDBHandler.getString(context, "avaCode"), joinMethod, toUserAvaId);

        // A guest sends to its host's presence channel with no duplicate check. Everyone else
        // publishes to the addressee only when no request to that user was stamped within the last
        // 2 000 ms. Example: a send at 5 000 ms stamps the user; a second send at 7 000 ms
        // (exactly 2 000 later) is skipped, and one at 7 100 ms goes out and restamps.
        if (avaApplication.getCurrentUserRole() == 2) {
            PubNubHandler.publishNotification(context, avaApplication.getPubNub(), avaApplication.getCurrentHostUserId() + "_presence", connectRequest, 1);
        } else {
            if (!avaApplication.getConnectRequestRecord().containsKey(toUserAvaId)
                    || (avaApplication.getConnectRequestRecord().containsKey(toUserAvaId)
                    && System.currentTimeMillis()-avaApplication.getConnectRequestRecord().get(toUserAvaId)>2000l)) {
                avaApplication.getConnectRequestRecord().put(toUserAvaId, System.currentTimeMillis());
                PubNubHandler.publishNotification(context, avaApplication.getPubNub(), toUserAvaId + "_presence", connectRequest, 1);
            }
        }
    }

    // *** proceed requests ***
    synchronized public static void proceedConnectRequest(Context context, JSONObject payload) {

        // Decides on a nested-form connect request. Only the connectRequest command is handled.
        // Other commands, payloads lacking a command, sender or addressee, and requests sent by
        // this same user return with nothing done. The work runs inline under the class lock,
        // unlike the on* handlers, which start threads.
        Log.d("ConnectHandler", "proceedConnectRequest");
        String userAvaId = InternalDBHandler.getString(context, "avaCode");
        String request = getCommand(payload);
        String fromUserAvaId = getFromUserAvaId(payload);
        String toUserAvaId = getToUserAvaId(payload);
        int fromConvoParticipants = getFromConvoParticipants(payload);
        String fromConvoId = getFromConvoId(payload);
        // AppRelated.getConvoMode turns the string mode (null when the request has no convo) into
        // the integer form that isConvoModePublic takes.
        int fromConvoMode = AppRelated.getConvoMode(context, getFromConvoMode(payload));

        if (request==null||fromUserAvaId==null||toUserAvaId==null) return;

        switch(request) {
            case "connectRequest":
                if (fromUserAvaId.equals(userAvaId)) break;
                AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
                PubNub pubNub = avaApplication.getPubNub();

                int userRole = avaApplication.getCurrentUserRole();
                int myConvoMode = avaApplication.getCurrentHostConvoMode();
                // The same relay rule as in dispatchRequest; requests reached through the
                // Firestore path get this check only here.
                if (userRole==3 && fromConvoId!=null && fromConvoId.startsWith(userAvaId)) {
                    // forward the connect request to the user
                    Log.d("ConnectHandler", "proceedConnectRequest - forwarding");
                    PubNubHandler.publishNotification(context, pubNub, toUserAvaId + "_presence", payload, 1);
                } else if (getFromConvo(payload)==null&&(SubscriptionHandler.isLimitedSolo(context)|| AppRelated.isGuestSolo(context))) {
                    sendConnectResponseRejectNeitherCanHost(context, payload);
                } else {
                    // Not running leads to a notification. Running in the background applies the
                    // same mode split as onConnectRequest but never shows a dialog: cases that
                    // need the user's choice become join or merge notifications. In the foreground
                    // the request is broadcast to the open screen.
                    if (!LifecycleHandler.isAvaRunning()) {
                        showJoinRequestNotification(context, payload);
                    } else if (!LifecycleHandler.isAvaInForeground()) {
                        // Ava is running in the background
                        if (AppRelated.isConvoModePublic(fromConvoMode)&&AppRelated.isConvoModePublic(myConvoMode)) {
                            // *** both public ***
                            switch (userRole) {
                                case 1:
                                case 3:
                                case 4:
                                    // Different host and requester ids mean the requester sits in
                                    // someone else's public conversation, so it is accepted here.
                                    // If the requester hosts its own public conversation, both
                                    // sides host public rooms and the request is rejected with
                                    // reason 2.
                                    if (!Objects.equals(getFromHostAvaId(payload), fromUserAvaId)) {
                                        sendConnectResponseAcceptPublic(context, payload);
                                    } else {
                                        sendConnectResponseRejectBothPublic(context, payload);
                                    }
                                    break;
                                case 2:
                                    showJoinRequestNotification(context, payload);
                                    break;
                            }
                        } else if (AppRelated.isConvoModePublic(fromConvoMode)) {
                            // *** public request to non-public ***
                            switch (userRole) {
                                case 1:
                                case 2:
                                case 4:
                                    showJoinRequestNotification(context, payload);
                                    break;
                                case 3:
                                    showMergeRequestNotification(context, payload);
                                    break;
                                default:
                            }
                        } else if (AppRelated.isConvoModePublic(myConvoMode)) {
                            // *** non-public request to public ***
                            sendConnectResponseAcceptPublic(context, payload);
                        } else {
                            // *** both non-public ***
                            switch (userRole) {
                                case 1:
                                case 4:
                                    showJoinRequestNotification(context, payload);
                                    break;
                                case 3:
                                    // A lone requester (a count of 1, for example with no group
                                    // size and no participants array) gets a join notification; a
                                    // group gets a merge notification.
                                    if (fromConvoParticipants==1) {
                                        showJoinRequestNotification(context, payload);
                                    } else {
                                        showMergeRequestNotification(context, payload);
                                    }
                                    break;
                                default:
                            }
                        }
                    } else {
                        // Ava is in FOREGROUND
                        broadcastNotificationInApp(context, request, payload);
                    }
                }
                break;
        }
    }

    public static void broadcastNotificationInApp(Context context, String request, JSONObject payload) {
        // Sends the payload as a string extra under AVA REQUEST PAYLOAD, with the command name as
        // the action, so receivers register for command names. LocalBroadcastManager delivers only
        // within this process.
        Log.d("ConnectHandler", "broadcastNotificationInApp");
        Intent local_intent = new Intent(request);
        local_intent.putExtra("AVA REQUEST PAYLOAD", payload.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(local_intent);
    }

    public static void proceedIntentConnect(Context context, AppCompatActivity activity, Intent intent) {
        // Handles the launch intent that showConnectRequestNotification builds (howToJoin 1 plus
        // the payload). It rejects with reason 1 when neither side can host. Otherwise it acts
        // only when this user is limited, when the request carries both host plan flags, or when
        // the payload is marked version 2. The extras are removed before acting, so a later pass
        // over the same intent does nothing; when none of the three conditions holds, the extras
        // stay in place.
        Log.d("ConnectHandler", "proceedIntentConnect");
        if (intent!=null&&intent.getIntExtra("howToJoin", 0)==1&&intent.hasExtra("AVA REQUEST PAYLOAD")) {
            try {
                JSONObject payload = new JSONObject(Objects.requireNonNull(intent.getStringExtra("AVA REQUEST PAYLOAD")));
                if (getFromConvo(payload)==null&&(SubscriptionHandler.isLimitedSolo(context)|| AppRelated.isGuestSolo(context))) {
                    intent.removeExtra("howToJoin");
                    intent.removeExtra("AVA REQUEST PAYLOAD");
                    sendConnectResponseRejectNeitherCanHost(context, payload);
                    return;
                }
                if (SubscriptionHandler.isLimited(context)||isHostPlanExisted(payload)||isConnectV2(payload)) {
                    boolean showInApp = intent.getBooleanExtra("showInAppDialog" , false);
                    // When the extras are absent, isMergeRequest defaults to true and
                    // showInAppDialog to false, which means answering at once as a merge, without
                    // a dialog.
                    boolean isMergeRequest = intent.getBooleanExtra("isMergeRequest", true);
                    intent.removeExtra("howToJoin");
                    intent.removeExtra("AVA REQUEST PAYLOAD");

                    if (showInApp) {
                        String fromUserName = getFromUserName(payload);
                        if (isMergeRequest) {
                            showMergeRequestDialog(context, activity, fromUserName, payload);
                        } else {
                            showJoinRequestDialog(context, activity, fromUserName, payload);
                        }
                    } else {
                        if (isMergeRequest) {
                            sendConnectResponseAcceptMerge(context, payload);
                        } else {
                            sendConnectResponseAcceptJoin(context, payload, true);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is only reported, including the NullPointerException from
                // requireNonNull when the payload string is missing.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    synchronized public static void onConnectRequest(Context context, AppCompatActivity activity, JSONObject payload) {
        new Thread(() -> {
            // The class lock covers only creating and starting this thread; the body runs outside
            // it, so two requests can be decided at the same time. A device set to ignore connects
            // answers with reject reason 3, which makes the requester's onConnectResponse send the
            // request again after 5 seconds. Otherwise the requester's mode is compared with
            // getConvoModeForConnect, then the role is checked. When only this side is public,
            // every role accepts, bringing the requester into this conversation.
            Log.d("ConnectHandler", "onConnectRequest");

            AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
            String fromUserAvaId = getFromUserAvaId(payload);
            String fromUserName = getFromUserName(payload);
            String joinMethod = getFromSource(payload);
            int fromConvoMode = AppRelated.getConvoMode(context, getFromConvoMode(payload));

            if (avaApplication.shouldIgnoreConnects()) {
                sendConnectResponseRejectUnavailable(context, payload);
                return;
            }

            int myConvoMode = AppRelated.getConvoModeForConnect(context);
            int userRole = avaApplication.getCurrentUserRole();

            MixPanelHandler.receiveConnectRequest(context, InternalDBHandler.getString(context, "avaCode"), joinMethod, fromUserAvaId);
            // Logged as receiveConnectRequest, which is code 5 in getConnectType.
            GeniusLogsHandler.connectLog(context, getConnectType(5), payload, true);

            if (AppRelated.isConvoModePublic(fromConvoMode)&&AppRelated.isConvoModePublic(myConvoMode)) {
                // *** both convo are public ***
                switch (userRole) {
                    case 1:
                    case 3:
                    case 4:
                        // Requester hosting its own public room: reject with reason 2. Requester
                        // inside another host's public room, or no host id sent: accept into this
                        // public conversation.
                        if (!Objects.equals(getFromHostAvaId(payload), fromUserAvaId)) {
                            sendConnectResponseAcceptPublic(context, payload);
                        } else {
                            sendConnectResponseRejectBothPublic(context, payload);
                        }
                        break;
                    case 2:
                        showJoinPublicForGuestDialog(context, activity, fromUserName, payload);
                        break;
                }
            } else if (AppRelated.isConvoModePublic(fromConvoMode)) {
                // *** the connect request is public, mine is not ***
                switch (userRole) {
                    case 1:
                    case 4:
                        // Solo users in a private conversation are asked first; in any other
                        // non-public mode they move at once into the requester's public
                        // conversation through sendConnectResponseJoinPublic.
                        if (AppRelated.isConvoModePrivate(myConvoMode)) {
                            showJoinRequestDialog(context, activity, fromUserName, payload);
                        } else {
                            sendConnectResponseJoinPublic(context, payload, false);
                        }
                        break;
                    case 2:
                        showJoinPublicForGuestDialog(context, activity, fromUserName, payload);
                        break;
                    case 3:
                        showMergePublicForHostDialog(context, activity, fromUserName, payload);
                        break;
                }
            } else if (AppRelated.isConvoModePublic(myConvoMode)){
                // *** when my convo is public ***
                sendConnectResponseAcceptPublic(context, payload);
            } else {
                // *** convo of both guest and host non-public ***
                switch (userRole) {
                    // canJoinDirectly admits magic-token, QR-code and already connected requesters
                    // without a dialog.
                    case 1:
                    case 4:
                        if (canJoinDirectly(context, payload)) {
                            sendConnectResponseAcceptJoin(context, payload, false);
                        } else {
                            showJoinRequestDialog(context, activity, fromUserName, payload);
                        }
                        break;
                    case 3:
                        // A host facing a group confirms the merge in a dialog. A single requester
                        // who may join directly is still answered through
                        // sendConnectResponseAcceptMerge, where isQualifiedHost picks the
                        // conversation that survives. Role 2 has no case in this block, so a guest
                        // leaves the request unanswered.
                        if (getFromConvoParticipants(payload)>1) {
                            showMergeRequestDialog(context, activity, fromUserName, payload);
                        } else if (canJoinDirectly(context, payload)) {
                            sendConnectResponseAcceptMerge(context, payload); // merge
                        } else {
                            showJoinRequestDialog(context, activity, fromUserName, payload);
                        }
                        break;
                }
            }
        }).start();
    }

    synchronized public static void onConnectResponse(Context context, AppCompatActivity activity, JSONObject payload) {
        new Thread(() -> {
            // Runs on its own worker thread, like onConnectRequest. A response without an answer
            // or an addressee is dropped. For anyone but a guest, a reject removes the responder
            // from the connect request record, so a new request to that user is not held back by
            // the 2 000 ms window.
            Log.d("ConnectHandler", "onConnectResponse " + payload.toString());

            AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
            String fromUserAvaId = getFromUserAvaId(payload);
            String fromUserName = getFromUserName(payload);
            String answer = getAnswer(payload);
            int rejectReason = getRejectReason(payload);
            String toUserAvaId = getToUserAvaId(payload);
            String fromConvoId = getFromConvoId(payload);
            int fromConvoMode = AppRelated.getConvoMode(context, getFromConvoMode(payload));

            if (answer==null||toUserAvaId==null) return;

            int myConvoMode = avaApplication.getCurrentHostConvoMode();
            int userRole = avaApplication.getCurrentUserRole();
            String userAvaId = InternalDBHandler.getString(context, "avaCode");

            if (userRole!=2&&answer.equals("reject")) {
                avaApplication.getConnectRequestRecord().remove(fromUserAvaId);
            }

            GeniusLogsHandler.connectLog(context, getConnectType(6), payload, true);
            switch(answer) {
                case "accept":
                    // An accept naming a public conversation: if this side is public too, solo
                    // users and hosts only see a conflict dialog, and only when addressed by the
                    // owner of that channel; a guest joins. If this side is not public, solo users
                    // switch directly, while guests and hosts are asked first.
                    if ((AppRelated.isConvoModePublic(fromConvoMode))) {
                        // *** when detecting a public convo ***
                        if ((AppRelated.isConvoModePublic(myConvoMode))) {
                            // *** detecting two public convo ***
                            switch (userRole) {
                                case 1:
                                case 3:
                                case 4:
                                    if (toUserAvaId.equals(userAvaId)&&fromConvoId!=null&&fromConvoId.startsWith(fromUserAvaId)) {
                                        showPublicConflictDialog(context, activity, fromUserName);
                                    }
                                    break;
                                case 2:
                                    //both public
                                    joinPublicAsGuest(context, payload);
                                    break;
                            }
                        } else {
                            // *** when detecting that I am in a non-public convo ***
                            switch (userRole) {
                                case 1:
                                case 4:
                                    //fromConvo public, my convo non-public
                                    switchNewConvo(context, fromConvoId, fromConvoMode, "Connect Request");
                                    break;
                                case 2:
                                    if (userAvaId.equals(toUserAvaId)) {
                                        //fromConvo public, my convo non-public
                                        showJoinPublicForGuestDialog(context, activity, fromUserName, payload);
                                    }
                                    break;
                                case 3:
                                    if (userAvaId.equals(toUserAvaId)) {
                                        //fromConvo public, my convo non-public
                                        showMergePublicForHostDialog(context, activity, fromUserName, payload);
                                    }
                                    break;
                            }
                        }
                    } else {
                        // *** when I detect non-public convo ***
                        if (fromConvoId!=null&&!fromConvoId.equals(avaApplication.getCurrentConvoChannel())) {
                            // *** when convo ID is not mine ***
                            switch (userRole) {
                                // A different non-public channel: a host moves its whole group
                                // there through notifyMergeRequest, solo users switch when they
                                // are the addressee, and guests do nothing.
                                case 3:
                                    notifyMergeRequest(context, getFromConvo(payload), fromConvoId, fromConvoMode);
                                    break;
                                case 1:
                                case 4:
                                    if (toUserAvaId.equals(userAvaId)) {
                                        switchNewConvo(context, fromConvoId, fromConvoMode, "Connect Request");
                                    }
                                    break;
                            }
                        } else {
                            // *** when convo ID is mine ***
                            if (toUserAvaId.equals(userAvaId)) {
                                // The same channel, or no channel id at all (an accept sent
                                // without a convo), means the other side is joining this
                                // conversation; only the contacts screen is told.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA CONTACTS REFLECT ACCEPT")
                                        .putExtra("fromUserId", fromUserAvaId));
                            }
                        }
                    }
                    break;
                case "reject":
                    if (toUserAvaId.equals(userAvaId)) {
                        // Reason 1 prompts an upgrade for signed-up users and a sign-up otherwise.
                        // Reason 2 shows the public conflict dialog. Reason 3 schedules the same
                        // request again. Any other reason only updates the contacts screen.
                        switch(rejectReason) {
                            case 1:
                                // Dialogs must be shown on the UI thread, and this code runs on
                                // the worker thread.
                                activity.runOnUiThread(() -> {
                                    if (InternalDBHandler.getBoolean(context, "hasSignedUp")) {
                                        AlertDialogHandler.promptLimitedHostUpgrade(activity, context,
                                                () -> AppRelated.showPlanIntro(context, activity),
                                                () -> {});
                                    } else {
                                        AlertDialogHandler.showDialogForPromptGuestSignUp(activity, context,
                                                () -> AppRelated.goSignUp(context, activity));
                                    }
                                });
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA CONTACTS REFLECT REJECT")
                                        .putExtra("fromUserId", fromUserAvaId));
                                break;
                            case 2:
                                showPublicConflictDialog(context, activity, fromUserName);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA CONTACTS REFLECT REJECT")
                                        .putExtra("fromUserId", fromUserAvaId));
                                break;
                            case 3:
                                // send the connect request again after 5 seconds
                                Handler handler = new Handler(Looper.getMainLooper());
                                // The delay is posted on the main looper, so the broadcast fires 5
                                // 000 ms later even though this worker thread ends right away.
                                handler.postDelayed(() -> LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SEND CONNECT REQUEST").putExtra("userId", fromUserAvaId)), 5000);
                                break;
                            default:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA CONTACTS REFLECT REJECT")
                                        .putExtra("fromUserId", fromUserAvaId));
                                break;
                        }
                    }
                    break;
            }
        }).start();
    }

    public static boolean isIsMerging() {
        return isMerging;
    }

    public static void updateIsMerging(boolean isMerging) {
        ConnectHandler.isMerging = isMerging;
    }

    synchronized public static void onMergeRequest(Context context, JSONObject payload) {
        new Thread(() -> {
            // Moves this device from old.channel to new.id, but only when old.channel is the
            // current conversation; merge requests that are incomplete or aimed at another channel
            // are ignored. notifyMergeRequest also calls this directly, so the device that starts
            // a merge switches by the same path as its participants.
            Log.d("ConnectHandler", "onMergeRequest");
            AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();

            String oldConvoId = getOldConvoId(payload);
            String newConvoId = getNewConvoId(payload);
            int newConvoMode = AppRelated.getConvoMode(context, getNewConvoMode(payload));

            if (oldConvoId==null||newConvoId==null) return;
            if (!oldConvoId.equals(avaApplication.getCurrentConvoChannel())) return;

            GeniusLogsHandler.connectLog(context, getConnectType(7), payload, true);
            if (oldConvoId.equals(avaApplication.getCurrentConvoChannel())) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA UNSUBSCRIBE CONVO").putExtra("oldConvoId", oldConvoId));
                switchNewConvo(context, newConvoId, newConvoMode, "In-App Invite");
            } else {
                isMerging = false;
            }
        }).start();
    }

    public static void switchNewConvo(Context context, String newConvoChannel, int newConvoMode, String joinMethod) {
        // Only announces the move. It broadcasts the target channel, mode and a join label
        // (Connect Request, In-App Invite or Push Notification in this class), and the receiver
        // carries out the switch. newConvoChannel can be null when a payload has no convo id.
        Log.d("ConnectHandler", "switchNewConvo");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SWITCH NEW CONVO CHANNEL")
                .putExtra("newConvoChannel", newConvoChannel)
                .putExtra("newConvoMode", newConvoMode)
                .putExtra("joinMethod", joinMethod));
    }

    public static boolean isQualifiedHost(Context context, JSONObject myConvo, JSONObject fromConvo) {
        // Returns true when this device keeps hosting and false when it should move into the
        // requester's conversation. In the callers shown, myConvo receives the incoming request
        // payload and fromConvo receives this device's room status, so "my" here names the
        // requester's side. Payloads marked version 2 use the flat fields; all others compare
        // hosting priority, then participant count, then a tie-break.
        Log.d("ConnectHandler", "isQualifiedHost");
        if (isConnectV2(myConvo)) {
            try {
                // *** for V2 ***

                AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
                String myConvoChannel = myConvo.has("creq_from_convo_channel")?myConvo.getString("creq_from_convo_channel"):"";
                // A requester with a channel beats a local side with no room status; a requester
                // without a channel loses to any local room.
                if (!myConvoChannel.isEmpty()&&fromConvo==null) return false;
                if (myConvoChannel.isEmpty()&&fromConvo!=null) return true;

                String myUserRole = myConvo.getString("creq_from_user_role");
                int userRole = avaApplication.getCurrentUserRole();

                // Local guests and hosts (roles 2 and 3) beat a solo requester; local solo users
                // (roles 1 and 4) lose to any non-solo requester.
                if ((userRole==2 || userRole==3)
                        && myUserRole.equals("solo")) {return true;}

                if ((userRole==1 || userRole==4)
                        && !myUserRole.equals("solo")) {
                    return false;
                }


                if (userRole==2 || userRole==3) {
                    String fromUserID = myConvo.getString("creq_from_user_id");
                    // The local size is the participants set plus this user; the target is the
                    // requester's creq_from_host_group_size. Example: two participants here give
                    // 3. A target of 2 returns true, 3 goes to the channel tie-break, and 4
                    // returns false. A missing target returns true.
                    int fromUserConvoParticipants = avaApplication.getParticipantsUserId().size() + 1;
                    int fromUserConvoParticipantsTarget = myConvo.has("creq_from_host_group_size") ? myConvo.getInt("creq_from_host_group_size") : -1;
                    if (fromUserConvoParticipantsTarget==-1) return true;
                    if (fromUserConvoParticipantsTarget == fromUserConvoParticipants) {
                        // The tie-break passes the part after the first underscore of the current
                        // channel and of the requested channel to UUIDHandler.compareUUIDs. Both
                        // ids need an underscore; otherwise split("_")[1] throws
                        // ArrayIndexOutOfBoundsException, which is not a JSONException and is not
                        // caught here.
                        return UUIDHandler.compareUUIDs(avaApplication.getCurrentConvoChannel().split("_")[1], myConvoChannel.split("_")[1]);
                    } else if (fromUserConvoParticipants > fromUserConvoParticipantsTarget) {
                        return true;
                    } else { return false; }
                } else {
                    String fromUserId = myConvo.getString("creq_from_user_id");
                    if (myConvoChannel.isEmpty()) return true;
                    // A solo requester without a channel yields true. Otherwise this side wins
                    // only if it too has a recorded request to that user and the channel tie-break
                    // favors it.
                    return avaApplication.getConnectRequestRecord().containsKey(fromUserId) && UUIDHandler.compareUUIDs(avaApplication.getCurrentConvoChannel().split("_")[1], myConvoChannel.split("_")[1]);
                }
            } catch (JSONException e){
                return false;
            }
        } else {
            // *** for V3 ***
            if (getFromConvo(myConvo)!=null&&fromConvo==null) return false;
            if (getFromConvo(myConvo)==null&&fromConvo!=null) return true;
            // Priorities are public 5, ongoing scribe 4, pro host 3, premium host 2, and anything
            // else or no convo 1. Example: a local room in an ongoing scribe session (4) against a
            // requester's pro-host room (3) returns true.
            int myConvoRole = getHostingPriority(getFromConvo(myConvo));
            int fromConvoRole = getHostingPriority(fromConvo);
            Log.d("ConnectHandler", "isQualifiedHost based on V3: " + myConvoRole + ", " + fromConvoRole);
            if (fromConvoRole>myConvoRole) {
                return true;
            } else if (fromConvoRole<myConvoRole) {
                return false;
            } else {
                // Equal priority falls to participant counts, where a convo without a participants
                // array counts as 1. Equal counts fall to the record-plus-channel tie-break, and a
                // requester without a channel id lets this side win.
                int myConvoParticipants = getConvoParticipantsNum(getFromConvo(myConvo));
                int fromConvoParticipants = getConvoParticipantsNum(fromConvo);
                if (fromConvoParticipants>myConvoParticipants) {
                    return true;
                } else if (fromConvoParticipants<myConvoParticipants) {
                    return false;
                } else {
                    AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
                    String fromUserAvaId = getFromUserAvaId(myConvo);
                    String fromConvoId = getFromConvoId(myConvo);
                    if (fromConvoId==null) { return true; }
                    return avaApplication.getConnectRequestRecord().containsKey(fromUserAvaId)
                            && UUIDHandler.compareUUIDs(avaApplication.getCurrentConvoChannel().split("_")[1], fromConvoId.split("_")[1]);
                }
            }
        }
    }

    // *** dialogs show ***
    public static void showJoinRequestDialog(Context context, AppCompatActivity activity, String requesterName, JSONObject payload) {
        // Shows the join prompt on the UI thread. Accept goes to sendConnectResponseAcceptJoin
        // with the Connect Request label, and decline sends a reason 0 reject. The vibration
        // starts from the calling thread right away, without waiting for the dialog to appear.
        Log.d("ConnectHandler", "showJoinRequestDialog");
        activity.runOnUiThread(() -> AlertDialogHandler.showJoinRequest(activity, context, requesterName,
                () -> sendConnectResponseAcceptJoin(context, payload, false),
                () -> sendConnectResponseRejectRegular(context, payload)
        ));
        withVibration(context);
    }

    public static void showMergeRequestDialog(Context context, AppCompatActivity activity, String requesterName, JSONObject payload) {
        // Accept goes through sendConnectResponseAcceptMerge, so isQualifiedHost decides which
        // conversation survives.
        Log.d("ConnectHandler", "showMergeRequestDialog");
        activity.runOnUiThread(() -> AlertDialogHandler.showMergeRequest(activity, context, requesterName,
                () -> sendConnectResponseAcceptMerge(context, payload),
                () -> sendConnectResponseRejectRegular(context, payload)
        ));
        withVibration(context);
    }

    public static void showJoinPublicForGuestDialog(Context context, AppCompatActivity activity, String requesterName, JSONObject payload) {
        // Accept makes this device join the requester's public conversation through
        // joinPublicAsGuest; decline sends a reason 0 reject.
        Log.d("ConnectHandler", "showJoinPublicForGuestDialog");
        activity.runOnUiThread(() -> AlertDialogHandler.showJoinPublicForGuest(activity, context, requesterName,
                () -> joinPublicAsGuest(context, payload),
                () -> sendConnectResponseRejectRegular(context, payload)
        ));
        withVibration(context);
    }

    public static void showMergePublicForHostDialog(Context context, AppCompatActivity activity, String requesterName, JSONObject payload) {
        // Accept runs mergePublicAsHost, which moves this host and all its participants into the
        // requester's public conversation.
        Log.d("ConnectHandler", "showMergePublicForHostDialog");
        activity.runOnUiThread(() -> AlertDialogHandler.showMergePublicForHost(activity, context, requesterName,
                () -> mergePublicAsHost(context, payload),
                () -> sendConnectResponseRejectRegular(context, payload)
        ));
        withVibration(context);
    }

    public static void showPublicConflictDialog(Context context, AppCompatActivity activity, String requesterName) {
        // The dialog's single action broadcasts AVA SWITCH NEW CONVO MODE with mode 0; no decline
        // callback is passed.
        Log.d("ConnectHandler", "showPublicConflictDialog");
        activity.runOnUiThread(() -> AlertDialogHandler.showPublicConflict(activity, context, requesterName,
                () -> LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SWITCH NEW CONVO MODE").putExtra("newConvoMode", 0))));
        withVibration(context);
    }

    public static void withVibration(Context context) {
        // Pattern entries alternate off and on times in milliseconds: start at once, buzz 1 000,
        // pause 500, buzz 1 000, for 2 500 ms in all. The repeat index -1 plays the pattern once.
        // Nothing happens when no vibrator service is returned.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator==null) return;
        long mDelay = 0;
        long mVibrate1 = 1000;
        long mSleep = 500;
        long mVibrate2 = 1000;

        long[] mVibratePattern = new long[]{mDelay, mVibrate1, mSleep, mVibrate2};

        // Vibrate immediately
        vibrator.vibrate(mVibratePattern, -1);
    }

    // *** notification show ***
    public static void showJoinRequestNotification(Context context, JSONObject payload) {
        Log.d("ConnectHandler", "showJoinRequestNotification");
        showConnectRequestNotification(context, payload, false);
    }

    public static void showMergeRequestNotification(Context context, JSONObject payload) {
        Log.d("ConnectHandler", "showMergeRequestNotification");
        showConnectRequestNotification(context, payload, true);
    }

    public static void showConnectRequestNotification(Context context, JSONObject payload, boolean isMergeRequest) {
        // Builds a system notification whose tap opens NavigationActivity with howToJoin 1 and the
        // payload, which are the extras proceedIntentConnect looks for. requireMute is true only
        // for convo mode 3. For users who have not signed up, the inviter's channel, mode and mute
        // flag also travel as separate extras.
        Log.d("ConnectHandler", "showConnectRequestNotification");

        String fromUserName = getFromUserName(payload);
        String receiverUserId = getFromUserAvaId(payload);
        String convoId = getFromConvoId(payload);
        int convoMode = AppRelated.getConvoMode(context, getFromConvoMode(payload));
        boolean requireMute = convoMode == 3;

        Intent intent = new Intent(context, NavigationActivity.class);
        if (!InternalDBHandler.getBoolean(context, "hasSignedUp")) {
            intent.putExtra("inviterConvoChannel", convoId);
            intent.putExtra("inviterConvoMode", convoMode);
            intent.putExtra("inviterConvoRequireMute", requireMute);
        }
        intent.putExtra("howToJoin", 1);
        intent.putExtra("AVA REQUEST PAYLOAD", payload.toString());
        // CLEAR_TOP together with SINGLE_TOP reuses a NavigationActivity already on the back stack
        // and hands it the intent, instead of starting a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Title and body are the requester's name followed by string resources; the body resource
        // differs between merge and join.
        String title = fromUserName + " " + context.getString(2131886560);
        String body = fromUserName + " " + ((isMergeRequest)?context.getString(2131886509):context.getString(2131886497));
        NotificationHandler.showConnectRequestNotification(context, title, body, receiverUserId, convoId, intent, isMergeRequest);
    }

// *** send responses to PubNub ***
    public static void sendConnectResponseJoinPublic(Context context, JSONObject fromConvo, boolean showInAppDialog) {
        // Accepts a request by joining the requester's public conversation. The answer carries no
        // channel, mode -1, no user name and no room status, and then this device switches into
        // the requester's channel. The fromConvo argument is the whole request payload.
        Log.d("ConnectHandler", "sendConnectResponseJoinPublic");

        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
        PubNub pubNub = avaApplication.getPubNub();

        String toBeConnectedWithAvaId = getFromUserAvaId(fromConvo);
        String userAvaId = getToUserAvaId(fromConvo);
        String fromConvoId = getFromConvoId(fromConvo);
        int fromConvoMode = AppRelated.getConvoMode(context, getFromConvoMode(fromConvo));
        JSONObject connectResponse = createConnectResponse("accept", -1, userAvaId, "", toBeConnectedWithAvaId, -1, false, null, avaApplication.getBackendEndpoint(), null);

        // When the requester's channel belongs to someone else (its first underscore segment is
        // not the requester's id), that owner is told as well. Example: requester B2 in channel
        // A1_x gets the answer on B2_presence and A1 gets it on A1_presence; for B2_x only
        // B2_presence is used.
        if (fromConvoId!=null && !fromConvoId.startsWith(toBeConnectedWithAvaId)) {
            PubNubHandler.publishNotification(context, pubNub, fromConvoId.split("_")[0] + "_presence", connectResponse, 3);
        }
        PubNubHandler.publishNotification(context, pubNub, toBeConnectedWithAvaId + "_presence", connectResponse, 3);
        // The label is Push Notification when showInAppDialog is true and Connect Request
        // otherwise.
        switchNewConvo(context, fromConvoId, fromConvoMode, showInAppDialog? "Push Notification":"Connect Request");
    }

    public static void sendConnectResponseAcceptPublic(Context context, JSONObject fromConvo) {
        // Used when this side stays put and admits the requester. The answer carries this device's
        // channel, mode, mute flag, user name and room status, and is sent only to the requester's
        // presence channel, never to the owner of the requester's channel.
        Log.d("ConnectHandler", "sendConnectResponseAcceptPublic");

        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
        PubNub pubNub = avaApplication.getPubNub();

        String toBeConnectedWithAvaId = getFromUserAvaId(fromConvo);
        String userAvaId = getToUserAvaId(fromConvo);
        String fromConvoId = getFromConvoId(fromConvo);

        JSONObject connectResponse = createConnectResponse("accept",
                -1,
                userAvaId,
                avaApplication.getCurrentConvoChannel(),
                toBeConnectedWithAvaId,
                AppRelated.getConvoModeForConnect(context),
                AppRelated.getRequiredMuteForConnect(context),
                InternalDBHandler.getString(context, "userName"),
                avaApplication.getBackendEndpoint(),
                avaApplication.getRoomStatus());

        PubNubHandler.publishNotification(context, pubNub, toBeConnectedWithAvaId + "_presence", connectResponse, 3);
    }

    public static void sendConnectResponseAcceptMerge(Context context, JSONObject fromConvo) {
        // Accepts as a merge. If isQualifiedHost says this side keeps hosting, the answer names
        // this channel and room status. Otherwise the answer has no convo, and this host sends its
        // whole group to the requester's conversation through notifyMergeRequest, switching itself
        // as well.
        Log.d("ConnectHandler", "sendConnectResponseAcceptMerge");

        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
        PubNub pubNub = avaApplication.getPubNub();

        String toBeConnectedWithAvaId = getFromUserAvaId(fromConvo);
        String userAvaId = getToUserAvaId(fromConvo);
        String fromConvoId = getFromConvoId(fromConvo);
        int fromConvoMode = AppRelated.getConvoMode(context, getFromConvoMode(fromConvo));
        String myConvoId = avaApplication.getCurrentConvoChannel();
        int myConvoMode = AppRelated.getConvoModeForConnect(context);
        boolean myShouldMute = AppRelated.getRequiredMuteForConnect(context);

        boolean isQualifiedHost = isQualifiedHost(context, fromConvo, avaApplication.getRoomStatus());
        JSONObject connectResponse = createConnectResponse("accept", -1, userAvaId, (isQualifiedHost)?myConvoId:"", toBeConnectedWithAvaId, myConvoMode, myShouldMute, null, avaApplication.getBackendEndpoint(), isQualifiedHost?avaApplication.getRoomStatus():null);

        if (fromConvoId!=null && !fromConvoId.startsWith(toBeConnectedWithAvaId)) {
            PubNubHandler.publishNotification(context, pubNub, fromConvoId.split("_")[0] + "_presence", connectResponse, 3);
        }
        PubNubHandler.publishNotification(context, pubNub, toBeConnectedWithAvaId + "_presence", connectResponse, 3);
        if (!isQualifiedHost) {
            notifyMergeRequest(context, getFromConvo(fromConvo), fromConvoId, fromConvoMode);
        }
    }

    public static void sendConnectResponseAcceptJoin(Context context, JSONObject fromConvo, boolean isQRCodeJoin) {
        // Makes the same choice as sendConnectResponseAcceptMerge, but when this side loses, only
        // this device moves, with switchNewConvo. isQRCodeJoin only selects the join label;
        // proceedIntentConnect passes true.
        Log.d("ConnectHandler", "sendConnectResponseAcceptJoin");

        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
        PubNub pubNub = avaApplication.getPubNub();

        String toBeConnectedWithAvaId = getFromUserAvaId(fromConvo);
        String userAvaId = getToUserAvaId(fromConvo);
        String fromConvoId = getFromConvoId(fromConvo);
        int fromConvoMode = AppRelated.getConvoMode(context, getFromConvoMode(fromConvo));
        String myConvoId = avaApplication.getCurrentConvoChannel();
        int myConvoMode = AppRelated.getConvoModeForConnect(context);
        boolean myShouldMute = AppRelated.getRequiredMuteForConnect(context);

        boolean isQualifiedHost = isQualifiedHost(context, fromConvo, avaApplication.getRoomStatus());
        JSONObject connectResponse = createConnectResponse("accept", -1, userAvaId, (isQualifiedHost)?myConvoId:"", toBeConnectedWithAvaId, myConvoMode, myShouldMute, null, avaApplication.getBackendEndpoint(), (isQualifiedHost)?avaApplication.getRoomStatus():null);

        if (fromConvoId!=null && !fromConvoId.startsWith(toBeConnectedWithAvaId)) {
            PubNubHandler.publishNotification(context, pubNub, fromConvoId.split("_")[0] + "_presence", connectResponse, 3);
        }
        PubNubHandler.publishNotification(context, pubNub, toBeConnectedWithAvaId + "_presence", connectResponse, 3);
        if (!isQualifiedHost) {
            switchNewConvo(context, fromConvoId, fromConvoMode, isQRCodeJoin? "Push Notification": "Connect Request");
        }
    }

    public static void sendConnectResponseReject(Context context, JSONObject fromConvo, int rejectReason) {
        // Common path for the four reject variants below. The answer carries the reason, this
        // device's mode and mute flag, and the current host's user name, but no channel or room.
        // It reaches the requester and, when different, the owner of the requester's channel.
        Log.d("ConnectHandler", "sendConnectResponseReject");
        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
        PubNub pubNub = avaApplication.getPubNub();

        String toBeConnectedWithAvaId = getFromUserAvaId(fromConvo);
        String userAvaId = getToUserAvaId(fromConvo);
        String fromConvoId = getFromConvoId(fromConvo);
        JSONObject connectResponse = createConnectResponse("reject", rejectReason, userAvaId, "", toBeConnectedWithAvaId, AppRelated.getConvoModeForConnect(context), AppRelated.getRequiredMuteForConnect(context), avaApplication.getCurrentHostUsername(), avaApplication.getBackendEndpoint(), null);

        if (fromConvoId!=null && !fromConvoId.startsWith(toBeConnectedWithAvaId)) {
            PubNubHandler.publishNotification(context, pubNub, fromConvoId.split("_")[0] + "_presence", connectResponse, 3);
        }
        PubNubHandler.publishNotification(context, pubNub, toBeConnectedWithAvaId + "_presence", connectResponse, 3);
    }

    public static void sendConnectResponseRejectRegular(Context context, JSONObject fromConvo) {
        Log.d("ConnectHandler", "sendConnectResponseRejectRegular");
        sendConnectResponseReject(context, fromConvo, 0);
    }

    public static void sendConnectResponseRejectNeitherCanHost(Context context, JSONObject fromConvo) {
        Log.d("ConnectHandler", "sendConnectResponseRejectNeitherCanHost");
        sendConnectResponseReject(context, fromConvo, 1);
    }

    public static void sendConnectResponseRejectBothPublic(Context context, JSONObject fromConvo) {
        Log.d("ConnectHandler", "sendConnectResponseRejectBothPublic");
        sendConnectResponseReject(context, fromConvo, 2);
    }

    public static void sendConnectResponseRejectUnavailable(Context context, JSONObject fromConvo) {
        Log.d("ConnectHandler", "sendConnectResponseRejectUnavailable");
        // Reason 3 is the one onConnectResponse answers by sending the request again 5 000 ms
        // later.
        sendConnectResponseReject(context, fromConvo, 3);
    }

    // *** follow-up actions ***
    public static void mergePublicAsHost(Context context, JSONObject payload) {
        // Moves this host and its participants into the requester's public conversation. An accept
        // without a convo is sent only when the payload is a connect request; when a connect
        // response led here, none is sent. notifyMergeRequest then publishes the merge to every
        // participant and switches this device too.
        Log.d("ConnectHandler", "mergePublicAsHost");

        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
        PubNub pubNub = avaApplication.getPubNub();

        String toBeConnectedWithAvaId = getFromUserAvaId(payload);
        String userAvaId = getToUserAvaId(payload);
        String fromConvoId = getFromConvoId(payload);
        int fromConvoMode = AppRelated.getConvoMode(context, getFromConvoMode(payload));

        if (isPayloadCommand(payload, "connectRequest")) {
            JSONObject connectResponse = createConnectResponse("accept", -1, userAvaId, "", toBeConnectedWithAvaId, -1, false, null, avaApplication.getBackendEndpoint(), null);

            if (fromConvoId!=null && !fromConvoId.startsWith(toBeConnectedWithAvaId)) {
                PubNubHandler.publishNotification(context, pubNub, fromConvoId.split("_")[0] + "_presence", connectResponse, 3);
            }
            PubNubHandler.publishNotification(context, pubNub, toBeConnectedWithAvaId + "_presence", connectResponse, 3);
        }

        notifyMergeRequest(context, getFromConvo(payload), fromConvoId, fromConvoMode);
    }

    public static void joinPublicAsGuest(Context context, JSONObject payload) {
        // Moves only this device into the requester's public conversation. As in
        // mergePublicAsHost, an accept goes out only for a connect request. Here the answering id
        // is this user's own avaCode rather than the payload's addressee. The switch is labelled
        // In-App Invite.
        Log.d("ConnectHandler", "joinPublicAsGuest");
        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
        PubNub pubNub = avaApplication.getPubNub();

        String toBeConnectedWithAvaId = getFromUserAvaId(payload);
        String fromConvoId = getFromConvoId(payload);
        int fromConvoMode = AppRelated.getConvoMode(context, getFromConvoMode(payload));

        if (isPayloadCommand(payload, "connectRequest")) {
            JSONObject joiningNotification = createConnectResponse("accept", -1, InternalDBHandler.getString(context, "avaCode"), "", toBeConnectedWithAvaId, -1, false, null, avaApplication.getBackendEndpoint(), null);
            if (fromConvoId!=null && !fromConvoId.startsWith(toBeConnectedWithAvaId)) {
                PubNubHandler.publishNotification(context, pubNub, fromConvoId.split("_")[0] + "_presence", joiningNotification, 3);
            }
            PubNubHandler.publishNotification(context, pubNub, toBeConnectedWithAvaId + "_presence", joiningNotification, 3);
        }

        switchNewConvo(context, fromConvoId, fromConvoMode, "In-App Invite");
    }

    public static void notifyMergeRequest(Context context, JSONObject targetConvo, String targetConvoId, int targetConvoMode) {
        // Starts a merge: sets isMerging, builds a request from the current channel to
        // targetConvo, publishes it with code 4 to each participant's presence channel, and then
        // runs onMergeRequest on it locally. The request's old channel is the current one, so the
        // local call passes the channel check and this device switches on its own worker thread. A
        // null targetConvo produces a request without new, which onMergeRequest ignores.
        Log.d("ConnectHandler", "notifyMergeRequest");

        isMerging = true;
        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
        PubNub pubNub = avaApplication.getPubNub();
        JSONObject mergeRequest = createMergeRequest(avaApplication.getCurrentConvoChannel(), avaApplication.getBackendEndpoint(), targetConvo, targetConvoId, targetConvoMode);

        Iterator participantsIterator = avaApplication.getParticipantsUserId().iterator();
        while (participantsIterator.hasNext()) {
            // Each participant entry is cast to String, so the set must hold user ids.
            String userAvaId = (String) participantsIterator.next();
            PubNubHandler.publishNotification(context, pubNub, userAvaId + "_presence", mergeRequest, 4);
        }
        onMergeRequest(context, mergeRequest);
    }

    // *** check connect requests by Ava ***
    public static boolean canJoinDirectly(Context context, JSONObject fromConvo) {
        // Three cases admit a request without asking, checked in order: its magic token names this
        // device's current channel, it came from a QR code, or this conversation is not private
        // and the requester is in the stored connectedList. Example: a listed requester with
        // source default in a non-private room gets true; in a private room the same requester
        // gets false.
        Log.d("ConnectHandler", "canJoinDirectly");
        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
        String magicTokenChannel = getMagicTokenRoomId(fromConvo);
        if (magicTokenChannel.equals(avaApplication.getCurrentConvoChannel())) {
            return true;
        }
        String fromSource = getFromSource(fromConvo);
        if (fromSource.equals("qrcode")) {
            return true;
        }
        int convoMode = avaApplication.getCurrentHostConvoMode();
        if (AppRelated.isConvoModePrivate(convoMode)) {
            return false;
        }
        HashSet<String> connectedSet = new HashSet<>(InternalDBHandler.getStringArray(context, "connectedList"));
        String userId = getFromUserAvaId(fromConvo);
        return connectedSet.contains(userId);
    }

    public static String proposeConvoChannel(Context context) {
        // Chooses the channel offered in an outgoing request. Roles 2 and 3 offer their current
        // channel. Roles 1 and 4 offer it only when signed up and not on a limited plan. Other
        // roles offer none.
        Log.d("ConnectHandler", "proposeConvoChannel");
        AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
        int userRole = avaApplication.getCurrentUserRole();
        String convoChannel;

        switch(userRole) {
            case 2:
            case 3:
                // *** use current convo channel ***
                convoChannel = avaApplication.getCurrentConvoChannel();
                break;
            case 1:
            case 4:
                boolean hasSignedUp = InternalDBHandler.getBoolean(context, "hasSignedUp");
                if (hasSignedUp &&
                        !SubscriptionHandler.isLimited(context)) {
                    convoChannel = avaApplication.getCurrentConvoChannel();
                } else {
                    convoChannel = "";
                }
                break;
            default:
                // *** use no convo channel ***
                convoChannel = "";
        }
        // The no-channel flag overrides every role. An empty result makes createConnectRequest
        // leave the channel out and makes doSendConnectRequest drop the room status.
        return avaApplication.isProposeNoChannel()?"":convoChannel;
    }

    // *** version check ***
    public static boolean isConnectV3(JSONObject payload) {
        // Layout is told apart only by whether a from object exists. Flat payloads, merge requests
        // converted by convertConnectV3 and connectLanding messages all return false.
        Log.d("ConnectHandler", "isConnectV3 " + payload.has("from"));
        return payload.has("from");
    }

    public static boolean isConnectV2(JSONObject payload) {
        // True for payloads whose version text starts with 2, which is what convertConnectV3
        // writes; payloads built in this class say 3.0.
        Log.d("ConnectHandler", "isConnectV2");
        try {
            return payload.has("version") && payload.getString("version").startsWith("2");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean isPayloadCommand(JSONObject payload, String command) {
        // A payload lacking the key for its layout does not match; no exception reaches the
        // caller.
        Log.d("ConnectHandler", "isPayloadCommand");
        try {
            if (isConnectV3(payload)) {
                return payload.has("cmd") && payload.getString("cmd").equals(command);
            } else {
                return payload.has("requestCommand") && payload.getString("requestCommand").equals(command);
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "isPayloadCommand: " + e.getMessage());
            return false;
        }
    }

    // ********** getters  ************
    public static String getCommand(JSONObject payload) {
        // Uses the same key choice as isPayloadCommand and returns null when the key is missing.
        Log.d("ConnectHandler", "getCommand");
        try {
            if (isConnectV3(payload)) {
                return payload.has("cmd")?payload.getString("cmd"):null;
            } else {
                return payload.has("requestCommand")?payload.getString("requestCommand"):null;
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getCommand: " + e.getMessage());
            return null;
        }
    }

    public static String getMagicTokenRoomId(JSONObject payload) {
        // Returns an empty string rather than null without a token, so canJoinDirectly can call
        // equals on the result.
        Log.d("ConnectHandler", "getMagicTokenRoomId");
        try {
            return payload.has("magicToken") && payload.getJSONObject("magicToken").has("roomId")?payload.getJSONObject("magicToken").getString("roomId"):"";
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getMagicTokenRoomId: " + e.getMessage());
            return "";
        }
    }

    public static int getHostingPriority(JSONObject convo) {
        // Checks run in order, so a public room with an ongoing scribe still scores 5, and a host
        // flagged both pro and premium scores 3.
        Log.d("ConnectHandler", "getHostingPriority");
        return convo==null?1:isConvoPublic(convo)?5:isConvoScribe(convo)?4:isHostPro(convo)?3:isHostPremium(convo)?2:1;
    }

    public static boolean isConvoPublic(JSONObject convo) {
        // Matches exactly public or public-muted; other modes, or a missing key, give false.
        Log.d("ConnectHandler", "isConvoPublic");
        try {
            return convo.has("conversationMode") && (convo.getString("conversationMode").equals("public") || convo.getString("conversationMode").equals("public-muted"));
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "isConvoPublic: " + e.getMessage());
            return false;
        }
    }

    public static boolean isConvoScribe(JSONObject convo) {
        // True only when scribe.status is exactly ongoing.
        Log.d("ConnectHandler", "isConvoScribe");

        try {
            return convo.has("scribe") &&
                    convo.getJSONObject("scribe").has("status") &&
                    convo.getJSONObject("scribe").getString("status").equals("ongoing");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "isConvoScribe: " + e.getMessage());
            return false;
        }
    }

    public static boolean isHostPro(JSONObject convo) {
        // Needs host.pro to be present and true. A value that getBoolean cannot read throws, and
        // the result counts as false.
        Log.d("ConnectHandler", "isHostPro");
        try {
            return convo.has("host") && convo.getJSONObject("host").has("pro") && convo.getJSONObject("host").getBoolean("pro");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "isHostPro: " + e.getMessage());
            return false;
        }
    }

    public static boolean isHostPremium(JSONObject convo) {
        // Same rule as isHostPro, for host.premium.
        Log.d("ConnectHandler", "isHostPremium");
        try {
            return convo.has("host") && convo.getJSONObject("host").has("premium") && convo.getJSONObject("host").getBoolean("premium");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "isHostPremium: " + e.getMessage());
            return false;
        }
    }

    public static JSONObject getFromConvo(JSONObject payload) {
        // Returns from.convo or null; callers read null as the requester having no conversation.
        Log.d("ConnectHandler", "getFromConvo");
        try {
            return payload.has("from") && payload.getJSONObject("from").has("convo")? payload.getJSONObject("from").getJSONObject("convo"):null;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getFromConvo: " + e.getMessage());
            return null;
        }
    }

    public static boolean isHostPlanExisted(JSONObject payload) {
        // Checks only that from.convo.host has both premium and pro keys, whatever their values.
        Log.d("ConnectHandler", "isHostPlanExisted");
        try {
            return payload.has("from") && payload.getJSONObject("from").has("convo") && payload.getJSONObject("from").getJSONObject("convo").has("host") && payload.getJSONObject("from").getJSONObject("convo").getJSONObject("host").has("premium") && payload.getJSONObject("from").getJSONObject("convo").getJSONObject("host").has("pro");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "isHostPlanExisted: " + e.getMessage());
            return false;
        }
    }

    public static String getFromHostAvaId(JSONObject payload) {
        // Returns from.convo.host.avaId or null; convertConnectV3 fills it with the sender's own
        // id.
        Log.d("ConnectHandler", "getFromHostAvaId");
        try {
            return payload.has("from") && payload.getJSONObject("from").has("convo") && payload.getJSONObject("from").getJSONObject("convo").has("host") && payload.getJSONObject("from").getJSONObject("convo").getJSONObject("host").has("avaId")?payload.getJSONObject("from").getJSONObject("convo").getJSONObject("host").getString("avaId"):null;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getFromHostAvaId: " + e.getMessage());
            return null;
        }
    }

    public static String getFromUserAvaId(JSONObject payload) {
        // Reads the nested layout only, so a flat payload returns null until it is converted.
        Log.d("ConnectHandler", "getFromUserAvaId");
        try {
            return payload.has("from") && payload.getJSONObject("from").has("user") && payload.getJSONObject("from").getJSONObject("user").has("id")?payload.getJSONObject("from").getJSONObject("user").getString("id"):null;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getFromUserAvaId: " + e.getMessage());
            return null;
        }
    }

    public static String getFromUserName(JSONObject payload) {
        // Returns null when the name is absent but an empty string when reading fails, so callers
        // can see either one for an unknown requester.
        Log.d("ConnectHandler", "getFromUserName");
        try {
            return payload.has("from") && payload.getJSONObject("from").has("user") && payload.getJSONObject("from").getJSONObject("user").has("name")?payload.getJSONObject("from").getJSONObject("user").getString("name"):null;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getFromUserName: " + e.getMessage());
            return "";
        }
    }

    public static String getFromConvoId(JSONObject payload) {
        // Nested payloads give from.convo.id or null; flat payloads give creq_from_convo_channel
        // or an empty string.
        Log.d("ConnectHandler", "getFromConvoId");
        try {
            return isConnectV3(payload)?(payload.has("from") && payload.getJSONObject("from").has("convo") && payload.getJSONObject("from").getJSONObject("convo").has("id")?payload.getJSONObject("from").getJSONObject("convo").getString("id"):null):(payload.has("creq_from_convo_channel")?payload.getString("creq_from_convo_channel"):"");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getFromConvoId: " + e.getMessage());
            return null;
        }
    }

    public static String getFromConvoMode(JSONObject payload) {
        // Returns the string mode, or null without a convo; callers pass it through
        // AppRelated.getConvoMode.
        Log.d("ConnectHandler", "getFromConvoMode");
        try {
            return payload.has("from") && payload.getJSONObject("from").has("convo") && payload.getJSONObject("from").getJSONObject("convo").has("conversationMode")?(payload.getJSONObject("from").getJSONObject("convo").getString("conversationMode")):null;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getFromConvoMode: " + e.getMessage());
            return null;
        }
    }

    public static String getFromSource(JSONObject payload) {
        // Returns default when no source was given. doSendConnectRequest writes default, branch or
        // qrcode, and canJoinDirectly admits qrcode.
        Log.d("ConnectHandler", "getFromSource");
        try {
            return payload.has("from") && payload.getJSONObject("from").has("source")?payload.getJSONObject("from").getString("source"):"default";
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getFromSource: " + e.getMessage());
            return "default";
        }
    }

    public static int getFromConvoParticipants(JSONObject payload) {
        // The flat group size wins whenever present, even in a converted payload; otherwise the
        // length of from.convo.participants is used, and 1 when neither exists. Example: a request
        // with creq_from_host_group_size 3 and a five-entry participants array gives 3.
        Log.d("ConnectHandler", "getFromConvoParticipants");
        try {
            if (payload.has("creq_from_host_group_size")) return payload.getInt("creq_from_host_group_size");
            return payload.has("from") && payload.getJSONObject("from").has("convo") && payload.getJSONObject("from").getJSONObject("convo").has("participants")?payload.getJSONObject("from").getJSONObject("convo").getJSONArray("participants").length():1;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getFromConvoParticipants: " + e.getMessage());
            return 1;
        }
    }

    public static int getConvoParticipantsNum(JSONObject convo) {
        // A null convo, or one with no participants array, counts as 1, the same floor used by
        // getFromConvoParticipants.
        Log.d("ConnectHandler", "getConvoParticipantsNum");
        try {
            return (convo==null||!convo.has("participants"))?1:convo.getJSONArray("participants").length();
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getConvoParticipantsNum: " + e.getMessage());
            return 1;
        }
    }

    public static String getAnswer(JSONObject payload) {
        Log.d("ConnectHandler", "getAnswer");
        try {
            return payload.has("answer")?payload.getString("answer"):null;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getAnswer: " + e.getMessage());
            return null;
        }
    }

    public static int getRejectReason(JSONObject payload) {
        Log.d("ConnectHandler", "getRejectReason");
        try {
            // -1 marks a missing reason, which sends onConnectResponse to its default branch.
            return payload.has("rejectReason")?payload.getInt("rejectReason"):-1;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getRejectReason: " + e.getMessage());
            return -1;
        }
    }

    public static String getToUserAvaId(JSONObject payload) {
        Log.d("ConnectHandler", "getToUserAvaId");
        // Nested payloads give to.user.id. Flat payloads choose creq_to_user_id or cres_to_user_id
        // by requestCommand, and null for any other command. A flat payload with no requestCommand
        // throws, which also yields null.
        try {
            return payload.has("to")? ((payload.has("to") && payload.getJSONObject("to").has("user") && payload.getJSONObject("to").getJSONObject("user").has("id"))?payload.getJSONObject("to").getJSONObject("user").getString("id"):null):(payload.getString("requestCommand").equals("connectRequest")?payload.getString("creq_to_user_id"):(payload.getString("requestCommand").equals("connectResponse")?payload.getString("cres_to_user_id"):null));
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getToUserAvaId: " + e.getMessage());
            return null;
        }
    }

    public static String getOldConvoId(JSONObject payload) {
        Log.d("ConnectHandler", "getOldConvoId");
        try {
            // onMergeRequest stops when this is null.
            return payload.has("old") && payload.getJSONObject("old").has("channel")?payload.getJSONObject("old").getString("channel"):null;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getOldConvoId: " + e.getMessage());
            return null;
        }
    }

    public static String getNewConvoId(JSONObject payload) {
        Log.d("ConnectHandler", "getNewConvoId");
        try {
            return payload.has("new") && payload.getJSONObject("new").has("id")?payload.getJSONObject("new").getString("id"):null;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getNewConvoId: " + e.getMessage());
            return null;
        }
    }

    public static String getNewConvoMode(JSONObject payload) {
        Log.d("ConnectHandler", "getNewConvoMode");
        try {
            // Returns null when new has no conversationMode, as in merges converted from the flat
            // layout.
            return payload.has("new") && payload.getJSONObject("new").has("conversationMode")?payload.getJSONObject("new").getString("conversationMode"):null;
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "getNewConvoMode: " + e.getMessage());
            return null;
        }
    }

    public static JSONObject purifyConvoRoomStatus(JSONObject roomStatus) {
        try {
            // Copies a room status down to id, scribe, host, conversationMode and a participants
            // array of names. Strings are kept, objects give their userName, and other entries are
            // dropped. Example: ["u1", {"userName":"u2","x":3}, 7] becomes ["u1","u2"]. If id,
            // conversationMode or participants is missing, or an object lacks userName, the
            // original object is returned unchanged. roomStatus must not be null.
            Log.d("ConnectHandler", "purifyConvoRoomStatus " + roomStatus.toString());
            JSONObject purifiedRoomStatus = new JSONObject();
            purifiedRoomStatus.put("id", roomStatus.get("id"));
            if (roomStatus.has("scribe")) purifiedRoomStatus.put("scribe", roomStatus.get("scribe"));
            if (roomStatus.has("host")) purifiedRoomStatus.put("host", roomStatus.get("host"));
            purifiedRoomStatus.put("conversationMode", roomStatus.get("conversationMode"));
            JSONArray participantsOrigin = roomStatus.getJSONArray("participants");
            JSONArray participantsNew = new JSONArray();
            for (int i=0; i<participantsOrigin.length(); i++) {
                if (participantsOrigin.get(i) instanceof String) {
                    participantsNew.put(participantsOrigin.get(i));
                } else if (participantsOrigin.get(i) instanceof JSONObject) {
                    participantsNew.put(participantsOrigin.getJSONObject(i).get("userName"));
                }
            }
            purifiedRoomStatus.put("participants", participantsNew);
            Log.d("ConnectHandler", purifiedRoomStatus.toString());
            return purifiedRoomStatus;
        } catch (JSONException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ConnectHandler", "purifyConvoRoomStatus: " + e.getMessage());
        }
        return roomStatus;
    }

    public static String getConnectType(int code) {
        // Codes 5, 6 and 7 are passed to GeniusLogsHandler.connectLog by onConnectRequest,
        // onConnectResponse and onMergeRequest. Codes 2, 3 and 4 give the forward, response and
        // merge labels, and any other code, 1 included, falls back to sendConnectRequest.
        return  code==2?
                "forwardConnectRequest":
                code==3?
                        "sendConnectResponse":
                        code==5?
                                "receiveConnectRequest":
                                code==6?
                                        "receiveConnectResponse":
                                        code==7?
                                                "receiveMergeRequest":
                                                code==4?
                                                        "sendMergeRequest":
                                                        "sendConnectRequest";
    }

    //region Relays for the lambda dispatchers (Connect*Runnable, DispatchRunnable2, SentryUserCallback)
    // Each kind of those dispatchers stands for one lambda above; where several lambdas share the
    // same captured values, the kinds follow the lambdas' order in this file.

    // ConnectActivityRunnable: the runOnUiThread bodies of the four request dialogs.
    static void runConnectRequest(AppCompatActivity activity, Context context, String requesterName, JSONObject payload) { showJoinRequestDialog(context, activity, requesterName, payload); }

    /**
     * Forwards straight to the dialog method, which moves to the UI thread itself and vibrates.
     */
    static void handleConnectRequest(AppCompatActivity activity, Context context, String requesterName, JSONObject payload) { showMergeRequestDialog(context, activity, requesterName, payload); }

    static void processConnectRequest(AppCompatActivity activity, Context context, String requesterName, JSONObject payload) { showJoinPublicForGuestDialog(context, activity, requesterName, payload); }

    static void performConnectRequest(AppCompatActivity activity, Context context, String requesterName, JSONObject payload) { showMergePublicForHostDialog(context, activity, requesterName, payload); }

    // ConnectContextRunnable: the "limited host" rejection in onConnectResponse and its two actions.
    static void runActivityAction(Context context, AppCompatActivity activity) {
        // Shows the same prompts as the reason 1 branch of onConnectResponse, but on the calling
        // thread and without the AVA CONTACTS REFLECT REJECT broadcast.
        if (InternalDBHandler.getBoolean(context, "hasSignedUp")) {
            AlertDialogHandler.promptLimitedHostUpgrade(activity, context, () -> AppRelated.showPlanIntro(context, activity), () -> {});
        } else {
            AlertDialogHandler.showDialogForPromptGuestSignUp(activity, context, () -> AppRelated.goSignUp(context, activity));
        }
    }

    static void handleActivityAction(Context context, AppCompatActivity activity) { AppRelated.showPlanIntro(context, activity); }

    static void processActivityAction(Context context, AppCompatActivity activity) { AppRelated.goSignUp(context, activity); }

    // ConnectSimpleRunnable: the worker threads of onConnectRequest and onConnectResponse.
    static void runWithActivity(JSONObject payload, Context context, AppCompatActivity activity) { onConnectRequest(context, activity, payload); }

    /**
     * The target method starts a new worker thread, so this relay returns before the response is
     * handled.
     */
    static void handleWithActivity(JSONObject payload, Context context, AppCompatActivity activity) { onConnectResponse(context, activity, payload); }

    // ConnectTaskRunnable: onMergeRequest's worker thread and the dialog buttons' answers.
    static void runConnectTask(Context context, JSONObject payload) { onMergeRequest(context, payload); }

    static void handleConnectTask(Context context, JSONObject payload) { sendConnectResponseAcceptJoin(context, payload, false); }

    /**
     * Each reject relay here sends a reason 0 answer through sendConnectResponseReject.
     */
    static void processConnectTask(Context context, JSONObject payload) { sendConnectResponseRejectRegular(context, payload); }

    static void performConnectTask(Context context, JSONObject payload) { sendConnectResponseAcceptMerge(context, payload); }

    static void executeConnectTask(Context context, JSONObject payload) { sendConnectResponseRejectRegular(context, payload); }

    static void applyConnectTask(Context context, JSONObject payload) { joinPublicAsGuest(context, payload); }

    static void dispatchConnectTask(Context context, JSONObject payload) { sendConnectResponseRejectRegular(context, payload); }

    static void invokeConnectTask(Context context, JSONObject payload) { mergePublicAsHost(context, payload); }

    static void startConnectTask(Context context, JSONObject payload) { sendConnectResponseRejectRegular(context, payload); }

    // DispatchRunnable2 kind 2: the connect request sent again 5 s after a "busy" rejection.
    static void handleConnectValue(Context context, String fromUserAvaId) {
        // Sends the same broadcast that the reason 3 branch of onConnectResponse posts after 5 000
        // ms, but at once.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SEND CONNECT REQUEST").putExtra("userId", fromUserAvaId));
    }

    // SentryUserCallback.onSuccess: the connect request document was deleted (dispatchRequest).
    static void onConnectTaskSuccess(String requestId, Void aVoid) {
        // Only logs; nothing in dispatchRequest waits on the delete.
        Log.d("ConnectHandler", requestId + " successfully deleted!");
    }
    //endregion
    /**
     * onConnectRequest for a request that arrives while the rating popup is shown (called by
     * views.ConnectRequestReceiver). A request that is going to be ignored leaves the popup as it
     * is (keepRating); any other request closes it first (dismissRating), so the connect dialogs
     * that follow are not left behind it. No other version of this step exists in the project.
     */
    public static void onConnectRequestOnTopOfRating(Context context, AppCompatActivity activity, JSONObject payload,
                                                     Runnable dismissRating, Runnable keepRating) {
        // Reads the same flag that onConnectRequest checks first, so the popup is kept exactly
        // when the request will be rejected with reason 3.
        if (((AvaApplication) context.getApplicationContext()).shouldIgnoreConnects()) {
            keepRating.run();
        } else {
            dismissRating.run();
        }
        // The popup callback runs on the calling thread before onConnectRequest starts its worker
        // thread.
        onConnectRequest(context, activity, payload);
    }
}
