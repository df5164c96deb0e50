package com.mivatia.ava_beta.models;

/**
 * Mutable holder for the UTM campaign parameters (campaign, content, medium, source and term) plus
 * a referring URL. Each is a String with a plain getter and setter and is null until set. UTM is
 * the common web analytics convention for tagging inbound links.
 */
public final class UTMTracking {

    /**
     * The field names keep the underscore spelling of the UTM query parameters, and the accessors
     * copy it, so utm_campaign is read through getUtm_campaign.
     */
    private String utm_campaign;

    private String utm_content;

    private String utm_medium;

    private String utm_source;

    private String utm_term;

    private String referring_url;

    public final String getUtm_campaign() {
        return this.utm_campaign;
    }

    public final void setUtm_campaign(String utm_campaign) {
        this.utm_campaign = utm_campaign;
    }

    public final String getUtm_content() {
        return this.utm_content;
    }

    public final void setUtm_content(String utm_content) {
        this.utm_content = utm_content;
    }

    public final String getUtm_medium() {
        return this.utm_medium;
    }

    public final void setUtm_medium(String utm_medium) {
        this.utm_medium = utm_medium;
    }

    public final String getUtm_source() {
        return this.utm_source;
    }

    public final void setUtm_source(String utm_source) {
        this.utm_source = utm_source;
    }

    public final String getUtm_term() {
        return this.utm_term;
    }

    public final void setUtm_term(String utm_term) {
        this.utm_term = utm_term;
    }

    public final String getReferring_url() {
        return this.referring_url;
    }

    public final void setReferring_url(String referring_url) {
        this.referring_url = referring_url;
    }
}
