/*
 * Checks, against a running CaptionRoom, that the mic button stops and restarts the audio the
 * caption server receives from the host. It asks a joined participant whether it hears the host's
 * code. The room is held in a field so that close() runs after each test, even a failed one.
 */
package com.mivatia.ava_beta.singletons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivatia.ava_beta.CaptionRoom;
import com.mivatia.ava_beta.applications.AvaApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordSingletonTest {
    private CaptionRoom room;

    @After
    public void close() {
        if (room != null) room.close();
    }

    /** The mic button stops and starts the microphone's audio to the caption server. */
    @Test
    public void micButtonStopsAndStartsTheAudioTheCaptionServerGets() throws Exception {
        room = CaptionRoom.start();
        CaptionRoom.Participant bob = room.join("bob", "Bob");
        assertTrue("the mic is on when the conversation opens", AvaApplication.getInstance().getMicStatus());
        // Polls for up to 5000 ms until Bob hears the host.
        assertTrue(room.await(() -> hears(bob), 5_000));

        room.host.run("click mic_button");
        assertFalse(AvaApplication.getInstance().getMicStatus());
        // The 3 s wait gives audio that was already on its way time to arrive or stop, so the
        // check that follows sees the mic-off state.
        room.host.run("wait 3000");
        assertFalse("no audio reaches the server with the mic off", hears(bob));

        room.host.run("click mic_button");
        assertTrue(AvaApplication.getInstance().getMicStatus());
        assertTrue(room.await(() -> hears(bob), 5_000));
    }

    /**
     * Turns checked exceptions into AssertionError so the call fits inside the await lambdas.
     */
    private boolean hears(CaptionRoom.Participant bob) {
        try {
            return bob.hearsAudioOf(room.avaCode);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
