/*
 * Names the commands and message field keys used for room broadcasts and publishing, as string
 * constants that both sides must match exactly.
 */
package com.mivatia.ava_beta.constants;

public class PubNubCmd {
    //Command name
    //broadcast
    public static final String ROOM_BROADCAST="room broadcast";
    public static final String BUZZ_REQUEST="buzzRequest";
    public static final String SPEAKERS="speakers";
    public static final String SPEAKER_USER_ID="user_id";
    public static final String UPDATE_ACCOUNT="accountUpdate";

    //channel in Room status
    public static final String ACCOUNT_UPDATE_CHANNEL ="accountUpdateChannel",
            NEED_MUTE_ALL ="needMuteAll",BUZZ_TO_USER_ID="buzzToUserId",
            BUZZ_FROM_USER_NAME="buzzFromUserName", REQUEST_COMMAND ="requestCommand",
            DROP_BLOC ="drop bloc";

    /**
     * Some command values contain spaces, as here and in ROOM_BROADCAST and DROP_BLOC, so any
     * comparison must include the spaces.
     */
    public static final String EDIT_WORD = "edit word";
    public static final String DISCARD_WORD = "discard word";

    //user info for publish
    public static final String USER_AVA_CODE = "userId";
}
