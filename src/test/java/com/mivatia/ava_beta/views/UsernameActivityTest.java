/*
 * Checks what submitting a name on UsernameActivity does for three kinds of user. The first test
 * walks the real flow from the landing screen through a Google sign-in and reads back the Parse
 * Account and the locally stored keys. The other two build UsernameActivity directly after
 * creating a Firebase email user, write the needed local keys, click submit and wait for the
 * outcome: the OrganizationForkActivity intent in one, a PubNub message to the referrer plus a
 * Firestore credit in the other. Every test is wrapped by freshDevice before it and leaveDevice
 * after it.
 */
package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.SignInSteps.chooseGoogleAccount;
import static com.mivatia.ava_beta.SignInSteps.freshDevice;
import static com.mivatia.ava_beta.SignInSteps.leaveDevice;
import static com.mivatia.ava_beta.SignInSteps.launchToLanding;
import static com.mivatia.ava_beta.SignInSteps.shows;
import static com.mivatia.ava_beta.SignInSteps.started;
import static com.mivatia.ava_beta.SignInSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonObject;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;
import com.parse.ParseQuery;
import com.pubnub.api.PubNub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Robolectric runs the activities, views and main looper inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class UsernameActivityTest {
    @Before
    public void setUp() {
        // Runs before every test and pairs with leaveDevice in tearDown.
        freshDevice();
    }

    @After
    public void tearDown() {
        leaveDevice();
    }

    /**
     * After a Google sign-in, the name makes the guest's account a member's one (Ava name from the cloud
     * function, Firebase uid, the Google address) and a Free user who is not hearing goes on to the voice check.
     */
    @Test
    public void theNameCreatesTheAccountAndGoesToTheVoiceCheck() throws Exception {
        Host host = launchToLanding();
        // The guest's avaCode is read before sign-up because the Parse query below looks the
        // account up by it.
        String guestCode = InternalDBHandler.getString(host.top(), "avaCode");
        host.run("click intro_setup_account_button");
        host.act(new String[]{"click", "auth_google_layout"});
        // The display name "Quinn Ray" turns up unchanged as userName, and without its space and
        // in lower case as the avaId "quinnray".
        chooseGoogleAccount(host.top(), "g-quinn", "quinn@example.com", "Quinn Ray");
        // Polls the condition with 10000 as its bound; the second wait below follows the click on
        // submit_name_btn.
        until(host, () -> host.top() instanceof UsernameActivity, 10000);
        host.run("click submit_name_btn");
        until(host, () -> host.top() instanceof VoiceCheckActivity, 10000);

        // Repeats the wait's condition with the screen dump as the message, so a wrong screen
        // shows what was on top.
        assertTrue(host.screen(), host.top() instanceof VoiceCheckActivity);
        Account account = ParseQuery.<Account>getQuery("Account").whereEqualTo("avaId", guestCode).getFirst();
        assertEquals("Quinn Ray", account.getUserName());
        assertEquals("quinnray", account.getAvaId());
        // The account carries the uid of the Firebase user the Google sign-in produced.
        assertEquals(FirebaseAuth.getInstance().getUid(), account.getFirebaseAuthUID());
        // Emails are keyed by sign-in method: "google" here, "password" in the email test below.
        assertEquals("quinn@example.com", account.getEmails().getString("google"));
        assertEquals("quinnray", InternalDBHandler.getString(host.top(), "avaId"));
        assertTrue(InternalDBHandler.getBoolean(host.top(), "hasSignedUp"));
        // A Free plan plus a non-hearing profile is the combination that leads to
        // VoiceCheckActivity.
        assertEquals("Free", InternalDBHandler.getString(host.top(), "ongoingSubscription"));
    }

    /** A hearing user (hearing profile 2) is routed to the organisation fork, and the Free plan forces accuracy 1. */
    @Test
    public void aHearingUserGoesToTheOrganisationFork() throws Exception {
        hosts.LocalHosts.start();
        // The Firebase email user exists before the screen opens; its address is expected later
        // under emails "password".
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("rosa@example.com", "secret1");
        // setup() drives the activity through create, start and resume, so its views can be filled
        // at once; there is no Host, so until gets null.
        UsernameActivity screen = Robolectric.buildActivity(UsernameActivity.class).setup().get();
        InternalDBHandler.putInt(screen, "hearingProfile", 2);
        // Both keys are written after setup but before the click, so the submit handler sees them.
        // accuracyLevel starts at 2 and must read 1 afterwards.
        InternalDBHandler.putInt(screen, "accuracyLevel", 2);
        ((TextView) screen.findViewById(R.id.input_name_field)).setText("Rosa");
        screen.findViewById(R.id.submit_name_btn).performClick();
        // A one-element array lets the lambda store the intent, because locals captured by a
        // lambda must be effectively final.
        Intent[] fork = new Intent[1];
        until(null, () -> (fork[0] = started(OrganizationForkActivity.class)) != null, 10000);

        assertNotNull(fork[0]);
        assertEquals("trial-up", fork[0].getStringExtra("typeformSource"));
        assertTrue(fork[0].getBooleanExtra("fromName", false));
        assertEquals(1, InternalDBHandler.getInt(screen, "accuracyLevel"));
        assertEquals("rosa@example.com", ParseQuery.<Account>getQuery("Account").whereEqualTo("userName", "Rosa")
                .getFirst().getEmails().getString("password"));
    }

    /**
     * A sign-up referred by another user applies the referral reward: the referrer is credited an hour of
     * premium captions and told on their presence channel.
     */
    @Test
    public void aReferredSignUpRewardsTheReferrer() throws Exception {
        hosts.LocalHosts.start();
        // The second argument "tia" is the same value written as referrerAvaName below, which ties
        // the sign-up to this account.
        Account referrer = ContactsFragmentTest.account("Tia", "tia");
        BlockingQueue<JsonObject> told = new LinkedBlockingQueue<>();
        // The peer client listens under the referrer's avaCode and puts each JSON message it
        // receives into told.
        PubNub theirApp = ContactsFragmentTest.peer(referrer.getAvaCode(), told);
        try {
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("uri@example.com", "secret1");
            UsernameActivity screen = Robolectric.buildActivity(UsernameActivity.class).setup().get();
            // Must be written before the click, because the reward is applied when the name is
            // submitted.
            InternalDBHandler.putString(screen, "referrerAvaName", "tia");
            ((TextView) screen.findViewById(R.id.input_name_field)).setText("Uri");
            screen.findViewById(R.id.submit_name_btn).performClick();
            until(null, () -> !told.isEmpty(), 10000);

            // poll returns null if nothing arrived within the wait, and assertNotNull turns that
            // into a failure.
            JsonObject reward = told.poll();
            assertNotNull(reward);
            assertEquals("referringReward", reward.get("requestCommand").getAsString());
            // The reward names the new user by the avaCode that the sign-up left in local storage.
            assertEquals(InternalDBHandler.getString(screen, "avaCode"), reward.get("referralUserId").getAsString());
            // 3600000 ms is 60 × 60 × 1000, one hour of credit on the referrer's users document.
            assertEquals(3600000L, FirebaseFirestore.getInstance().collection("users").document(referrer.getAvaCode()).get()
                    .getResult().getData().get("paidASRCreditTimeMs"));
        } finally {
            // The finally block destroys the peer client even when an assertion above fails.
            theirApp.forceDestroy();
        }
    }
}
