/*
 * Builds and sends the app's analytics events through FirebaseAnalytics, with one companion method
 * per event so callers need no instance. Each method does nothing when given a null Context.
 * Otherwise it fills a Bundle from its arguments, from values kept by InternalDBHandler, from the
 * signed-in FirebaseAuth user or from objects held by AvaApplication, then logs the bundle under a
 * fixed event name. Every event except app_downloaded ends with appendUTMToParams, so stored
 * campaign values are added to it.
 */
package com.mivatia.ava_beta.handlers

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.PhoneAuthProvider
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.models.Conversation
import com.mivatia.ava_beta.models.Typeform
import com.mivatia.ava_beta.models.UTMTracking

class FirebaseAnalyticsHandler {
    companion object {
        /**
         * Copies the six stored referral and campaign values into params. Any key that
         * InternalDBHandler does not hold is left out rather than added empty.
         */
        private fun appendUTMToParams(context: Context, params: Bundle) {
            val utmKeys = arrayOf("referring_url", "utm_campaign", "utm_source", "utm_medium", "utm_term", "utm_content")
            for (utmKey in utmKeys) {
                if (InternalDBHandler.isKeyExisted(context, utmKey)) {
                    val utmValue = InternalDBHandler.getString(context, utmKey)
                    params.putString(utmKey, utmValue)
                }
            }
        }

        /**
         * Logs app_signed_in with login_from and the identity of only the linked provider whose id
         * equals currentProvider. For example, a user linked to Google and email/password who
         * passes GoogleAuthProvider.PROVIDER_ID gets google_auth only. A null or unmatched
         * currentProvider, or no signed-in user, sends just login_from and the stored campaign
         * values.
         */
        fun appSignedIn(context: Context?, login_from: String, currentProvider: String?) {
            context?.let {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                val eventParams = bundleOf("login_from" to login_from)
                val user = FirebaseAuth.getInstance().currentUser
                user?.let {
                    for (userInfo in it.providerData) {
                        when (userInfo.providerId) {
                            GoogleAuthProvider.PROVIDER_ID -> {
                                if (currentProvider == userInfo.providerId) {
                                    eventParams.putString("google_auth", userInfo.email)
                                }
                            }
                            FacebookAuthProvider.PROVIDER_ID -> {
                                if (currentProvider == userInfo.providerId) {
                                    eventParams.putString("facebook_auth", userInfo.email)
                                }
                            }
                            "apple.com" -> {
                                if (currentProvider == userInfo.providerId) {
                                    eventParams.putString("apple_auth", userInfo.email)
                                }
                            }
                            // Phone sign-ins record the phone number instead of an email.
                            PhoneAuthProvider.PROVIDER_ID -> {
                                if (currentProvider == userInfo.providerId) {
                                    eventParams.putString("phone_auth", userInfo.phoneNumber)
                                }
                            }
                            EmailAuthProvider.PROVIDER_ID -> {
                                if (currentProvider == userInfo.providerId) {
                                    eventParams.putString("password_auth", userInfo.email)
                                }
                            }
                        }
                    }
                }

                appendUTMToParams(context, eventParams)
                firebaseAnalytics.logEvent("app_signed_in", eventParams)
            }
        }

        /**
         * Logs app_signed_up with register_from, stored profile values and one identity entry for
         * every linked provider, not only the one used.
         */
        fun appSignedUp(context: Context?, register_from: String) {
            context?.let {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                val eventParams = bundleOf("register_from" to register_from)

                // Maps the stored code to a label: 0 and 4 give "deaf", 2 gives "hearing", and 1
                // and 3 give "hard-of-hearing". Any other value, such as 5, adds no
                // hearing_profile key.
                val hearingProfile = InternalDBHandler.getInt(context, "hearingProfile")
                when (hearingProfile) {
                    0, 4 -> eventParams.putString("hearing_profile", "deaf")
                    2 -> eventParams.putString("hearing_profile", "hearing")
                    1, 3 -> eventParams.putString("hearing_profile", "hard-of-hearing")
                }
                // The keys are renamed on the way out: stored avaCode is sent as user_id, and
                // stored avaId is sent as ava_name.
                eventParams.putString("user_id", InternalDBHandler.getString(context, "avaCode"))
                eventParams.putString("user_name", InternalDBHandler.getString(context, "userName"))
                eventParams.putString("ava_name", InternalDBHandler.getString(context, "avaId"))

                // There is no provider filter here, so a user linked to both phone and
                // email/password gets both phone_auth and password_auth.
                val user = FirebaseAuth.getInstance().currentUser
                user?.let {
                    for (userInfo in user.providerData) {
                        when (userInfo.providerId) {
                            GoogleAuthProvider.PROVIDER_ID -> {
                                eventParams.putString("google_auth", userInfo.email)
                            }
                            FacebookAuthProvider.PROVIDER_ID -> {
                                eventParams.putString("facebook_auth", userInfo.email)
                            }
                            "apple.com" -> {
                                eventParams.putString("apple_auth", userInfo.email)
                            }
                            PhoneAuthProvider.PROVIDER_ID -> {
                                eventParams.putString("phone_auth", userInfo.phoneNumber)
                            }
                            EmailAuthProvider.PROVIDER_ID -> {
                                eventParams.putString("password_auth", userInfo.email)
                            }
                        }
                    }
                }
                appendUTMToParams(context, eventParams)
                firebaseAnalytics.logEvent("app_signed_up", eventParams)
            }
        }

        /**
         * Logs app_profiled with market always included. organization_name is added only when it
         * was stored, and role falls back to "user" when none was stored.
         */
        fun appProfiled(context: Context?) {
            context?.let {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

                val eventParams = Bundle()
                eventParams.putString("market", InternalDBHandler.getString(context, "Market"))
                if (InternalDBHandler.isKeyExisted(context, "organizationName")) {
                    eventParams.putString("organization_name", InternalDBHandler.getString(context, "organizationName"))
                }
                eventParams.putString("role", if (InternalDBHandler.isKeyExisted(context, "role")) InternalDBHandler.getString(context, "role") else "user")

                appendUTMToParams(context, eventParams)
                firebaseAnalytics.logEvent("app_profiled", eventParams)
            }
        }

        /**
         * Copies the Typeform held by AvaApplication as it stands at call time, null fields
         * included.
         */
        fun appSubmittedTypeform(context: Context?) {
            context?.let {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                val eventParams = Bundle()

                val typeform: Typeform = AvaApplication.getInstance().typeform
                eventParams.putString("channel", typeform.channel)
                eventParams.putString("market", typeform.market)
                eventParams.putString("source", typeform.source)
                eventParams.putString("organization_name", typeform.organizationName)
                eventParams.putString("plan", typeform.plan)

                appendUTMToParams(context, eventParams)
                firebaseAnalytics.logEvent("app_submitted_typeform", eventParams)
            }
        }

        /**
         * Logs app_downloaded from its arguments only, leaving out each null argument or null
         * tracking field. Campaign values come from tracking rather than from storage, so
         * appendUTMToParams is not called.
         */
        fun appDownloaded(context: Context?, inviteChannel: String?, inviteCampaign: String?, referrerAvaId: String?, tracking: UTMTracking?) {
            context?.let {
                val eventParams = Bundle()
                if (referrerAvaId != null) {
                    eventParams.putString("referrer_ava_id", referrerAvaId)
                }
                if (inviteChannel != null) {
                    eventParams.putString("invite_channel", inviteChannel)
                }
                if (inviteCampaign != null) {
                    eventParams.putString("invite_campaign", inviteCampaign)
                }
                // The tracking fields use the same parameter names as appendUTMToParams, so
                // campaign data lines up with the other events.
                if (tracking != null) {
                    tracking.referring_url?.let { eventParams.putString("referring_url", it)}
                    tracking.utm_campaign?.let {
                        eventParams.putString("utm_campaign", it)
                    }
                    tracking.utm_source?.let {
                        eventParams.putString("utm_source", it)
                    }
                    tracking.utm_medium?.let {
                        eventParams.putString("utm_medium", it)
                    }
                    tracking.utm_term?.let {
                        eventParams.putString("utm_term", it)
                    }
                    tracking.utm_content?.let {
                        eventParams.putString("utm_content", it)
                    }
                }
                val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                firebaseAnalytics.logEvent("app_downloaded", eventParams)
            }
        }

        /**
         * Logs app_had_conversation from whatever AvaApplication's Conversation object holds when
         * this is called.
         */
        fun appHadConversation(context: Context?) {
            context?.let {
                val conversation: Conversation = AvaApplication.getInstance().conversation
                val eventParams = Bundle()
                eventParams.putInt("convo_time", conversation.convoTime)
                eventParams.putInt("participant_count", conversation.participantCount)
                eventParams.putBoolean("is_host", conversation.isHost)
                eventParams.putBoolean("is_scribe_requester", conversation.isScribeRequester)
                // isScribe is reported under the name convo_scribed.
                eventParams.putBoolean("convo_scribed", conversation.isScribe)
                eventParams.putInt("words_captured_you", conversation.wordsCapturedYou)
                eventParams.putInt("words_captured_group", conversation.wordsCapturedGroup)
                appendUTMToParams(context, eventParams)

                val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                firebaseAnalytics.logEvent("app_had_conversation", eventParams)
            }
        }
    }
}
