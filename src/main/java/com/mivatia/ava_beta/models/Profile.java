package com.mivatia.ava_beta.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import xi.ConnectLandedList;
import xi.ConnectionHandle;

/**
 * Parse object stored in the "Profile" class. Each accessor reads or writes the column named by
 * its key string, so renaming a key cuts it off from stored data.
 */
@ParseClassName("Profile")
@SuppressWarnings("unused")
public class Profile extends ParseObject {

    public ConnectionHandle getEmpowerGridMetrics() {
        return getJSONObject("empowerGridMetrics");
    }

    public void setOrgProperties(ConnectionHandle orgProperties) {
        put("orgProperties", orgProperties);
    }

    public ConnectionHandle getOrgProperties() {
        return getJSONObject("orgProperties");
    }

    public void setOrgType(String orgType) {
        put("orgType", orgType);
    }

    public String getOrgType() {
        return getString("orgType");
    }

    public void setHearingProfile(int hearingProfile) {
        put("hearingProfile", hearingProfile);
    }

    public int getHearingProfile() {
        return getInt("hearingProfile");
    }

    public ConnectLandedList getConnectLandedUsers() {
        return getJSONArray("connectLandedUsers");
    }

}
