/*
 * Defines analytics event names and their parameter keys in lower snake case, each event constant
 * followed by the parameter names that belong to it. The areas covered are install referral,
 * sign-in, sign-up, profiling, form submission and finished conversations. Parameter values repeat
 * across events: "organization_name" is the same key under APP_PROFILED and
 * APP_SUBMITTED_TYPEFORM. The per-provider *_auth keys are also identical strings for sign-in and
 * sign-up, so a reader of the data can only tell them apart by event.
 */
package com.mivatia.ava_beta.constants

class GoogleAnalytics4Keys {

    companion object {

        // App Install Referrer
        const val APP_DOWNLOADED = "app_downloaded"
        /**
         * The five utm_* values use the standard UTM campaign tag names.
         */
        const val APP_DOWNLOADED_UTM_SOURCE = "utm_source"
        const val APP_DOWNLOADED_UTM_MEDIUM = "utm_medium"
        const val APP_DOWNLOADED_UTM_CAMPAIGN = "utm_campaign"
        const val APP_DOWNLOADED_UTM_TERM = "utm_term"
        const val APP_DOWNLOADED_UTM_CONTENT = "utm_content"
        const val APP_DOWNLOADED_REFERRER_AVA_ID = "referrer_ava_id"
        const val APP_DOWNLOADED_INVITE_CHANNEL = "invite_channel"
        const val APP_DOWNLOADED_INVITE_CAMPAIGN = "invite_campaign"
        const val APP_DOWNLOADED_REFERRING_URL = "referring_url"

        // Auth
        const val APP_SIGNED_IN = "app_signed_in"
        const val APP_SIGNED_IN_LOGIN_FROM = "login_from"
        const val APP_SIGNED_IN_FACEBOOK_AUTH = "facebook_auth"
        const val APP_SIGNED_IN_GOOGLE_AUTH = "google_auth"
        const val APP_SIGNED_IN_APPLE_AUTH = "apple_auth"
        const val APP_SIGNED_IN_PHONE_AUTH = "phone_auth"
        const val APP_SIGNED_IN_PASSWORD_AUTH = "password_auth"

        /**
         * Sign-up carries identity and hearing-profile keys on top of the same five *_auth
         * provider keys used for sign-in.
         */
        const val APP_SIGNED_UP = "app_signed_up"
        const val APP_SIGNED_UP_USER_ID = "user_id"
        const val APP_SIGNED_UP_USER_NAME = "user_name"
        const val APP_SIGNED_UP_AVA_NAME = "ava_name"
        const val APP_SIGNED_UP_REGISTER_FROM = "register_from"
        const val APP_SIGNED_UP_HEARING_PROFILE = "hearing_profile"
        const val APP_SIGNED_UP_PHONE_AUTH = "phone_auth"
        const val APP_SIGNED_UP_FACEBOOK_AUTH = "facebook_auth"
        const val APP_SIGNED_UP_GOOGLE_AUTH = "google_auth"
        const val APP_SIGNED_UP_APPLE_AUTH = "apple_auth"
        const val APP_SIGNED_UP_PASSWORD_AUTH = "password_auth"

        // Profile
        const val APP_PROFILED = "app_profiled"
        const val APP_PROFILED_ROLE = "role"
        const val APP_PROFILED_MARKET = "market"
        const val APP_PROFILED_ORGANIZATION_NAME = "organization_name"

        // Typeform
        const val APP_SUBMITTED_TYPEFORM = "app_submitted_typeform"
        const val APP_SUBMITTED_TYPEFORM_MARKET = "market"
        const val APP_SUBMITTED_TYPEFORM_PLAN = "plan"
        const val APP_SUBMITTED_TYPEFORM_ORGANIZATION_NAME = "organization_name"
        const val APP_SUBMITTED_TYPEFORM_SOURCE = "source"
        const val APP_SUBMITTED_TYPEFORM_CHANNEL = "channel"

        // Had Conversation
        const val APP_HAD_CONVERSATION = "app_had_conversation"
        /**
         * Conversation parameters split captured words into group and "you" counts, alongside
         * host, participant count, time and scribe flags.
         */
        const val APP_HAD_CONVERSATION_IS_HOST = "is_host"
        const val APP_HAD_CONVERSATION_PARTICIPANT_COUNT = "participant_count"
        const val APP_HAD_CONVERSATION_CONVO_TIME = "convo_time"
        const val APP_HAD_CONVERSATION_CONVO_SCRIBED = "convo_scribed"
        const val APP_HAD_CONVERSATION_WORDS_CAPTURED_GROUP = "words_captured_group"
        const val APP_HAD_CONVERSATION_WORDS_CAPTURED_YOU = "words_captured_you"
        const val APP_HAD_CONVERSATION_IS_SCRIBE_REQUESTER = "is_scribe_requester"
    }
}
