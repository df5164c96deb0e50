/*
 * Tests CalibrateClockSingleton against a local NTP server started by hosts.LocalHosts, whose
 * address is read from the "hosts.pool.ntp.org" system property. Before each test the singleton's
 * static state is reset by reflection, because it would otherwise keep one test's calibration for
 * the next test in the same process.
 */
package com.mivatia.ava_beta.singletons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CalibrateClockSingletonTest {
    private final CalibrateClockSingleton clock = CalibrateClockSingleton.getInstance();

    /** The clock as a fresh process has it: not calibrated, offset 0. */
    @Before
    public void uncalibrated() throws Exception {
        for (String name : new String[] {"hasCalibrated", "clockOffset"}) {
            Field field = CalibrateClockSingleton.class.getDeclaredField(name);
            field.setAccessible(true);
            // "hasCalibrated" is set to false and "clockOffset" to 0L, the state of a fresh
            // process.
            field.set(null, name.equals("hasCalibrated") ? (Object) false : (Object) 0L);
        }
        hosts.LocalHosts.start();
    }

    private void calibrate() throws InterruptedException {
        // The call returns before calibration ends, so the loop polls up to 150 rounds of 10 ms,
        // about 1.5 s.
        clock.calibrateClock();
        for (int i = 0; i < 150 && !clock.isCalibrated(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The clock is calibrated against the NTP server: the offset is the server's time at elapsedRealtime 0. */
    @Test
    public void calibratesAgainstTheNtpServer() throws Exception {
        calibrate();
        assertTrue(clock.isCalibrated());
        // The offset is wall time minus elapsedRealtime, e.g. 1,000,000 ms wall time at 400 ms
        // elapsed gives 999,600, allowed to be up to 1000 ms off.
        assertEquals(System.currentTimeMillis() - SystemClock.elapsedRealtime(), clock.getClockOffset(), 1000);
    }

    /** A server that does not answer leaves the clock uncalibrated. */
    @Test
    public void noAnswerLeavesTheClockUncalibrated() throws Exception {
        String server = System.getProperty("hosts.pool.ntp.org");
        // A loopback socket that never replies; port 0 picks a free port, and try-with-resources
        // closes the socket afterwards.
        try (DatagramSocket silent = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))) {
            System.setProperty("hosts.pool.ntp.org", "127.0.0.1:" + silent.getLocalPort());
            calibrate();
        } finally {
            // Restoring the property keeps later tests on the local server.
            System.setProperty("hosts.pool.ntp.org", server);
        }
        assertFalse(clock.isCalibrated());
        assertEquals(0L, clock.getClockOffset());
    }
}
