/*
 * Drives the keyboard's Speak button in a live caption room and checks what the conversation
 * screen plays. Each test types text, presses Speak and then reads the screen's private media
 * player and current bubble by reflection. The URL handed to the player is unpacked to check the
 * speech host, path, text, voice and format. The first test has the voice chosen in the dialog and
 * stored. The second starts with a voice already chosen and the volume under half, and checks that
 * Speak shows the volume popup and plays only once the volume is raised and the popup is
 * dismissed.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivatia.ava_beta.CaptionRoom;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.BlocItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GenderVoicingClickListenerTest {
    /**
     * Set by each test and closed after it, so a failed test does not leave the room open.
     */
    private CaptionRoom room;

    @After
    public void close() {
        if (room != null) room.close();
    }

    /** Speak asks for a voice once, then plays the typed text from Amazon Polly in that voice. */
    @Test
    public void speakPlaysTheTypedTextInTheChosenVoice() throws Exception {
        // Every data source reports a 60,000 ms length and no preparation delay, so the player can
        // prepare and start any speech URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        room = CaptionRoom.start();
        AudioManager audio = (AudioManager) room.context.getSystemService(Context.AUDIO_SERVICE);
        // Music volume is set to the maximum so that the half-volume check lets Speak through.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        room.host.run("click keyboard_icon");
        room.host.run("wait 400");
        room.host.run("type keyboard_input_field hello");
        room.host.run("type keyboard_input_field hello there");
        room.host.run("click keyboard_toolbar_layout");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // "Male"

        // The player field stays null until speech begins, so it is polled for up to 10 seconds.
        assertTrue(room.await(() -> player() != null, 10_000));
        MediaPlayer player = player();
        room.host.run("wait 200");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // the spoken bubble's words light up in turn (here "there", after "hello")
        BlocItem spoken = (BlocItem) field("currentBlocItem");
        assertTrue(spoken.getIsSpeaking());
        // Offset 6 is where "there" starts, since "hello" plus its space takes six characters.
        assertTrue(room.await(() -> spoken.getStartOffset() == 6, 5_000));
        // at the sentence's end the button reads Repeat
        assertTrue(room.await(() -> room.host.screen().contains("keyboard_toolbar_tts_text TypefaceTextView \"Repeat\""), 5_000));
        Uri speech = speechUrl(player);
        // The speech URL must point at the host given in the hosts.aws system property.
        assertEquals(Uri.parse(System.getProperty("hosts.aws")).getAuthority(), speech.getAuthority());
        assertEquals("/v1/speech", speech.getPath());
        assertEquals("hello there", speech.getQueryParameter("Text"));
        // With the first dialog button chosen, the expected voice is Joey, and the stored
        // genderType is expected to be 0.
        assertEquals("Joey", speech.getQueryParameter("VoiceId"));
        assertEquals("mp3", speech.getQueryParameter("OutputFormat"));
        assertTrue(InternalDBHandler.getBoolean(room.context, "hasChosenGenderVoicing"));
        assertEquals(0, InternalDBHandler.getInt(room.context, "genderType"));
    }

    /** Below half volume Speak asks for more and says nothing; a voice chosen before is kept (Joanna). */
    @Test
    public void speakNeedsHalfVolumeAndKeepsTheVoiceChosenBefore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The room is started with hasChosenGenderVoicing passed in and genderType 1 is stored, so
        // Speak is expected to skip the voice dialog and use that voice.
        room = CaptionRoom.start("hasChosenGenderVoicing");
        InternalDBHandler.putInt(room.context, "genderType", 1);
        AudioManager audio = (AudioManager) room.context.getSystemService(Context.AUDIO_SERVICE);
        // This is one step below half: with a maximum of 15, for example, it sets 6 against a half
        // of 7.5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2 - 1, 0);
        room.host.run("click keyboard_icon");
        room.host.run("wait 400");
        room.host.run("type keyboard_input_field hello");
        room.host.run("type keyboard_input_field hello there");
        room.host.run("click keyboard_toolbar_layout");
        room.host.run("wait 1000");
        // After a full second with too little volume, no player has been created, and the volume
        // popup is what is on screen.
        assertNull(player());
        assertTrue(room.host.screen(), popupShown("adjust_phone_volume"));

        // One step above half: with a maximum of 15 this sets 8, so the next Speak passes the
        // check.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2 + 1, 0);
        room.host.run("click popup_sheet_cta_button"); // "Got it": back to the keyboard, speaking
        assertTrue(room.await(() -> player() != null, 10_000));
        MediaPlayer player = player();
        assertNull("no voice is asked for again", ShadowDialog.getLatestDialog());
        // genderType 1, stored before the start, is expected to give the Joanna voice.
        assertEquals("Joanna", speechUrl(player).getQueryParameter("VoiceId"));
    }

    /**
     * Scans the top activity's fragments for a visible PopupFragment whose popup type matches the
     * given type.
     */
    private boolean popupShown(String type) {
        for (Fragment fragment : ((FragmentActivity) room.host.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PopupFragment && fragment.isVisible() && type.equals(((PopupFragment) fragment).getPopupType())) return true;
        }
        return false;
    }

    /** The conversation screen's field (its speech player, the bubble being spoken). */
    private Object field(String name) {
        // Reads a private field of the conversation screen by reflection, since the test has no
        // other way to reach the player or the bubble.
        return ReflectionHelpers.getField(room.conversation(), name);
    }

    private MediaPlayer player() {
        return (MediaPlayer) field("mediaPlayer");
    }

    private static Uri speechUrl(MediaPlayer player) throws Exception {
        // DataSource keeps the string the player was given in a private field, so it is read by
        // reflection and parsed as a Uri.
        Field source = DataSource.class.getDeclaredField("dataSource"); // the URL the player was given
        source.setAccessible(true);
        return Uri.parse((String) source.get(shadowOf(player).getDataSource()));
    }
}
