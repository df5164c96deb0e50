package com.mivatia.ava_beta.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Date;

/**
 * Accessors for a Parse Subscription record: one setter for subscriptionId, and getters for the
 * ongoing subscription, its subtype and end date. Licence and account come back as ParseObject
 * pointers, whose own fields may need fetching before they can be read.
 */
@ParseClassName("Subscription")
public class Subscription extends ParseObject {

    public void setSubscriptionId(String subscriptionId) {
        put("subscriptionId", subscriptionId);
    }

    public String getOngoingSubscription() {
        return getString("ongoingSubscription");
    }

    public String getOngoingSubscriptionSubtype() {
        return getString("ongoingSubscriptionSubtype");
    }

    public Date getOngoingSubscriptionEndDate() {
        return getDate("ongoingSubscriptionEndDate");
    }

    public ParseObject getLicence() {
        return getParseObject("licence");
    }

    public ParseObject getAccount() {
        return getParseObject("account");
    }

}
