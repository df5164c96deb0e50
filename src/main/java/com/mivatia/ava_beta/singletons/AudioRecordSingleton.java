/*
 * Holds the process's single microphone pipeline: an AudioRecord and a native Mbackend processor,
 * shared through a double-checked-locking singleton. startRecording checks the permission, lazily
 * allocates both objects, resets the backend, starts the recorder, and spawns a RecorderThread.
 * That thread reads fixed-size PCM frames and pushes each one to the backend with the current mic
 * on/off flag. As the backend's listener, this class sends its JSON output over the app's web
 * socket and broadcasts volume readings locally. stopRecording stops and releases the recorder and
 * nulls the field, which is what ends the reader loop.
 */
package com.mivatia.ava_beta.singletons;


import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.GeniusLogsHandler;

import androidx.core.content.ContextCompat;

import mbackend.Mbackend;
import mbackend.MbackendListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AudioRecordSingleton extends MbackendListener {
    public static int SAMPLE_RATE;
    public static int FRAME_SIZE_MS;
    public static int FRAME_SAMPLES;
    private static final String LOG_TAG_AUDIO_RECORD = AudioRecordSingleton.class.getSimpleName();
    public static final String LOG_TAG_MBACKEND = "mBackend";
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully constructed object.
     */
    private static volatile AudioRecordSingleton instance;
    /**
     * Volatile because the reader thread compares its own recorder against this field on every
     * pass to detect stop or replacement.
     */
    private volatile AudioRecord audioRecorder = null;
    private final AvaApplication avaApplication;
    /**
     * True only when the app's configured channel is CHANNEL_IN_STEREO; it drives getNumChannels
     * and so every buffer size and the backend's channel count.
     */
    private boolean useStereo;

    private Mbackend mBackend;
    private RecorderThread recorderThread;
    /**
     * Last mic state logged. It starts as null, so the first frame read always logs the state
     * once.
     */
    private Boolean previousStatus;

    private AudioRecordSingleton() {
        avaApplication = AvaApplication.getInstance();
        useStereo = false;
        previousStatus = null;
        // Throws if an instance already exists, so only getInstance ever creates one.
        if (instance != null)
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
    }

    public static AudioRecordSingleton getInstance() {
        if (instance == null) { //if there is no instance available... create new one
            synchronized (AudioRecordSingleton.class) {
                if (instance == null) instance = new AudioRecordSingleton();
            }
        }

        return instance;
    }

    public class RecorderThread extends Thread {
        /**
         * Captures whichever recorder was current when the thread was built; the identity check in
         * run relies on this.
         */
        private final AudioRecord recorder = audioRecorder;

        private RecorderThread() {}

        @Override
        public void run() {
            // interrupt() is not checked here; the loop ends when audioRecorder is nulled or
            // replaced, when this thread's recorder leaves the recording state, on a read of zero
            // or less, or on any exception.
            while (recorder == audioRecorder) {
                // Get the latest recording state
                int recorderState = recorder.getRecordingState();
                if (recorderState == AudioRecord.RECORDSTATE_RECORDING) {
                    try {
                        // Example: 2 bytes per 16-bit sample × 960 samples × 1 channel = 1920
                        // bytes per mono frame, or 3840 for stereo.
                        int bufferSize = 2 * FRAME_SAMPLES * getNumChannels();
                        byte[] buffer = new byte[bufferSize];
                        int n = recorder.read(buffer, 0, buffer.length);
                        // Zero bytes or a negative error code ends this thread.
                        if (n <= 0) {
                            break;
                        }

                        // The mic counts as on only when it is not disabled and its status is
                        // true. Frames are still pushed while it is off, just flagged false.
                        Boolean micOn = !avaApplication.getMicDisabledStatus() && avaApplication.getMicStatus();

                        // Logs only on a change of state, not on every frame.
                        if (micOn != previousStatus) {
                            GeniusLogsHandler.microphoneIsOn(avaApplication, micOn ? "true" : "false");
                            previousStatus = micOn;
                        }

                        mBackend.push(buffer, getNumChannels(), micOn);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Diagnostic run after a failed allocation: it tries mono 16-bit capture at 16000, 44100 and
     * 48000 Hz and writes to the crash log whether each one initialized. Each pass releases the
     * previous recorder. Exceptions per rate are swallowed, and the recorder from the last rate
     * tried is left in audioRecorder.
     */
    private void testAudioProfiles() {

        int[] sampleRates = {16000, 44100, 48000};

        for (int sampleRate : sampleRates) {
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            try {
                if (audioRecorder != null)
                    audioRecorder.release();
                audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize);
                String profile = "Sample Rate = " + sampleRate + ", Buffer Size = " + bufferSize + ", Initialized = " + (audioRecorder.getState() == AudioRecord.STATE_INITIALIZED);
                // Write the profile to the crash log
                FirebaseCrashlytics.getInstance().log(profile);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds the recorder from the app's audio source and channel at SAMPLE_RATE with a one-frame
     * buffer. It then creates the native backend with the same rate, frame length and channel
     * count, and sends updated audio connection params over the web socket. The backend is created
     * even when the recorder does not initialize. Returns true only for STATE_INITIALIZED; any
     * exception runs the profile test and returns false.
     */
    private boolean allocateAudioRecord(Context context) {
        // Static Frame Size
        try {
            AvaApplication applicationContext = (AvaApplication) context.getApplicationContext();
            // Must be set before getNumChannels is used below for the buffer and the backend.
            useStereo = applicationContext.getAudioChannel() == AudioFormat.CHANNEL_IN_STEREO;
            audioRecorder = new AudioRecord(applicationContext.getAudioSource(), SAMPLE_RATE,
                    applicationContext.getAudioChannel(), AudioFormat.ENCODING_PCM_16BIT,
                    FRAME_SAMPLES * 2 * getNumChannels());
            mBackend = Mbackend.createWithListener(this, SAMPLE_RATE, FRAME_SIZE_MS, getNumChannels());

            GeniusLogsHandler.mBackend(AvaApplication.getInstance(), "mbackend_init", true);
            AvaApplication.getInstance().getWebSocketHandler().sendConnectionParamsUpdateForAudio(context);
            Log.d(LOG_TAG_AUDIO_RECORD, "AudioRecord initAudioRecord successfully");

            if (audioRecorder.getState() == AudioRecord.STATE_INITIALIZED)
                GeniusLogsHandler.audioRecorderInit(AvaApplication.getInstance(), true, null);

            return audioRecorder.getState() == AudioRecord.STATE_INITIALIZED;
        } catch (Exception exception) {
            GeniusLogsHandler.audioRecorderInit(AvaApplication.getInstance(), false, exception.getMessage());

            // Test Audio Profiles
            testAudioProfiles();

            Log.d(LOG_TAG_AUDIO_RECORD, "AudioRecord initAudioRecord failed");
            FirebaseCrashlytics.getInstance().recordException(new Throwable("AudioRecord initAudioRecord failed"));
        }

        return false;
    }

    public int getNumChannels() {
        return useStereo ? 2 : 1;
    }

    public boolean hasAudioRecordInitialised() {
        return (audioRecorder != null && audioRecorder.getState() == AudioRecord.STATE_INITIALIZED);
    }

    /**
     * stopRecording sits in try and startRecording in finally, so a restart is attempted even if
     * stopping throws.
     */
    public void resetRecording(Context context) {
        try {
            stopRecording();
        } finally {
            startRecording(context);
        }
    }

    public boolean startRecording(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            return false;

        // Allocates only when there is no recorder or it failed to initialize. Since stopRecording
        // nulls the field, each start after a stop builds a fresh recorder and backend.
        if (audioRecorder == null || audioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED)
            allocateAudioRecord(context);
        if (audioRecorder == null || mBackend == null)
            return false;

        Log.d(LOG_TAG_AUDIO_RECORD, "current audio source = " + audioRecorder.getAudioSource() + ", channel = " + audioRecorder.getChannelCount());

        // The backend is reset on every start, including when nothing was allocated just now.
        mBackend.reset();
        GeniusLogsHandler.mBackend(AvaApplication.getInstance(), "mbackend_reset", true);

        Log.d(LOG_TAG_MBACKEND, "mBackend Restart");

        // Only an initialized recorder that is not already recording is started; otherwise the
        // method returns false and no thread is spawned.
        if (audioRecorder != null && audioRecorder.getState() == AudioRecord.STATE_INITIALIZED && audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            try {
                audioRecorder.startRecording();
            } catch (IllegalStateException e) {
                return false;
            }

            // Created after the recorder starts, so the thread's captured recorder is the one now
            // recording.
            recorderThread = new RecorderThread();
            recorderThread.start();

            Log.d(LOG_TAG_AUDIO_RECORD, "AudioRecord Start and Stereo = " + useStereo);
            return true;
        }
        return false;
    }

    public void stopRecording() {
        // The thread actually exits once stop() takes its recorder out of the recording state or
        // the field is nulled below.
        if (recorderThread != null && recorderThread.isAlive())
            recorderThread.interrupt();

        if (audioRecorder != null && audioRecorder.getState() == AudioRecord.STATE_INITIALIZED && audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED)
            audioRecorder.stop();

        if (audioRecorder != null) {
            try {
                // The field is nulled only after a successful release; if release throws, the
                // reference is kept.
                audioRecorder.release();
                audioRecorder = null;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        Log.d(LOG_TAG_AUDIO_RECORD, "AudioRecord Stop");
    }

    @Override
    public void write(String json) {
        AvaApplication.getInstance().getWebSocketHandler().sendmBackend(json);
    }

    @Override
    public void volume(float vol, long timestamp) {
        // Example: vol 500 is broadcast as micVolume 0.5.
        Intent intent = new Intent("AVA MICROPHONE RESPONSIVENESS");
        intent.putExtra("micVolume", vol / 1000.0f);
        LocalBroadcastManager.getInstance(avaApplication).sendBroadcast(intent);
    }

    static {
        // Loads the native library when the class loads, before any Mbackend call.
        System.loadLibrary("mbackend");
        SAMPLE_RATE = 16000;
        FRAME_SIZE_MS = 60;
        // 60 × 16000 / 1000 = 960 samples per frame.
        FRAME_SAMPLES = FRAME_SIZE_MS * SAMPLE_RATE / 1000;
    }
}
