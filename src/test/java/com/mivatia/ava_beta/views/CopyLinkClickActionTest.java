/*
 * Tests of a signed-in member's conversation screen, each built through
 * InConversation.signIn(null, null). The first opens the add-participant sheet, checks that the
 * shown invite link ends in the member's avaCode, taps it, and expects the https form of that link
 * in the clipboard plus a "Link copied" label. The second adds a guest, listens on the room as
 * that guest and taps the attendee photo. It then expects exactly one buzzRequest addressed to the
 * guest.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.mivatia.ava_beta.InConversation;
import com.mivatia.ava_beta.applications.AvaApplication;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CopyLinkClickActionTest {
    /** The add-participants sheet shows the member's invite link and copies that link. */
    @Test
    public void addParticipantsSheetCopiesTheInviteLink() throws Exception {
        InConversation member = InConversation.signIn(null, null);

        member.host.run("click add_participant_layout");
        member.host.run("wait 500");
        String screen = member.host.screen();
        // The sheet shows the link without its scheme, while the clipboard gets the full https
        // address.
        assertTrue(screen, screen.contains("add_participant_sheet_web_link TypefaceTextView \"join.example/&tess" + member.avaCode + "\""));
        member.host.run("click add_participant_sheet_web_link");

        ClipboardManager clipboard = (ClipboardManager) member.context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://join.example/&tess" + member.avaCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(member.host.screen(), member.host.screen().contains("add_participant_sheet_web_link_copied TypefaceTextView \"Link copied\""));
    }

    /** Tapping a participant on the speaker bar buzzes them on the conversation channel. */
    @Test
    public void tappedParticipantIsBuzzed() throws Exception {
        InConversation member = InConversation.signIn(null, null);
        InConversation.Guest guest = member.guest("guest" + member.avaCode, "Gus");
        member.await(() -> AvaApplication.getInstance().getCurrentUserRole() == 3);
        // The guest starts listening only after the role check, so what it collects from here on
        // is what the tap sends; the size check below relies on that.
        List<String> received = guest.listenToRoom();

        member.host.run("click attendee_photo");
        // Blocks until the first message arrives; the size check then fails if the tap published
        // more than one.
        member.await(() -> !received.isEmpty());

        assertEquals(received.toString(), 1, received.size());
        JSONObject buzz = new JSONObject(received.get(0));
        assertEquals("buzzRequest", buzz.getString("requestCommand"));
        assertEquals("guest" + member.avaCode, buzz.getString("buzzToUserId"));
        assertEquals("Tess", buzz.getString("buzzFromUserName"));
    }
}
