package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.Member;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.intentServices.SlackFeedbackService;
import com.mivatia.ava_beta.singletons.AudioRecordSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingFragmentTest {
    @After
    public void signOut() throws Exception {
        Member.signOut();
    }

    /**
     * The rating popup, as NavigationActivity shows it when the member closes a first conversation (the
     * conversation's end is its own: nothing in the app starts a solo conversation yet, so it is called as the exit
     * dialog calls it).
     */
    private static Host ratingShown() throws Exception {
        Member.signIn("Free", "");
        Host host = Member.launch();
        Member.pass(host, 3000);
        java.lang.reflect.Method end = NavigationActivity.class.getDeclaredMethod("endConversation", int.class, String.class);
        end.setAccessible(true);
        end.invoke(host.top(), 20, "closed");
        host.run("wait 400"); // the popup slides in after a 300 ms timer
        assertTrue(host.screen(), host.screen().contains("fragment RatingFragment"));
        return host;
    }

    private static boolean ratingOnScreen(Host host) {
        for (Fragment fragment : ((NavigationActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RatingFragment) {
                return true;
            }
        }
        return false;
    }

    /** Five stars are submitted with the conversation, the member is back on a new room of its own, the popup goes. */
    @Test
    public void fiveStarsAreSubmittedAndThePopupCloses() throws Exception {
        Host host = ratingShown();
        String room = AvaApplication.getInstance().getCurrentConvoChannel();
        host.run("click rating_popup_star_5_layout");
        Member.pass(host, 2500);
        assertTrue(Member.logged("Segment", "Event: Rated"));
        assertTrue(Member.logged("Segment", "rating=5"));
        assertEquals(4, AvaApplication.getInstance().getCurrentUserRole());
        assertFalse(room.equals(AvaApplication.getInstance().getCurrentConvoChannel()));
        assertFalse(host.screen(), ratingOnScreen(host));
    }

    /** A low rating asks for reasons first, and sends them with it, also to the feedback channel. */
    @Test
    public void lowRatingSendsTheChosenReasons() throws Exception {
        Host host = ratingShown();
        assertFalse(host.screen(), host.screen().contains("rating_popup_bad_reason_option_1"));
        host.run("click rating_popup_star_2_layout");
        Member.pass(host, 1500);
        assertTrue(host.screen(), host.screen().contains("rating_popup_bad_reason_option_1 TypefaceTextView \"Captions were wrong\""));
        assertFalse(Member.logged("Segment", "Event: Rated"));
        host.run("click rating_popup_bad_reason_option_1");
        host.run("click rating_popup_cta_button_text");
        Member.pass(host, 700);
        // a solo conversation on basic captions gets the accuracy tips before the rating goes
        assertTrue(host.screen(), host.screen().contains("improve_accuracy_popup_button_text"));
        host.act(new String[]{"click", "improve_accuracy_popup_button_text"});
        Intent slack = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(SlackFeedbackService.class.getName(), slack.getComponent().getClassName());
        assertEquals(2, slack.getIntExtra("rating", 0));
        assertEquals("Member One (&member1) rated 2", slack.getStringExtra("subject"));
        assertEquals("[Captions were wrong]", slack.getStringExtra("body"));
        Member.pass(host, 1000);
        assertTrue(Member.logged("Segment", "rating=2"));
        assertTrue(Member.logged("Segment", "!ACC"));
        assertFalse(host.screen(), ratingOnScreen(host));
    }

    /** A closed conversation's rating is not replaced by its Free session's end, which comes later. */
    @Test
    public void ratingOutlastsTheClosedSessionsEnd() throws Exception {
        Member.signIn("Free", "");
        System.setProperty("hosts.caption.sessionMs", "8000");
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            Host host = Member.launch(); // its mic hears the room: a conversation goes
            host.run("wait 2000");
            host.run("click close_convo_layout");
            host.run("wait 800");
            host.run("click save_transcript_consent_positive_button");
            host.run("wait 1000");
            host.run("click rating_popup_star_2_layout");
            host.run("wait 8000");
            assertTrue(host.screen(), ratingOnScreen(host));
            assertFalse(Member.logged("Segment", "Event: Rated"));
        } finally {
            System.clearProperty("hosts.caption.sessionMs");
            AudioRecordSingleton.getInstance().stopRecording();
        }
    }
}
