/*
 * Sends analytics events and user traits to Segment through static helpers in a companion object.
 * Each public event method builds a Properties for the event, and often a Traits for the user
 * profile, from its arguments, values stored through InternalDBHandler, the current conversation
 * on AvaApplication and the current Firebase user. It then hands both to the private log. log
 * tracks the event and, when traits are present, identifies the user by the stored avaCode.
 * getOptions is rebuilt on every call, so which integrations receive a call depends on the
 * Firebase sign-in state at that moment. Several events also build a nested JSON object of
 * counters (ConnectionHandle is an alias for org.json.JSONObject) and PATCH it to the backend user
 * record through updateIncrementalMetrics. init registers the built client as the singleton that
 * the later Analytics.with calls return.
 */
package com.mivatia.ava_beta.handlers

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.segment.analytics.Analytics
import com.segment.analytics.Options
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.models.Conversation
import com.mivatia.ava_beta.utils.AppRelated
import io.branch.referral.Branch
import io.branch.referral.BranchError
import java.io.Serializable
import java.util.Date
import org.json.JSONException
import org.json.JSONObject as ConnectionHandle
import com.segment.analytics.android.integrations.intercom.IntercomIntegration
import com.segment.analytics.android.integrations.mixpanel.MixpanelIntegration

/**
 * Has no instance state; every member sits in the companion object, so callers use the class name
 * directly, as in SegmentHandler.signedIn(context, provider).
 */
