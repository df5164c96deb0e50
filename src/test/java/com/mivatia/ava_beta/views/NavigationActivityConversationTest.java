/*
 * Robolectric tests of NavigationActivity during and after conversations, driven by the
 * InConversation helper. signIn builds a signed-in member from an optional plan and user document.
 * guest brings a guest into the member's room, and await polls a condition. host.run feeds
 * scripted steps such as "click", "wait" and "network off". Results are read from app-wide state
 * in AvaApplication, values stored through InternalDBHandler, WebSocketHandler's mic type, the
 * messages returned by member.sent() and the screen description from host.screen().
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.appcompat.app.AlertDialog;

import com.mivatia.ava_beta.Dialogs;
import com.mivatia.ava_beta.InConversation;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AccessTranscriptsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.WebSocketHandler;
import com.mivatia.ava_beta.models.Subscription;
import com.mivatia.ava_beta.models.TranscriptItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityConversationTest {
    /** Plugging in a wired headset makes it the microphone, and the caption server is told. */
    @Test
    public void pluggedWiredHeadsetBecomesTheMicrophone() throws Exception {
        // No plan and no user document are given.
        InConversation member = InConversation.signIn(null, null);

        // In Android's headset-plug broadcast, the "state" extra 1 means plugged in and 0 means
        // unplugged.
        member.context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("name", "h"));
        // Gives the broadcast receiver and the resulting server message time to run.
        member.host.run("wait 300");

        assertEquals("wired-headset", InternalDBHandler.getString(member.context, "latestMicrophoneIdentifier"));
        assertTrue(AvaApplication.getInstance().getMicrophoneMap().containsKey("wired-headset"));
        assertEquals("WIRED", WebSocketHandler.getMicType());
        // Keeps the last sent message that has an "audio" part, so the assertion checks the newest
        // microphone report. If no such message was sent, audio stays null and the assertion below
        // throws.
        JSONObject audio = null;
        for (JSONObject message : member.sent()) {
            audio = message.has("audio") ? message.getJSONObject("audio") : audio;
        }
        assertEquals("WIRED", audio.getString("mic"));

        // Unplugging falls back to the built-in microphone, both in storage and in the mic type.
        member.context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        member.host.run("wait 300");
        assertEquals("builtin-microphone", InternalDBHandler.getString(member.context, "latestMicrophoneIdentifier"));
        assertEquals("BUILTIN", WebSocketHandler.getMicType());
    }

    /** A host ends a conversation a guest spoke in; its transcript is saved and the transcripts tab opens. */
    @Test
    public void endedGroupConversationIsSavedAsATranscript() throws Exception {
        // The user document carries flags.saveTranscript = true.
        Map<String, Object> flags = new HashMap<>();
        flags.put("saveTranscript", true);
        Map<String, Object> userDoc = new HashMap<>();
        userDoc.put("flags", flags);
        InConversation member = InConversation.signIn(null, userDoc);
        InConversation.Guest guest = member.guest("guest" + member.avaCode, "Gus");
        // Waits for the role to reach 3 after the guest joins. The assertion after the caption
        // checks that it is still 3.
        member.await(() -> AvaApplication.getInstance().getCurrentUserRole() == 3);
        // the user document's saving choice has reached the device
        member.await(() -> InternalDBHandler.getBoolean(member.context, "saveTranscript"));
        guest.say("1700000000001", "hello from the guest");
        // The one caption the guest spoke is expected to become exactly one bloc item.
        member.await(() -> AvaApplication.getInstance().getBlocItems().size() == 1);
        assertEquals(3, AvaApplication.getInstance().getCurrentUserRole());

        // Tapping close opens a confirmation dialog, whose positive button must read "End
        // conversation".
        member.host.run("click close_convo_layout");
        member.host.run("wait 300");
        assertEquals("End conversation", Dialogs.shown().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Dialogs.tapButton(AlertDialog.BUTTON_POSITIVE);
        member.host.run("wait 500");

        // Reads the transcripts saved on the device. Exactly one holds the guest's caption.
        List<TranscriptItem> saved = AccessTranscriptsHandler.extract(member.context);
        assertEquals(1, saved.size());
        assertEquals("hello from the guest", saved.get(0).getConvoBlocs().get(0).getTranscript());
        // The screen description is the failure message, so a wrong destination shows what was on
        // screen.
        assertTrue(member.host.screen(), member.host.screen().contains("fragment TranscriptsFragment"));
    }

    /** A host who does not allow saving keeps no transcript and lands on contacts. */
    @Test
    public void hostWhoForbidsSavingKeepsNoTranscript() throws Exception {
        Map<String, Object> flags = new HashMap<>();
        flags.put("saveTranscript", false);
        Map<String, Object> userDoc = new HashMap<>();
        userDoc.put("flags", flags);
        // the choice this device keeps from an earlier session
        InternalDBHandler.putBoolean(RuntimeEnvironment.getApplication(), "saveTranscript", false);
        InConversation member = InConversation.signIn(null, userDoc);
        InConversation.Guest guest = member.guest("guest" + member.avaCode, "Gus");
        member.await(() -> AvaApplication.getInstance().getCurrentUserRole() == 3);
        guest.say("1700000000002", "do not keep this");
        member.await(() -> AvaApplication.getInstance().getBlocItems().size() == 1);
        assertEquals(true, AvaApplication.getInstance().getAllowTranscriptsSaving()); // the room allows it; the host does not

        member.host.run("click close_convo_layout");
        member.host.run("wait 300");
        Dialogs.tapButton(AlertDialog.BUTTON_POSITIVE);
        member.host.run("wait 500");

        // Nothing is saved, and the app goes to contacts instead of transcripts.
        assertEquals(0, AccessTranscriptsHandler.extract(member.context).size());
        assertTrue(member.host.screen(), member.host.screen().contains("fragment ContactsFragment"));
    }

    /** After a conversation has ended and been rated, the next one, in the member's new room, can be closed too. */
    @Test
    public void nextConversationAfterAnEndedOneCanBeClosed() throws Exception {
        Map<String, Object> flags = new HashMap<>();
        flags.put("saveTranscript", true);
        // Same user document shape as in the tests above, built as a single-entry map.
        InConversation member = InConversation.signIn(null, Collections.singletonMap("flags", flags));
        member.guest("guest" + member.avaCode, "Gus");
        member.await(() -> AvaApplication.getInstance().getCurrentUserRole() == 3);
        member.host.run("click close_convo_layout");
        member.host.run("wait 300");
        Dialogs.tapButton(AlertDialog.BUTTON_POSITIVE);
        member.host.run("wait 500");
        // Rating the ended conversation with five stars dismisses the popup before the next guest
        // arrives.
        member.host.run("click rating_popup_star_5_layout");
        member.host.run("wait 1000");

        // A second guest with a different id prefix starts a new conversation in the member's new
        // room.
        member.guest("guesb" + member.avaCode, "Gab");
        member.await(() -> AvaApplication.getInstance().getCurrentUserRole() == 3);
        member.host.run("click close_convo_layout");
        member.host.run("wait 300");
        // A shown dialog proves that the close button still works in the second conversation.
        assertNotNull(member.host.screen(), Dialogs.shown());
    }

    /** Back online, stopping the device's recognizer that never started leaves the media volume as it was. */
    @Test
    public void reconnectingKeepsTheMediaVolume() throws Exception {
        // The member starts on the "Free" plan.
        InConversation member = InConversation.signIn("Free", null);
        AudioManager audio = (AudioManager) member.host.top().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume is set to its maximum, so any change made by reconnecting would show as a
        // lower value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);

        member.host.run("network off");
        member.host.run("wait 300");
        // while the device is offline the member's plan changes, so the caption server is joined again once back online
        Subscription plan = AvaApplication.getInstance().getAccount().getSubscription();
        // The change is saved to the member's Subscription while the device is offline.
        plan.put("ongoingSubscription", "Pro");
        plan.save();
        member.host.run("network on");
        member.host.run("wait 1500");

        // The media stream's volume is unchanged after reconnecting.
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
