/*
 * Drives a signed-in member through the accuracy menu's Scribe button and checks the app-wide
 * state that the request leaves behind. Each test builds a Firestore user document with remaining
 * Scribe time and, optionally, an enableScribe flag, then signs in through InConversation. It taps
 * views by id on the member's host and waits on AvaApplication getters wherever the request
 * completes asynchronously. The second test grants the flag mid-test by a merged Firestore write,
 * so one session first meets the refusal and then the allowed path.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.mivatia.ava_beta.InConversation;
import com.mivatia.ava_beta.applications.AvaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScribeRequestReceiverTest {
    /** A member with Scribe permission and minutes asks for a human captioner; the room shows it pending. */
    @Test
    public void requestedScribeIsPendingInTheRoomAndOnTheRibbon() throws Exception {
        Map<String, Object> flags = new HashMap<>();
        flags.put("enableScribe", true);
        Map<String, Object> userDoc = new HashMap<>();
        // 30 * 60 * 1000L is 1,800,000 ms, the 30 minutes that the menu is expected to offer; the
        // L keeps the product a long.
        userDoc.put("scribeRemainingTimeMs", 30 * 60 * 1000L);
        userDoc.put("flags", flags);
        InConversation member = InConversation.signIn("Free", userDoc);
        // The menu is opened only after the remaining time has reached AvaApplication, so the
        // offer text asserted below comes from the loaded document.
        member.await(() -> AvaApplication.getInstance().getScribeRemainingTimeMs() > 0);

        member.host.run("click accuracy_layout");
        member.host.run("wait 500");
        assertTrue(member.host.screen(), member.host.screen().contains("Use 30 bonus Scribe minutes"));
        member.host.run("click accuracy_scribe_button");
        member.await(() -> AvaApplication.getInstance().isRequestingScribe());

        // The requester id equals the member's own code, which ties the pending request to this
        // user.
        assertEquals(member.avaCode, AvaApplication.getInstance().getScribeRequesterId());
        assertEquals("pending", AvaApplication.getInstance().getWebSocketHandler().getLatestScribeStatus());
        assertTrue(member.host.screen(), member.host.screen().contains("convo_ribbon_scribe_text TypefaceTextView \"Connecting to a Scribe...\""));
    }

    /** Without the Scribe permission the member is asked to upgrade; once granted, the pending request is cancelled from its ribbon. */
    @Test
    public void scribeNeedsThePermissionAndAPendingRequestCanBeCancelled() throws Exception {
        Map<String, Object> userDoc = new HashMap<>();
        userDoc.put("scribeRemainingTimeMs", 30 * 60 * 1000L);
        InConversation member = InConversation.signIn("Free", userDoc);

        member.host.run("click accuracy_layout");
        member.host.run("wait 500");
        member.host.run("click accuracy_scribe_button");
        member.host.run("wait 1500");
        assertTrue(member.host.screen(), member.host.screen().contains("popup_sheet_bottom_underline_text TypefaceTextView \"Maybe later\""));
        // Without the flag nothing is requested: the requester stays null, and no request-scribe
        // message is among what the member sent.
        assertEquals(null, AvaApplication.getInstance().getScribeRequesterId());
        assertTrue(member.sent().toString(), !member.sent().toString().contains("request-scribe"));

        Map<String, Object> flags = new HashMap<>();
        flags.put("enableScribe", true);
        Map<String, Object> grant = new HashMap<>();
        grant.put("flags", flags);
        // SetOptions.merge adds the flag while keeping scribeRemainingTimeMs and the document's
        // other fields.
        FirebaseFirestore.getInstance().collection("users").document(member.avaCode).set(grant, SetOptions.merge());
        // Dismisses the upgrade sheet by its underlined text before the retry.
        member.host.run("click popup_sheet_bottom_underline_text");
        member.host.run("wait 1000");
        member.host.run("click accuracy_layout");
        member.host.run("wait 500");
        member.host.run("click accuracy_scribe_button");
        member.await(() -> AvaApplication.getInstance().isRequestingScribe());
        member.host.run("click convo_ribbon_scribe_layout");
        // Tapping the ribbon cancels; the test waits for the web socket handler to drop its Scribe
        // integration, then checks that end-scribe was sent.
        member.await(() -> !AvaApplication.getInstance().getWebSocketHandler().hasScribeIntegration());

        assertTrue(member.sent().toString(), member.sent().toString().contains("end-scribe"));
        assertTrue(member.host.screen(), !member.host.screen().contains("Connecting to a Scribe..."));
    }
}
