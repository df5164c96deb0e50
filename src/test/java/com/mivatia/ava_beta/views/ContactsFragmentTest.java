package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mivatia.ava_beta.SignInSteps.answer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.mivatia.ava_beta.Dialogs;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.InConversation;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    /** The device's contacts (the system's contacts provider, which Robolectric lacks): name and number rows. */
    public static final List<String[]> DEVICE_CONTACTS = new ArrayList<>();
    private static final List<PubNub> PEERS = new ArrayList<>();

    /** A stand-in for the system's contacts provider, serving DEVICE_CONTACTS to ContactsContract queries. */
    public static class DeviceContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < DEVICE_CONTACTS.size(); i++) {
                String[] c = DEVICE_CONTACTS.get(i);
                if (!phones) cursor.addRow(new Object[] {String.valueOf(i + 1), c[0], "1"});
                else if (args[0].equals(String.valueOf(i + 1))) cursor.addRow(new Object[] {c[1]});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** An Ava account on the server (the Parse stand-in). */
    public static Account account(String userName, String avaName) throws Exception {
        Account account = new Account();
        account.setUserName(userName);
        account.setAvaId(avaName);
        account.save();
        return account;
    }

    /**
     * The state a sign-up leaves on this device and server: a Firebase user, its Account, and the prefs that
     * SignInHandler.doLogin writes; the local hosts and the device's providers are up.
     */
    public static Account signedUp(String userName, String avaName) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        freshLocalBroadcasts();
        hosts.LocalHosts.start();
        // Robolectric makes the application before a test can start the hosts: its backend is the local one
        AvaApplication.getInstance().setBackendEndpoint(System.getProperty("hosts.api-production.example"));
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        DEVICE_CONTACTS.clear();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.POST_NOTIFICATIONS);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(avaName + UUID.randomUUID() + "@mail.example", "secret123");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Account me = account(userName, avaName);
        me.put("firebaseAuthUID", FirebaseAuth.getInstance().getUid());
        me.save();
        InternalDBHandler.putBoolean(context, "hasInstalled", true);
        InternalDBHandler.putString(context, "userName", userName);
        InternalDBHandler.putString(context, "avaId", avaName);
        InternalDBHandler.putString(context, "avaCode", me.getAvaCode());
        InternalDBHandler.putInt(context, "hearingProfile", 2);
        InternalDBHandler.putBoolean(context, android.Manifest.permission.POST_NOTIFICATIONS, true);
        InternalDBHandler.putBoolean(context, "hasSignedUp", true);
        InternalDBHandler.putBoolean(context, "hasSignedIn", true);
        InternalDBHandler.putString(context, "ongoingSubscription", "Free");
        return me;
    }

    /** A contact kept on this device, as the app stores one it has connected with. */
    public static void storedContact(Account account) {
        AccessContactsHandler.add(RuntimeEnvironment.getApplication(), new AvaContactsItem(account.getUserName(), null, null, null, "", true,
                account.getAvaId(), account.getAvaCode(), new byte[32], -1, 0));
    }

    /** Another user's app on the PubNub stand-in, listening on its own "<code>_presence" channel; what it receives is queued. */
    public static PubNub peer(String avaCode, BlockingQueue<JsonObject> received) throws Exception {
        PNConfiguration config = new PNConfiguration(avaCode);
        config.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        config.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        config.setOrigin(System.getProperty("hosts.pubnub"));
        config.setSecure(false);
        PubNub pubNub = new PubNub(config);
        BlockingQueue<String> connected = new LinkedBlockingQueue<>();
        pubNub.addListener(new SubscribeCallback() {
            @Override public void status(PubNub p, PNStatus status) { connected.add(String.valueOf(status.getCategory())); }
            @Override public void message(PubNub p, PNMessageResult message) { received.add(message.getMessage().getAsJsonObject()); }
            @Override public void presence(PubNub p, PNPresenceEventResult presence) { }
            @Override public void signal(PubNub p, com.pubnub.api.models.consumer.pubsub.PNSignalResult r) { }
            @Override public void uuid(PubNub p, com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult r) { }
            @Override public void channel(PubNub p, com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult r) { }
            @Override public void membership(PubNub p, com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult r) { }
            @Override public void messageAction(PubNub p, com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult r) { }
            @Override public void file(PubNub p, com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult r) { }
        });
        pubNub.subscribe().channels(Collections.singletonList(avaCode + "_presence")).withPresence().execute();
        connected.poll(5, TimeUnit.SECONDS);
        PEERS.add(pubNub);
        return pubNub;
    }

    /** Out of the conversation a signed-up member starts in, as a user goes: its profile button opens the profile tab and the bar. */
    public static void leaveConversation(Host host) throws Exception {
        host.run("click convo_profile_button");
        host.run("wait 600");
    }

    /** Out of the conversation to the contacts tab, by the bar. */
    public static void toContacts(Host host) throws Exception {
        leaveConversation(host);
        host.run("click navigation_contacts");
    }

    /** The contacts list's row that shows this name (its item view, which takes the taps), scrolled to as a user would. */
    public static View row(Host host, String name) {
        RecyclerView list = host.top().findViewById(R.id.contactsListView);
        list.scrollToPosition(0);
        for (int page = 0; page < 10; page++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView userName = list.getChildAt(i).findViewById(R.id.connect_panel_item_username);
                if (userName != null && userName.isShown() && userName.getText().toString().equals(name)) {
                    return list.getChildAt(i);
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
        }
        return null;
    }

    /** The next message a peer receives, while the app runs on (up to 5 s). */
    public static JsonObject next(Host host, BlockingQueue<JsonObject> received) throws Exception {
        for (int i = 0; i < 50 && received.isEmpty(); i++) host.run("wait 100");
        return received.poll();
    }

    public static AvaContactsItem contact(String avaCode) {
        return AccessContactsHandler.getAvaContactsItemByUserId(AvaApplication.getInstance().getAvaContacts(), avaCode);
    }

    /**
     * LocalBroadcastManager keeps one instance for the process, and Robolectric makes a new application for each test
     * without ending the last test's activities: a new instance keeps their receivers from hearing this test's broadcasts.
     */
    public static void freshLocalBroadcasts() throws Exception {
        java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Ends what a test's app left running (its PubNub client, caption connection and recorder), its stored contacts, and the user. */
    @After
    public void tearDown() throws Exception {
        for (PubNub peer : PEERS) peer.forceDestroy();
        PEERS.clear();
        Context context = RuntimeEnvironment.getApplication();
        com.mivatia.ava_beta.handlers.PubNubHandler.onDestroyPubNub(context);
        AvaApplication.getInstance().getWebSocketHandler().closeWebSocketConnection("test over");
        com.mivatia.ava_beta.singletons.AudioRecordSingleton.getInstance().stopRecording();
        AccessContactsHandler.resetAll(context);
        FirebaseAuth.getInstance().signOut();
        com.facebook.login.LoginManager.getInstance().logOut();
        freshLocalBroadcasts();
    }

    /** The contacts tab lists the stored contacts with their presence, the device's contacts once read, and the server's accounts that match a search. */
    @Test
    public void listsStoredOnlineDeviceAndSearchedContacts() throws Exception {
        signedUp("Sam", "sam");
        Account alice = account("Alice", "alice");
        account("Bob Stone", "bobstone");
        storedContact(alice);
        DEVICE_CONTACTS.add(new String[] {"Carol", "+1 650-555-0101"});
        peer(alice.getAvaCode(), new LinkedBlockingQueue<>());

        Host host = Host.launch();
        host.run("wait 1500");
        toContacts(host);
        assertNotNull(host.screen(), row(host, "Alice"));
        assertEquals("Alice is online", 1, contact(alice.getAvaCode()).getStatus()[0]);

        row(host, "Search contacts").performClick();
        host.run("grant android.permission.READ_CONTACTS");
        host.run("wait 1500");
        String screen = host.screen();
        assertNotNull(screen, row(host, "Carol"));
        assertNotNull(screen, row(host, "Alice"));
        assertEquals("Alice is still online", 1, contact(alice.getAvaCode()).getStatus()[0]);
        assertFalse(screen, screen.contains(RuntimeEnvironment.getApplication().getString(R.string.connect_ribbon_matching_contacts)));

        host.run("type contactsSearch bob");
        host.run("wait 1500");
        assertNotNull(host.screen(), row(host, "Bob Stone"));
    }

    /** Tapping an online contact stores a connect request in Firestore and publishes it on the contact's presence channel. */
    @Test
    public void tappingAContactSendsItAConnectRequest() throws Exception {
        Account sam = signedUp("Sam", "sam");
        Account alice = account("Alice", "alice");
        storedContact(alice);
        BlockingQueue<JsonObject> aliceReceived = new LinkedBlockingQueue<>();
        peer(alice.getAvaCode(), aliceReceived);
        Host host = Host.launch();
        host.run("wait 1000");
        toContacts(host);

        row(host, "Alice").performClick();
        JsonObject request = next(host, aliceReceived);
        assertNotNull("Alice got no request", request);
        assertEquals("connectRequest", request.get("cmd").getAsString());
        assertEquals(sam.getAvaCode(), request.getAsJsonObject("from").getAsJsonObject("user").get("id").getAsString());
        assertEquals(alice.getAvaCode(), request.getAsJsonObject("to").getAsJsonObject("user").get("id").getAsString());
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.DocumentSnapshot> read = com.google.firebase.firestore.FirebaseFirestore
                .getInstance().collection("connect-requests").document(request.get("requestId").getAsString()).get();
        host.run("wait 100");
        com.google.firebase.firestore.DocumentSnapshot stored = read.getResult();
        assertTrue("the request is kept in Firestore", stored.exists());
        assertEquals(alice.getAvaCode(), stored.getData().get("receiverUserID"));
        host.run("wait 2500");
        assertTrue(host.screen(), host.screen().contains("Notified"));
    }

    /** A guest (an anonymous Firebase user) who opens a member's link sends the member a connect request. */
    @Test
    public void guestOpeningAMembersLinkSendsItAConnectRequest() throws Exception {
        Account alice = account("Alice", "alice" + UUID.randomUUID().toString().substring(0, 8));
        BlockingQueue<JsonObject> aliceReceived = new LinkedBlockingQueue<>();
        peer(alice.getAvaCode(), aliceReceived);
        Host host = Host.launch();
        Screens.answerNotificationPrompt(host);
        host.run("click hearing_profile_hearing_button");
        host.run("wait 1000");
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());

        host.run("open https://join.example/&" + alice.getAvaId());
        JsonObject request = next(host, aliceReceived);
        assertNotNull(host.screen(), request);
        assertEquals("connectRequest", request.get("cmd").getAsString());
        assertEquals(InternalDBHandler.getString(host.top(), "avaCode"),
                request.getAsJsonObject("from").getAsJsonObject("user").get("id").getAsString());
    }

    /** The first visit to Contacts offers "Find your friends"; Allow closes it and asks for the contacts. */
    @Test
    public void findYourFriendsAllowAsksForTheContactsPermission() throws Exception {
        signedUp("Sam", "sam");
        Host host = Host.launch();
        host.run("wait 1000");
        toContacts(host);
        host.run("wait 1000");
        assertTrue(host.screen(), host.screen().contains("popup_headline TypefaceTextView \"Find your friends\""));

        host.run("tap Allow");
        host.run("wait 1000");
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(host.top()).getLastRequestedPermission();
        assertNotNull(host.screen(), asked);
        assertEquals(android.Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        assertFalse(host.screen(), host.screen().contains("Find your friends"));
    }

    /** A number typed in the search becomes an invite row; choosing it and "invite" sends the invite by SMS through Twilio. */
    @Test
    public void typedNumberIsInvitedBySms() throws Exception {
        signedUp("Sam", "sam");
        Host host = Host.launch();
        toContacts(host);
        host.run("type contactsSearch +16505550101");
        host.run("wait 500");
        row(host, "Invite +1 650-555-0101").performClick();
        host.run("wait 200");
        assertTrue(host.screen(), host.screen().contains("contactsInviteButton TypefaceTextView \"Invite now\""));

        ShadowLog.clear();
        host.run("click contactsInviteLayout");
        for (int i = 0; i < 50 && !ShadowLog.getLogsForTag("Segment").toString().contains("Outside Invite"); i++) host.run("wait 100");
        String sent = ShadowLog.getLogsForTag("Segment").toString();
        assertTrue(sent, sent.contains("Invite Method=Outside Invite, Invite Successful=true"));
    }

    /** The share button opens the share sheet with the invite link to my Ava name. */
    @Test
    public void shareButtonSharesMyInviteLink() throws Exception {
        signedUp("Sam", "sam");
        Host host = Host.launch();
        toContacts(host);
        for (int i = 0; i < 30 && !host.screen().contains("&sam"); i++) host.run("wait 100");
        host.find("contactsShareLayout").performClick();
        android.content.Intent chooser = org.robolectric.Shadows.shadowOf(host.top()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        android.content.Intent share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(android.content.Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("https://join.example/&sam"));
    }

    /**
     * A user of this run who signed in with Facebook (on a device of theirs: their sign-in screen's Facebook row,
     * answered), with the Ava account that holds their Facebook id; no one is left signed in.
     */
    private static Account facebookUser(String userName, String avaName, String email) throws Exception {
        AuthenticationActivity theirs = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        theirs.findViewById(R.id.auth_facebook_layout).performClick();
        answer(theirs, android.app.Activity.RESULT_OK, "email", email, "name", userName);
        com.mivatia.ava_beta.SignInSteps.until(null, () -> com.mivatia.ava_beta.SignInSteps.started(UsernameActivity.class) != null, 10000);
        while (org.robolectric.Shadows.shadowOf(theirs).getNextStartedActivityForResult() != null) {
            // what their device went on to start stays there
        }
        Account account = account(userName, avaName);
        account.put("facebookUserId", com.mivatia.ava_beta.handlers.FacebookHandler.getFacebookUserId());
        account.save();
        com.facebook.login.LoginManager.getInstance().logOut();
        FirebaseAuth.getInstance().signOut();
        return account;
    }

    /**
     * The Facebook row asks to link a Facebook account first; the login's answer links it, and the Facebook
     * friends who have an Ava account become contacts.
     */
    @Test
    public void facebookRowLinksFacebookAndImportsFriends() throws Exception {
        Account alice = facebookUser("Alice", "alice", "alice.fb@example.com");
        signedUp("Sam", "sam");
        Host host = Host.launch();
        host.run("wait 300");
        toContacts(host);
        row(host, "Search Facebook friends").performClick();
        host.run("wait 100");
        assertTrue(host.screen(), host.screen().contains("Link your Facebook account to find friends on Ava."));

        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        answer(host.top(), android.app.Activity.RESULT_OK, "email", "sam.fb@example.com", "name", "Sam");
        for (int i = 0; i < 50 && contact(alice.getAvaCode()) == null; i++) host.run("wait 100");

        assertTrue(com.mivatia.ava_beta.handlers.FirebaseAuthHandler.getProviders(FirebaseAuth.getInstance()).contains("facebook.com"));
        assertNotNull(host.screen(), contact(alice.getAvaCode()));
        assertTrue("and is stored", AccessContactsHandler.isExisted(RuntimeEnvironment.getApplication(), alice.getAvaCode()));
    }

    /** An organisation host makes the conversation private; the caption room follows. */
    @Test
    public void organisationHostSetsThePrivateConversationMode() throws Exception {
        InConversation member = InConversation.signIn("Pro", null);
        member.await(() -> "Pro".equals(InternalDBHandler.getString(member.context, "ongoingSubscription")));

        toContacts(member.host);
        member.host.run("click convoSettingsLayout");
        assertEquals("Private conversation", Dialogs.shown().getListView().getAdapter().getItem(2));
        Dialogs.tapItem(2);
        member.await(() -> "private".equals(AvaApplication.getInstance().getConversationModeOfRoomStatus()));

        assertNull(Dialogs.shown());
        assertEquals("private", InternalDBHandler.getString(member.context, "latestConvoMode"));
        assertEquals(2, AvaApplication.getInstance().getCurrentHostConvoMode());
        assertEquals("private", AvaApplication.getInstance().getConversationModeOfRoomStatus());
    }

    /** Public mode: the host is asked whether to mute the guests, and "Mute all" makes it public-muted. */
    @Test
    public void publicModeAsksToMuteTheGuests() throws Exception {
        InConversation member = InConversation.signIn("Pro", null);
        member.await(() -> "Pro".equals(InternalDBHandler.getString(member.context, "ongoingSubscription")));

        toContacts(member.host);
        member.host.run("click convoSettingsLayout");
        Dialogs.tapItem(1);
        member.host.run("wait 100");
        assertTrue(member.host.screen(), member.host.screen().contains("Mute everyone?"));
        Dialogs.tapButton(DialogInterface.BUTTON_POSITIVE);
        member.await(() -> "public-muted".equals(AvaApplication.getInstance().getConversationModeOfRoomStatus()));

        assertEquals("public-muted", InternalDBHandler.getString(member.context, "latestConvoMode"));
        assertEquals(3, AvaApplication.getInstance().getCurrentHostConvoMode());
    }
    /** A later search (here clearing the field) drops every row the last search added. */
    @Test
    public void laterSearchDropsTheLastSearchsRows() throws Exception {
        signedUp("Sam", "sam");
        String name = "zed" + UUID.randomUUID().toString().substring(0, 6);
        account(name + " One", name + "one");
        account(name + " Two", name + "two");
        Host host = Host.launch();
        toContacts(host);
        host.run("type contactsSearch " + name);
        host.run("wait 1500");
        assertNotNull(host.screen(), row(host, name + " Two"));
        host.run("type contactsSearch");
        host.run("wait 1500");
        assertNull(host.screen(), row(host, name + " One"));
        assertNull(host.screen(), row(host, name + " Two"));
    }

    /** After two typed numbers, clearing the search leaves no invite row behind. */
    @Test
    public void clearingTheSearchDropsTheTypedNumbersInviteRows() throws Exception {
        signedUp("Sam", "sam");
        Host host = Host.launch();
        toContacts(host);
        host.run("type contactsSearch +16505550101");
        host.run("wait 1000");
        host.run("type contactsSearch +16505550102");
        host.run("wait 1000");
        host.run("type contactsSearch");
        host.run("wait 1000");
        assertFalse(host.screen(), host.screen().contains("650-555"));
    }

    /** A stored contact swiped away leaves the list and the device's store. */
    @Test
    public void swipedContactIsDeleted() throws Exception {
        signedUp("Sam", "sam");
        Account alice = account("Alice", "alice");
        storedContact(alice);
        Host host = Host.launch();
        toContacts(host);
        host.run("wait 1000");
        assertNotNull(host.screen(), row(host, "Alice"));
        host.run("tap Not now");
        host.run("wait 500");
        host.run("swipe Alice left");
        host.run("wait 500");
        assertNull(host.screen(), row(host, "Alice"));
        assertNull(contact(alice.getAvaCode()));
    }
}
