/*
 * Tests SlackFeedbackService by running its onHandleIntent directly and reading what it logged
 * under its own tag, which holds the response from the feedback post. post() builds the same
 * intent the feedback screen sends, clears the log, runs the service synchronously on the test
 * thread and returns the first logged message. One test posts for a signed-in member and checks
 * the channel, the support link and the rating's icon; the other posts for an id the support side
 * does not know.
 */
package com.mivatia.ava_beta.intentServices;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.mivatia.ava_beta.Member;
import com.mivatia.ava_beta.models.Account;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SlackFeedbackServiceTest {
    @After
    public void signOut() throws Exception {
        // Signs the member out after each test, so a later test's sign-in doesn't start from a
        // leftover session.
        Member.signOut();
    }

    private static String post(String userId, int rating, String body) {
        Context context = RuntimeEnvironment.getApplication();
        // the intent FeedbackFragment.postSlackFeedback builds
        Intent intent = new Intent(context, SlackFeedbackService.class).putExtra("userId", userId)
                .putExtra("subject", "Member One (&member1) rated " + rating).putExtra("rating", rating).putExtra("body", body);
        // Cleared first, so get(0) below is this call's entry and not one from an earlier post.
        ShadowLog.clear();
        // onHandleIntent is called directly on the built service, so the work runs on the test
        // thread and has finished when it returns.
        Robolectric.buildIntentService(SlackFeedbackService.class, intent).create().get().onHandleIntent(intent);
        // Throws if the service logged nothing under its tag.
        return ShadowLog.getLogsForTag("SlackFeedbackService").get(0).msg;
    }

    /** Feedback goes to the #feedback channel with the rating's icon and a link to the user's support contact. */
    @Test
    public void feedbackIsPostedWithTheSupportContactLink() throws Exception {
        hosts.LocalHosts.start();
        Account account = Member.signIn("Free", "");
        // The member's code is passed as the userId; a rating of 4 is expected to map to the
        // :simple_smile: icon.
        String response = post(account.getAvaCode(), 4, "Captions were late");
        assertTrue(response, response.contains("\"ok\":true") && response.contains("\"channel\":\"#feedback\""));
        assertTrue(response, response.contains("Member One (&member1) rated 4 - Captions were late - "
                + "https://app.intercom.io/a/apps/YOUR_INTERCOM_APP_ID/users/" + account.getObjectId()));
        assertTrue(response, response.contains(":simple_smile:"));
    }

    /** A user the support chat does not know is still posted, without a link. */
    @Test
    public void unknownUserIsPostedWithoutALink() throws Exception {
        hosts.LocalHosts.start();
        String response = post("nobody", 1, "No sound");
        // The message ends right after the body with a closing quote, so no link was appended; a
        // rating of 1 maps to :zipper_mouth_face:.
        assertTrue(response, response.contains("\"ok\":true") && response.contains("rated 1 - No sound\""));
        assertTrue(response, response.contains(":zipper_mouth_face:"));
    }
}
