/*
 * Holds the fixed English messages that explain why the app asks for each permission, one public
 * static final String per permission.
 */
package com.mivatia.ava_beta.constants;

/**
 * This class defines the string messages displayed when permissions requested.
 */

public class Permissions {
    /**
     * These are plain string literals, not Android resources, so the text is not localized through
     * the resource system.
     */
    public static final String READ_CONTACTS_PERMISSION = "Ava needs access to your contacts to help you connect with them in conversations";
    public static final String RECORD_AUDIO_PERMISSION = "Ava needs the microphone to hear spoken words and transcribe them";
    public static final String TAKE_PHOTO_PERMISSION = "Ava needs access to your camera, to welcome your guests with a nice picture of you!";
    public static final String READ_EXTERNAL_STORAGE_PERMISSION = "Ava will access your photos to choose the perfect profile pic";
}
