/*
 * Maps integer audio device type codes to enum constants, each carrying a short lowercase name.
 * Output codes are single positive bits, while input codes add 0x80000000, which puts them in the
 * negative int range so they cannot collide with outputs. The static initializer runs after the
 * constants and the three arrays exist. It fills DeviceMap from the output and input arrays and
 * BluetoothDeviceMap from the Bluetooth array. Callers resolve a raw code through find, which
 * reads only DeviceMap.
 */
package com.mivatia.ava_beta.audio;

import java.util.HashMap;
import java.util.Map;

public enum AudioDevice {

    // output devices
    DEVICE_OUT_SPEAKER                      (0x2, "speaker"),
    DEVICE_OUT_EARPIECE                     (0x1, "earpiece"),
    DEVICE_OUT_WIRED_HEADPHONE              (0x8, "headphone"),
    DEVICE_OUT_WIRED_HEADSET                (0x4, "headset"),
    DEVICE_OUT_BLUETOOTH_SCO                (0x10, "bt_sco"),
    DEVICE_OUT_BLUETOOTH_SCO_HEADSET        (0x20, "bt_sco_hs"),
    DEVICE_OUT_BLUETOOTH_SCO_CARKIT         (0x40, "bt_sco_carkit"),
    DEVICE_OUT_BLUETOOTH_A2DP               (0x80, "bt_a2dp"),
    DEVICE_OUT_BLUETOOTH_A2DP_HEADPHONES    (0x100, "bt_a2dp_hp"),
    DEVICE_OUT_BLUETOOTH_A2DP_SPEAKER       (0x200, "bt_a2dp_spk"),
    DEVICE_OUT_AUX_DIGITAL                  (0x400, "aux_digital"),
    /**
     * Shares 0x400 with DEVICE_OUT_AUX_DIGITAL. Because it comes later in OUTPUT_DEVICES, its put
     * overwrites the earlier one, so find(0x400) returns DEVICE_OUT_HDMI.
     */
    DEVICE_OUT_HDMI                         (0x400, "hdmi"),
    DEVICE_OUT_ANLG_DOCK_HEADSET            (0x800, "analog_dock"),
    DEVICE_OUT_USB_ACCESSORY                (0x2000, "usb_accessory"),
    DEVICE_OUT_USB_DEVICE                   (0x4000, "usb_device"),
    DEVICE_OUT_REMOTE_SUBMIX                (0x8000, "remote_submix"),
    DEVICE_OUT_TELEPHONY_TX                 (0x10000, "telephony_tx"),
    DEVICE_OUT_LINE                         (0x20000, "line"),
    DEVICE_OUT_HDMI_ARC                     (0x40000, "hmdi_arc"),
    DEVICE_OUT_SPDIF                        (0x80000, "spdif"),
    DEVICE_OUT_FM                           (0x100000, "fm_transmitter"),
    DEVICE_OUT_AUX_LINE                     (0x200000, "aux_line"),
    DEVICE_OUT_SPEAKER_SAFE                 (0x400000, "speaker_safe"),
    DEVICE_OUT_IP                           (0x800000, "ip"),
    DEVICE_OUT_BUS                          (0x1000000, "bus"),
    DEVICE_OUT_PROXY                        (0x2000000, "proxy"),
    DEVICE_OUT_USB_HEADSET                  (0x4000000, "usb_headset"),

