package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranscriptsFragmentTest {
    static final long HOUR = 3600000L;

    /**
     * Two transcripts as the app stores them when a conversation ends: a group one (the user hosting, one other,
     * 2m 5s, a highlighted bloc) an hour ago and a solo one (1h 2m) three days ago. Returns their createdAt values.
     */
    static long[] seed(String code) throws Exception {
        Dao<TranscriptItem, Long> dao = TranscriptsDBHelper.getHelper(RuntimeEnvironment.getApplication()).getTranscriptsDao();
        long group = System.currentTimeMillis() - HOUR;
        long solo = System.currentTimeMillis() - 72 * HOUR;
        dao.create(new TranscriptItem(new ArrayList<>(Arrays.asList(
                new SimpleBlocItem("b1", code, "Ann Lee", "Meet at the library at noon", false),
                new SimpleBlocItem("b2", "bob1", "Bob", "Bring the `slides`", true))), 125, 1, group, code, "Ann Lee"));
        dao.create(new TranscriptItem(new ArrayList<>(Arrays.asList(
                new SimpleBlocItem("c1", code, "Ann Lee", "Grocery list: eggs and milk", false))), 3725, 0, solo, code, "Ann Lee"));
        return new long[]{group, solo};
    }

    /** The row at that position of the transcripts list, scrolled into view. */
    static View row(Host host, int position) {
        RecyclerView list = host.top().findViewById(R.id.transcriptListView);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each row of the transcripts list as "title, length: preview", scrolled into view in turn. */
    static List<String> rows(Host host) {
        RecyclerView list = host.top().findViewById(R.id.transcriptListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(host, i);
            rows.add(text(row, R.id.transcript_item_title) + ", " + text(row, R.id.transcript_item_convo_length) + ": "
                    + text(row, R.id.transcript_item_convo_preview));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @After
    public void signOut() throws Exception {
        ProfileFragmentTest.close();
    }

    /** The transcripts tab lists the saved transcripts, a search keeps the matching ones, a swipe deletes one. */
    @Test
    public void searchAndSwipeDeleteSavedTranscripts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long[] createdAt = seed(ProfileFragmentTest.signIn(null, null));
        Host host = ProfileFragmentTest.launch();
        ContactsFragmentTest.leaveConversation(host);
        host.run("click navigation_transcripts");
        assertEquals(Arrays.asList("You and 1 other, 2m 5s: Meet at the library at noon",
                "Solo conversation, 1h 2m: Grocery list: eggs and milk"), rows(host));

        host.run("type transcriptSearchField GROCERY");
        assertEquals(Arrays.asList("Solo conversation, 1h 2m: Grocery list: eggs and milk"), rows(host));
        host.run("type transcriptSearchField");
        assertEquals(2, rows(host).size());

        // The list's ItemTouchHelper hands a left swipe of the first row to its callback.
        RecyclerView list = host.top().findViewById(R.id.transcriptListView);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        ItemTouchHelper touchHelper = (ItemTouchHelper) list.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(touchHelper)).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        host.run("wait 100");
        List<TranscriptItem> stored = AccessTranscriptsHandler.extract(context);
        assertEquals(1, stored.size());
        assertEquals(createdAt[1], stored.get(0).getCreatedAt());
        // The list is rebuilt from the app's transcripts on each search: the deleted one must stay gone.
        host.run("type transcriptSearchField library");
        assertEquals(0, rows(host).size());
        host.run("type transcriptSearchField");
        assertEquals(Arrays.asList("Solo conversation, 1h 2m: Grocery list: eggs and milk"), rows(host));
    }

    private static long localNoon(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 12, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The rows tell a guest's group transcript (host name, "others", seconds, yesterday, unread) from an old solo
     * one (its date, already read); a search hit in a later bloc lists the transcript once; a note left without
     * deleting keeps its transcript and marks it read.
     */
    @Test
    public void rowsFollowHostSizeDateAndReadState() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProfileFragmentTest.signIn(null, null);
        Dao<TranscriptItem, Long> dao = TranscriptsDBHelper.getHelper(context).getTranscriptsDao();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 12);
        dao.create(new TranscriptItem(new ArrayList<>(Arrays.asList(
                new SimpleBlocItem("b1", "bob1", "Bob", "Welcome everyone", false),
                new SimpleBlocItem("b2", "bob1", "Bob", "the BUDGET is approved", false),
                new SimpleBlocItem("b3", "cy1", "Cy", "budget again", false))), 59, 2, yesterday.getTimeInMillis(), "bob1", "Bob"));
        TranscriptItem read = new TranscriptItem(new ArrayList<>(Arrays.asList(
                new SimpleBlocItem("c1", "me", "Ann Lee", "Notes", false))), 3600, 0, localNoon(2020, 2, 15), "me", "Ann Lee");
        read.setFetchedAt(localNoon(2020, 2, 16));
        dao.create(read);
        Host host = ProfileFragmentTest.launch();
        ContactsFragmentTest.leaveConversation(host);
        host.run("click navigation_transcripts");
        assertEquals(Arrays.asList("Bob and 2 others, 0m 59s: Welcome everyone", "Solo conversation, 1h 0m: Notes"), rows(host));
        assertEquals("Yesterday", text(row(host, 0), R.id.transcript_item_created_at_date));
        assertEquals(View.VISIBLE, row(host, 0).findViewById(R.id.transcript_item_unread_dot).getVisibility());
        assertEquals("03/15/2020", text(row(host, 1), R.id.transcript_item_created_at_date));
        assertEquals("12:00 PM", text(row(host, 1), R.id.transcript_item_created_at_time));
        assertEquals(View.GONE, row(host, 1).findViewById(R.id.transcript_item_unread_dot).getVisibility());

        host.run("type transcriptSearchField budget");
        assertEquals(Arrays.asList("Bob and 2 others, 0m 59s: Welcome everyone"), rows(host));
        host.run("type transcriptSearchField");

        row(host, 0).performClick();
        host.follow();
        assertTrue(host.screen(), host.top() instanceof TranscriptNoteActivity);
        host.run("back");
        host.run("wait 400");
        assertEquals(2, AccessTranscriptsHandler.extract(context).size());
        assertEquals(View.GONE, row(host, 0).findViewById(R.id.transcript_item_unread_dot).getVisibility());
    }
}
