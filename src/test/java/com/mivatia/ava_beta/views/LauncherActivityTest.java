/*
 * Checks where LauncherActivity sends the user depending on the Firebase sign-in, the settings
 * stored through InternalDBHandler and the link it was opened with. Most tests start a launcher
 * from an intent, let a short time pass and read the next activity it started from its shadow. The
 * helpers build a signed-up user, view intents for links and a plain launcher intent. One test
 * adds settings step by step, so each route it checks depends on the steps before it. Analytics
 * events are read from the Segment client's private lists to check what an invite link tracked.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.Member;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.parse.ParseQuery;
import com.segment.analytics.Analytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so every test starts and ends with no Firebase user.
     */
    @Before
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** A first start asks about notifications, then shows the hearing-profile choice over the landing screen; a choice leads to the slides. */
    @Test
    public void firstStartLandsOnTheLandingScreen() throws Exception {
        Host host = Host.launch();
        Screens.answerNotificationPrompt(host);
        String screen = host.screen();
        assertTrue(screen, screen.startsWith("activity LauncherActivity"));
        assertTrue(screen, screen.contains("fragment LandingFragment"));
        assertTrue(screen, screen.contains("intro_join_room_button"));
        assertTrue(screen, screen.contains("fragment PopupFragment"));
        assertTrue(screen, screen.contains("popup_headline TypefaceTextView \"Select\""));
        assertTrue(screen, screen.contains("hearing_profile_hoh_text TypefaceTextView \"Hard of hearing\""));

        // Picking a profile must close the popup and show the first slide.
        host.run("click hearing_profile_hearing_button");
        host.run("wait 1000");
        screen = host.screen();
        assertFalse(screen, screen.contains("PopupFragment"));
        assertTrue(screen, screen.contains("landing_page_title TypefaceTextView \"Captions for every conversation\""));
    }

    /** A guest's choice gets a temporary account, is stored and sent to Parse, and closes the popup. */
    @Test
    public void hearingProfileChoiceIsStoredAndSentToParse() throws Exception {
        Host host = Host.launch();
        Screens.answerNotificationPrompt(host);
        assertNotNull(host.find("hearing_profile_hoh_button"));
        host.run("click hearing_profile_hoh_button");
        host.run("wait 1000");

        assertEquals(1, InternalDBHandler.getInt(context, "hearingProfile"));
        // A non-empty avaCode shows that a temporary account was made for the guest.
        String avaCode = InternalDBHandler.getString(context, "avaCode");
        assertFalse(avaCode.isEmpty());
        // Screens.storedHearingProfile is expected to return 1 for the new code, the same value as
        // the profile stored on the device.
        assertEquals(1, Screens.storedHearingProfile(avaCode, 1));
        assertFalse(host.screen().contains("PopupFragment"));
    }

    /** A guest joining a conversation names itself in the name dialog; the name is stored and sent. */
    @Test
    public void guestNamesItselfInTheNameDialog() throws Exception {
        Host host = Screens.guestInAConversation();
        assertTrue(host.screen(), host.screen().contains("alertTitle DialogTitle \"What is your name?\""));
        host.run("type Gus Miller");
        host.run("tap Join");
        host.run("wait 1000");
        assertEquals("Gus Miller", InternalDBHandler.getString(context, "userName"));
        Account account = AvaApplication.getInstance().getAccount();
        assertEquals("Gus Miller", ParseQuery.getQuery(Account.class).get(account.getObjectId()).getUserName());
        // The name must also reach PubNub, which is checked through the log line it writes.
        assertTrue(Member.logged("PubNub", "updateUserAccount: "));
    }

    /**
     * An invite link opened by a signed-up user opens NavigationActivity on Contacts and asks the inviter to connect;
     * the invite's analytics event carries the link's channel.
     */
    @Test
    public void inviteLinkOpensNavigationAndAsksTheInviter() throws Exception {
        signedUp(2);
        // A random suffix gives the inviter's Ava name a value no other run has used.
        String inviter = "bob" + UUID.randomUUID().toString().substring(0, 8);
        Account host = new Account();
        host.setAvaId(inviter);
        host.setAvaCode(UUID.randomUUID().toString());
        host.setUserName("Bob");
        host.save();
        // The link names the inviter and room r1, and the ~channel parameter is expected to become
        // the analytics event's channel.
        LauncherActivity launcher = Screens.start(LauncherActivity.class, link("https://app.example/invite?hostAvaId=" + inviter + "&roomId=r1&~channel=sms"));
        Screens.run(100);
        assertEquals("sms", trackedProperties("Invites Triggered").get("Invite Channel"));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(inviter, next.getStringExtra("branch_referral_ava_name"));
        assertEquals("r1", next.getStringExtra("branch_referral_room_id"));
        // For a signed-up user, the launcher hands over to Navigation and finishes.
        assertTrue(launcher.isFinishing());

        Robolectric.buildActivity(NavigationActivity.class, next).setup();
        AvaContactsItem asked = null;
        // Polls up to 40 times, 200 ms apart (about 8 seconds), until the inviter is in the
        // contacts with status slot 5 equal to 1.
        for (int tries = 0; tries < 40 && (asked == null || asked.getStatus()[5] != 1); tries++) {
            Screens.run(200);
            asked = AccessContactsHandler.getAvaContactsItemByAvaName(AvaApplication.getInstance().getAvaContacts(), inviter);
        }
        assertNotNull(asked);
        assertEquals(1, asked.getStatus()[5]);
    }

    /** The launcher's routes: by sign-in, Ava name, hearing profile, voice check and past conversations. */
    @Test
    public void routesByAccountAndProfile() throws Exception {
        // A user with no Ava name is sent to UsernameActivity.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@mail.example", "secret1");
        assertEquals(UsernameActivity.class.getName(), routeOf(launcherIntent()));

        InternalDBHandler.putString(context, "avaId", "carol");
        InternalDBHandler.putInt(context, "hearingProfile", 0);
        // With an Ava name and hearing profile 0 the next screen is the voice check, and storing
        // notVoicing as false below turns the route to Navigation.
        assertEquals(VoiceCheckActivity.class.getName(), routeOf(launcherIntent()));

        InternalDBHandler.putBoolean(context, "notVoicing", false);
        assertEquals(NavigationActivity.class.getName(), routeOf(launcherIntent()));

        // Signed out, but installed with one past conversation, the launcher still goes to
        // Navigation.
        FirebaseAuth.getInstance().signOut();
        InternalDBHandler.putBoolean(context, "hasInstalled", true);
        InternalDBHandler.putInt(context, "numOfConvoSoFar", 1);
        assertEquals(NavigationActivity.class.getName(), routeOf(launcherIntent()));

        // With no past conversations the launcher starts nothing and shows its INTRODUCTION
        // fragment.
        InternalDBHandler.putInt(context, "numOfConvoSoFar", 0);
        LauncherActivity launcher = Screens.start(LauncherActivity.class, launcherIntent());
        Screens.run(100);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.getSupportFragmentManager().findFragmentByTag("INTRODUCTION").isVisible());
    }

    /** Join links: a plain "/&name" link, a Branch link on the first start, and one for a guest who has installed. */
    @Test
    public void linkKindsAndInstallStateDecideTheJoin() throws Exception {
        signedUp(2);
        // A plain "/&dave" link gives the Ava name dave and no room id.
        LauncherActivity launcher = Screens.start(LauncherActivity.class, link("https://join.example/&dave"));
        Screens.run(100);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals("dave", next.getStringExtra("branch_referral_ava_name"));
        assertFalse(next.hasExtra("branch_referral_room_id"));
        FirebaseAuth.getInstance().signOut();

        // Clearing all settings makes the next start a first start, where the inviter is only
        // stored as referrerAvaName.
        InternalDBHandler.clearAllSettings(context);
        launcher = Screens.start(LauncherActivity.class, link("https://app.example/invite?hostAvaId=erin"));
        Screens.run(200);
        assertEquals("erin", InternalDBHandler.getString(context, "referrerAvaName"));
        // Drains every intent the launcher started and requires each one to be implicit, so no app
        // screen was opened.
        for (Intent started = shadowOf(launcher).getNextStartedActivity(); started != null; started = shadowOf(launcher).getNextStartedActivity()) {
            assertNull(started.getComponent());
        }

        // With hasInstalled set, the same kind of link goes to Navigation, and unlike the
        // signed-up case the launcher does not finish.
        InternalDBHandler.putBoolean(context, "hasInstalled", true);
        launcher = Screens.start(LauncherActivity.class, link("https://app.example/invite?hostAvaId=frank"));
        Screens.run(100);
        next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("frank", next.getStringExtra("branch_referral_ava_name"));
        assertFalse(launcher.isFinishing());
    }

    /**
     * Creates a Firebase user and idles the main looper so that work posted by the sign-up runs
     * before the settings that mark the account as set up are written.
     */
    private void signedUp(int hearingProfile) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@mail.example", "secret1");
        shadowOf(Looper.getMainLooper()).idle();
        InternalDBHandler.putString(context, "avaId", "carol");
        InternalDBHandler.putString(context, "avaCode", UUID.randomUUID().toString());
        InternalDBHandler.putInt(context, "hearingProfile", hearingProfile);
        InternalDBHandler.putBoolean(context, "hasInstalled", true);
        InternalDBHandler.putBoolean(context, "hasSignedUp", true);
    }

    /**
     * A VIEW intent for the URL, aimed at LauncherActivity the way an opened link would be.
     */
    private Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(context, LauncherActivity.class);
    }

    private Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, LauncherActivity.class);
    }

    /**
     * Returns the class name of the first activity the launcher started, or null if it started
     * none.
     */
    private String routeOf(Intent intent) throws InterruptedException {
        LauncherActivity launcher = Screens.start(LauncherActivity.class, intent);
        Screens.run(100);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The properties of the last event of that name that the app tracked. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> trackedProperties(String event) throws Exception {
        // Looks through Segment's private flushed list and then its queue. Each entry is an array
        // of kind, event name and properties, and each later match overwrites the earlier one, so
        // the last one tracked wins. Returns null if the event was never tracked.
        Map<String, Object> properties = null;
        for (String sent : new String[] {"flushed", "queue"}) {
            Field field = Analytics.class.getDeclaredField(sent);
            field.setAccessible(true);
            for (Object[] tracked : (List<Object[]>) field.get(Analytics.with(RuntimeEnvironment.getApplication()))) {
                if (tracked[0].equals("track") && tracked[1].equals(event)) properties = (Map<String, Object>) tracked[2];
            }
        }
        return properties;
    }
}
