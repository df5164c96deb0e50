/*
 * Routes audio between the built-in speaker and microphone and a wired headset or headphones by
 * marking devices connected or disconnected through AudioInterface, and turns Bluetooth SCO on or
 * off through AudioManager. Public entry points either act on the calling thread with a fresh
 * AudioSystem per call, or queue an AudioTask on the shared static pool, which calls back into
 * runSpeakerOn or runMicInternal. The stored boolean "audioRoutingHasEnabled" is the shared state:
 * enableWiredHeadsetMic and disableWiredHeadsetMic write it before queueing, and the routing
 * methods read it to pick headset over headphone and to decide whether to touch the input side.
 */
package com.mivatia.ava_beta.audio;

import android.content.Context;
import android.media.AudioManager;

import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.utils.TimeoutThreadPool;

public class AudioSystem {
    private AudioInterface mAudioInterface;
    /**
     * Milliseconds that waitForRoutingUpdate sleeps between the first and second pair of output
     * changes.
     */
    private static final long SPEAKER_SET_DELAY = 100;
    private Context mContext;

    /**
     * Switches input only: true moves input to the built-in mic, and false connects the wired
     * headset mic, but only when the stored flag is set; output devices are left as they are.
     */
    private void setInternalMicOn(Boolean onOff) {
        if (onOff) {
            forceSpeakerMedia(false, true);
        } else {
            forceWiredHeadphonesMedia(false, true);
        }
    }

    /**
     * Switches output, and switches input too only when the stored flag is true, so with the flag
     * false only the speaker, earpiece and wired outputs change.
     */
    private void setSpeakerOn(Boolean onOff) {
        if (onOff) {
            forceSpeakerMedia(true, InternalDBHandler.getBoolean(mContext, "audioRoutingHasEnabled"));
        } else {
            forceWiredHeadphonesMedia(true, InternalDBHandler.getBoolean(mContext, "audioRoutingHasEnabled"));
        }
    }

    private static void setInternalMicOn(Context context, boolean onOff) {
        new AudioSystem(context).setInternalMicOn(onOff);
    }

    private static void setSpeakerOn(Context context, boolean onOff) {
        new AudioSystem(context).setSpeakerOn(onOff);
    }

    public static void runSpeakerOn(Context context, boolean onOff) {
        setSpeakerOn(context, onOff);
    }

    public static void runMicInternal(Context context, boolean onOff) {
        setInternalMicOn(context, onOff);
    }


    public AudioSystem(Context mContext) {
        this.mContext = mContext;
        mAudioInterface = new AudioInterface(mContext);
    }


    /**
     * An interruption is printed and swallowed, so the routing carries on after a shorter wait.
     */
    private static void waitForRoutingUpdate() {
        try {
            Thread.sleep(SPEAKER_SET_DELAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is written before queueing, so the task reads true; it then runs
     * setInternalMicOn(false), which connects DEVICE_IN_WIRED_HEADSET.
     */
    public static void enableWiredHeadsetMic(Context context) {

        InternalDBHandler.putBoolean(context, "audioRoutingHasEnabled", true);
        setMicInternalAsync(context, false);

    }

    public static void disableWiredHeadsetMic(Context context) {

        InternalDBHandler.putBoolean(context, "audioRoutingHasEnabled", false);
        setMicInternalAsync(context, true);
    }


    private void forceWiredHeadphonesMedia(boolean outputMediaEnabled, boolean inputMediaEnabled) {
        // With the flag true, output goes to DEVICE_OUT_WIRED_HEADSET and the headphone entry is
        // dropped; with it false the reverse happens, so at most one wired output stays connected.
        boolean hasEnabledMic = InternalDBHandler.getBoolean(mContext, "audioRoutingHasEnabled");

        if (outputMediaEnabled) {
            if (hasEnabledMic){
                mAudioInterface.setDeviceConnectionState(AudioDevice.DEVICE_OUT_WIRED_HEADSET,true);
                mAudioInterface.setDeviceConnectionState(AudioDevice.DEVICE_OUT_WIRED_HEADPHONE, false);
            }else {
                mAudioInterface.setDeviceConnectionState(AudioDevice.DEVICE_OUT_WIRED_HEADPHONE, true);
                mAudioInterface.setDeviceConnectionState(AudioDevice.DEVICE_OUT_WIRED_HEADSET,false);
            }
            waitForRoutingUpdate();
            mAudioInterface.setDeviceConnectionState(AudioDevice.DEVICE_OUT_SPEAKER, false);
            mAudioInterface.setDeviceConnectionState(AudioDevice.DEVICE_OUT_EARPIECE, true);
        }

        if (inputMediaEnabled && hasEnabledMic) {
            mAudioInterface.setDeviceConnectionState(AudioDevice.DEVICE_IN_WIRED_HEADSET, true);
        }
    }

    private void forceSpeakerMedia(boolean outputMediaEnabled, boolean inputMediaEnabled) {
        if (outputMediaEnabled) {
            mAudioInterface.setDeviceConnectionState(AudioDevice.DEVICE_OUT_SPEAKER, true);
            mAudioInterface.setDeviceConnectionState(AudioDevice.DEVICE_OUT_EARPIECE, false);
            waitForRoutingUpdate();
            mAudioInterface.setDeviceConnectionState(AudioDevice.DEVICE_OUT_WIRED_HEADPHONE, false);
            mAudioInterface.setDeviceConnectionState(AudioDevice.DEVICE_OUT_WIRED_HEADSET, false);
        }

        if (inputMediaEnabled) {
            mAudioInterface.setDeviceConnectionState(AudioDevice.DEVICE_IN_WIRED_HEADSET, false);
            mAudioInterface.setDeviceConnectionState(AudioDevice.DEVICE_IN_BUILTIN_MIC, true);
        }
    }

    private static boolean getWiredHeadphonesOn() {
        return AudioInterface.getDeviceConnectionState(AudioDevice.DEVICE_OUT_WIRED_HEADPHONE)
                || AudioInterface.getDeviceConnectionState(AudioDevice.DEVICE_OUT_WIRED_HEADSET);
    }

    private static final TimeoutThreadPool mPool =
            new TimeoutThreadPool(5, 4000);

    /**
     * The callback runs on a pool thread, not on the caller's, and receives true if either wired
     * output reports connected.
     */
    public static void getWiredHeadphonesOnAsync(isConnectedCallback callback) {
        mPool.execute(() -> callback.isDeviceConnected(getWiredHeadphonesOn()));
    }

    public static void setMicInternalAsync(Context context, boolean onOff) {
        mPool.execute(new AudioTask(context, 1, onOff));
    }

    public static void setSpeakerOnAsync(Context context, boolean onOff) {
        mPool.execute(new AudioTask(context, 0, onOff));
    }

    public interface isConnectedCallback {
        void isDeviceConnected(boolean connected);
    }

    /**
     * Leaves the mode at MODE_IN_CALL after starting SCO; disableBluetoothHeadsetSco undoes this
     * and sets MODE_NORMAL last.
     */
    public static void enableBluetoothHeadsetSco(AudioManager mAudioManager) {
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setBluetoothScoOn(true);
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager.startBluetoothSco();
        mAudioManager.setMode(AudioManager.MODE_IN_CALL);
    }

    public static void disableBluetoothHeadsetSco(AudioManager mAudioManager) {
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.stopBluetoothSco();
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
