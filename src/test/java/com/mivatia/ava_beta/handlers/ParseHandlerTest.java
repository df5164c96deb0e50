/*
 * Checks how the subscription plan held for the signed-in account replaces the plan stored on the
 * device. Member.signIn creates the account with the given plan and subtype, and signOut ends it
 * after each test. One test launches the app and reads the profile screen. The other calls
 * ParseHandler.handleFetchedSubscription directly, and detects a plan change by a "plan changed"
 * log entry under the WebSocket tag.
 */
package com.mivatia.ava_beta.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.Member;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Subscription;
import com.parse.ParseException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ParseHandlerTest {
    @After
    public void signOut() throws Exception {
        Member.signOut();
    }

    /** On start the plan stored on this device gives way to the one the server holds for the account. */
    @Test
    public void staleLocalPlanGivesWayToTheServersOnStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server holds Free with an empty subtype, while the device is set below to Freedom
        // Monthly, so start-up should overwrite both stored values.
        Member.signIn("Free", "");
        InternalDBHandler.putString(context, "ongoingSubscription", "Freedom");
        InternalDBHandler.putString(context, "ongoingSubscriptionSubtype", "Monthly");
        Host host = Member.launch();
        // Three seconds of app time let the start-up fetch arrive and be stored.
        Member.pass(host, 3000);
        assertEquals("Free", InternalDBHandler.getString(context, "ongoingSubscription"));
        assertEquals("", InternalDBHandler.getString(context, "ongoingSubscriptionSubtype"));
        // Leaving the conversation brings up the screen that shows the profile plan caption.
        com.mivatia.ava_beta.views.ContactsFragmentTest.leaveConversation(host);
        assertTrue(host.screen(), host.screen().contains("profilePlanStatus TypefaceTextView \"You are on FREE\""));
    }

    /** A fetched plan is stored; only a changed plan drops the caption session, and a failed fetch keeps the stored plan. */
    @Test
    public void fetchedPlanIsStoredAndAChangeResetsTheCaptionSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account account = Member.signIn("Pro", "Trial");
        Subscription subscription = account.getSubscription();
        InternalDBHandler.putString(context, "ongoingSubscription", "Pro");
        InternalDBHandler.putString(context, "ongoingSubscriptionSubtype", "Trial");

        // The fetched plan equals the stored Pro Trial, so no change is logged.
        ParseHandler.handleFetchedSubscription(context, subscription, null);
        assertFalse(Member.logged("WebSocket", "plan changed"));

        subscription.put("ongoingSubscriptionSubtype", "Lite");
        // Only the subtype changed, yet that is enough to store it and log the plan change.
        ParseHandler.handleFetchedSubscription(context, subscription, null);
        assertEquals("Lite", InternalDBHandler.getString(context, "ongoingSubscriptionSubtype"));
        assertTrue(Member.logged("WebSocket", "plan changed"));

        subscription.put("ongoingSubscription", "Freedom");
        // Clearing the log keeps the earlier "plan changed" entry from satisfying the final check.
        ShadowLog.clear();
        // With a fetch error the stored "Pro" stays, even though the subscription now reads
        // "Freedom".
        ParseHandler.handleFetchedSubscription(context, subscription, new ParseException(ParseException.OBJECT_NOT_FOUND, "no such subscription"));
        assertEquals("Pro", InternalDBHandler.getString(context, "ongoingSubscription"));
        assertFalse(Member.logged("WebSocket", "plan changed"));
    }
}
