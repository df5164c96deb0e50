/*
 * Collects analytics event names, property keys and the fixed values those properties take,
 * grouped by feature area. Event names are title-case phrases such as "Signed Up". Keys and values
 * mix title case, camel case and snake case, so each constant must be used exactly as spelled. As
 * compile-time constants they are inlined at each use, so a value change alters the string sent.
 * Several values are shared by more than one constant.
 */
package com.mivatia.ava_beta.constants

class SegmentKeys {

    companion object {

        // App Install Referrer
        const val DOWNLOAD = "Download"
        const val REFERRER_AVA_ID = "Referrer AvaID"

        // App Event Permissions
        const val CONTACTS_PERMISSION = "contacts_permission"
        /**
         * Snake-case permission keys, separate from the title-case *_PROMPTED event names declared
         * next.
         */
        const val MICROPHONE_PERMISSION = "microphone_permission"
        const val NOTIFICATIONS_PERMISSION = "notifications_permission"
        const val CAMERA_PERMISSION = "camera_permission"
        const val TRANSCRIPT_PERMISSION = "transcript_permission"

        const val CONTACTS_PERMISSION_PROMPTED = "Contacts Permission Prompted"
        const val MICROPHONE_PERMISSION_PROMPTED = "Microphone Permission Prompted"
        const val NOTIFICATION_PERMISSION_PROMPTED = "Notification Permission Prompted"
        const val CAMERA_PERMISSION_PROMPTED = "Camera Permission Prompted"
        const val TRANSCRIPT_PERMISSION_PROMPTED = "Transcript Permission Prompted"

        /**
         * RESULT is the key and the three RESULT_* strings are its values.
         * PERMISSION_RESULT_GRANTED holds the same "granted" as RESULT_GRANTED, so a comparison
         * against either matches.
         */
        const val RESULT = "result"
        const val RESULT_GRANTED = "granted"
        const val RESULT_DENIED = "denied"
        const val RESULT_UNDETERMINED = "undetermined"
        const val PERMISSION_RESULT_GRANTED = "granted"

        // Auth Properties
        const val PHONE = "phone"
        const val EMAIL = "email"
        const val NAME = "name"
        const val INSTALL_DATE = "install_date"
        /**
         * The AUTH_PROVIDER_* values are lower case and include sso, which has no *_PROVIDER_ID
         * counterpart below.
         */
        const val AUTH_PROVIDER = "auth_provider"
        const val AUTH_PROVIDER_PHONE = "phone"
        const val AUTH_PROVIDER_FACEBOOK = "facebook"
        const val AUTH_PROVIDER_GOOGLE = "google"
        const val AUTH_PROVIDER_APPLE = "apple"
        const val AUTH_PROVIDER_PASSWORD = "password"
        const val AUTH_PROVIDER_SSO = "sso"
        /**
         * Title-case spellings of the same six providers, which are separate strings from the
         * lower-case AUTH_PROVIDER_* values.
         */
        const val FACEBOOK_AUTH = "Facebook Auth"
        const val GOOGLE_AUTH = "Google Auth"
        const val APPLE_AUTH = "Apple Auth"
        const val PHONE_AUTH = "Phone Auth"
        const val PASSWORD_AUTH = "Password Auth"
        const val SSO_AUTH = "SSO Auth"
        /**
         * Provider ids take a domain form for the three social providers and bare names for phone
         * and password. So they differ from AUTH_PROVIDER_FACEBOOK, _GOOGLE and _APPLE but equal
         * AUTH_PROVIDER_PHONE and _PASSWORD.
         */
        const val FACEBOOK_PROVIDER_ID = "facebook.com"
        const val GOOGLE_PROVIDER_ID = "google.com"
        const val APPLE_PROVIDER_ID = "apple.com"
        const val PHONE_PROVIDER_ID = "phone"
        const val PASSWORD_PROVIDER_ID = "password"
        /**
         * These two keys capitalize only the first word and join words with an underscore.
         */
        const val FIRST_CONVO_AT = "First_convo_at"
        const val SIGNED_UP_AT = "Signed_up_at"

        // Auth Events
        const val SIGN_UP_METHOD = "Sign Up Method"
        /**
         * SIGN_UP_METHOD values are capitalized and name email sign-up "Email", where the
         * AUTH_PROVIDER_* set uses "password".
         */
        const val SIGN_UP_METHOD_PHONE = "Phone"
        const val SIGN_UP_METHOD_EMAIL = "Email"
        const val SIGN_UP_METHOD_FACEBOOK = "Facebook"
        const val SIGN_UP_METHOD_GOOGLE = "Google"
        const val SIGN_UP_METHOD_APPLE = "Apple"
        const val SIGN_UP_METHOD_SSO = "SSO"

        const val AUTHENTICATION_PROVIDER_SELECTED = "Authentication Provider Selected"
        const val ANDROID_MIGRATION_POPUP_SHOWN = "Android Migration Popup Shown"
        const val ANDROID_MIGRATION_POPUP_DISMISSED = "Android Migration Popup Dismissed"
        /**
         * The value reads "Android Migration CTA Tapped", without the word Popup that its two
         * neighbours carry.
         */
        const val ANDROID_MIGRATION_POPUP_CTA_TAPPED = "Android Migration CTA Tapped"

        const val SIGNED_UP = "Signed Up"
        const val SIGNED_IN = "Signed In"
        const val SIGNED_OUT = "Signed Out"

        // Profile
        const val ROLE = "Role"

        const val INTENT = "Intent"
        const val INTENT_INDIVIDUAL = "individual"
        const val INTENT_ORGANIZATION = "organization"

        const val HEARING_PROFILE = "Hearing Profile"
        const val HEARING_PROFILE_HEARING = "hearing"
        const val HEARING_PROFILE_DEAF = "deaf"
        /**
         * The hard-of-hearing value is hyphenated, unlike the single-word hearing and deaf values.
         */
        const val HEARING_PROFILE_HOH = "hard-of-hearing"

        const val MARKET = "Market"
        const val MARKET_HR = "hr"
        const val MARKET_EDU = "edu"
        const val MARKET_RETAIL = "retail"
        const val MARKET_WORSHIP = "worship"
        const val MARKET_EVENT = "event"

        const val ORGANIZATION_NAME = "Organization Name"

        // Profile Events
        const val INTENT_PROFILED = "Intent Profiled"
        const val ROLE_PROFILED = "Role Profiled"
        /**
         * Values of ROLE ("Role"), declared here beside ROLE_PROFILED rather than with the key.
         */
        const val ROLE_ADMIN = "admin"
        const val ROLE_USER = "user"
        const val HEARING_PROFILED = "Hearing Profiled"
        const val MARKET_PROFILED = "Market Profiled"
        const val ORGANIZATION_PROFILED = "Organization Profiled"

        // Update User Events
        const val AVA_NAME = "Ava Name"
        const val UPDATED_NAME = "Updated Name"
        const val UPDATED_AVA_NAME = "Updated Ava Name"
        const val UPDATED_AUTHENTICATION = "Updated Authentication"

        // Conversation Properties
        const val ACCURACY_SETTINGS_CLICKED = "Accuracy Settings Clicked"
        const val BASIC_ACCURACY_CLICKED = "Basic Accuracy Clicked"
        const val PREMIUM_ACCURACY_CLICKED = "Premium Accuracy Clicked"
        const val SCRIBE_ACCURACY_CLICKED = "Scribe Accuracy Clicked"
        const val TOTAL_OUTSIDE_INVITES = "Total Outside Invites"
        const val TOTAL_CONNECT_REQUESTS = "Total Connect Requests"
        const val INVITES_SENT = "Invites Sent"
        const val INVITES_TRIGGERED = "Invites Triggered"
        const val INVITE_SUCCESSFUL = "Invite Successful"
        const val GUEST_FLOW_TAPPED = "Guest Flow Tapped"
        const val TOTAL_SHARE_LINK = "Total Share Link"
        const val TOTAL_SHOW_QR_CODE = "Total Show QR Code"
        /**
         * JOIN_METHOD and INVITE_METHOD share the values "Connect Request", "Share Link" and "QR
         * Code"; only INVITE_METHOD adds "Outside Invite".
         */
        const val JOIN_METHOD = "Join Method"
        const val JOIN_METHOD_CONNECT_REQUEST = "Connect Request"
        const val JOIN_METHOD_SHARE_LINK = "Share Link"
        const val JOIN_METHOD_QR_CODE = "QR Code"
        const val INVITE_METHOD = "Invite Method"
        const val INVITE_METHOD_CONNECT_REQUEST = "Connect Request"
        const val INVITE_METHOD_OUTSIDE_INVITE = "Outside Invite"
        const val INVITE_METHOD_SHARE_LINK = "Share Link"
        const val INVITE_METHOD_QR_CODE = "QR Code"
        const val CLOSE_REASON = "Close Reason"
        const val CONVERSATION_MODE = "Conversation Mode"
        /**
         * "Convo Channel" here and CONVERSATION_CHANNEL's "convo_channel" below are different
         * strings, so the two keys are not interchangeable.
         */
        const val CONVO_CHANNEL = "Convo Channel"
        const val CREATED_FROM = "Created From"
        const val PARTICIPANT_COUNT = "Participant Count"
        const val CONVO_TIME = "Convo Time"
        /**
         * The value has no space, unlike the spaced title-case keys around it.
         */
        const val TRANSCRIPT_SAVED = "TranscriptSaved"
        const val LOW_RATING_REASONS = "low_rating_reasons"
        const val CONVERSATION_CHANNEL = "convo_channel"

        // Conversation Events
        const val HAD_CONVERSATION = "Had Conversation"
        const val JOINED_CONVERSATION = "Joined Conversation"
        const val RATED = "Rated"
        /**
         * RATED_0 to RATED_5 equal ConversationKeys.RATED_ZERO to RATED_FIVE, one string per star
         * value from 0 to 5. RATED and RATING are separate strings with different case.
         */
        const val RATED_0 = "Rated_0"
        const val RATED_1 = "Rated_1"
        const val RATED_2 = "Rated_2"
        const val RATED_3 = "Rated_3"
        const val RATED_4 = "Rated_4"
        const val RATED_5 = "Rated_5"
        const val RATING = "rating"
        const val LEAVER_NOTIFICATION_SCHEDULED = "Leaver Notification Scheduled"
        const val LEAVER_NOTIFICATION_OPENED = "Leaver Notification Opened"

        // Callee Tags
        const val HOST_USER_ID = "HostUserId"
        /**
         * Tags mix three styles: camel case with no spaces (HostUserId, IsHost), spaced title case
         * (Total Joins) and snake case (is_first_5_star).
         */
        const val HOST_AVA_NAME = "HostAvaName"
        const val INVITER_AVA_NAME = "Inviter Ava Name"
        const val INVITE_CAMPAIGN = "Invite Campaign"
        const val INVITE_CHANNEL = "Invite Channel"
        const val INVITE_LINK = "Invite Link"
        const val IS_FIRST_CONVO = "IsFirstConvo"
        const val IS_TEMP_USER = "IsTempUser"
        const val IS_BROADCASTED = "IsBroadcasted"
        /**
         * "Total Conversations" differs from ConversationKeys.TOTAL_CONVERSATIONS, which is
         * "total_conversations".
         */
        const val TOTAL_CONVERSATIONS = "Total Conversations"
        const val IS_HOST = "IsHost"
        const val IS_SCRIBE_REQUESTER = "IsScribeRequester"
        const val IS_DIAL_IN = "IsDialIn"
        const val TOTAL_JOINS = "Total Joins"
        const val IS_FIRST_5_STAR = "is_first_5_star"
        /**
         * Counters come in matching total, solo and group variants for conversations, time and
         * words.
         */
        const val TOTAL_SOLO_CONVERSATIONS_MOBILE = "Total Solo Conversations Mobile"
        const val TOTAL_GROUP_CONVERSATIONS_MOBILE = "Total Group Conversations Mobile"
        const val TOTAL_CONVO_TIME = "Total Convo Time"
        const val TOTAL_SOLO_TIME = "Total Solo Time"
        const val TOTAL_GROUP_TIME = "Total Group Time"
        const val TOTAL_CONVO_WORDS = "Total Convo Words"
        const val TOTAL_SOLO_WORDS = "Total Solo Words"
        const val TOTAL_GROUP_WORDS = "Total Group Words"
        /**
         * Per-user counts end in "You", with group or TOTAL_* counterparts named separately, such
         * as WORDS_TYPED_YOU beside WORDS_TYPED_GROUP.
         */
        const val WORDS_CAPTURED_YOU = "Words Captured You"
        const val WORDS_CAPTURED_GROUP = "Words Captured Group"
        const val TOTAL_WORDS = "Total Words"
        const val PARTICIPANT_LIST = "Participant List"
        const val TOTAL_SAVED_TRANSCRIPTS = "Total Saved Transcripts"
        const val VOICE = "Voice"
        const val SCRIBE = "Scribe"
        const val BLOCS_HIGHLIGHTED_YOU = "Blocs Highlighted You"
        const val BLOCS_EDITED_YOU = "Blocs Edited You"
        const val BLOCS_DELETED_YOU = "Blocs Deleted You"
        const val BLOCS_DISCARDED_YOU = "Blocs Discarded You"
        const val WORDS_EDITED_YOU = "Words Edited You"
        const val WORDS_TYPED_YOU = "Words Typed You"
        const val WORDS_DELETED_YOU = "Words Deleted You"
        const val WORDS_DISCARDED_YOU = "Words Discarded You"
        const val WORDS_TYPED_GROUP = "Words Typed Group"
        /**
         * TOTAL_BLOC_* and TOTAL_WORD_* values use singular Bloc and Word, while the *_YOU values
         * above use plural Blocs and Words.
         */
        const val TOTAL_BLOC_EDITED = "Total Bloc Edited"
        const val TOTAL_BLOC_HIGHLIGHTED = "Total Bloc Highlighted"
        const val TOTAL_BLOC_DELETED = "Total Bloc Deleted"
        const val TOTAL_BLOC_DISCARDED = "Total Bloc Discarded"
        const val TOTAL_WORD_EDITED = "Total Word Edited"
        const val TOTAL_WORD_DELETED = "Total Word Deleted"
        const val TOTAL_WORD_DISCARDED = "Total Word Discarded"

        // Voice Check | Accessibility
        const val VOICE_CHECKED = "Voice Checked"
        /**
         * VOICE_CHECKED is the event. Its two values are lower case, and "non voicing" contains a
         * space, not a hyphen.
         */
        const val VOICE_CHECK_VOICING = "voicing"
        const val VOICE_CHECK_NON_VOICING = "non voicing"

        // App Event Parameter Names
        const val TOTAL_INVITES_TRIGGERED_COUNT = "Total Invites Triggered Count"
        const val TOTAL_INVITES_CONNECTED_COUNT = "Total Invites Connected Count"
    }
}
