/*
 * Opens transcripts from the transcripts tab and checks the note screen's display, sharing,
 * deletion and bloc editing against the local transcript store. Each test signs in through
 * ProfileFragmentTest and seeds transcripts, either with TranscriptsFragmentTest.seed or directly
 * through the DAO. It then launches the app, leaves the conversation and taps into the transcripts
 * tab. Share output is read from the ACTION_SEND intent wrapped inside the chooser, and the @After
 * hook closes what ProfileFragmentTest opened.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.handlers.AccessTranscriptsHandler;
import com.mivatia.ava_beta.helpers.TranscriptsDBHelper;
import com.mivatia.ava_beta.models.SimpleBlocItem;
import com.mivatia.ava_beta.models.TranscriptItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranscriptNoteActivityTest {
    @After
    public void signOut() throws Exception {
        ProfileFragmentTest.close();
    }

    /**
     * A tapped transcript opens as a note (marked read in the store), shares as text with its highlights,
     * and a confirmed delete removes it from the store and the list.
     */
    @Test
    public void openShareAndDeleteANote() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String code = ProfileFragmentTest.signIn(null, null);
        // Creation times of the seeded transcripts; the second one survives the delete below.
        long[] createdAt = TranscriptsFragmentTest.seed(code);
        Host host = ProfileFragmentTest.launch();
        ContactsFragmentTest.leaveConversation(host);
        host.run("click navigation_transcripts");
        host.run("click transcript_item_layout");
        assertTrue(host.screen(), host.top() instanceof TranscriptNoteActivity);
        String screen = host.screen();
        assertTrue(screen, screen.contains("transcript_note_title TypefaceTextView \"You and 1 other\""));
        // The length is shown in minutes and seconds; for example, 125 seconds reads "2m 5s".
        assertTrue(screen, screen.contains("transcript_note_convo_length TypefaceTextView \"2m 5s\""));
        assertTrue(screen, screen.contains("Meet at the library at noon"));
        // Opening the note sets fetchedAt on the first stored item, which marks it read.
        assertTrue(AccessTranscriptsHandler.extract(context).get(0).getFetchedAt() > 0);

        host.top().findViewById(R.id.transcriptShareLayout).performClick();
        // The share is started for a result as a chooser whose EXTRA_INTENT holds the real send
        // intent.
        Intent chooser = shadowOf(host.top()).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Host: Ann Lee (&ann" + code + ")"));
        assertTrue(text, text.contains("Highlights:\n[Bob] Bring the slides\n"));
        assertTrue(text, text.contains("Transcript:\n[Ann Lee] Meet at the library at noon\n[Bob] Bring the slides\n"));
        assertTrue(text, text.endsWith("Saved with Ava."));
        // A stream attachment travels alongside the text.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        // Deleting needs the confirmation dialog's positive button; follow() then moves the host
        // on to the screen that comes next.
        host.top().findViewById(R.id.transcriptDeleteLayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.follow();
        host.run("wait 400");
        assertTrue(host.screen(), host.top() instanceof NavigationActivity);
        List<TranscriptItem> stored = AccessTranscriptsHandler.extract(context);
        // One of the two seeded transcripts remains, the one created second.
        assertEquals(1, stored.size());
        assertEquals(createdAt[1], stored.get(0).getCreatedAt());
        assertFalse(host.screen(), host.screen().contains("Meet at the library"));
    }

    /** A solo transcript with no highlighted bloc shares without the highlights section and the closing note. */
    @Test
    public void soloNoteSharesWithoutHighlightsOrClosingNote() throws Exception {
        TranscriptsFragmentTest.seed(ProfileFragmentTest.signIn(null, null));
        Host host = ProfileFragmentTest.launch();
        ContactsFragmentTest.leaveConversation(host);
        host.run("click navigation_transcripts");
        // The row at index 1 is the solo transcript that has no highlighted bloc.
        TranscriptsFragmentTest.row(host, 1).performClick();
        host.follow();
        host.top().findViewById(R.id.transcriptShareLayout).performClick();
        Intent send = shadowOf(host.top()).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Speakers: Ann Lee\n\nTranscript:\n[Ann Lee] Grocery list: eggs and milk\n"));
        assertFalse(text, text.contains("Highlights:"));
        // Text that ends with the last bloc shows that no closing note was appended.
        assertTrue(text, text.endsWith("eggs and milk\n"));
    }

    /** A bloc with discarded and edited words, focused and closed with Done unchanged, keeps its marks and is not saved as edited. */
    @Test
    public void unchangedBlocKeepsItsMarksOnDone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String code = ProfileFragmentTest.signIn(null, null);
        // A single unhighlighted bloc whose text carries tilde- and backtick-marked words, dated
        // one HOUR back.
        TranscriptsDBHelper.getHelper(context).getTranscriptsDao().create(new TranscriptItem(new ArrayList<>(Arrays.asList(
                new SimpleBlocItem("d1", code, "Ann Lee", "good ~morning~ `team`", false))), 60, 0,
                System.currentTimeMillis() - TranscriptsFragmentTest.HOUR, code, "Ann Lee"));
        Host host = ProfileFragmentTest.launch();
        ContactsFragmentTest.leaveConversation(host);
        host.run("click navigation_transcripts");
        host.run("click transcript_item_layout");
        TextView bloc = (TextView) host.find("bloc_normal_transcript");
        // Focusing the bloc and then pressing Done mimics a user who finishes editing without
        // typing anything.
        bloc.requestFocus();
        bloc.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.run("wait 200");
        SimpleBlocItem stored = AccessTranscriptsHandler.extract(context).get(0).getConvoBlocs().get(0);
        // The marks stay in the stored text, and the bloc is not flagged as highlighted.
        assertEquals("good ~morning~ `team`", stored.getTranscript());
        assertFalse(stored.isBlocHighlighted());
    }
}
