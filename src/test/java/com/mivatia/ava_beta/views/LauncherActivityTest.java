package com.mivatia.ava_beta.views;

import static org.junit.Assert.assertTrue;

import com.mivatia.ava_beta.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /** Job 1: a first start asks for the microphone, then routes a guest to the landing screen. */
    @Test
    public void firstStartLandsOnTheLandingScreen() throws Exception {
        Host host = Host.launch();
        host.run("grant android.permission.RECORD_AUDIO");
        host.run("wait 3000");
        String screen = host.screen();
        assertTrue(screen, screen.startsWith("activity LauncherActivity"));
        assertTrue(screen, screen.contains("fragment LandingFragment"));
        assertTrue(screen, screen.contains("intro_join_room_button"));
    }
}
