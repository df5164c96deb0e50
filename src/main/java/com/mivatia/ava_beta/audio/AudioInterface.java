/*
 * Drives hidden Android audio routing through reflection. AudioSystem is found once by class name
 * in a static block, while AudioManager's service field and hidden methods are looked up by name
 * on each call. setDeviceConnectionState chooses the four-argument AudioSystem call below Android
 * P and AudioManager's setWiredDeviceConnectionState from P on. Forced routing is set per usage
 * through setForceUse, and Bluetooth headset audio is switched through an asynchronous profile
 * proxy. Failures are printed and turned into return codes: -999 from the AudioSystem calls, and 1
 * from the A2DP and Pie paths, which return 0 on success.
 */
package com.mivatia.ava_beta.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class AudioInterface
{

    /**
     * Equals the number of FORCE_ values, 0 through 14.
     */
    public final static int NUM_FORCE_CONFIG = 15;
    /**
     * Equals the length of USAGES.
     */
    private static final int USAGE_NUM_FORCE_USE = 7;
    public static final int USAGE_FOR_COMMUNICATION = 0;
    public static final int USAGE_FOR_RECORD = 0x00000002;

    public static final int USAGE_FOR_MEDIA = 0x00000001;
    public static final int USAGE_FOR_SYSTEM = 0x00000004;
    public static final int USAGE_FOR_DOCK = 0x00000003;
    public static final int USAGE_FOR_ENCODED_SURROUND = 0x00000006;
    public static final int USAGE_FOR_HDMI_SYSTEM_AUDIO = 0x00000005;

    public static final int FORCE_DEFAULT = 0;
    public static final int FORCE_SPEAKER = 1;
    public static final int FORCE_HEADPHONES = 2;
    public static final int FORCE_BT_SCO = 3;
    public static final int FORCE_BT_A2DP = 4;
    public static final int FORCE_WIRED_ACCESSORY = 5;
    public static final int FORCE_BT_CAR_DOCK = 6;
    public static final int FORCE_BT_DESK_DOCK = 7;
    public static final int FORCE_ANALOG_DOCK = 8;
    public static final int FORCE_DIGITAL_DOCK = 9;
    public static final int FORCE_NO_BT_A2DP = 10;
    public static final int FORCE_SYSTEM_ENFORCED = 11;
    public static final int FORCE_HDMI_SYSTEM_AUDIO_ENFORCED = 12;
    public static final int FORCE_ENCODED_SURROUND_NEVER = 13;
    public static final int FORCE_ENCODED_SURROUND_ALWAYS = 14;
    public static final int FORCE_NONE = 0;
    public static final int DEVICE_BIT_DEFAULT = (1 << 30);
    /**
     * 1 << 31 overflows to Integer.MIN_VALUE (-2147483648), so any value with this bit set is
     * negative.
     */
    public static final int DEVICE_BIT_IN = 1 << 31;

    /**
     * setForceUseAllLollipop walks this array in the listed order.
     */
    public static final int[] USAGES = new int[] { USAGE_FOR_COMMUNICATION,
            USAGE_FOR_MEDIA, USAGE_FOR_RECORD, USAGE_FOR_DOCK, USAGE_FOR_SYSTEM, USAGE_FOR_HDMI_SYSTEM_AUDIO,
            USAGE_FOR_ENCODED_SURROUND };
    /**
     * Same value that the catch blocks return as a literal.
     */
    private static final int REFLECTION_ERROR = -999;
    private static final String TAG = "LAS AI";

    /**
     * Stays null if the lookup fails; each AudioSystem method then throws NullPointerException at
     * getMethod, which is caught and gives -999 or false.
     */
    private static Class<?> mNativeAudioSystem = null;

    static {
        try {
            mNativeAudioSystem = Class.forName("android.media.AudioSystem");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private Context mContext;
    private AudioManager mNativeAudioManager;

    public AudioInterface(Context context)
    {
        mContext = context;
        try {
            // Left null if the lookup throws; the presence checks and the Pie path test for that
            // case.
            mNativeAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Calls the hidden connectAudio on the headset proxy; returns false if the method is missing,
     * the call throws, or the result can't be unboxed.
     */
    public static boolean connectBluetoothHeadset(
            BluetoothHeadset bthsService) {
        Method method;
        boolean result = false;
        try {
            method = BluetoothHeadset.class.getMethod("connectAudio");
            result = (Boolean) method.invoke(bthsService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Mirror of connectBluetoothHeadset, using disconnectAudio.
     */
    public static boolean disconnectBluetoothHeadset(
            BluetoothHeadset bthsService) {
        Method method;
        boolean result = false;
        try {
            method = BluetoothHeadset.class.getMethod("disconnectAudio");
            result = (Boolean) method.invoke(bthsService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean getDeviceConnectionState(AudioDevice device) {
        Method method;
        int result = 0;
        try {
            // Queries AudioSystem with the device type and an empty address; only a result of
            // exactly 1 counts as connected, and any failure gives 0, which is false.
            method = mNativeAudioSystem.getMethod("getDeviceConnectionState",
                    int.class, String.class);
            result = (Integer) method.invoke(mNativeAudioSystem, device.type,
                    "");
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        // 1 means the device is available
        return result == 1;
    }

    private Object getServiceProxy() throws IllegalAccessException,
            NoSuchFieldException {
        // getDeclaredField throws NoSuchFieldException if the platform's AudioManager has no such
        // field, and that exception goes to the caller.
        Field sService = AudioManager.class.getDeclaredField("sService");
        sService.setAccessible(true);
        return sService.get(mNativeAudioManager);
    }

    public AudioManager getAudioManager()
    {
        return mNativeAudioManager;
    }

    public boolean isA2dpPresent()
    {
        if (mNativeAudioManager == null) {
            return false;
        }

        return mNativeAudioManager.isBluetoothA2dpOn();
    }

    public boolean isBluetoothDevicePresent()
    {
        if (mNativeAudioManager == null) {
            return false;
        }

        // True if either the A2DP route or the SCO route reports on.
        return mNativeAudioManager.isBluetoothA2dpOn()
                || mNativeAudioManager.isBluetoothScoOn();
    }

    public boolean isInCall()
    {
        return mNativeAudioManager.getMode() == AudioManager.MODE_IN_CALL;
    }

    public boolean isInVoip()
    {
        return mNativeAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * Calls the first declared method named setBluetoothA2dpOn on the service proxy's class,
     * without checking its parameters. If no method matches, m stays null and the invoke throws
     * into the catch. Returns 0 on success and 1 for a null proxy or any failure.
     */
    public int setBluetoothA2dpOn(boolean connect) {
        boolean result = true;
        try {
            Object serviceProxy = getServiceProxy();
            if (serviceProxy == null) {
                return 1;
            }
            Method[] methods = serviceProxy.getClass().getDeclaredMethods();
            Method m = null;
            for (Method method : methods) {
                if (method.getName().equals("setBluetoothA2dpOn")) {
                    m = method;
                    break;
                }
            }
            m.invoke(serviceProxy, connect);

            // Reached only if invoke didn't throw, so false here maps to 0, meaning success.
            result = false;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Log.i(TAG, "setBluetoothA2dpOn Returned: " + (result ? 1 : 0));

        return result ? 1 : 0;
    }

    public void setBluetoothHeadsetState(final boolean connect) {
        // The proxy arrives asynchronously, so the switch happens later in onServiceConnected, not
        // before this method returns.
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(mContext,
                new BluetoothProfile.ServiceListener() {

                    @Override
                    public void onServiceDisconnected(final int profile) {
                    }

                    @Override
                    public void onServiceConnected(final int profile,
                            final BluetoothProfile proxy) {
                        try {
                            // Only a HEADSET proxy is switched; connect chooses connectAudio or
                            // disconnectAudio.
                            if (profile == BluetoothProfile.HEADSET) {
                                Log.i(TAG,
                                        "BLuetooth switch ret: "
                                                + (connect ? connectBluetoothHeadset((BluetoothHeadset) proxy)
                                                        : disconnectBluetoothHeadset((BluetoothHeadset) proxy)));
                            }
                            // Releases the proxy right after the single switch; a throw before
                            // this line skips the close.
                            BluetoothAdapter.getDefaultAdapter()
                                    .closeProfileProxy(profile, proxy);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }, BluetoothProfile.HEADSET);
    }

    public void setDeviceConnectionState(AudioDevice device, Boolean state) {
        setDeviceConnectionState(device, state, "");
    }

    public void setDeviceConnectionState(AudioDevice device, Boolean state,
            String deviceAddress) {
        int stateno = 0;
        // A null address becomes the empty string before it reaches either path.
        deviceAddress = deviceAddress == null ? "" : deviceAddress;

        // Below API 28 the four-argument AudioSystem call carries the device name; the
        // three-argument Kitkat variant is not chosen here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) // Pie
        {
            stateno = setDeviceConnectionStateLollipop(device.type,
                    state ? 1 : 0, deviceAddress, device.name);
        } else {
            stateno = setDeviceConnectionStatePie(device, state, deviceAddress);
        }

        Log.i(TAG, "SetDevice " + device.toString() + ": "
                + state.toString() + ", Returned: " + stateno);
    }

    public int setDeviceConnectionStateKitkat(int device, int state,
            String deviceAddress)
    {
        try {
            // Three-argument AudioSystem signature with no device name; -999 on any failure.
            Method method = mNativeAudioSystem
                    .getMethod("setDeviceConnectionState", int.class,
                            int.class, String.class);
            Integer ret = (Integer) method.invoke(mNativeAudioSystem, device,
                    state, deviceAddress);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return -999;
        }
    }

    public int setDeviceConnectionStateLollipop(int device, int state,
            String deviceAddress, String deviceName)
    {
        try {
            // Four-argument signature that adds the device name; -999 on any failure.
            Method method = mNativeAudioSystem
                    .getMethod("setDeviceConnectionState", int.class,
                            int.class, String.class, String.class);

            Integer ret = (Integer) method.invoke(mNativeAudioSystem, device,
                    state, deviceAddress, deviceName);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return -999;
        }
    }

    /**
     * Calls the first declared AudioManager method named setWiredDeviceConnectionState with the
     * type, 0 or 1, the address and the name. Returns 0 on success, or 1 when there is no audio
     * manager or the call fails.
     */
    public int setDeviceConnectionStatePie(AudioDevice device, Boolean state,
            String deviceAddress) {
        boolean result = true;
        if (this.mNativeAudioManager == null) {
            Log.e(TAG, "No audio manager");
            return 1;
        }
        deviceAddress = deviceAddress == null ? "" : deviceAddress;
        try {
            Method[] methods = AudioManager.class.getDeclaredMethods();
            Method m = null;
            for (Method method : methods) {
                if (method.getName().equals(
                        "setWiredDeviceConnectionState")) {
                    m = method;
                    break;
                }
            }
            m.invoke(mNativeAudioManager, device.type, state ? 1 : 0,
                    deviceAddress, device.name);
            result = false;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Log.i(TAG, "SetDevice Pie " + device.toString() + " : "
                + state.toString() + ", Returned: " + (result ? 1 : 0));

        return result ? 1 : 0;
    }

    /**
     * Applies config to each of the seven USAGES, but only below Android P; from P on nothing is
     * called and 1 is still returned. Per-usage results, including -999 from a failed call, are
     * ignored, so the loop keeps going past failures.
     */
    public int setForceUseAllLollipop(int config) {
        try {
            for (int usage : USAGES) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    setForceUseLollipop(usage, config);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -999;
        }
        return 1;
    }

    /**
     * Calls AudioSystem.setForceUse(usage, config) and returns its status, or -999 on any failure.
     */
    public int setForceUseLollipop(int usage, int config)
    {
        try {
            Method method = mNativeAudioSystem.getMethod("setForceUse",
                    int.class, int.class);
            Integer ret = (Integer) method.invoke(mNativeAudioSystem, usage,
                    config);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return -999;
        }
    }
}