    // input devices
    DEVICE_IN_COMMUNICATION                 (0x80000000 + 0x1, "communication"),
    /**
     * The int literal 0x80000000 is Integer.MIN_VALUE, so this type is -2147483646. Each sum below
     * stays inside the int range because every added bit is below 0x80000000.
     */
    DEVICE_IN_AMBIENT                       (0x80000000 + 0x2, "ambient"),
    DEVICE_IN_BUILTIN_MIC                   (0x80000000 + 0x4, "mic"),
    DEVICE_IN_BLUETOOTH_SCO_HEADSET         (0x80000000 + 0x8, "bt_sco_hs"),
    DEVICE_IN_WIRED_HEADSET                 (0x80000000 + 0x10, "headset"),
    DEVICE_IN_AUX_DIGITAL                   (0x80000000 + 0x20, "aux_digital"),
    /**
     * Has the same type as DEVICE_IN_AUX_DIGITAL, and its later put wins, so find(0x80000020)
     * returns DEVICE_IN_HDMI.
     */
    DEVICE_IN_HDMI                          (0x80000000 + 0x20, "aux_digital"),
    DEVICE_IN_VOICE_CALL                    (0x80000000 + 0x40, "telephony_rx"),
    /**
     * Has the same type as DEVICE_IN_VOICE_CALL; since this constant is inserted second, find
     * returns DEVICE_IN_TELEPHONY_RX for this code.
     */
    DEVICE_IN_TELEPHONY_RX                  (0x80000000 + 0x40, "telephony_rx"),
    DEVICE_IN_BACK_MIC                      (0x80000000 + 0x80, "back_mic"),
    DEVICE_IN_REMOTE_SUBMIX                 (0x80000000 + 0x100, "remote_submix"),
    DEVICE_IN_ANLG_DOCK_HEADSET             (0x80000000 + 0x200, "analog_dock"),
    DEVICE_IN_DGTL_DOCK_HEADSET             (0x80000000 + 0x400, "digital_dock"),
    DEVICE_IN_USB_ACCESSORY                 (0x80000000 + 0x800, "usb_accessory"),
    DEVICE_IN_USB_DEVICE                    (0x80000000 + 0x1000, "usb_device"),
    DEVICE_IN_FM_TUNER                      (0x80000000 + 0x2000, "fm_tuner"),
    DEVICE_IN_TV_TUNER                      (0x80000000 + 0x4000, "tv_tuner"),
    DEVICE_IN_LINE                          (0x80000000 + 0x8000, "line"),
    DEVICE_IN_SPDIF                         (0x80000000 + 0x10000, "spdif"),
    DEVICE_IN_BLUETOOTH_A2DP                (0x80000000 + 0x20000, "bt_a2dp"),
    DEVICE_IN_LOOPBACK                      (0x80000000 + 0x40000, "loopback"),
    DEVICE_IN_IP                            (0x80000000 + 0x80000, "ip"),
    DEVICE_IN_BUS                           (0x80000000 + 0x100000, "bus"),
    DEVICE_IN_PROXY                         (0x80000000 + 0x1000000, "proxy"),
    DEVICE_IN_USB_HEADSET                   (0x80000000 + 0x2000000, "usb_headset"),
    /**
     * 0x80000000 + 0x40000000 gives -1073741824, which is the bit pattern 0xC0000000.
     */
    DEVICE_IN_DEFAULT                       (0x80000000 + 0x40000000, "DEVICE_IN_DEFAULT");

    /**
     * Keyed by type code. When two constants share a code, the map keeps the one put last in the
     * static block.
     */
    private static Map<Integer, AudioDevice> DeviceMap = new HashMap<>();
    /**
     * Holds only the Bluetooth output and input types. Input keys are negative and output keys
     * positive, so all eight entries stay distinct.
     */
    private static Map<Integer, AudioDevice> BluetoothDeviceMap = new HashMap<>();

    public int type;
    public String name;

