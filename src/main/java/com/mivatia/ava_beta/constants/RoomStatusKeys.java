/*
 * Names the field keys and fixed field values of a room status record: audio streams,
 * participants, conversation mode, scribe, ASR, session timing, flags and confidentiality
 * settings.
 */
package com.mivatia.ava_beta.constants;

public class RoomStatusKeys {
    public static final String AUDIO_STREAMS = "audioStreams",
            AUDIO_STREAM_MUTED = "muted",
            AUDIO_STREAM_FORCE_MUTED = "forceMuted";

    /**
     * AVA_ID has the same text as InternalDBKeys.AVA_ID ("avaId"), but the two are independent
     * constants.
     */
    public static final String PHOTO_URL="photoUrl",ROOM_ID = "roomId",AVA_NAME="avaName",AVA_ID="avaId";
    public static final String LINKS="links",LINKS_DEEP_LINK_FALLBACK="deepLinkFallback";

    public static final String HOST="host",GUEST="guest";

    /**
     * CONVERSATION_MODE is the key, and the four constants after it hold mode strings such as
     * "group" and "public-muted", which has a hyphen.
     */
    public static final String CONVERSATION_MODE="conversationMode",
            CONVERSATION_MODE_GROUP="group",
            CONVERSATION_MODE_PRIVATE="private",
            CONVERSATION_MODE_PUBLIC="public",
            CONVERSATION_MODE_PUBLIC_MUTED="public-muted";

    /**
     * SPEAKERS holds "speakers", the same text as PubNubCmd.SPEAKERS. The constants are separate,
     * so editing one leaves the other unchanged.
     */
    public static final String PARTICIPANTS="participants",SPEAKERS="speakers";

    public static final String STATE="state";

    public static final String USER_NAME="userName",

        PLAN_TYPE="planType";

    //optional
    public static final String USR_PAID_ASR ="usePaidASR",

        SCRIBE="scribe",SCRIBE_REQUESTER ="requestor",SCRIBE_STATUS ="status",
            SCRIBE_STATUS_ONGOING ="ongoing",SCRIBE_STATUS_PENDING ="pending", SCRIBE_STATUS_LEAVING ="leaving";

    public static final String REDIRECT="redirect",REASON="reason",

        ASR="asr",ASR_GOOGLE_CLOUD="googleCloud",ASR_GOOGLE_CLOUD_VIDEO="googleCloudVideo";

    public static final String ID="id";

    //optional
    public static final String CONVO_SESSION_MS="convoSessionMs", CONVO_WARNING_COUNTDOWN_TIMER_MS="convoWarningCountdownTimerMs",
        PERMISSIONS="permissions";

    public static final String FLAGS="flags";
    public static final String CONVO_SESSION_RESTRICTED="convoSessionRestricted";

    //for moderation
    public static final String CONFIDENTIAL ="confidential",
            CONFIDENTIAL_STORE_AUDIO_AND_TRANSCRIPTS ="storeAudioAndTranscripts",
            CONFIDENTIAL_ALLOW_TRANSCRIPTS_SAVING ="allowTranscriptsSaving",

        INTEGRATIONS="integrations",

        RESTRICTIONS="restrictions",TRANSLATION="translation";

}