class SegmentHandler {
    companion object {

        /**
         * Tag for the Log.d lines written by log, which record each event name and any non-empty
         * properties or traits sent.
         */
        private const val LOG_TAG_SEGMENT = "Segment"

        /**
         * Initiate Segment with its integrations
         *
         * @param context: Context
         */
        fun init(context: Context) {
            try {
                val SEGMENT_KEY = "YOUR_SEGMENT_WRITE_KEY"

                // Both integration factories are registered before build() is called on the builder.
                val builder: Analytics.Builder = Analytics.Builder(context, SEGMENT_KEY)
                builder.use(IntercomIntegration.FACTORY)
                builder.use(MixpanelIntegration.FACTORY)

                // Besides the explicit events in this class, the client records application
                // lifecycle events and screen views automatically.
                builder.trackApplicationLifecycleEvents()
                builder.recordScreenViews()
                // The client uploads its queue once 10 events have been queued.
                builder.flushQueueSize(10)

                val segment = builder.build()
                // After this call, Analytics.with(context) in the methods below resolves to this
                // configured client with the Intercom and Mixpanel factories.
                Analytics.setSingletonInstance(segment)

            } catch (e: JSONException) {
            }
        }

        /**
         * Add all the stored UTM parameters to the traits of the Download event
         *
         * @param segmentTraits: Traits
         */
        private fun appendUTMToParams(segmentTraits: Traits) {
            // Each key is copied only if avaPrefs holds it, so absent keys add nothing. For
            // example, a stored utm_source of "mail" becomes the trait referring_utm_source =
            // "mail", while referring_url keeps its own name.
            val utmParams = arrayOf("referring_url", "utm_campaign", "utm_source", "utm_medium", "utm_term", "utm_content")
            for (utmParam in utmParams) {
                if (AvaApplication.getInstance().avaPrefs.has(utmParam)) {
                    var key = utmParam
                    if (key != "referring_url") { // every UTM key except referring_url gets the referring_ prefix
                        key = "referring_$key"
                    }
                    // The trait value is read under the unprefixed key, because the prefix is only
                    // applied to the trait name.
                    segmentTraits.putValue(key, AvaApplication.getInstance().avaPrefs.getString(utmParam))
                }
            }
        }

        /**
         * Sign in to Segment.
         *
         * @param context: Context
         * @param userId: String
         */
        fun register(context: Context?, userId: String) {
            // Sends userId with an empty Traits, so this call sets no traits. Options are computed
            // now, from the current Firebase user.
            Analytics.with(context).identify(userId, Traits(), getOptions())
        }

        /**
         * Logout of Segment
         *
         * @param context: Context
         */
        fun logout(context: Context?) {
            try {
                // Queued events are uploaded before reset() clears the identity, so events
                // recorded while signed in go out under that identity.
                Analytics.with(context).flush()
            } finally {
                // In finally so that reset() still runs when flush() throws.
                Analytics.with(context).reset()
            }
        }

        /**
         * Returns the Segment.io logging options.
         *
         * @return Options
         */
        fun getOptions(): Options {
            val user = FirebaseAuth.getInstance().currentUser
            val options = Options()

            // Turning off "All" first means that only the integrations named below are enabled for
            // this call. Any other integration stays off.
            options.setIntegration("All", false)
            // Intercom is enabled only for a signed-in, non-anonymous Firebase user. For example,
            // a null user or an anonymous guest gives false, while an email sign-in gives true.
            options.setIntegration("Intercom", !((user == null || user.isAnonymous)))
            // Mixpanel is enabled whatever the sign-in state.
            options.setIntegration("Mixpanel", true)

            return options
        }

        /**
         * @return the properties of the current conversation, keyed by event property name
         */
        private fun getConversationPropertiesMap(): Map<String, Serializable?> {
            // Built fresh on each call from the conversation currently held by AvaApplication, so
            // the values reflect that object at the moment hadConversation runs. mapOf keeps
            // insertion order, so the properties are copied in this order.
            val conversationParameters = mapOf(
                    "Convo Channel" to AvaApplication.getInstance().conversation.convoChannel,
                    "Convo Time" to AvaApplication.getInstance().conversation.convoTime,
                    "IsFirstConvo" to AvaApplication.getInstance().conversation.isFirstConvo,
                    "IsHost" to AvaApplication.getInstance().conversation.isHost,
                    "IsTempUser" to AvaApplication.getInstance().conversation.isTempUser,
                    "IsDialIn" to AvaApplication.getInstance().conversation.isDialIn,
                    "IsBroadcasted" to AvaApplication.getInstance().conversation.isBroadcasted,
                    "Scribe" to AvaApplication.getInstance().conversation.isScribe,
                    "IsScribeRequester" to AvaApplication.getInstance().conversation.isScribeRequester,
                    "Close Reason" to AvaApplication.getInstance().conversation.closeReason,
                    "Conversation Mode" to AvaApplication.getInstance().conversation.conversationMode,
                    "Participant Count" to AvaApplication.getInstance().conversation.participantCount,

                    "rating" to AvaApplication.getInstance().conversation.rating,
                    "is_first_5_star" to AvaApplication.getInstance().conversation.isFirst5Star,
                    "low_rating_reasons" to AvaApplication.getInstance().conversation.lowRatingReasons,
                    "TranscriptSaved" to AvaApplication.getInstance().conversation.isTranscriptSaved,

                    "Words Typed You" to AvaApplication.getInstance().conversation.wordsTypedYou,
                    "Words Typed Group" to AvaApplication.getInstance().conversation.wordsTypedGroup,
                    "Words Captured You" to AvaApplication.getInstance().conversation.wordsCapturedYou,
                    "Words Captured Group" to AvaApplication.getInstance().conversation.wordsCapturedGroup,
                    "Words Discarded You" to AvaApplication.getInstance().conversation.wordsDiscardedYou,
                    "Words Edited You" to AvaApplication.getInstance().conversation.wordsEditedYou,
                    "Words Deleted You" to AvaApplication.getInstance().conversation.wordsDeletedYou,

                    "Blocs Edited You" to AvaApplication.getInstance().conversation.blocsEditedYou,
                    "Blocs Discarded You" to AvaApplication.getInstance().conversation.blocsDiscardedYou,
                    "Blocs Highlighted You" to AvaApplication.getInstance().conversation.blocsHighlightedYou,
                    "Blocs Deleted You" to AvaApplication.getInstance().conversation.blocsDeletedYou,
            )

            return conversationParameters
        }

        /**
         * @param context: Context
         * @param eventName: String
         * @param eventProperties: Properties
         * @param segmentTraits: Traits
         */
        private fun log(context: Context?, eventName: String, eventProperties: Properties?, segmentTraits: Traits?) {
            // Assigned only in the traits branch below, where it becomes the user id passed to
            // identify.
            val avaCode: String?
            if(context != null) {
                // With a null context nothing is tracked, identified or logged, so every event
                // method here silently does nothing when given null.
                Log.d(LOG_TAG_SEGMENT, "Event: $eventName")
                // The event is always sent when context is non-null. Empty or null properties are
                // replaced by a fresh Properties, so a call with no properties still sends the event
                // name.
                if (eventProperties != null && !eventProperties.isEmpty()) {
                    Analytics.with(context).track(eventName, eventProperties, getOptions())
                    Log.d(LOG_TAG_SEGMENT, "Properties: $eventProperties")
                } else {
                    Analytics.with(context).track(eventName, Properties(), getOptions())
                }

                // Traits are sent only when at least one was put. Events called with null or empty
                // Traits update the event stream but not the user profile.
                if (segmentTraits != null && !segmentTraits.isEmpty()) {
                    // The user id comes from the locally stored avaCode and not from Firebase, so
                    // traits attach to whatever code is stored at call time.
                    avaCode = InternalDBHandler.getString(context, "avaCode")
                    // For example, updatedName with the name "Sam" tracks "Updated Name" and then
                    // calls identify(avaCode, {name: "Sam"}, options).
                    Analytics.with(context).identify(avaCode, segmentTraits, getOptions())
                    Log.d(LOG_TAG_SEGMENT, "Traits: $segmentTraits")
                }
            }


        }


        /**
         * Triggers an API call to increment user's metrics
         *
         * @param metricData: ConnectionHandle
         * @param context: Context
         */
        private fun updateIncrementalMetrics(metricData: ConnectionHandle, context: Context?) {
            // The target is the backend endpoint plus /api/v1.1/users/ plus the stored avaCode.
            // With a null context no request is made. Callers pass a body such as
            // {"inviteMetrics":{"Total Share Link":1}}.
            if(context != null){
                val route: String = AvaApplication.getInstance().getBackendEndpoint() + "/api/v1.1/users/" + InternalDBHandler.getString(context, "avaCode")
                // The outcome of the request is not used
                OkHttpHandler.patchRequest(context, route, metricData, { }, { })
            }


        }


        /*
         * Invite Events, Listed Below
         * */

        fun download(context: Context?, inviteChannel: String?, inviteCampaign: String?, referrerAvaID: String?) {
            // Log once per install
            if (InternalDBHandler.isKeyExisted(context, "hasSubmittedDownloadEvent")) {
                // Once the flag key exists, later calls stop here, so at most one Download event
                // is sent per install.
                return
            }

            // The flag is written before the event is built and logged. A call that ends up
            // sending nothing (for example, with a null context) still blocks every later attempt.
            InternalDBHandler.putBoolean(context, "hasSubmittedDownloadEvent", true)

            val installProperties = Properties()
            val segmentTraits = Traits()
            // Always present, so the Download event never goes out with empty properties.
            installProperties.putValue("install_date", AppRelated.getISO8601Date())

            // Each of the three invite values is written to both the event and the profile, and
            // only when it is non-null.
            if (referrerAvaID != null) {
                installProperties.putValue("Referrer AvaID", referrerAvaID)
                segmentTraits.putValue("Referrer AvaID", referrerAvaID)
            }

            if (inviteChannel != null) {
                installProperties.putValue("Invite Channel", inviteChannel)
                segmentTraits.putValue("Invite Channel", inviteChannel)
            }

            if (inviteCampaign != null) {
                installProperties.putValue("Invite Campaign", inviteCampaign)
                segmentTraits.putValue("Invite Campaign", inviteCampaign)
            }

            // UTM traits are added after the invite traits, so both end up in the same Traits passed
            // to log.
            appendUTMToParams(segmentTraits)
            // If all three invite values are null and no UTM key is stored, the traits stay empty
            // and log tracks Download without identifying.
            log(context, "Download", installProperties, segmentTraits)
        }

        /**
         * Send an updated Traits for Updated Ava Name invite
         *
         * @param context: Context
         */
        fun updatedAvaName(context: Context?) {
            val eventProperties = Properties()
            val segmentTraits = Traits()
            // The stored avaId is reported under the label "Ava Name" in both the event and the
            // profile.
            val the_Ava_Name = InternalDBHandler.getString(context, "avaId")
            eventProperties.putValue("Ava Name", the_Ava_Name)
            segmentTraits.putValue("Ava Name", the_Ava_Name)
            log(context, "Updated Ava Name", eventProperties, segmentTraits)
        }

        fun accuracySettingsClicked(context: Context?) {
            // Null properties and null traits make log track the bare event name with an empty
            // Properties and skip identify. The same holds for the other one-line events below.
            log(context, "Accuracy Settings Clicked", null, null)
        }

        fun androidMigrationPopupCtaTapped(context: Context?) {
            log(context, "Android Migration CTA Tapped", null, null)
        }

        fun androidMigrationPopupDismissed(context: Context?) {
            log(context, "Android Migration Popup Dismissed", null, null)
        }

        fun androidMigrationPopupShown(context: Context?) {
            log(context, "Android Migration Popup Shown", null, null)
        }

        fun authenticationProviderSelected(context: Context?, authSelected: String) {
            val eventProperties = Properties()
            // Only an event property is set here. The chosen provider is not written to the
            // profile.
            eventProperties.putValue("auth_provider", authSelected)
            log(context, "Authentication Provider Selected", eventProperties, null)
        }

        fun basicAccuracyClicked(context: Context?) {
            log(context, "Basic Accuracy Clicked", null, null)
        }

        /**
         * call this every time when camera permission popup shows
         * @param context: Context
         * @param result: String
         */
        fun cameraPermissionPrompted(context: Context?, result: String) {
            val eventProperties = Properties()
            val segmentTraits = Traits()
            eventProperties.putValue("result", result)
            // The same result goes to the event as "result" and to the profile under a
            // permission-specific trait key. Each prompt is therefore recorded as its own event,
            // and the result also lands on the profile.
            segmentTraits.putValue("camera_permission", result)
            log(context, "Camera Permission Prompted", eventProperties, segmentTraits)
        }
        fun guestFlowTapped(context: Context?) {
            log(context, "Guest Flow Tapped", null, null)
        }
        /**
         * call this every time when contact permission popup shows
         * @param context: Context
         * @param result: String
         */
        fun contactsPermissionPrompted(context: Context?, result: String) {
            val eventProperties = Properties()
            val segmentTraits = Traits()
            eventProperties.putValue("result", result)
            // Same pattern as the camera prompt, with the trait key contacts_permission.
            segmentTraits.putValue("contacts_permission", result)
            log(context, "Contacts Permission Prompted", eventProperties, segmentTraits)
        }

        /**
         * call this every time when notifications permission popup shows
         * @param context: Context
         * @param result: String
         */
        fun notificationPermissionPrompted(context: Context?, result: String) {
            val eventProperties = Properties()
            val segmentTraits = Traits()
            eventProperties.putValue("result", result)
            // Same pattern, with the trait key notifications_permission.
            segmentTraits.putValue("notifications_permission", result)
            log(context, "Notification Permission Prompted", eventProperties, segmentTraits)
        }
        fun premiumAccuracyClicked(context: Context?) {
            log(context, "Premium Accuracy Clicked", null, null)
        }

        /**
         * call this every time when microphone permission popup shows
         * @param context: Context
         * @param result: String
         */
        fun microphonePermissionPrompted(context: Context?, result: String) {
            val eventProperties = Properties()
            val segmentTraits = Traits()
            eventProperties.putValue("result", result)
            // Same pattern, with the trait key microphone_permission.
            segmentTraits.putValue("microphone_permission", result)
            log(context, "Microphone Permission Prompted", eventProperties, segmentTraits)
        }

        fun scribeAccuracyClicked(context: Context?) {
            log(context, "Scribe Accuracy Clicked", null, null)
        }

        /**
         * call this every time when transcript permission popup shows
         * @param context: Context
         * @param result: String
         */
        fun transcriptPermissionPrompted(context: Context?, result: String) {
            val eventProperties = Properties()
            val segmentTraits = Traits()
            eventProperties.putValue("result", result)
            // Same pattern, with the trait key transcript_permission.
            segmentTraits.putValue("transcript_permission", result)
            log(context, "Transcript Permission Prompted", eventProperties, segmentTraits)
        }

        /**
         * call this every time when voice settings change
         * @param context: Context
         */
        fun voiceChecked(context: Context?) {
            val eventProperties = Properties()
            val segmentTraits = Traits()
            // Reads the stored notVoicing flag at call time, so this method has to run after the
            // new setting is saved.
            val currentSetting = InternalDBHandler.getBoolean(context, "notVoicing")

            // true maps to "non voicing" and false to "voicing", so the Voice property and the
            // Voice trait are both set on every call.
            if(currentSetting) {
                eventProperties.putValue("Voice", "non voicing")
                segmentTraits.putValue("Voice", "non voicing")

            } else if(!currentSetting) {
                eventProperties.putValue("Voice", "voicing")
                segmentTraits.putValue("Voice", "voicing")

            }
            log(context, "Voice Checked", eventProperties, segmentTraits)
        }

        /**
         * Update Name in Traits for Ava Name invite
         *
         * @param context:Context
         */
        fun updatedName(context: Context?) {
            val eventProperties = Properties()
            val segmentTraits = Traits()
            // Reads the stored userName at call time, so the new name has to be saved before this
            // is called.
            val the_User_Name = InternalDBHandler.getString(context, "userName")
            // putName stores under the key "name", so the putValue("name", ...) calls below write
            // the same key with the same value.
            eventProperties.putName(the_User_Name)
            segmentTraits.putName(the_User_Name)
            eventProperties.putValue("name", the_User_Name)
            segmentTraits.putValue("name", the_User_Name)
            log(context, "Updated Name", eventProperties, segmentTraits)
        }

        /**
         * Update their SignUp methods once the new methods/changes to connected auth method occurs
         */
        fun updatedAuthentication(context: Context?) {
            val eventProperties = Properties()
            val segmentTraits = Traits()
            // Only the traits are filled here. eventProperties stays empty, so the event itself
            // carries no properties.
            val user: FirebaseUser? = FirebaseAuth.getInstance().currentUser

            //This gets current method of auth and makes sure is included
            if (user != null) {
                // Each linked provider adds one trait keyed by that provider: phone contributes
                // the phone number, while password, apple.com, facebook.com and google.com
                // contribute the email. Provider ids matching none of these add nothing.
                for (profile in user.providerData) {
                    when (profile.providerId) {
                        "phone" -> segmentTraits.putValue("Phone Auth", profile.getPhoneNumber())
                        "password" -> segmentTraits.putValue("Password Auth", profile.getEmail())
                        else -> {
                            if (profile.providerId == "apple.com") {
                                segmentTraits.putValue("Apple Auth", profile.getEmail())
                            }

                            if (profile.providerId == "facebook.com") {
                                segmentTraits.putValue("Facebook Auth", profile.getEmail())
                            }

                            if (profile.providerId == "google.com") {
                                segmentTraits.putValue("Google Auth", profile.getEmail())
                            }
                        }
                    }
                }
            }

            // For example, a user linked to google.com and phone sends the traits {"Google Auth":
            // email, "Phone Auth": number}. With a null user or no matching provider, the traits
            // are empty and no identify is made.
            log(context, "Updated Authentication", eventProperties, segmentTraits)
        }


        /*
         * Sign Up Events, Listed Below
         * */


        /**
         * Send Signed Up event with createdFrom trait to know if they signed up from GuestInviteActivity or Any
         * AvaAuthActivity
         *
         * @param context: Context
         * @param createdFrom: String
         */
        fun signedUp(context: Context?, createdFrom: String) {
            // Fills the event and the profile with the stored name and Ava name, the creation
            // source, the sign-up time and details from each Firebase provider linked to the user.
            val eventProperties = Properties()
            val segmentTraits = Traits()
            var an_Email: String?
            var the_Phone_Number: String?
            val the_User_Name_: String?
            var fb_Email: String?
            var apple_Email: String?
            var sso_Email: String?
            var google_Email: String?
            var password_Email: String?

            val the_Ava_Name_ = InternalDBHandler.getString(context, "avaId")
            // The name and the Ava name come from local storage, so they must be saved before
            // signedUp is called for them to appear.
            the_User_Name_ = InternalDBHandler.getString(context, "userName")
            eventProperties.putValue("Created From", createdFrom)
            segmentTraits.putValue("Created From", createdFrom)
            // Only the profile gets the sign-up timestamp, an ISO 8601 string from AppRelated.
            segmentTraits.putValue("Signed_up_at", AppRelated.getISO8601Date())
            eventProperties.putName(the_User_Name_)
            segmentTraits.putName(the_User_Name_)
            eventProperties.putValue("name", the_User_Name_)
            segmentTraits.putValue("name", the_User_Name_)
            eventProperties.putValue("Ava Name", the_Ava_Name_)
            segmentTraits.putValue("Ava Name", the_Ava_Name_)
            val user: FirebaseUser? = FirebaseAuth.getInstance().currentUser

            if (user != null) {
                // Providers are read in providerData order, and the keys email, phone and "Sign Up
                // Method" are overwritten by each later match. For example, providers [password,
                // google.com] end with "Sign Up Method" = "Google" and email set to the Google
                // address.
                for (profile in user.providerData) {
                    // The email and phone number are taken from any provider that has them, before
                    // the provider-specific branch runs.
                    an_Email = profile.getEmail()
                    if (an_Email != null) {
                        eventProperties.putValue("email", an_Email)
                        segmentTraits.putValue("email", an_Email)
                        segmentTraits.putEmail(an_Email)
                    }
                    the_Phone_Number = profile.getPhoneNumber()
                    if (the_Phone_Number != null) {
                        eventProperties.putValue("phone", the_Phone_Number)
                        segmentTraits.putValue("phone", the_Phone_Number)
                        segmentTraits.putPhone(the_Phone_Number)
                    }
                    when (profile.providerId) {
                        "phone" -> {
                            eventProperties.putValue("Phone Auth", profile.getPhoneNumber())
                            segmentTraits.putValue("Phone Auth", profile.getPhoneNumber())
                            segmentTraits.putValue("Sign Up Method", "Phone")
                        }
                        "password" -> {
                            password_Email = profile.getEmail()
                            eventProperties.putValue("Password Auth", password_Email)
                            segmentTraits.putValue("Password Auth", password_Email)
                            segmentTraits.putValue("Sign Up Method", "Email")
                        }
                        else -> {
                            // The prefixes oidc. and saml. both map to the single label SSO and
                            // the same "SSO Auth" key.
                            if (profile.providerId.startsWith("oidc.")) {
                                sso_Email = profile.getEmail()
                                eventProperties.putValue("SSO Auth", sso_Email)
                                segmentTraits.putValue("SSO Auth", sso_Email)
                                segmentTraits.putValue("Sign Up Method", "SSO")
                            }

                            if (profile.providerId.startsWith("saml.")) {
                                sso_Email = profile.getEmail()
                                eventProperties.putValue("SSO Auth", sso_Email)
                                segmentTraits.putValue("SSO Auth", sso_Email)
                                segmentTraits.putValue("Sign Up Method", "SSO")
                            }

                            if (profile.providerId == "apple.com") {
                                apple_Email = profile.getEmail()
                                eventProperties.putValue("Apple Auth", apple_Email)
                                segmentTraits.putValue("Apple Auth", apple_Email)
                                segmentTraits.putValue("Sign Up Method", "Apple")
                            }

                            if (profile.providerId == "facebook.com") {
                                fb_Email = profile.getEmail()
                                eventProperties.putValue("Facebook Auth", fb_Email)
                                segmentTraits.putValue("Facebook Auth", fb_Email)
                                segmentTraits.putValue("Sign Up Method", "Facebook")
                            }

                            if (profile.providerId == "google.com") {
                                google_Email = profile.getEmail()
                                eventProperties.putValue("Google Auth", google_Email)
                                segmentTraits.putValue("Google Auth", google_Email)
                                segmentTraits.putValue("Sign Up Method", "Google")
                            }
                        }
                    }
                }
            }
            log(context, "Signed Up", eventProperties, segmentTraits)
        }


        /*
         * Authentication Events, Listed Below
         * */

        /**
         * Send Signed In event with authProvider property to know which button user used to sign in
         *
         * @param authProvider: String
         * @param context: Context
         */
        fun signedIn(context: Context?, authProvider: String) {
            val eventProperties = Properties()
            val segmentTraits = Traits()
            // The profile always gets the stored name and Ava name. The event gets only details of
            // the provider that matches authProvider.
            val the_User_Name__ = InternalDBHandler.getString(context, "userName")
            val the_Ava_Name_ = InternalDBHandler.getString(context, "avaId")
            segmentTraits.putName(the_User_Name__)
            segmentTraits.putValue("name", the_User_Name__)
            segmentTraits.putValue("Ava Name", the_Ava_Name_)
            val user: FirebaseUser? = FirebaseAuth.getInstance().currentUser

            if (user != null) {
                for (profile in user.providerData) {
                    var isSelected = false
                    // authProvider must equal a Firebase provider id, such as "google.com" or
                    // "password", to select a profile. If it matches none, the event is tracked
                    // with empty properties.
                    if (authProvider.equals(profile.providerId)) {
                        isSelected = true
                    }
                    // Every linked provider writes its own trait, plus email or phone; the last
                    // provider in providerData order wins those two keys. For example,
                    // authProvider "google.com" with providers [password, google.com] sends the
                    // event property {"Google Auth": g} and the traits Password Auth, Google Auth
                    // and email = g.
                    when (profile.providerId) {
                        "phone" -> {
                            if (isSelected) {
                                eventProperties.putValue("Phone Auth", profile.getPhoneNumber())
                            }
                            segmentTraits.putValue("Phone Auth", profile.getPhoneNumber())
                            segmentTraits.putValue("phone", profile.getPhoneNumber())
                        }
                        "password" -> {
                            if (isSelected) {
                                eventProperties.putValue("Password Auth", profile.getEmail())
                            }
                            segmentTraits.putValue("Password Auth", profile.getEmail())
                            segmentTraits.putValue("email", profile.getEmail())
                        }
                        else -> {
                            run {
                                if (profile.providerId.startsWith("oidc.")) {
                                    if (isSelected) {
                                        eventProperties.putValue("SSO Auth", profile.getEmail())
                                    }
                                    segmentTraits.putValue("SSO Auth", profile.getEmail())
                                    segmentTraits.putValue("email", profile.getEmail())
                                }
                                if (profile.providerId.startsWith("saml.")) {
                                    if (isSelected) {
                                        eventProperties.putValue("SSO Auth", profile.getEmail())
                                    }
                                    segmentTraits.putValue("SSO Auth", profile.getEmail())
                                    segmentTraits.putValue("email", profile.getEmail())
                                }
                                if (profile.providerId == "apple.com") {
                                    if (isSelected) {
                                        eventProperties.putValue("Apple Auth", profile.getEmail())
                                    }
                                    segmentTraits.putValue("Apple Auth", profile.getEmail())
                                    segmentTraits.putValue("email", profile.getEmail())
                                }
                                if (profile.providerId == "facebook.com") {
                                    if (isSelected) {
                                        eventProperties.putValue("Facebook Auth", profile.getEmail())
                                    }
                                    segmentTraits.putValue("Facebook Auth", profile.getEmail())
                                    segmentTraits.putValue("email", profile.getEmail())
                                }
                                if (profile.providerId == "google.com") {
                                    if (isSelected) {
                                        eventProperties.putValue("Google Auth", profile.getEmail())
                                    }
                                    segmentTraits.putValue("Google Auth", profile.getEmail())
                                    segmentTraits.putValue("email", profile.getEmail())
                                }
                            }
                        }
                    }
                }
            }
            log(context, "Signed In", eventProperties, segmentTraits)
        }

        /**
         * @param context: Context
         */
        fun signedOut(context: Context?) {
            // Only the event is tracked here. Clearing the Segment identity is done separately by
            // logout.
            log(context, "Signed Out", null, null)
        }

        /*
         * Profiling Events, Listed Below
         * */

        /**
         * @param context: Context
         * @param marketType: String
         */
        fun marketProfiled(context: Context?, marketType: String) {
            val eventProperties = Properties()
            val segmentTraits = Traits()
            // Market is written to both the event and the profile.
            eventProperties.putValue("Market", marketType)
            segmentTraits.putValue("Market", marketType)
            log(context, "Market Profiled", eventProperties, segmentTraits)
        }

        /**
         * The intent can change over time, once the email is linked to another phone number or so on.
         *
         * @param context: Context
         * @param intentType: String
         */
        fun intentProfiled(context: Context?, intentType: String) {
            val eventProperties = Properties()
            eventProperties.putValue("Intent", intentType)
            // Saved locally before logging, so the stored intent is updated even when the event is
            // not sent.
            InternalDBHandler.putString(context, "intent", intentType)
            log(context, "Intent Profiled", eventProperties, null)
        }

        /**
         * Once the role is selected from guest or any flow, there is an update that can be sent to Traits.
         *
         * @param context: Context
         * @param role: String
         */
        fun roleProfiled(context: Context?, role: String) {
            val eventProperties = Properties()
            val segmentTraits = Traits()
            eventProperties.putValue("Role", role)
            // The role is always put on the traits, but the branch below decides whether an event
            // is tracked or only the profile is updated.
            segmentTraits.putValue("Role", role)

            // Only the hearing profile (2) sends the event, the others just update the traits.
            if (InternalDBHandler.getInt(context, "hearingProfile") == 2) {
                log(context, "Role Profiled", eventProperties, segmentTraits)
            } else {
                // Calls the same identify as register, but with a null id and null options
                // instead of getOptions(). It bypasses log, so the null-context check and the
                // debug log are skipped.
                Analytics.with(context).identify(null, segmentTraits, null)
            }
        }


        /**
         * Deaf - 0
         * Hard-of-Hearing - 1
         * Hearing - 2
         * Hard-of-Hearing - 3
         * Deaf - 4
         *
         * Update the Traits when the hearing profile is saved.
         *
         * @param context: Context
         */
        fun hearingProfiled(context: Context?) {
            val eventProperties = Properties()
            val segmentTraits = Traits()
            val hearing_profile: Int = InternalDBHandler.getInt(context, "hearingProfile")

            // Codes 0 and 4 both map to "deaf", and 1 and 3 both map to "hard-of-hearing". For
            // example, a stored 3 sends "hard-of-hearing". Any other code sets nothing, so the
            // event goes out with empty properties and no identify is made.
            when (hearing_profile) {
                0 -> {
                    eventProperties.putValue("Hearing Profile", "deaf")
                    segmentTraits.putValue("Hearing Profile", "deaf")
                }
                1 -> {
                    eventProperties.putValue("Hearing Profile", "hard-of-hearing")
                    segmentTraits.putValue("Hearing Profile", "hard-of-hearing")
                }
                2 -> {
                    eventProperties.putValue("Hearing Profile", "hearing")
                    segmentTraits.putValue("Hearing Profile", "hearing")
                }
                3 -> {
                    eventProperties.putValue("Hearing Profile", "hard-of-hearing")
                    segmentTraits.putValue("Hearing Profile", "hard-of-hearing")
                }
                4 -> {
                    eventProperties.putValue("Hearing Profile", "deaf")
                    segmentTraits.putValue("Hearing Profile", "deaf")
                }
            }

            log(context, "Hearing Profiled", eventProperties, segmentTraits)
            // The flag is set after log on every call, whether or not anything was sent.
            InternalDBHandler.putBoolean(context, "hasHearingProfiled", true)
        }

        /**
         * @param context: Context
         * @param organizationName String
         */
        fun organizationProfiled(context: Context?, organizationName: String) {
            val eventProperties = Properties()
            // Only an event property is set. The organization name is not added to the profile.
            eventProperties.putValue("Organization Name", organizationName)
            log(context, "Organization Profiled", eventProperties, null)
        }

        /*
         * Invites Events, Listed Below
         * */

        /**
         * Log when the user's added friend to the conversation by Connect Request / QR Code / Outside Invite / Share Link
         *
         * @param context: Context
         * @param inviteMethod: String
         * @param isSuccessful: Boolean
         */
        fun invitesSent(context: Context?, inviteMethod: String, isSuccessful: Boolean?) {
            val eventProperties = Properties()
            // Never filled, so log never identifies for this event.
            val segmentTraits = Traits()
            val userMetrics = ConnectionHandle()

            eventProperties.putValue("Invite Method", inviteMethod)

            // Indicate whether successful if the value is passed with.
            if (isSuccessful != null) {
                // The success flag is added only when the caller supplies one, so null means "not
                // reported" rather than false.
                eventProperties.putValue("Invite Successful", isSuccessful)
            }

            // Each known invite method sets one counter to 1. An unknown method leaves userMetrics
            // empty, but {"inviteMetrics":{}} is still sent. For example, "QR Code" sends
            // {"inviteMetrics":{"Total Show QR Code":1}}.
            when (inviteMethod) {
                "Connect Request" -> userMetrics.put("Total Connect Requests", 1)
                "QR Code" -> userMetrics.put("Total Show QR Code", 1)
                "Outside Invite" -> userMetrics.put("Total Outside Invites", 1)
                "Share Link" -> userMetrics.put("Total Share Link", 1)
            }
            log(context, "Invites Sent", eventProperties, segmentTraits)
            val linkMetrics = ConnectionHandle()
            linkMetrics.put("inviteMetrics", userMetrics)
            // Runs after log and regardless of what log sent, so the backend counters and the
            // Segment event can disagree when context is null.
            updateIncrementalMetrics(linkMetrics, context)
        }

        /**
         * Every time users trigger invite - 1
         *
         * @param context: Context
         * @param branchLink: String
         */
        fun invitesTriggered(context: Context?, branchLink: String) {
            val eventProperties = Properties()
            val userMetrics = ConnectionHandle()
            // Each call reports a count of 1 under inviteMetrics, whatever link is passed.
            userMetrics.put("Total Invites Triggered Count", 1)
            eventProperties.putValue("Invite Link", branchLink)

            // The context must be an Activity, because the cast throws for a null or non-Activity
            // context before anything is tracked or requested.
            val branchUniversalObject: Branch.InitSessionBuilder = Branch.sessionBuilder(context as Activity)
            // Copies the invite details from the referring parameters into the event properties
            branchUniversalObject.withCallback { referringParams: ConnectionHandle?, branchError: BranchError? ->
                if (referringParams != null) {
                    // The channel, the campaign and the inviter's Ava name are each copied only
                    // when the link's parameters contain them. A null referringParams sends the
                    // event with just Invite Link.
                    if (referringParams.has("~channel")) {
                        eventProperties.putValue("Invite Channel", referringParams.getString("~channel"))
                    }
                    if (referringParams.has("~campaign")) {
                        eventProperties.putValue("Invite Campaign", referringParams.getString("~campaign"))
                    }
                    if (referringParams.has("avaName")) {
                        eventProperties.putValue("Inviter Ava Name", referringParams.getString("avaName"))
                    }
                }
                // Sent once the session has answered, so the invite details go with the event.
                log(context, "Invites Triggered", eventProperties, null)
            }
            // The callback set above and this Uri are both assigned before init() is invoked.
            branchUniversalObject.withData(Uri.parse(branchLink))
            // The session is started with the callback and link set above, and the event is
            // tracked only from inside the callback.
            branchUniversalObject.init()
            val linkMetrics = ConnectionHandle()
            linkMetrics.put("inviteMetrics", userMetrics)
            // The metrics request is sent right after init() returns and does not wait for the
            // callback, so it can reach the backend before the event is tracked.
            updateIncrementalMetrics(linkMetrics, context)
        }


        /*
         * Conversation Events, Listed Below
         * */

        /**
         * @param context: Context
         */
        fun rated(context: Context?) {
            val ratedConversation: Conversation = AvaApplication.getInstance().conversation
            val eventProperties = Properties()
            val userMetrics = ConnectionHandle()
            // Ratings 0 to 5 each set one counter to 1. For example, a rating of 4 sends
            // {"convoMetrics":{"Rated_4":1}}, and any other value sends an empty convoMetrics.
            when (ratedConversation.rating) {
                1 -> userMetrics.put("Rated_1", 1)
                2 -> userMetrics.put("Rated_2", 1)
                3 -> userMetrics.put("Rated_3", 1)
                4 -> userMetrics.put("Rated_4", 1)
                5 -> userMetrics.put("Rated_5", 1)
                0 -> userMetrics.put("Rated_0", 1)
            }

            // The rating fields are read from the conversation held by AvaApplication, so it must
            // already hold the rated conversation.
            eventProperties.putValue("convo_channel", ratedConversation.convoChannel)
            eventProperties.putValue("rating", ratedConversation.rating)
            eventProperties.putValue("is_first_5_star", ratedConversation.isFirst5Star)
            eventProperties.putValue("low_rating_reasons", ratedConversation.lowRatingReasons)
            log(context, "Rated", eventProperties, null)

            //Send out the Metric update to backend
            val linkMetrics = ConnectionHandle()
            linkMetrics.put("convoMetrics", userMetrics)
            updateIncrementalMetrics(linkMetrics, context)
        }

        /* Indicate the joiner AvaID once the person joins successfully*/
        fun joinedConversation(context: Context?, hostUserID: String?, hostAvaName: String?, joinMethod: String) {
            val eventProperties = Properties()
            val userMetrics = ConnectionHandle()
            userMetrics.put("Total Joins", 1)
            eventProperties.putValue("HostUserId", hostUserID)
            eventProperties.putValue("HostAvaName", hostAvaName)
            eventProperties.putValue("Join Method", joinMethod)

            // Joins through a QR Code or a Share Link also count as connected invites. For
            // example, "Share Link" sends {"joinMetrics":{"Total Joins":1,"Total Invites Connected
            // Count":1}}.
            if (joinMethod.equals("QR Code") || joinMethod.equals("Share Link")) {
                userMetrics.put("Total Invites Connected Count", 1)
            }
            // No traits are passed, so joining never changes the profile.
            log(context, "Joined Conversation", eventProperties, null)
            val linkMetrics = ConnectionHandle()
            linkMetrics.put("joinMetrics", userMetrics)
            updateIncrementalMetrics(linkMetrics, context)
        }

        /**
         * Indicate the participants in conversation for future use
         *
         * @param context:Context
         */
        fun hadConversation(context: Context?) {
            val conversation: Conversation = AvaApplication.getInstance().conversation
            val eventProperties = Properties()
            var segmentTraits: Traits? = Traits()
            val userMetrics: ConnectionHandle = ConnectionHandle()

            // Iteration for conversation map
            for ((k, v) in getConversationPropertiesMap()) {
                eventProperties.putValue(k, v)
            }

            // Report the participant list, including the current user
            val participantList: List<String>? = AvaApplication.getInstance().conversation.participantList
            // Copied into a new list so that adding the current user does not change the
            // participant list held by the conversation.
            val participantAvaIdList: MutableList<String> = ArrayList()

            if (participantList != null) {
                participantAvaIdList.addAll(participantList)
            }

            // The current user is added as "userName / avaCode / avaId", built from the stored
            // values.
            participantAvaIdList.add(String.format("%s / %s / %s",
                    InternalDBHandler.getString(context, "userName"),
                    InternalDBHandler.getString(context, "avaCode"),
                    InternalDBHandler.getString(context, "avaId")))

            eventProperties.putValue("Participant List", participantAvaIdList)
            // Overwrites the "Participant Count" taken from the map with the list size, which
            // includes the current user. For example, two other participants give a count of 3.
            eventProperties.putValue("Participant Count", participantAvaIdList.size)

            userMetrics.put("Total Conversations", 1)
            // Solo versus group is decided by conversation.participantCount == 0, not by the list
            // size above, which is always at least 1.
            if (conversation.participantCount == 0) {
                userMetrics.put("Total Solo Conversations Mobile", 1)
            } else {
                userMetrics.put("Total Group Conversations Mobile", 1)
            }
            userMetrics.put("Total Convo Time", conversation.convoTime)
            if (conversation.participantCount == 0) {
                userMetrics.put("Total Solo Time", conversation.convoTime)
            } else {
                userMetrics.put("Total Group Time", conversation.convoTime)
            }

            // Solo conversations count only the user's own captured and typed words, and group
            // conversations count the group totals. For example, a solo conversation with 120
            // captured and 30 typed words sends 150 as both Total Convo Words and Total Solo
            // Words.
            if (conversation.participantCount == 0) {
                userMetrics.put("Total Convo Words", conversation.wordsCapturedYou + conversation.wordsTypedYou)
                userMetrics.put("Total Solo Words", conversation.wordsCapturedYou + conversation.wordsTypedYou)
            } else {
                userMetrics.put("Total Convo Words", conversation.wordsCapturedGroup + conversation.wordsTypedGroup)
                userMetrics.put("Total Group Words", conversation.wordsCapturedGroup + conversation.wordsTypedGroup)
            }

            if (conversation.isTranscriptSaved) {
                userMetrics.put("Total Saved Transcripts", 1)
            }


            // Each edit counter is sent only when positive, so zero counts are left out of the
            // body.
            if (conversation.wordsDiscardedYou > 0) {
                userMetrics.put("Total Word Discarded", conversation.wordsDiscardedYou)
            }
            if (conversation.wordsDeletedYou > 0) {
                userMetrics.put("Total Word Deleted", conversation.wordsDeletedYou)
            }
            if (conversation.wordsEditedYou > 0) {
                userMetrics.put("Total Word Edited", conversation.wordsEditedYou)
            }
            if (conversation.blocsDiscardedYou > 0) {
                userMetrics.put("Total Bloc Discarded", conversation.blocsDiscardedYou)
            }
            if (conversation.blocsDeletedYou > 0) {
                userMetrics.put("Total Bloc Deleted", conversation.blocsDeletedYou)
            }
            if (conversation.blocsEditedYou > 0) {
                userMetrics.put("Total Bloc Edited", conversation.blocsEditedYou)
            }
            if (conversation.blocsHighlightedYou > 0) {
                userMetrics.put("Total Bloc Highlighted", conversation.blocsHighlightedYou)
            }

            // Adds the same Rated_N counters that rated builds, into this convoMetrics body.
            when (conversation.rating) {
                0 -> userMetrics.put("Rated_0", 1)
                1 -> userMetrics.put("Rated_1", 1)
                2 -> userMetrics.put("Rated_2", 1)
                3 -> userMetrics.put("Rated_3", 1)
                4 -> userMetrics.put("Rated_4", 1)
                5 -> userMetrics.put("Rated_5", 1)
            }

            // Only a first conversation sends traits. Otherwise the traits become null and log
            // skips identify.
            if (conversation.isFirstConvo) {
                segmentTraits?.putValue("First_convo_at", Date())
            } else {
                segmentTraits = null
            }

            log(context, "Had Conversation", eventProperties, segmentTraits)
            val metricData = ConnectionHandle()
            metricData.put("convoMetrics", userMetrics)
            // Sent after the event is logged, and sent even when log did nothing because context
            // was null.
            updateIncrementalMetrics(metricData, context)
        }


        /*
         * Notifications Events, Listed Below
         * */

        /**
         * Log when the leaver notification is scheduled
         * @param context: Context
         * @param totalWords: Int
         */
        fun leaverNotificationScheduled(context: Context?, totalWords: Int) {
            val emailProperties = Properties()
            // The channel is read from the current conversation on AvaApplication when the
            // notification is scheduled.
            emailProperties.putValue("Convo Channel", AvaApplication.getInstance().conversation.convoChannel)
            emailProperties.putValue("Total Words", totalWords)
            log(context, "Leaver Notification Scheduled", emailProperties, null)
        }

        fun leaverNotificationOpened(context: Context?) {
            val emailProperties = Properties()
            // Reads the channel from the conversation held at the moment the notification is
            // opened, which may differ from the one in place when it was scheduled.
            emailProperties.putValue("Convo Channel", AvaApplication.getInstance().conversation.convoChannel)
            log(context, "Leaver Notification Opened", emailProperties, null)
        }
    }
}