    /**
     * Enum constructors may not read these non-constant static maps, so registration happens in
     * the static block instead of here.
     */
    AudioDevice(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Returns null for any code not registered in DeviceMap. That includes a combined bitmask of
     * several devices such as 0x2 | 0x8, because only exact single codes are keys.
     */
    public static AudioDevice find(int type) {
        return DeviceMap.get(type);
    }

    /**
     * Lists every output constant; its order decides which of two constants sharing a code ends up
     * in DeviceMap.
     */
    public static AudioDevice[] OUTPUT_DEVICES = new AudioDevice[] {
            DEVICE_OUT_SPEAKER,
            DEVICE_OUT_EARPIECE,
            DEVICE_OUT_WIRED_HEADPHONE,
            DEVICE_OUT_WIRED_HEADSET,
            DEVICE_OUT_BLUETOOTH_SCO,
            DEVICE_OUT_BLUETOOTH_SCO_HEADSET,
            DEVICE_OUT_BLUETOOTH_SCO_CARKIT,
            DEVICE_OUT_BLUETOOTH_A2DP,
            DEVICE_OUT_BLUETOOTH_A2DP_HEADPHONES,
            DEVICE_OUT_BLUETOOTH_A2DP_SPEAKER,
            DEVICE_OUT_AUX_DIGITAL,
            DEVICE_OUT_HDMI,
            DEVICE_OUT_ANLG_DOCK_HEADSET,
            DEVICE_OUT_USB_ACCESSORY,
            DEVICE_OUT_USB_DEVICE,
            DEVICE_OUT_REMOTE_SUBMIX,
            DEVICE_OUT_TELEPHONY_TX,
            DEVICE_OUT_LINE,
            DEVICE_OUT_HDMI_ARC,
            DEVICE_OUT_SPDIF,
            DEVICE_OUT_FM,
            DEVICE_OUT_AUX_LINE,
            DEVICE_OUT_SPEAKER_SAFE,
            DEVICE_OUT_IP,
            DEVICE_OUT_BUS,
            DEVICE_OUT_PROXY,
            DEVICE_OUT_USB_HEADSET,
    };

    /**
     * Serves the same role for inputs; DEVICE_IN_DEFAULT is included so find can resolve
     * 0xC0000000.
     */
    public static AudioDevice[] INPUT_DEVICES = new AudioDevice[] {
            DEVICE_IN_COMMUNICATION,
            DEVICE_IN_AMBIENT,
            DEVICE_IN_BUILTIN_MIC,
            DEVICE_IN_BLUETOOTH_SCO_HEADSET,
            DEVICE_IN_WIRED_HEADSET,
            DEVICE_IN_AUX_DIGITAL,
            DEVICE_IN_HDMI,
            DEVICE_IN_VOICE_CALL,
            DEVICE_IN_TELEPHONY_RX,
            DEVICE_IN_BACK_MIC,
            DEVICE_IN_REMOTE_SUBMIX,
            DEVICE_IN_ANLG_DOCK_HEADSET,
            DEVICE_IN_DGTL_DOCK_HEADSET,
            DEVICE_IN_USB_ACCESSORY,
            DEVICE_IN_USB_DEVICE,
            DEVICE_IN_FM_TUNER,
            DEVICE_IN_TV_TUNER,
            DEVICE_IN_LINE,
            DEVICE_IN_SPDIF,
            DEVICE_IN_BLUETOOTH_A2DP,
            DEVICE_IN_LOOPBACK,
            DEVICE_IN_IP,
            DEVICE_IN_BUS,
            DEVICE_IN_PROXY,
            DEVICE_IN_USB_HEADSET,
            DEVICE_IN_DEFAULT,
    };

    /**
     * Mixes output and input constants whose names mark them as Bluetooth; it feeds only
     * BluetoothDeviceMap.
     */
    public static AudioDevice[] BLUETOOTH_DEVICES = new AudioDevice[] {
            DEVICE_OUT_BLUETOOTH_SCO,
            DEVICE_OUT_BLUETOOTH_SCO_HEADSET,
            DEVICE_OUT_BLUETOOTH_SCO_CARKIT,
            DEVICE_OUT_BLUETOOTH_A2DP,
            DEVICE_OUT_BLUETOOTH_A2DP_HEADPHONES,
            DEVICE_OUT_BLUETOOTH_A2DP_SPEAKER,
            DEVICE_IN_BLUETOOTH_SCO_HEADSET,
            DEVICE_IN_BLUETOOTH_A2DP
    };

    static {
        // This block must come after the array initializers above. Static initializers run in
        // textual order, so otherwise the arrays would still be null here.
        for (AudioDevice device : OUTPUT_DEVICES) {
            DeviceMap.put(device.type, device);
        }

        // Inputs go in after outputs, and their negative keys never overwrite an output entry.
        for (AudioDevice device : INPUT_DEVICES) {
            DeviceMap.put(device.type, device);
        }

        for (AudioDevice device : BLUETOOTH_DEVICES) {
            BluetoothDeviceMap.put(device.type, device);
        }
    }
}
