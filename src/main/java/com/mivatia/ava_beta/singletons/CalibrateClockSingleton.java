/*
 * Estimates the offset between NTP time and the device clock. calibrateClock runs a background
 * AsyncTask on the thread-pool executor. The task queries pool.ntp.org, or the host in the
 * hosts.pool.ntp.org system property, with a 1000 ms timeout. On success it stores the offset in
 * static volatile fields and marks calibration as done. Until then the offset reads 0, and a
 * failed request leaves earlier values untouched.
 */
package com.mivatia.ava_beta.singletons;

import android.os.AsyncTask;
import android.util.Log;

import com.mivatia.ava_beta.utils.SntpClient;

public class CalibrateClockSingleton {

    private static volatile CalibrateClockSingleton instance;
    /**
     * Static and volatile so the background task's write is visible to caller threads.
     */
    private static volatile long clockOffset = 0L;
    private static String LOG_TAG = CalibrateClockSingleton.class.getSimpleName();
    private static volatile boolean hasCalibrated = false;

    private CalibrateClockSingleton() {
        if (instance != null)
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
    }

    public static CalibrateClockSingleton getInstance() {
        if (instance == null) { //if there is no instance available... create new one
            synchronized (CalibrateClockSingleton.class) {
                if (instance == null) instance = new CalibrateClockSingleton();
            }
        }

        return instance;
    }

    private void setClockOffset(long offset) {
        // Save the clock offset
        clockOffset = offset;
        // Written after the offset, so a reader that sees true through this volatile field also
        // sees the new offset.
        hasCalibrated = true;
    }

    public void calibrateClock() {
        GetClockOffsetTask clockOffsetTask = new GetClockOffsetTask();
        // Each call starts a new request; overlapping calls each write their own result, and the
        // last to finish wins.
        clockOffsetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public long getClockOffset() {
        return clockOffset;
    }

    public boolean isCalibrated() {
        return hasCalibrated;
    }


    public class GetClockOffsetTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            SntpClient sntpClient = new SntpClient();
            if (sntpClient.requestTime(System.getProperty("hosts.pool.ntp.org", "pool.ntp.org"), 1000)) {

                // Stores the client's NTP time minus its time reference; for example, 5000 and
                // 1200 give an offset of 3800.
                long offset = sntpClient.getNtpTime() - sntpClient.getNtpTimeReference();
                getInstance().setClockOffset(offset);

                Log.d(LOG_TAG, "Clock Offset = " + offset);
            }

            return null;
        }
    }
}
