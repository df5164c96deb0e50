/*
 * Maps the Parse class "Account" onto typed accessors. Each getter reads one key with the matching
 * ParseObject getter, and each setter or remover stages a change with put, remove or increment
 * that reaches the server only when the object is saved. Organization, Subscription and Profile
 * are stored as pointers and cast back on read.
 */
package com.mivatia.ava_beta.models;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

import org.json.JSONObject;

@ParseClassName("Account")
public class Account extends ParseObject {

    public Account() {
        super();
    }

    public String getUserName() {
        return getString("userName");
    }

    public void setUserName(String userName) {
        put("userName", userName);
    }

    public String getPhoneNumber() {
        return getString("phoneNumber");
    }

    public void setPhoneNumber(String phoneNumber) {
        put("phoneNumber", phoneNumber);
    }

    /**
     * Reads the key "avaName", the same key setAvaId writes; getAvaCode and setAvaCode use the key
     * "avaId" instead.
     */
    public String getAvaId() {
        return getString("avaName");
    }

    public void setAvaId(String avaId) {
        put("avaName", avaId);
    }

    public String getAvaCode() {
        return getString("avaId");
    }

    public void setAvaCode(String avaCode) {
        put("avaId", avaCode);
    }

    public String getFacebookUserId() {
        // Parse getString yields null for a missing key, so an unset id comes back as an empty
        // string rather than null.
        return (getString("facebookUserId") != null ? getString("facebookUserId") : "");
    }

    public void setFacebookUserId(String facebookUserId) {
        put("facebookUserId", facebookUserId);
    }

    public ParseFile getUserPhoto() {
        return getParseFile("userPhoto");
    }

    public void setUserPhoto(ParseFile userPhoto) {
        put("userPhoto", userPhoto);
    }

    public JSONObject getRequestStatus() {
        return getJSONObject("requestStatus");
    }

    public Organization getOrganization() {
        // The cast holds when Organization is registered as a Parse subclass; an unset pointer
        // gives null.
        return (Organization) getParseObject("organization");
    }

    public void setOrganization(Organization organization) {
        put("organization", organization);
    }

    public Subscription getSubscription() {
        return (Subscription) getParseObject("subscription");
    }

    public void setSubscription(Subscription subscription) {
        put("subscription", subscription);
    }

    public Profile getProfile() {
        return (Profile) getParseObject("profile");
    }

    public void setProfile(Profile profile) {
        put("profile", profile);
    }

    public int getNumOfConvo() {
        return getInt("numOfConvo");
    }

    public void incrementNumOfConvo() {
        // Parse applies increment as an atomic add on save, so concurrent clients do not overwrite
        // each other's counts.
        increment("numOfConvo", 1);
    }

    public void setFirebaseAuthUID(String firebaseAuthUID) {
        put("firebaseAuthUID", firebaseAuthUID);
    }

    public void updateEmails(JSONObject emails) {
        put("emails", emails);
    }

    public void removeEmails() {
        remove("emails");
    }

    public void removeFacebookUserId() {
        remove("facebookUserId");
    }

    // Read by NetworkChangeReceiver.
    public JSONObject getEmails() {
        return getJSONObject("emails");
    }

    public String getFirebaseAuthUID() {
        return getString("firebaseAuthUID");
    }
}
