/*
 * String keys and values for invite and referral link data: field names read from a link, the
 * allowed values of the "viewRedirect" key, campaign and feature values, and keys prefixed with
 * "~" or "$".
 */
package com.mivatia.ava_beta.constants;

public class BranchKeys {
    public final static String viewRedirect = "viewRedirect";
    public final static String avaId = "avaId";
    public final static String avaName = "avaName";
    /**
     * Names differ from values here: lookups use "hostUsername", "hostAvaId" and "convoChannel",
     * not the field names.
     */
    public final static String inviterHostUsername = "hostUsername";
    public final static String inviterHostAvaId = "hostAvaId";
    public final static String inviterConvoChannel = "convoChannel";
    /**
     * Same string as ConnectKeys.CONNECT_ROOM_ID, and backendEndpoint matches
     * CONNECT_BACKEND_ENDPOINT, so both classes name the same entry.
     */
    public final static String roomId = "roomId";
    public final static String customMetaTags = "$custom_meta_tags";
    public final static String backendEndpoint = "backendEndpoint";

    public final static String inviteeUsername = "inviteeUsername";

    public final static String TAGS = "~tags";
    public final static String CAMPAIGN = "~campaign";

    // Redirect view values
    public final static String VIEW_REDIRECT_CONVERSATION = "conversation";
    public final static String VIEW_REDIRECT_TRANSCRIPT = "transcript";
    public final static String VIEW_REDIRECT_PRICING = "pricing";
    public final static String VIEW_REDIRECT_CONTACTS = "contacts";
    public final static String VIEW_REDIRECT_PROFILE = "profile";
    public final static String VIEW_REDIRECT_DISCOVER = "discover";

    // referral media values
    public final static String audio = "audio";

    // Campaign tag values
    public final static String COVID_VACCINATION_LA = "covid-vaccin-la";

    // Branch default values
    public static final String fallbackUrl = "$fallback_url";

    // Branch referrer values
    public static final String referringLink = "~referring_link";
    /**
     * Same value as CAMPAIGN, so either constant reads the same entry.
     */
    public static final String referringCampaign = "~campaign";
    public static final String referringChannel = "~channel";

    // Branch Referral default values
    public static final String referralFeature     = "~feature";

    /**
     * Values for the "~feature" key; "QR Code" contains a space and capitals, so matches must be
     * exact.
     */
    public static final String REFERRAL_FEATURE_DEFAULT    = "invite";
    public static final String REFERRAL_FEATURE_QR_CODE    = "QR Code";

    public static final String REFERRAL_CAMPAIGN_COVID_19  = "COVID-19";

    // Referral Reward
    public static final String referralCohort = "Cohort";
}
