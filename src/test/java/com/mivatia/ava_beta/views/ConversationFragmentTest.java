/*
 * Robolectric tests that start a conversation room, feed it text from several sources and check
 * that the text shows as caption bubbles. The sources are the device's speech recognizer, the
 * host's "hear" command, a joined participant's captions sent through the server, and typed
 * keyboard text. Each check reads two places: the transcripts of the conversation's blocs through
 * bubbles(), and the host's screen dump. Captions arrive asynchronously, so checks poll with
 * room.await for up to 5 seconds instead of asserting at once. The typing test also reads the
 * PubNub messages published since a timetoken and the room's Firestore document.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.firestore.FirebaseFirestore;
import com.mivatia.ava_beta.CaptionRoom;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.BlocItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {
    /**
     * JUnit builds a new instance for each test, so this is null until CaptionRoom.start returns;
     * close() then skips it if start threw.
     */
    private CaptionRoom room;

    @After
    public void close() {
        if (room != null) room.close();
    }

    /**
     * Returns the bloc transcripts in bloc order; it serves both as the condition polled by await
     * and as the failure message.
     */
    private List<String> bubbles() {
        List<String> texts = new ArrayList<>();
        // Copies the bloc list before looping, so the loop walks a snapshot rather than the list
        // that arriving captions may change.
        for (BlocItem bloc : new ArrayList<>(room.conversation().getBlocItems())) {
            texts.add(bloc.getTranscript());
        }
        return texts;
    }

    /** With low-connectivity captions on, what the device's recognizer hears is shown as a bubble. */
    @Test
    public void offlineRecognizerResultsAreShownAsBubbles() throws Exception {
        room = CaptionRoom.start("enableOfflineASRManually");
        // Only present because starting the room with offline recognition made the mic start a
        // recognizer; otherwise it is null and the next assert fails.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull("the mic starts the device's recognizer", recognizer);
        // The recognizer intent must ask for US English through the language extra key.
        assertEquals("en-US", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE"));

        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("good evening")));
        // Ready-for-speech is fired before the results so the listener sees the same order of
        // calls a real recognizer gives.
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        shadowOf(recognizer).triggerOnResults(results);

        // Waits for the model first and the screen second, so a failure shows which of the two
        // lagged.
        assertTrue(bubbles().toString(), room.await(() -> bubbles().contains("good evening"), 5_000));
        // Screen dump lines take the form: view id, view class, then the quoted text.
        boolean shown = room.await(() -> room.host.screen().contains("bloc_normal_transcript TypefaceTextView \"good evening\""), 5_000);
        assertTrue(room.host.screen(), shown);
    }

    /** The start command's "hear" hands the words to the device's recognizer; they are shown as a bubble. */
    @Test
    public void heardWordsAreShownAsABubble() throws Exception {
        room = CaptionRoom.start("enableOfflineASRManually");
        room.host.run("hear good morning team");
        boolean shown = room.await(() -> room.host.screen().contains("bloc_normal_transcript TypefaceTextView \"good morning team\""), 5_000);
        assertTrue(room.host.screen(), shown);
    }

    /** Captions the caption server sends for the room appear on screen as bubbles, in order. */
    @Test
    public void captionsFromTheServerAppearInOrder() throws Exception {
        room = CaptionRoom.start();
        CaptionRoom.Participant bob = room.join("bob", "Bob");
        // Each caption has its own id, 1001 and 1002, so they make two separate blocs rather than
        // one bloc updated twice.
        bob.says("1001", "good morning everyone");
        bob.says("1002", "shall we start");

        // Waits for exactly two bubbles before checking their order, so a third or merged caption
        // fails here.
        assertTrue(bubbles().toString(), room.await(() -> bubbles().size() == 2, 5_000));
        assertEquals(List.of("good morning everyone", "shall we start"), bubbles());
        String screen = room.host.screen();
        int first = screen.indexOf("bloc_normal_transcript TypefaceTextView \"good morning everyone\"");
        // The first >= 0 check rules out a missing first line, whose index of -1 would let any
        // later index pass the comparison.
        assertTrue(screen, first >= 0 && screen.indexOf("bloc_normal_transcript TypefaceTextView \"shall we start\"") > first);
    }

    /** A caption the server deletes to nothing leaves the screen (an empty bloc is dropped). */
    @Test
    public void captionDeletedToNothingLeavesTheScreen() throws Exception {
        room = CaptionRoom.start();
        CaptionRoom.Participant bob = room.join("bob", "Bob");
        bob.says("1001", "good morning everyone");
        bob.says("1002", "shall we start");
        assertTrue(room.await(() -> bubbles().size() == 2, 5_000));

        // Deletes by caption id; the bloc left empty must be dropped from the model, not kept as a
        // blank bubble.
        bob.deletes("1001");
        // Comparing with a one-element list checks both that the deleted caption is gone and that
        // the other one survives.
        assertTrue(bubbles().toString(), room.await(() -> bubbles().equals(List.of("shall we start")), 5_000));
        assertFalse(room.host.screen().contains("good morning everyone"));
    }

    /** The first tap on the keyboard shows its tutorial; "Got it" closes it and opens the keyboard. */
    @Test
    public void gotItOnTheKeyboardTutorialOpensTheKeyboard() throws Exception {
        room = CaptionRoom.start();
        // Clearing the flag makes this tap count as the first one, so the tutorial popup is shown.
        InternalDBHandler.putBoolean(room.context, "hasShownKeyboardTutorial", false);
        room.host.run("click keyboard_icon");
        // The waits give the popup time to appear and to close before the screen is read.
        room.host.run("wait 1000");
        assertTrue(room.host.screen(), room.host.screen().contains("popup_sheet_cta_button_text TypefaceTextView \"Got it\""));

        room.host.run("click popup_sheet_cta_button");
        room.host.run("wait 1500");
        assertFalse(room.host.screen(), room.host.screen().contains("fragment PopupFragment"));
        assertNotNull(room.host.find("keyboard_toolbar_layout"));
        // The keyboard must actually be shown by the input method, not just have its toolbar laid
        // out.
        assertTrue(shadowOf((InputMethodManager) room.context.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    /** Typed text goes to the room on PubNub and to the room's Firestore document, and shows as a bubble. */
    @Test
    public void typedTextIsPublishedStoredAndShown() throws Exception {
        room = CaptionRoom.start();
        // Taken before typing, so published(since) returns only this test's messages and not those
        // of earlier runs.
        long since = CaptionRoom.timetoken();
        room.host.run("click keyboard_icon");
        room.host.run("type keyboard_input_field hello");
        // The second type command carries the full text, as a field updated while typing would;
        // the search below looks only for the final "hello there".
        room.host.run("type keyboard_input_field hello there");
        room.host.run("wait 300");

        JSONObject typed = null;
        for (JSONObject message : room.published(since)) {
            // Keeps the last match if the same text was published more than once.
            if (message.optString("transcript").equals("hello there")) typed = message;
        }
        assertNotNull("published on the conversation channel", typed);
        assertEquals("room broadcast", typed.getString("requestCommand"));
        // The message is published under the typing user's own Ava code.
        assertEquals(room.avaCode, typed.getString("speakerId"));
        assertTrue(typed.getBoolean("isTyped"));

        // The room document is named by the current conversation channel; each typed message is
        // stored under its message id as a map holding its transcript.
        Map<String, Object> roomDoc = FirebaseFirestore.getInstance().collection("rooms")
                .document(AvaApplication.getInstance().getCurrentConvoChannel()).get().getResult().getData();
        assertNotNull(roomDoc);
        Object stored = roomDoc.get(typed.getString("id"));
        assertTrue(String.valueOf(roomDoc), stored instanceof Map && "hello there".equals(((Map<?, ?>) stored).get("transcript")));

        assertTrue(bubbles().toString(), room.await(() -> bubbles().contains("hello there"), 5_000));
    }
}
