/*
 * End-to-end test of connect landings, built on ContactsFragmentTest's helpers: they create
 * signed-up and other accounts, store a contact, open a PubNub client for a user that queues what
 * it receives, and take the next queued message. Host.launch starts the app, and host.run("wait
 * N") lets it run. The first half checks that my app sends a landing to a stored contact, records
 * it on my profile and sets needTriggerConnectLanding. The second half publishes a landing to me
 * from a new user, then sends the notification's second action and checks that the sender becomes
 * a contact.
 */
package com.mivatia.ava_beta.receiver;

import static com.mivatia.ava_beta.views.ContactsFragmentTest.account;
import static com.mivatia.ava_beta.views.ContactsFragmentTest.contact;
import static com.mivatia.ava_beta.views.ContactsFragmentTest.next;
import static com.mivatia.ava_beta.views.ContactsFragmentTest.peer;
import static com.mivatia.ava_beta.views.ContactsFragmentTest.signedUp;
import static com.mivatia.ava_beta.views.ContactsFragmentTest.storedContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.handlers.ConnectHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Profile;
import com.mivatia.ava_beta.views.ContactsFragmentTest;
import com.pubnub.api.PubNub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ConnectLandingLaterReceiverTest {
    @After
    public void tearDown() throws Exception {
        // Cleanup is delegated to ContactsFragmentTest, whose helpers this test uses.
        new ContactsFragmentTest().tearDown();
    }

    private static Account withProfile(Account account) throws Exception {
        Profile profile = new Profile();
        // The empty profile is saved before being attached, and the account saved after, so both
        // are stored.
        profile.save();
        account.put("profile", profile);
        account.save();
        return account;
    }

    /** My app sends my Ava contacts a connect landing; a landing from someone who joined is notified, and "later" adds them. */
    @Test
    public void landingIsSentToContactsAndReceivedLandingAddsItsSenderLater() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account sam = withProfile(signedUp("Sam", "sam"));
        InternalDBHandler.putBoolean(context, "has_ava_contact", true);
        // Set to false before launch; the test later checks that sending the landing turned it
        // back to true.
        InternalDBHandler.putBoolean(context, "needTriggerConnectLanding", false);
        Account alice = account("Alice", "alice");
        storedContact(alice);
        BlockingQueue<JsonObject> aliceReceived = new LinkedBlockingQueue<>();
        // Alice's client listens before the app launches, so it cannot miss the landing.
        peer(alice.getAvaCode(), aliceReceived);
        Host host = Host.launch();

        JsonObject landing = next(host, aliceReceived);
        assertNotNull("Alice got no landing", landing);
        assertEquals("connectLanding", landing.get("requestCommand").getAsString());
        assertEquals(sam.getAvaCode(), landing.get("senderUserId").getAsString());
        // The landing carries an FCM section, so it can also reach the contact as a push.
        assertTrue("with its push part, for when Alice's app is not running", landing.has("pn_gcm"));
        // Lets the app run on before the profile is fetched from the backend.
        host.run("wait 300");
        sam.fetch();
        assertTrue(((Profile) sam.getParseObject("profile").fetch()).getConnectLandedUsers().toString().contains(alice.getAvaCode()));
        assertTrue(InternalDBHandler.getBoolean(context, "needTriggerConnectLanding"));

        // Bob joins Ava; his app sends me his landing
        Account bob = withProfile(account("Bob", "bob"));
        PubNub bobsApp = peer(bob.getAvaCode(), new LinkedBlockingQueue<>());
        // Bob's client publishes the landing on Sam's presence channel, passing Bob's profile and
        // Sam's code.
        PubNubHandler.publishConnectLanding(context, bobsApp, sam.getAvaCode() + "_presence", JsonParser.parseString(
                ConnectHandler.createConnectLanding(bob.getAvaCode(), "Bob", "bob").toString()).getAsJsonObject(),
                (Profile) bob.getParseObject("profile"), sam.getAvaCode());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 50 rounds of 100 ms for the notification to appear.
        for (int i = 0; i < 50 && shadowOf(manager).getAllNotifications().isEmpty(); i++) host.run("wait 100");
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob invites you to a conversation", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification alone doesn't add the sender to contacts.
        assertNull(contact(bob.getAvaCode()));

        // Sends the PendingIntent of the notification's second action, the "later" choice.
        notification.actions[1].actionIntent.send();
        // Up to 20 rounds of 100 ms for the contact to be stored.
        for (int i = 0; i < 20 && contact(bob.getAvaCode()) == null; i++) host.run("wait 100");
        assertNotNull("Bob is added to my contacts", contact(bob.getAvaCode()));
        // Handling the action also removes the notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
