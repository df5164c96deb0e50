/*
 * Checks the landing slides after the hearing profile choice: a tap near the right edge turns a
 * slide, and the join button opens the QR scanner marked as coming from the intro. A second test
 * stores a profile, a code and a reset flag so that the app asks for the profile again, and then
 * checks that the rebuilt slider still has 3 slides and that turning stops on the last one instead
 * of going past it.
 */
package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.mivatia.ava_beta.Host;
import com.mivatia.ava_beta.handlers.InternalDBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LandingFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** After the hearing profile the slides show, a tap turns them, and "join" opens the QR scanner. */
    @Test
    public void slidesTurnAndJoinOpensTheScanner() throws Exception {
        Host host = Host.launch();
        Screens.answerNotificationPrompt(host);
        // Asserting that the button exists first makes a missing profile popup fail here, with a
        // clear message.
        assertNotNull(host.find("hearing_profile_deaf_button"));
        host.run("click hearing_profile_deaf_button");
        host.run("wait 1000");
        assertTrue(host.screen(), host.screen().contains("landing_page_title TypefaceTextView \"Captions for every conversation\""));
        ViewFlipper slider = (ViewFlipper) host.find("landing_page_slider");
        tapRight(slider);
        assertTrue(host.screen(), host.screen().contains("landing_page_title TypefaceTextView \"Talk in groups\""));

        assertNotNull(host.find("intro_join_room_button"));
        host.run("click intro_join_room_button");
        assertEquals(QRCodeActivity.class, host.top().getClass());
        assertTrue(host.top().getIntent().getBooleanExtra("fromIntro", false));
    }

    /** Slides built again (a reset start that asks the profile once more) keep their count: turning stops at the last. */
    @Test
    public void slidesBuiltAgainStopAtTheLastOne() throws Exception {
        // A stored profile and code together with needResetAll make the launch ask for the hearing
        // profile again, and the 3000 ms wait lets that reset finish first.
        InternalDBHandler.putInt(context, "hearingProfile", 1);
        InternalDBHandler.putString(context, "avaCode", "code-landing");
        InternalDBHandler.putBoolean(context, "needResetAll", true);
        Host host = Host.launch();
        host.run("wait 3000");
        Screens.answerNotificationPrompt(host);
        assertNotNull(host.find("hearing_profile_hoh_button"));
        host.run("click hearing_profile_hoh_button");
        host.run("wait 1000");

        ViewFlipper slider = (ViewFlipper) host.find("landing_page_slider");
        // The rebuilt slider must keep 3 slides, with none added by the second build.
        assertEquals(3, slider.getChildCount());
        // Four taps on three slides: indexes 0 to 1, 1 to 2, then two more taps that must leave it
        // at 2.
        for (int tap = 0; tap < 4; tap++) {
            tapRight(slider);
        }
        assertEquals(2, slider.getDisplayedChild());
    }

    /**
     * Sends a tap to the current slide at its rightmost pixel (x = width minus 1, y = 10), with
     * the down at 0 ms and the up at 10 ms, then lets 400 ms pass so the slide can change before
     * the next read.
     */
    private static void tapRight(ViewFlipper slider) throws InterruptedException {
        View page = slider.getCurrentView();
        float x = page.getResources().getDisplayMetrics().widthPixels - 1;
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10, 0));
        Screens.run(400);
    }
}
