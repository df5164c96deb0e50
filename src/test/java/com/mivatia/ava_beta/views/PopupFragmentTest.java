/*
 * Exercises PopupFragment bottom-sheet popups in Robolectric. Some tests open a caption
 * conversation with CaptionRoom, others sign in a member with Member or join as a guest through
 * Screens. Each popup is reached through the UI or a local broadcast, then checked through the
 * Host screen dump and through what its buttons cause: the next activity, stored InternalDBHandler
 * flags, the end of the conversation or the selected navigation tab. The two session tests set the
 * caption session length with the hosts.caption.sessionMs system property and always clear it in
 * finally so later tests are not affected.
 */
package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.SignInSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivatia.ava_beta.CaptionRoom;
import com.mivatia.ava_beta.Dialogs;
import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.Member;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.singletons.AudioRecordSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupFragmentTest {
    /**
     * Set only by the tests that open a caption room, so it stays null for the others.
     */
    private CaptionRoom room;

    @After
    public void signOut() throws Exception {
        // The room is closed before the member signs out, and the null check covers the tests that
        // never opened one.
        if (room != null) room.close();
        Member.signOut();
    }

    /** "Upgrade" on the translation upsell opens the organisation fork, named as the translation's. */
    @Test
    public void upgradeOnTheTranslationUpsellOpensTheOrganisationFork() throws Exception {
        room = CaptionRoom.start();
        room.host.run("click convo_settings_button");
        room.host.run("click translation_layout");
        // Gives the translation upsell 1500 ms to appear before the screen is checked for its
        // "Upgrade" button.
        room.host.run("wait 1500");
        assertTrue(room.host.screen(), room.host.screen().contains("popup_sheet_cta_button_text TypefaceTextView \"Upgrade\""));

        room.host.run("click popup_sheet_cta_button");
        room.host.run("wait 1500");
        // The button opens OrganizationForkActivity with typeformSource "translation".
        assertEquals(room.host.screen(), OrganizationForkActivity.class, room.host.top().getClass());
        assertEquals("translation", room.host.top().getIntent().getStringExtra("typeformSource"));
    }

    /** "Save" on the first save-transcript popup agrees to keep transcripts, and the conversation ends. */
    @Test
    public void saveOnTheTranscriptConsentAgreesAndEndsTheConversation() throws Exception {
        room = CaptionRoom.start();
        room.host.run("click close_convo_layout");
        room.host.run("wait 800");
        // Closing a conversation with no consent stored shows the consent popup; "Save" must set
        // saveTranscript to true and end the conversation.
        room.host.run("click save_transcript_consent_positive_button");
        room.host.run("wait 1500");

        assertTrue(InternalDBHandler.getBoolean(room.context, "saveTranscript"));
        assertFalse(AvaApplication.getInstance().hasOngoingConversation());
    }

    /** The consent popup's close asks first; "Don't save" refuses the consent, and the conversation ends. */
    @Test
    public void closingTheTranscriptConsentAsksAndDontSaveRefuses() throws Exception {
        room = CaptionRoom.start();
        // saveTranscript is set to true first, so the check below shows that the refusal turns it
        // false.
        InternalDBHandler.putBoolean(room.context, "saveTranscript", true);
        room.host.run("click close_convo_layout");
        room.host.run("wait 800");
        // The underlined bottom text does not close at once; it raises an AlertDialog asking to
        // leave without saving, whose positive button refuses the consent.
        room.host.run("click popup_sheet_bottom_underline_text");
        assertTrue(room.host.screen(), room.host.screen().contains("Leave without saving?"));

        Dialogs.tapButton(AlertDialog.BUTTON_POSITIVE);
        room.host.run("wait 1500");
        assertFalse(InternalDBHandler.getBoolean(room.context, "saveTranscript"));
        assertFalse(AvaApplication.getInstance().hasOngoingConversation());
    }

    /** "Thank ..." on the in-app referral reward opens the contacts tab. */
    @Test
    public void thankingTheReferredUserOpensTheContacts() throws Exception {
        Member.signIn("Free", "");
        Host host = Member.launch();
        Member.pass(host, 3000);
        // Saves an account with a code and a user name, lists that code under referredUsers, then
        // sends the local showReferringNotification broadcast so the reward popup can name the
        // user.
        Account alice = new Account();
        alice.setAvaCode("alice-code-44");
        alice.setUserName("Alice");
        alice.save();
        InternalDBHandler.saveArrayList(host.top(), "referredUsers", new ArrayList<>(List.of("alice-code-44")));
        LocalBroadcastManager.getInstance(host.top()).sendBroadcast(new Intent("showReferringNotification"));
        host.run("wait 1500");
        assertTrue(host.screen(), host.screen().contains("popup_sheet_cta_button_text TypefaceTextView \"Thank Alice\""));
        assertTrue(host.screen(), host.screen().contains("\"Thanks for inviting Alice!\""));
        assertTrue(host.screen(), host.screen().contains("popup_sheet_title TypefaceTextView \"You earned 60 free minutes\""));
        // No "..." left anywhere shows that the popup filled in the user name.
        assertFalse(host.screen(), host.screen().contains("..."));

        host.run("click popup_sheet_cta_button");
        Member.pass(host, 1500);
        // After the button, NavigationActivity must show tab index 3, the contacts tab.
        assertEquals(host.screen(), 3, NavigationActivity.getCurrentFragmentIndex((NavigationActivity) host.top()));
    }

    /** A guest's mic asks it to sign up, with the words under the microphone picture. */
    @Test
    public void guestsMicAsksItToSignUp() throws Exception {
        // Screens.guestInAConversation returns a host already in a conversation as a guest.
        Host host = Screens.guestInAConversation();
        host.run("click button2"); // no name for now
        host.run("click mic_button");
        host.run("wait 1500");
        assertTrue(host.screen(), host.screen().contains("popup_sign_up_helper_text_0 TypefaceTextView \"Sign up to connect with other people.\""));
    }

    /**
     * A free member's caption session is time-limited by the server; its warning
     * starts a countdown, its end the upgrade prompt.
     */
    @Test
    public void sessionTimeLimitWarnsThenPromptsTheUpgrade() throws Exception {
        Account account = Member.signIn("Free", "");
        // A 20000 ms session is set after sign-in and before launch; the app must report this
        // value from getConvoSessionMs.
        System.setProperty("hosts.caption.sessionMs", "20000");
        try {
            // RECORD_AUDIO is granted so the microphone can record and a conversation starts.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            Host host = Member.launch(); // its mic hears the room: a conversation goes
            // Waits up to 20 s for the time-limit ribbon to appear.
            until(host, () -> host.screen().contains("limited_convo_max_time_ribbon_message"), 20000);

            assertEquals(20000, AvaApplication.getInstance().getConvoSessionMs());
            // The free member is expected to have getCurrentUserRole equal to 4.
            assertEquals(4, AvaApplication.getInstance().getCurrentUserRole());
            assertTrue(host.screen(), host.screen().contains("limited_convo_max_time_ribbon_message TypefaceTextView \"Time left: 0:0"));
            // Showing the warning also sets hasShownLimitedConvoMaxTime.
            assertTrue(InternalDBHandler.getBoolean(host.top(), "hasShownLimitedConvoMaxTime"));
            // Within a further 15 s the PopupFragment must replace the ribbon and prompt for
            // sponsored plans.
            until(host, () -> host.screen().contains("fragment PopupFragment"), 15000);
            String screen = host.screen();
            assertTrue(screen, screen.contains("prompt_upgrading_feature_name TypefaceTextView \"Sponsored plans\""));
            assertTrue(screen, !screen.contains("limited_convo_max_time_ribbon_message"));
            // fetch reloads the account from the server, where feedback_Hit_Timeoutwall must now
            // be 1.
            account.fetch();
            assertEquals(1, account.getInt("feedback_Hit_Timeoutwall"));
        } finally {
            // Cleared in finally, so a failed assertion cannot leave the short session set for
            // other tests.
            System.clearProperty("hosts.caption.sessionMs");
            // Stops the microphone recording this test started, so it does not keep running into
            // the next test.
            AudioRecordSingleton.getInstance().stopRecording();
        }
    }

    /** An idle free member's session is not timed: no conversation goes in the room it waits in. */
    @Test
    public void idleSessionIsNotTimeLimited() throws Exception {
        Member.signIn("Free", "");
        // A 4000 ms session and no microphone permission: after a 6000 ms wait, longer than the
        // session, neither the ribbon nor the popup may appear.
        System.setProperty("hosts.caption.sessionMs", "4000");
        try {
            Host host = Member.launch();
            host.run("wait 6000");
            assertEquals(4000, AvaApplication.getInstance().getConvoSessionMs());
            assertFalse(host.screen(), host.screen().contains("limited_convo_max_time_ribbon") || host.screen().contains("PopupFragment"));
        } finally {
            System.clearProperty("hosts.caption.sessionMs");
        }
    }
}
