package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.mivatia.ava_beta.Dialogs;
import com.mivatia.ava_beta.InConversation;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    /** Job 31: an organisation host makes the conversation private; the caption room follows. */
    @Test
    public void organisationHostSetsThePrivateConversationMode() throws Exception {
        InConversation member = InConversation.signIn("Pro", null);
        member.await(() -> "Pro".equals(InternalDBHandler.getString(member.context, "ongoingSubscription")));

        member.host.run("click convoSettingsLayout");
        assertEquals("Private conversation", Dialogs.shown().getListView().getAdapter().getItem(2));
        Dialogs.tapItem(2);
        member.await(() -> "private".equals(AvaApplication.getInstance().getConversationModeOfRoomStatus()));

        assertNull(Dialogs.shown());
        assertEquals("private", InternalDBHandler.getString(member.context, "latestConvoMode"));
        assertEquals(2, AvaApplication.getInstance().getCurrentHostConvoMode());
        assertEquals("private", AvaApplication.getInstance().getConversationModeOfRoomStatus());
    }

    /** Job 31's public mode: the host is asked whether to mute the guests, and "Mute all" makes it public-muted. */
    @Test
    public void publicModeAsksToMuteTheGuests() throws Exception {
        InConversation member = InConversation.signIn("Pro", null);
        member.await(() -> "Pro".equals(InternalDBHandler.getString(member.context, "ongoingSubscription")));

        member.host.run("click convoSettingsLayout");
        Dialogs.tapItem(1);
        member.host.run("wait 100");
        assertTrue(member.host.screen(), member.host.screen().contains("Mute everyone?"));
        Dialogs.tapButton(DialogInterface.BUTTON_POSITIVE);
        member.await(() -> "public_muted".equals(AvaApplication.getInstance().getConversationModeOfRoomStatus()));

        assertEquals("public_muted", InternalDBHandler.getString(member.context, "latestConvoMode"));
        assertEquals(3, AvaApplication.getInstance().getCurrentHostConvoMode());
    }
}
