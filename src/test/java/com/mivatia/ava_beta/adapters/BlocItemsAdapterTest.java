/*
 * Runs the conversation list's bubbles against a CaptionRoom: a joined participant's says call
 * puts one bloc into the conversation fragment, and each test then acts on the shown bubble and
 * checks the results. The actions are a long-press popup with Edit or Delete, or a touch on one
 * word's TouchableSpan. The checks cover the stored transcript, the rendered screen, the
 * participant's copy and the messages published to the room. The room field is shared by the tests
 * and both private helpers; a room must be started before bubbleSaying returns or editByLongPress
 * is called, and the @After method closes it.
 */
package com.mivatia.ava_beta.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.ava_beta.CaptionRoom;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.views.ConversationFragment;
import com.mivatia.ava_beta.widgets.TouchableSpan;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlocItemsAdapterTest {
    /**
     * Set by each test or by bubbleSaying; it stays null if a test fails before starting a room,
     * so close() checks for null.
     */
    private CaptionRoom room;

    @After
    public void close() {
        if (room != null) room.close();
    }

    /** A bubble edited after a long press goes to the caption server and the room, and reads as corrected. */
    @Test
    public void longPressEditCorrectsTheBubbleForEveryone() throws Exception {
        room = CaptionRoom.start();
        CaptionRoom.Participant bob = room.join("bob", "Bob");
        bob.says("1001", "good morning everyone");
        assertTrue(room.await(() -> room.conversation().getBlocItems().size() == 1, 5_000));
        // Taken once Bob's bubble is in, and passed to published below to read back the room's
        // messages.
        long since = CaptionRoom.timetoken();

        editByLongPress("good evening everyone");
        // The expected stored form wraps every word of the new text in backticks, so "good evening
        // everyone" becomes "`good` `evening` `everyone`".
        String edited = "`good` `evening` `everyone`"; // each word marked as edited
        assertTrue(room.await(() -> edited.equals(transcriptOf(bob, "1001")), 5_000));
        assertTrue(room.await(() -> room.host.screen().contains("bloc_normal_transcript TypefaceTextView \"good evening everyone\""), 5_000));
        assertEquals(edited, room.conversation().getBlocItems().get(0).getTranscript());
        JSONObject notice = null;
        // Keeps the last "edit word" message, so if several were published, the assertions check
        // the latest one.
        for (JSONObject message : room.published(since)) {
            if (message.optString("requestCommand").equals("edit word")) notice = message;
        }
        assertNotNull("the edit is told to the room", notice);
        assertEquals("1001", notice.getString("blocId"));
        assertEquals(edited, notice.getString("revisedTranscript"));
    }

    /** A bubble edited after the conversation's view was made again (the kept fragment's new view) counts once. */
    @Test
    public void editAfterTheViewIsMadeAgainCountsOnce() throws Exception {
        room = CaptionRoom.start();
        ConversationFragment conversation = room.conversation();
        FragmentManager fragments = conversation.getParentFragmentManager();
        // Detaching and then attaching with commitNow rebuilds the fragment's view while keeping
        // the same fragment instance; the test then requires a single edit to raise the counter by
        // exactly one.
        fragments.beginTransaction().detach(conversation).commitNow();
        fragments.beginTransaction().attach(conversation).commitNow();
        room.join("bob", "Bob").says("1001", "good morning everyone");
        assertTrue(room.await(() -> conversation.getBlocItems().size() == 1, 5_000));
        // Baseline read before the edit, so only the change the edit makes is compared.
        int edited = AvaApplication.getInstance().getConversation().getBlocsEditedYou();

        editByLongPress("good evening everyone");
        // Lets the edit's posted work run before the counter is read.
        room.host.run("wait 500");
        assertEquals(edited + 1, AvaApplication.getInstance().getConversation().getBlocsEditedYou());
    }

    /** Delete on a bubble's long press drops it once; the room's echo of the drop leaves the others shown once. */
    @Test
    public void deletedBubbleLeavesEachOtherShownOnce() throws Exception {
        room = CaptionRoom.start();
        CaptionRoom.Participant bob = room.join("bob", "Bob");
        String[] said = {"one", "two", "three", "four"};
        for (int i = 0; i < said.length; i++) {
            // Ids are "1000" to "1003", so "three" (i = 2) gets "1002".
            bob.says("100" + i, said[i]);
        }
        assertTrue(room.await(() -> room.conversation().getBlocItems().size() == 4, 5_000));
        // A one-element array, so the anonymous observer can add to it.
        int[] removed = {0}; // the rows the list is told are gone
        ((RecyclerView) room.host.find("conversation_list")).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed[0] += count;
            }
        });

        room.host.run("longclick two");
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        actions.getContentView().findViewById(R.id.popup_press_bloc_delete).performClick();
        // The list drops to three only once the delete has come back from the room.
        assertTrue(room.await(() -> room.conversation().getBlocItems().size() == 3, 5_000)); // the drop came back
        room.host.run("wait 500");
        // Exactly one row removed: the tap and the room's echo together must notify the list once.
        assertEquals(1, removed[0]);
        String screen = room.host.screen();
        for (String kept : new String[]{"one", "three", "four"}) {
            String line = "bloc_normal_transcript TypefaceTextView \"" + kept + "\"";
            // indexOf equal to lastIndexOf means each kept line appears exactly once on the
            // screen.
            assertTrue(screen, screen.contains(line) && screen.indexOf(line) == screen.lastIndexOf(line));
        }
        assertFalse(screen, screen.contains("\"two\""));
    }

    /** A tapped word is discarded when the finger lifts (the event SimpleLinkTouchMovementMethod hands the word). */
    @Test
    public void tappedWordIsDiscarded() throws Exception {
        TextView bubble = bubbleSaying("good morning everyone");
        Spanned text = (Spanned) bubble.getText();
        // Offset 6 lies inside "morning" ("good " covers 0 to 4 and "morning" starts at 5), so the
        // first span found there is that word's.
        TouchableSpan[] morning = text.getSpans(6, 6, TouchableSpan.class);
        // An ACTION_UP event is what the span acts on; the discarded word comes back wrapped in
        // tildes.
        morning[0].onTouch(bubble, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("good ~morning~ everyone", room.conversation().getBlocItems().get(0).getTranscript().trim());
    }

    /** A tapped word that also ends the word before it ("he" after "the") is the one discarded. */
    @Test
    public void tappedWordInsideItsNeighbourIsDiscarded() throws Exception {
        TextView bubble = bubbleSaying("the he said");
        Spanned text = (Spanned) bubble.getText();
        // In "the he said", "the" covers 0 to 2 and "he" covers 4 to 5, so every span over offset
        // 5 is touched; the expected result marks the standalone "he", not the end of "the".
        for (TouchableSpan he : text.getSpans(5, 5, TouchableSpan.class)) { // offset 5 is inside "he"
            he.onTouch(bubble, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        assertEquals("the ~he~ said", room.conversation().getBlocItems().get(0).getTranscript().trim());
    }

    /** Bob says the text in a new room; his bubble, once it shows. */
    private TextView bubbleSaying(String said) throws Exception {
        room = CaptionRoom.start();
        room.join("bob", "Bob").says("1001", said);
        assertTrue(room.await(() -> room.conversation().getBlocItems().size() == 1, 5_000));
        // A new room holds this one bubble, so the transcript view found is Bob's.
        return (TextView) room.host.find("bloc_normal_transcript");
    }

    /** Long-presses the bubble, picks Edit, types the text and presses Done. */
    private void editByLongPress(String text) throws Exception {
        room.host.find("bloc_normal_transcript").performLongClick();
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        actions.getContentView().findViewById(R.id.popup_press_bloc_edit).performClick();
        // Gives the edit bar time to open before text is typed into its field.
        room.host.run("wait 1200");
        room.host.run("type edit_bar_multiple_lines_field " + text);
        ((TextView) room.host.find("edit_bar_multiple_lines_field")).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Rethrows any exception as an unchecked AssertionError, so callers such as the await
     * condition need not declare it.
     */
    private static String transcriptOf(CaptionRoom.Participant participant, String transcriptId) {
        try {
            return participant.transcript(transcriptId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
