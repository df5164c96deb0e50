/*
 * Holds the string keys under which the app's locally saved settings and flags are stored; the
 * class comment says this is Shared Preferences. Every member is a public static final String, so
 * two places that read and write the same setting agree only if both use the same constant rather
 * than their own literal. The keys cover account details, onboarding and permission flags,
 * conversation counters, font sizes, backend choice, subscription state and feedback state.
 * Changing a value string leaves data saved under the old key unreachable; nothing here moves it
 * to the new key.
 */
package com.mivatia.ava_beta.constants;

/**
 * Class containing keys for objects that will be stored in Shared Preferences.
 */
public class InternalDBKeys {
    /**
     * A single multi-line declaration runs from here to NOT_VOICING. The grouping comments inside
     * it and the outdented last two entries do not start new declarations, so all of them share
     * these modifiers. Some stored strings differ from their constant names:
     * HAS_ONBOARDED_TTS_BUTTON stores "hasOnboardedVoicingButton" and AUDIO_HEADSET_FORCE_MIC
     * stores "audioRoutingHasEnabled". A lookup written by hand must use the value, not the name.
     */
    public static final String AVA_ID = "avaId", AVA_CODE = "avaCode", EMAIL_ADDRESS = "emailAddress",
            USER_NAME = "userName",
            GENDER_TYPE = "genderType", INTENT = "intent", SITUATION_TYPE = "situationType",
            ACCURACY_LEVEL = "accuracyLevel", TRANSLATION_LANGUAGE = "translationLanguage",
            SPEECH_LANGUAGE = "speechLanguage", HAS_INSTALLED = "hasInstalled",
            LAST_CHOSEN_AUDIO_SOURCE = "lastChosenAudioSource",
            HAS_ASKED_CAMERA_PERMISSION = "hasAskedCameraPermission",
            HAS_RECORD_PERMISSION = "hasRecordPermission",
            HAS_SIGNED_IN = "hasSignedIn", HAS_SIGNED_UP = "hasSignedUp",
            HAS_CHOSEN_GENDER_VOICING = "hasChosenGenderVoicing",
            HAS_SHOWN_KEYBOARD_TUTORIAL = "hasShownKeyboardTutorial",
            HAS_ONBOARDED_MIC = "hasOnboardedMic",
            HAS_ONBOARDED_KB_BUTTON = "hasOnboardedKeyboardButton",
            HAS_ONBOARDED_TTS_BUTTON = "hasOnboardedVoicingButton",
            HAS_ONBOARDED_TAP_EDIT = "hasOnboardedTapEdit",
            HAS_ONBOARDED_TURN_OFF_MIC = "hasOnboardedTurnOffMic",
            HAS_ONBOARDED_CONTACTS = "hasOnboardedContacts",
            HAS_REMINDED_ADD_PHOTO = "hasRemindedAddPhoto",
            HAS_INTRO_QR_CODE = "hasIntroQRCode",
            HAS_NEW_QR_CODE = "hasNewQRCode",
            HAS_SUBMITTED_DOWNLOAD_EVENT = "hasSubmittedDownloadEvent",
            HAS_REGISTERED_INTERCOM = "hasRegisteredIntercom",
            HAS_SHOWN_STORE_TRANSCRIPT_CONSENT = "hasShownStoreTranscriptConsent",
            LATEST_CONVO_MODE = "latestConvoMode",
            PHONE_NUMBER = "phoneNumber",
            ORGANIZATION_NAME = "organizationName",
            REFERRING_LINK = "referringLink",
            COUNTRY = "country",
            CITY = "city",
            PHONE_NUMBER_FOR_VERIFICATION = "phoneNumberForVerification",
            ROLE = "role",
            CONNECTED_LIST = "connectedList",
            // Permissions
            HAS_DENIED_READ_CONTACT_PERMISSION = "hasDeniedReadContactPermission",
            MANDATORY_SHOW_SAVE_TRANSCRIPT_CONSENT = "mandatoryShowSaveTranscriptConsent",
            HAS_REACHED_MIC_POPOVER_MILESTONE = "hasReachedMicPopoverMilestone",
            HAS_CONNECT_ONBOARDED = "hasConnectOnboarded",
            // MFA
            EMAIL_IS_VERIFYING = "emailIsVerifying",
            // convo flag
            HAS_SHOWN_MIC_OFF_POPOVER_PER_CONVO = "hasShownMicOffPopoverPerConvo",
            //default font size
            SOLO_FONT_SIZE = "soloFontSize",
            SOLO_NAME_SIZE = "soloNameSize",
            SOLO_TRANSCRIPT_SIZE = "soloTranscriptSize",
            GROUP_FONT_SIZE = "groupFontSize",
            GROUP_TRANSCRIPT_SIZE = "groupTranscriptSize",
            GROUP_NAME_SIZE = "groupNameSize",
    // Audio routing for force the audio route after the connection of headphones
    AUDIO_HEADSET_FORCE_MIC = "audioRoutingHasEnabled",
    // hearing impair section
    NOT_VOICING = "notVoicing";

    //should show Add Contacts to onboarding?
    public static final String HAS_SHOWN_ADD_CONTACTS = "hasShownAddContacts";

    /**
     * Unlike the camelCase keys around it, this value is snake_case ("has_ava_contact"), so
     * matching it by literal needs the underscores.
     */
    public static final String HAS_AVA_CONTACT = "has_ava_contact";

