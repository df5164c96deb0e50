/*
 * String names for the fields and values of connect messages: three message types (connect
 * request, connect response, merge request), the fields inside them, allowed source and answer
 * values, landing and referral fields, and older flat keys marked @Deprecated with "creq_",
 * "cres_" and "mreq_" prefixes. Matching on these strings is case-sensitive, so the mixed casing
 * of values such as "referralAvaname" and "senderUsername" must be kept exactly.
 */
package com.mivatia.ava_beta.constants;

public class ConnectKeys {
    /**
     * Field names of a connect message; their values are plain words, unlike the prefixed
     * deprecated keys further down.
     */
    public static final String CONNECT_REQUEST_ID = "requestId";
    public static final String CONNECT_USER = "user";
    public static final String CONNECT_ID = "id";
    public static final String CONNECT_NAME = "name";
    public static final String CONNECT_VERSION = "version";
    public static final String CONNECT_ROLE = "role";
    public static final String CONNECT_SOURCE = "source";
    /**
     * Allowed values for the "source" field, not field names themselves.
     */
    public static final String CONNECT_SOURCE_WEBAPP= "webapp";
    public static final String CONNECT_SOURCE_QRCODE= "qrcode";
    public static final String CONNECT_SOURCE_DEFAULT= "default";
    public static final String CONNECT_SOURCE_SCRIBE= "scribe";
    public static final String CONNECT_CONVO = "convo";
    public static final String CONNECT_CHANNEL = "channel";
    public static final String CONNECT_CMD = "cmd";
    public static final String CONNECT_TO = "to";
    public static final String CONNECT_FROM = "from";
    public static final String CONNECT_OLD = "old";
    public static final String CONNECT_NEW = "new";

    /**
     * CONNECT_ACCEPT and CONNECT_REJECT hold the lowercase words "accept" and "reject", while
     * CONNECT_REJECT_REASON holds a separate camelCase key.
     */
    public static final String CONNECT_ANSWER = "answer";
    public static final String CONNECT_ACCEPT = "accept";
    public static final String CONNECT_REJECT = "reject";
    public static final String CONNECT_REJECT_REASON = "rejectReason";

    /**
     * Message type names; MERGE_REQUEST has no response counterpart among these constants.
     */
    public static final String CONNECT_REQUEST = "connectRequest";
    public static final String CONNECT_RESPONSE = "connectResponse";
    public static final String MERGE_REQUEST = "mergeRequest";

    public static final String REQUEST_COMMAND = "requestCommand";
    public static final String REFERRING_REWARD = "referringReward";
    public static final String REFERRAL_USER_NAME = "referralUsername";
    public static final String REFERRAL_USER_ID = "referralUserId";
    public static final String REFERRAL_AVA_NAME = "referralAvaname";
    public static final String CONNECT_LANDING = "connectLanding";

    /**
     * Landing fields use the "sender" prefix; CONNECT_LANDING_TOKEN is "token", separate from
     * CONNECT_MAGIC_TOKEN's "magicToken".
     */
    public static final String CONNECT_MAGIC_TOKEN = "magicToken";
    public static final String CONNECT_LANDING_SENDER_USER_ID = "senderUserId";
    public static final String CONNECT_LANDING_SENDER_USER_NAME = "senderUsername";
    public static final String CONNECT_LANDING_SENDER_AVA_NAME = "senderAvaname";
    public static final String CONNECT_LANDING_TOKEN = "token";
    /**
     * CONNECT_ROOM_ID and CONNECT_BACKEND_ENDPOINT equal BranchKeys.roomId and
     * BranchKeys.backendEndpoint, so either class can name the same entry.
     */
    public static final String CONNECT_ROOM_ID = "roomId";

    public static final String CONNECT_BACKEND_ENDPOINT = "backendEndpoint";

    /**
     * Deprecated request keys; several values carry "host" where the field name does not, for
     * example CONNECT_REQ_FROM_GROUP_SIZE is "creq_from_host_group_size", so look them up by the
     * constant.
     */
    @Deprecated public static final String CONNECT_REQ_FROM_USER_ID = "creq_from_user_id";
    @Deprecated public static final String CONNECT_REQ_TO_USER_ID = "creq_to_user_id";
    @Deprecated public static final String CONNECT_REQ_FROM_SOURCE = "creq_from_source";
    @Deprecated public static final String CONNECT_REQ_FROM_HOST_USERNAME = "creq_from_host_username";
    @Deprecated public static final String CONNECT_REQ_FROM_CONVO_CHANNEL = "creq_from_convo_channel";
    @Deprecated public static final String CONNECT_REQ_FROM_CONVO_REQUIRES_MUTE = "creq_from_convo_requires_mute";
    @Deprecated public static final String CONNECT_REQ_FROM_GROUP_SIZE = "creq_from_host_group_size";
    @Deprecated public static final String CONNECT_REQ_FROM_CONVO_MODE = "creq_from_host_convo_mode";
    @Deprecated public static final String CONNECT_REQ_FROM_USER_ROLE = "creq_from_user_role";

    /**
     * Deprecated response keys with the "cres_" prefix; CONNECT_RES_FROM_CONVO_MODE is likewise
     * "cres_from_host_convo_mode".
     */
    @Deprecated public static final String CONNECT_RES_FROM_USER_ID = "cres_from_user_id";
    @Deprecated public static final String CONNECT_RES_TO_USER_ID = "cres_to_user_id";
    @Deprecated public static final String CONNECT_RES_FROM_USER_NAME = "cres_from_username";
    @Deprecated public static final String CONNECT_RES_FROM_CONVO_CHANNEL = "cres_from_convo_channel";
    @Deprecated public static final String CONNECT_RES_FROM_CONVO_REQUIRES_MUTE = "cres_from_convo_requires_mute";
    @Deprecated public static final String CONNECT_RES_FROM_CONVO_MODE = "cres_from_host_convo_mode";
    @Deprecated public static final String CONNECT_RES_FROM_ANSWER = "cres_from_answer";
    @Deprecated public static final String CONNECT_RES_FROM_REJECT_REASON = "cres_from_reject_reason";

    /**
     * Deprecated merge-request keys; the current channel is "mreq_current_convo_channel", with no
     * matching current-mode key.
     */
    @Deprecated public static final String MERGE_REQ_NEW_CONVO_CHANNEL = "mreq_new_convo_channel";
    @Deprecated public static final String MERGE_REQ_NEW_CONVO_MODE = "mreq_new_convo_mode";
    @Deprecated public static final String MERGE_REQ_CURRENT_CONVO_CHANNEL= "mreq_current_convo_channel";
}
