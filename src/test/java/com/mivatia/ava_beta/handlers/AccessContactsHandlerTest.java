package com.mivatia.ava_beta.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.mivatia.ava_beta.models.AvaContactsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccessContactsHandlerTest {
    private static AvaContactsItem item(String name, boolean onAva, String code, int... statusPairs) {
        byte[] status = new byte[32];
        for (int i = 0; i < statusPairs.length; i += 2) status[statusPairs[i]] = (byte) statusPairs[i + 1];
        return new AvaContactsItem(name, onAva ? null : "+1 650-555-01" + name.length(), null, null, "", onAva,
                onAva ? name.toLowerCase() : null, code, status, -1, 0);
    }

    private static List<String> names(List<AvaContactsItem> items) {
        List<String> names = new ArrayList<>();
        for (AvaContactsItem item : items) names.add(item.getDisplayName().isEmpty() ? "panel" + panel(item) : item.getDisplayName());
        return names;
    }

    private static int panel(AvaContactsItem item) {
        for (int i = 10; i <= 14; i++) if (item.getStatus()[i] == 1) return i;
        return -1;
    }

    /**
     * The contacts list's order: the typed number's invite row, then Ava contacts (online first, those in my
     * conversation first among them), then the others by name.
     */
    @Test
    public void contactsAreSortedBySection() {
        Context context = RuntimeEnvironment.getApplication();
        List<AvaContactsItem> list = new ArrayList<>(Arrays.asList(
                item("Zoe", false, null), item("Bob", true, "b"), item("Invite +1 650", false, null, 4, 1),
                item("Amy", false, null), item("Cid", true, "c", 0, 1), item("Dan", true, "d", 0, 1, 8, 1)));
        AccessContactsHandler.sortAvaContacts(context, list);
        assertEquals(Arrays.asList("Invite +1 650", "Dan", "Cid", "Bob", "Amy", "Zoe"), names(list));
    }

    /** Two invite rows of the off-Ava section are ordered by name, whichever order they come in. */
    @Test
    public void inviteRowsSortByNameInEitherOrder() {
        Context context = RuntimeEnvironment.getApplication();
        for (boolean reversed : new boolean[] {false, true}) {
            List<AvaContactsItem> list = new ArrayList<>(Arrays.asList(
                    item("Invite +1 650", false, null), item("Invite +1 415", false, null)));
            if (reversed) Collections.reverse(list);
            AccessContactsHandler.sortAvaContacts(context, list);
            assertEquals(Arrays.asList("Invite +1 415", "Invite +1 650"), names(list));
        }
    }

    /**
     * Section sizes of the contacts list, and the panels it offers where missing: scan a QR code, search Facebook
     * friends, search the phone's contacts (until access is given) and invite through the share sheet; a search shows
     * none of the search panels when it found no friend.
     */
    @Test
    public void sectionsCountItemsAndAddMissingPanels() {
        Context context = RuntimeEnvironment.getApplication();
        List<AvaContactsItem> list = new ArrayList<>(Arrays.asList(
                item("Invite +1 650", false, null, 4, 2), item("Dan", true, "d", 0, 1, 8, 1), item("Cid", true, "c", 0, 1),
                item("Amy", false, null)));
        int[] counts = AccessContactsHandler.getAvaContactsCounts(context, list, false);
        assertArrayEquals(new int[] {1, 1, 1, 3, 0, 2}, counts);
        assertEquals(Arrays.asList("Invite +1 650", "Dan", "panel13", "panel10", "panel14", "Cid", "panel11", "Amy"), names(list));
        assertArrayEquals("panels are added once", counts, AccessContactsHandler.getAvaContactsCounts(context, list, false));

        InternalDBHandler.putBoolean(context, "hasDeniedReadContactPermission", false);
        List<AvaContactsItem> granted = new ArrayList<>(Arrays.asList(item("Cid", true, "c"), item("Amy", false, null)));
        assertArrayEquals(new int[] {0, 0, 1, 2, 0, 2}, AccessContactsHandler.getAvaContactsCounts(context, granted, false));
        assertEquals(Arrays.asList("panel13", "panel14", "Cid", "panel11", "Amy"), names(granted));

        List<AvaContactsItem> searched = new ArrayList<>(Arrays.asList(item("Amy", false, null)));
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 2}, AccessContactsHandler.getAvaContactsCounts(context, searched, true));
        assertEquals(Arrays.asList("panel11", "Amy"), names(searched));
    }
}
