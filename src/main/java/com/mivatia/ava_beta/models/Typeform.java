package com.mivatia.ava_beta.models;

/**
 * Plain mutable holder for five text values: market, organizationName, source, channel and plan.
 * Each field has one getter and one setter, starts out null, and is never validated, so empty or
 * null strings pass straight through. The class is final and cannot be subclassed.
 */
public final class Typeform {

    private String market;

    private String organizationName;

    private String source;

    private String channel;

    private String plan;

    public final String getMarket() {
        return this.market;
    }

    public final void setMarket(String market) {
        this.market = market;
    }

    public final String getOrganizationName() {
        return this.organizationName;
    }

    public final void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public final String getSource() {
        return this.source;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final String getPlan() {
        return this.plan;
    }

    public final void setPlan(String plan) {
        this.plan = plan;
    }
}
