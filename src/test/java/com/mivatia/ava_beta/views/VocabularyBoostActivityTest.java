/*
 * Tests VocabularyBoostActivity and the word-boost offer after a conversation, each time for a
 * member signed in through InConversation with "Pro". A word added on the screen is checked in two
 * Firestore documents keyed by the member's avaCode: the "increase" list in transcript-boost and
 * "boost-words" in users. After a conversation, a word the host corrected is offered on the
 * post-conversation screen, and its button stores it and changes to "Added". An add with an empty
 * input must leave both the chip list and the stored list without an empty word.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.FirebaseFirestore;
import com.mivatia.ava_beta.Dialogs;
import com.mivatia.ava_beta.InConversation;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs under Robolectric, with Firestore read back synchronously through get().getResult().
 */
@RunWith(RobolectricTestRunner.class)
public class VocabularyBoostActivityTest {
    /** An organisation member boosts a word; it is stored for the caption engine and shown again later. */
    @Test
    public void boostedWordIsStoredAndListedOnTheNextVisit() throws Exception {
        // The second argument is the user document to seed; null seeds none, while the second test
        // passes flags.
        InConversation member = InConversation.signIn("Pro", null);

        member.host.top().startActivity(new Intent(member.host.top(), VocabularyBoostActivity.class));
        member.host.follow(); // (not run(): a crash while the saved words load must fail the test)
        // Idling the main looper runs the tasks the opening posted, so the saved words have loaded
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VocabularyBoostActivity", member.host.top().getClass().getSimpleName());
        member.host.run("type vocabulary_boost_input_field Ravioli");
        member.host.run("click vocabulary_boost_add_button");

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The same one-element list is expected in both documents, in a different field of each.
        assertEquals(Collections.singletonList("Ravioli"),
                db.collection("transcript-boost").document(member.avaCode).get().getResult().getData().get("increase"));
        assertEquals(Collections.singletonList("Ravioli"),
                db.collection("users").document(member.avaCode).get().getResult().getData().get("boost-words"));

        member.host.run("click vocabulary_boost_back_button");
        // Reopened after going back; the wait gives the saved words time to load before the screen
        // dump is searched for a vocabulary_word chip.
        member.host.top().startActivity(new Intent(member.host.top(), VocabularyBoostActivity.class));
        member.host.run("wait 300");
        assertTrue(member.host.screen(), member.host.screen().contains("vocabulary_word TypefaceTextView \"Ravioli\""));
    }

    /** After a conversation, the words the host corrected are offered for boosting, and "Add" stores one. */
    @Test
    public void correctedWordIsOfferedAndBoostedAfterTheConversation() throws Exception {
        Map<String, Object> flags = new HashMap<>();
        flags.put("saveTranscript", true);
        Map<String, Object> userDoc = new HashMap<>();
        userDoc.put("flags", flags);
        // flags.saveTranscript true is part of the user document at sign-in; its arrival on the
        // device is awaited below.
        InConversation member = InConversation.signIn("Pro", userDoc);
        // The guest id is built from the member's avaCode, so each member gets a distinct guest.
        InConversation.Guest guest = member.guest("guest" + member.avaCode, "Gus");
        // The test waits until the role reads 3 before the guest speaks.
        member.await(() -> AvaApplication.getInstance().getCurrentUserRole() == 3);
        // the user document's saving permission has reached the device
        member.await(() -> InternalDBHandler.isKeyExisted(member.context, "hasShownStoreTranscriptConsent"));
        assertEquals(3, AvaApplication.getInstance().getCurrentUserRole());
        assertTrue(InternalDBHandler.isKeyExisted(member.context, "hasShownStoreTranscriptConsent"));
        // A single utterance, so after the wait below it is bloc 0, the only one.
        guest.say("1700000000003", "we ate ravioli");
        member.await(() -> AvaApplication.getInstance().getBlocItems().size() == 1);
        // what BlocItemsAdapter keeps when the host corrects a word of bloc 0 by tapping it
        AvaApplication.getInstance().getEditedWordsMap().put("0-7", "Ravioli");

        member.host.run("click close_convo_layout");
        member.host.run("wait 300");
        // Confirms the dialog opened by closing the conversation; the wait after it lets the boost
        // offer appear.
        Dialogs.tapButton(AlertDialog.BUTTON_POSITIVE);
        member.host.run("wait 1000");
        assertTrue(member.host.screen(), member.host.screen().contains("boost_word_item_text TypefaceTextView \"Ravioli\""));
        // Only one word was corrected, so this click adds "Ravioli".
        member.host.run("click boost_word_item_button");

        assertEquals(Collections.singletonList("Ravioli"), FirebaseFirestore.getInstance().collection("transcript-boost")
                .document(member.avaCode).get().getResult().getData().get("increase"));
        assertTrue(member.host.screen(), member.host.screen().contains("boost_word_item_button TypefaceTextView \"Added\""));
    }

    /** Tapping "add" before typing anything adds no word: no chip is shown and nothing empty is stored. */
    @Test
    public void addWithoutTypingAddsNoWord() throws Exception {
        InConversation member = InConversation.signIn("Pro", null);

        member.host.top().startActivity(new Intent(member.host.top(), VocabularyBoostActivity.class));
        member.host.follow();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicked with the input field never typed into.
        member.host.run("click vocabulary_boost_add_button");

        // Zero children in the keyword list means no chip was added.
        assertEquals(0, ((ViewGroup) member.host.top().findViewById(R.id.vocabulary_boost_keywords_list)).getChildCount());
        Map<String, Object> stored = FirebaseFirestore.getInstance().collection("transcript-boost")
                .document(member.avaCode).get().getResult().getData();
        // The document may never have been written (stored is null); if it was, "increase" must
        // not hold an empty string. The data is printed as the failure message.
        assertTrue(String.valueOf(stored), stored == null || !((List<?>) stored.get("increase")).contains(""));
    }
}