    /**
     * NUM_OF_CONVO and NUM_OF_CONVO_SO_FAR are separate keys, so a count written under one is
     * never read back through the other.
     */
    public static final String START_CONNECT_PANEL_ONBOARDING = "startConnectPanelOnboarding",
            NUM_OF_CONVO = "numOfConvo", NUM_OF_CONVO_SO_FAR = "numOfConvoSoFar",
            HAS_ONBOARDED_CONNECT_BUTTON = "hasOnboardedConnectButton",
            HAS_ONBOARDED_CONNECT_CTA_BUTTON_FOR_GUEST = "hasOnboardedConnectCTAButtonForGuest",
            OTHER_BACKEND_URL = "otherBackendUrl";

    public static final String ENABLE_OFFLINE_ASR_MANUALLY="enableOfflineASRManually";

    public static final String CONVO_CHANNEL = "convoChannel";
    /**
     * The name says HAS_TRIGGERED, but the stored key is "needTriggerConnectLanding". The string,
     * not the name, identifies the saved entry.
     */
    public static final String HAS_TRIGGERED_CONNECT_LANDING = "needTriggerConnectLanding";

    //util preferences
    public static final String LAST_CHOSEN_BACKEND = "lastChosenBackend";

    /**
     * This key is distinct from LAST_CHOSEN_AUDIO_SOURCE in the first block, so the two hold
     * independent values.
     */
    public static final String LAST_CHOSEN_AUDIO_CHANNEL = "lastChosenAudioChannel";

    public static final String HAS_ASKED_WRITE_SETTINGS="hasAskedWriteSettings";

    public static final String ORGANIZATION_PROPERTY_SENSITIVE ="organizationPropertySensitive";

    /**
     * HEARING_PROFILE, HAS_HEARING_PROFILED ("hasHearingProfiled") and PROFILED ("profiled") are
     * three distinct keys, so each stores its own value.
     */
    public static final String CURSE_WORD_FILTER ="curseWordFilter", DEVELOPER_MODE ="developerMode",
            ANNOYING_POPUPS_INDEX="annoyingPopupsIndex", HEARING_PROFILE = "hearingProfile",
            HAS_HEARING_PROFILED = "hasHearingProfiled",
            PROFILED = "profiled", SHOULD_ASK_DISABLE_MIC_TROUBLESHOOTER = "shouldAskDisableMicTroubleshooter";

    //sso+auth panel dedicated value
    public static final String HAS_AUTHENTICATED_WITH_SSO = "hasAuthenticatedWithSSO",
            ELIGIBLE_ORG_TRIAL = "eligibleOrgTrial",
            SWITCH_CURRENT_BACKEND = "switchCurrentBackend";

    //subscription info
    public static final String ONGOING_SUBSCRIPTION = "ongoingSubscription",
            ONGOING_SUBSCRIPTION_SUBTYPE = "ongoingSubscriptionSubtype",
            SUBSCRIPTION_AUTO_RENEW = "subscriptionAutoRenew",
            ONGOING_SUBSCRIPTION_END_DATE = "ongoingSubscriptionEndDate",
            SUBSCRIPTION_TRIAL_PLAN_TYPE = "subscriptionTrialPlanType";

    public static final String START_ORG_TRIAL_SUCCESSFULLY = "startOrgTrialSuccessfully",
            REFERRED_USERS = "referredUsers";

    //record available metrics
    public static final String DISCOVER_METRICS = "discoverMetrics",
            EMPOWER_GRID_METRICS = "empowerGridMetrics";

    public static final String HAS_SHOWN_LIMITED_CONVO_MAX_TIME = "hasShownLimitedConvoMaxTime";

    public static final String HAS_ORG_INTEREST = "hasOrgInterest";
    public static final String PENDING_EMAIL_ADDRESS = "pendingEmailAddress";

    public static final String FEEDBACK_HAS_CONNECTED_SUCCESSFULLY = "feedbackHasConnectedSuccessfully";

    public static final String HAS_USED_LETTER_NAME = "hasUsedLetterName";

    /**
     * The stored key is spelled "magicTokeRoomId". Code reading this entry must use exactly that
     * spelling, which referring to this constant ensures.
     */
    public static final String MAGIC_TOKEN_ROOM_ID="magicTokeRoomId";

    /**
     * Two unrelated keys share one declaration here; each is still its own stored entry.
     */
    public static final String PLAN_INTRO_ORG_TYPE_SELECTED="planIntroOrgTypeSelected",DELETED_FACEBOOK_USERS="deletedFacebookUsers";

    public static final String NOTIFICATION_NO_PAY_YOUR_ATTENTION = "notificationNoPayYourAttention",
            NOTIFICATION_NO_BACKGROUND_GROUP_MESSAGE = "notificationNoBackgroundGroupMessage";

    public static final String TEMPORARY_USER_HAS_NAME = "temporaryUserHasName";
    public static final String THEME_TYPE = "themeType";
    public static final String REFERRER_AVA_NAME = "referrerAvaName";
    public static final String DATA_SAVER_HAS_ENABLED = "dataSaverHasEnabled";
    public static final String LATEST_MICROPHONE_IDENTIFIER = "latestMicrophoneIdentifier";

    //for feedback
    public static final String FEEDBACK_HAS_RATED_FOUR_FIVE = "feedbackHasRatedFourFive";
    /**
     * The value is "feedbackHasClickedRatePlayStore" even though the constant name ends in
     * PLAT_STORE. Only the value matters for storage.
     */
    public static final String FEEDBACK_HAS_CLICKED_RATE_PLAT_STORE = "feedbackHasClickedRatePlayStore";

}
