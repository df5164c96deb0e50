/*
 * Exercises the connect flow between two accounts and the rules ConnectHandler applies to
 * requests. The first test launches the app for a signed-up user. A second account's PubNub client
 * publishes a connect request to that user's presence channel, and the test accepts the shown
 * dialog, then checks the answer Alice receives and the conversation the app moves to. The other
 * tests call ConnectHandler's static checks and converters directly on hand-built JSON requests
 * and conversations. Every test leans on the AvaApplication singleton and stored preferences, and
 * cleanup after each test goes through ContactsFragmentTest's teardown.
 */
package com.mivatia.ava_beta.handlers;

import static com.mivatia.ava_beta.views.ContactsFragmentTest.account;
import static com.mivatia.ava_beta.views.ContactsFragmentTest.peer;
import static com.mivatia.ava_beta.views.ContactsFragmentTest.signedUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.views.ContactsFragmentTest;
import com.pubnub.api.PubNub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ConnectHandlerTest {
    @After
    public void tearDown() throws Exception {
        // A throwaway ContactsFragmentTest instance is made only to run its tearDown, so both
        // classes leave the app in the same state.
        new ContactsFragmentTest().tearDown();
    }

    /** A connect request published to my presence channel asks me to let the sender join; accepting answers it on the sender's channel. */
    @Test
    public void connectRequestIsShownAndAcceptedAnswerIsSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sam is the signed-up user whose device the launched app represents; Alice exists only as
        // an account with her own PubNub client.
        Account sam = signedUp("Sam", "sam");
        Account alice = account("Alice", "alice");
        BlockingQueue<JsonObject> aliceReceived = new LinkedBlockingQueue<>();
        // Whatever Alice's client receives goes into this queue, which ContactsFragmentTest.next
        // later reads to find her answer.
        PubNub alicesApp = peer(alice.getAvaCode(), aliceReceived);
        Host host = Host.launch();
        // Gives the launched app time to start before anything is published to it.
        host.run("wait 1000");

        // Alice, in her own conversation, asks to connect; her app sends the request the way it sends one (kept in
        // Firestore, then published)
        String alicesRoom = alice.getAvaCode() + "_7D0A1C52-0000-4000-8000-000000000001";
        JSONObject alicesConvo = new JSONObject().put("id", alicesRoom).put("conversationMode", "group")
                .put("host", new JSONObject().put("avaId", alice.getAvaCode()))
                .put("participants", new org.json.JSONArray().put(new JSONObject().put("avaId", alice.getAvaCode()).put("userName", "Alice")));
        // The request names Alice as sender and Sam as recipient, and carries her conversation
        // JSON so Sam's app can weigh hers against his own.
        JSONObject request = ConnectHandler.createConnectRequest(alicesRoom, "Alice", "solo", alice.getAvaCode(), sam.getAvaCode(), 1,
                0, false, "", alicesConvo, "default", null);
        // Publishing to Sam's presence channel is how the request reaches the running app; nothing
        // in the test calls the app's handler directly.
        PubNubHandler.publishNotification(context, alicesApp, sam.getAvaCode() + "_presence", request, 1);
        AlertDialog dialog = null;
        // Polls at most 50 times with 100 ms of app time per step, about five seconds, and stops
        // at the first dialog found.
        for (int i = 0; i < 50 && dialog == null; i++) {
            host.run("wait 100");
            // Both checks are needed: the latest dialog may be some other kind, or one that was
            // already dismissed.
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        assertNotNull("no join request shown", dialog);
        // Passing the screen dump as the message prints what was actually shown if the text is
        // missing.
        assertTrue(host.screen(), host.screen().contains("Alice wants to join your conversation."));

        // The positive button is the accept choice, so this click should produce an "accept"
        // answer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A null here means Alice's client received nothing before next gave up.
        JsonObject answer = ContactsFragmentTest.next(host, aliceReceived);
        assertNotNull("Alice got no answer", answer);
        assertEquals("connectResponse", answer.get("cmd").getAsString());
        assertEquals("accept", answer.get("answer").getAsString());
        // The answer runs the other way from the request: from Sam's user id to Alice's.
        assertEquals(sam.getAvaCode(), answer.getAsJsonObject("from").getAsJsonObject("user").get("id").getAsString());
        assertEquals(alice.getAvaCode(), answer.getAsJsonObject("to").getAsJsonObject("user").get("id").getAsString());
        // Moving into Alice's room happens after the answer is sent, so this polls up to 30 steps
        // of 100 ms until the current channel becomes her room.
        for (int i = 0; i < 30 && !alicesRoom.equals(com.mivatia.ava_beta.applications.AvaApplication.getInstance().getCurrentConvoChannel()); i++) {
            host.run("wait 100");
        }
        assertEquals("I join Alice's conversation", alicesRoom, com.mivatia.ava_beta.applications.AvaApplication.getInstance().getCurrentConvoChannel());
    }

    /**
     * Builds a minimal conversation JSON. The participants are placeholder strings, so only their
     * count matters, and the host's avaId is the id's text before the first underscore; for
     * example, "me_0000…" gives "me".
     */
    private static JSONObject convo(String id, String mode, int participants) throws Exception {
        org.json.JSONArray people = new org.json.JSONArray();
        for (int i = 0; i < participants; i++) people.put("user" + i);
        return new JSONObject().put("id", id).put("conversationMode", mode).put("participants", people)
                .put("host", new JSONObject().put("avaId", id.split("_")[0]));
    }

    /**
     * Builds a request from userId to "me"; a null convo gives an empty room id, which stands for
     * a requester who has no conversation.
     */
    private static JSONObject requestFrom(String userId, JSONObject convo) {
        return ConnectHandler.createConnectRequest(convo == null ? "" : convo.optString("id"), "Someone", "solo", userId, "me",
                1, 0, false, "", convo, "default", null);
    }

    /** Who hosts when two conversations connect: a public, then a scribed, then a Pro, then a Premium one; then the bigger; then the older room. */
    @Test
    public void hostingRules() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.mivatia.ava_beta.applications.AvaApplication app = com.mivatia.ava_beta.applications.AvaApplication.getInstance();
        String mine = "me_00000000-0000-4000-8000-000000000009";
        // Makes "mine" the app's current room, the room the host checks compare against.
        app.setCurrentConvoChannel(mine);
        JSONObject plain = convo(mine, "group", 1);
        JSONObject theirs = convo("them_00000000-0000-4000-8000-000000000001", "group", 1);

        assertTrue("a requester without a conversation joins mine", ConnectHandler.isQualifiedHost(context, requestFrom("them", null), plain));
        assertFalse("I join a requester's conversation when I have none", ConnectHandler.isQualifiedHost(context, requestFrom("them", theirs), null));
        JSONObject pro = convo(mine, "group", 1);
        pro.getJSONObject("host").put("pro", true);
        // Their public-muted conversation hosts even against my Pro one, which is why the result
        // is false.
        assertFalse("a public conversation hosts a Pro one", ConnectHandler.isQualifiedHost(context,
                requestFrom("them", convo("them_00000000-0000-4000-8000-000000000001", "public-muted", 1)), pro));
        JSONObject scribed = convo(mine, "group", 1).put("scribe", new JSONObject().put("status", "ongoing"));
        // new JSONObject(theirs.toString()) copies theirs, so replacing the host here leaves
        // theirs unchanged for the assertions below.
        assertTrue("a scribed conversation hosts a Pro one", ConnectHandler.isQualifiedHost(context,
                requestFrom("them", new JSONObject(theirs.toString()).put("host", new JSONObject().put("pro", true))), scribed));
        JSONObject premium = convo(mine, "group", 1);
        premium.getJSONObject("host").put("premium", true);
        assertTrue("a Pro conversation hosts a Premium one", ConnectHandler.isQualifiedHost(context,
                requestFrom("them", new JSONObject(theirs.toString()).put("host", new JSONObject().put("premium", true))), pro));
        assertFalse("a Premium conversation is hosted by a Pro one", ConnectHandler.isQualifiedHost(context,
                requestFrom("them", new JSONObject(theirs.toString()).put("host", new JSONObject().put("pro", true))), premium));
        // Same type on both sides, but two participants against one, so the bigger conversation,
        // mine, hosts.
        assertTrue("the bigger conversation hosts", ConnectHandler.isQualifiedHost(context, requestFrom("them", theirs), convo(mine, "group", 2)));
        // Everything ties here and no request to them is on record, so the requester keeps
        // hosting.
        assertFalse("a tie with nobody asked first keeps the requester as host", ConnectHandler.isQualifiedHost(context, requestFrom("them", theirs), plain));
        app.getConnectRequestRecord().put("them", System.currentTimeMillis());
        assertTrue("a tie after I asked them: the room with the greater id hosts", ConnectHandler.isQualifiedHost(context, requestFrom("them", theirs), plain));
    }

    /** Joining without asking: the room's own join link, a QR code scan, or a contact already connected, but never into a private conversation. */
    @Test
    public void directJoinRules() throws Exception {
        // canJoinDirectly returning true means the requester gets in without being asked through a
        // dialog.
        Context context = RuntimeEnvironment.getApplication();
        com.mivatia.ava_beta.applications.AvaApplication app = com.mivatia.ava_beta.applications.AvaApplication.getInstance();
        // The magic-link case below only matches when the token's roomId equals this current
        // channel.
        app.setCurrentConvoChannel("me_room");
        JSONObject request = requestFrom("them", null);
        assertFalse("a stranger asks", ConnectHandler.canJoinDirectly(context, request));
        // The copy carries a magicToken whose roomId is my own room, which alone is enough to
        // join.
        assertTrue("the room's own magic link", ConnectHandler.canJoinDirectly(context,
                new JSONObject(request.toString()).put("magicToken", new JSONObject().put("roomId", "me_room"))));
        JSONObject scanned = new JSONObject(request.toString());
        // Marking the sender's source as "qrcode" stands for a scan of my QR code.
        scanned.getJSONObject("from").put("source", "qrcode");
        assertTrue("my QR code was scanned", ConnectHandler.canJoinDirectly(context, scanned));
        // The stored connectedList holds the sender's id, so the unchanged stranger request now
        // passes.
        InternalDBHandler.putStringArray(context, "connectedList", new java.util.HashSet<>(java.util.Collections.singleton("them")));
        assertTrue("a contact I am connected with", ConnectHandler.canJoinDirectly(context, request));
        // Host mode 2, which the next assertion calls private, overrides the connected-contact
        // rule that just passed.
        app.setCurrentHostConvoMode(2);
        assertFalse("not into a private conversation", ConnectHandler.canJoinDirectly(context, request));
    }

    /** Requests of the older (version 2) format are read as version 3 ones. */
    @Test
    public void version2RequestsAreConverted() throws Exception {
        // A version 2 request uses flat keys with creq_, cres_ or mreq_ prefixes next to
        // requestCommand. convertConnectV3 rewrites the same object, so the version 3 getters read
        // it afterwards.
        Context context = RuntimeEnvironment.getApplication();
        JSONObject request = new JSONObject().put("requestCommand", "connectRequest").put("creq_from_user_id", "them")
                .put("creq_from_host_username", "Them").put("creq_to_user_id", "me").put("creq_from_convo_channel", "them_room")
                .put("creq_from_host_convo_mode", 1).put("creq_from_convo_requires_mute", true);
        assertFalse(ConnectHandler.isConnectV3(request));
        ConnectHandler.convertConnectV3(context, request);
        assertTrue(ConnectHandler.isPayloadCommand(request, "connectRequest"));
        assertEquals("them", ConnectHandler.getFromUserAvaId(request));
        assertEquals("Them", ConnectHandler.getFromUserName(request));
        assertEquals("me", ConnectHandler.getToUserAvaId(request));
        assertEquals("them_room", ConnectHandler.getFromConvoId(request));
        // The request has no host field, yet the host reads as the sender's id after conversion.
        assertEquals("them", ConnectHandler.getFromHostAvaId(request));
        // Mode 1 together with the requires-mute flag comes out as a conversation that
        // isConvoPublic accepts.
        assertTrue("public, muted", ConnectHandler.isConvoPublic(ConnectHandler.getFromConvo(request)));

        JSONObject response = new JSONObject().put("requestCommand", "connectResponse").put("cres_from_answer", "reject")
                .put("cres_from_reject_reason", 3).put("cres_from_user_id", "them").put("cres_to_user_id", "me");
        ConnectHandler.convertConnectV3(context, response);
        assertEquals("reject", ConnectHandler.getAnswer(response));
        assertEquals(3, ConnectHandler.getRejectReason(response));
        assertEquals("them", ConnectHandler.getFromUserAvaId(response));
        // A response carries no conversation, so its converted form yields null here.
        assertEquals(null, ConnectHandler.getFromConvo(response));

        JSONObject merge = new JSONObject().put("requestCommand", "mergeRequest").put("mreq_current_convo_channel", "old_room")
                .put("mreq_new_convo_channel", "new_room");
        ConnectHandler.convertConnectV3(context, merge);
        assertEquals("old_room", ConnectHandler.getOldConvoId(merge));
        assertEquals("new_room", ConnectHandler.getNewConvoId(merge));
    }

    /** Pushes that are not for me yet: a referral reward is a Free plan's only, a contact's landing is shown only once I have signed up. */
    @Test
    public void rewardsOnlyForFreePlanAndLandingsOnlyAfterSignUp() throws Exception {
        // Both pushes should be dropped: the stored plan is set to "Freedom" before the reward,
        // and hasSignedUp is false before the landing.
        Context context = RuntimeEnvironment.getApplication();
        hosts.LocalHosts.start();
        Account alice = account("Alice", "alice");
        InternalDBHandler.putString(context, "ongoingSubscription", "Freedom");
        ConnectHandler.dispatchRequest(context, new JSONObject().put("requestCommand", "referringReward")
                .put("referralUserId", alice.getAvaCode()).toString());
        InternalDBHandler.putBoolean(context, "hasSignedUp", false);
        ConnectHandler.dispatchRequest(context, ConnectHandler.createConnectLanding(alice.getAvaCode(), "Alice", "alice").toString());
        // Runs the main looper ten times with short sleeps, so any work the pushes started can
        // post back before the checks that nothing changed.
        for (int i = 0; i < 10; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        // No referred user is stored, no notification is posted and no contact is added, which
        // shows both pushes were ignored.
        assertEquals(null, InternalDBHandler.getArrayList(context, "referredUsers"));
        assertTrue(org.robolectric.Shadows.shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
        assertTrue(com.mivatia.ava_beta.applications.AvaApplication.getInstance().getAvaContacts().isEmpty());
    }
}
