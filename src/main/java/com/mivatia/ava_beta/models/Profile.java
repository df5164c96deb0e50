/*
 * Typed accessors over a Parse-backed Profile record. Each getter reads one named key from the
 * underlying ParseObject, and each setter puts a value under that key, so these key strings must
 * match the stored column names.
 */
package com.mivatia.ava_beta.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import org.json.JSONArray;
import org.json.JSONObject;

@ParseClassName("Profile")
@SuppressWarnings("unused")
public class Profile extends ParseObject {

    public JSONObject getEmpowerGridMetrics() {
        return getJSONObject("empowerGridMetrics");
    }

    public void setOrgProperties(JSONObject orgProperties) {
        put("orgProperties", orgProperties);
    }

    public JSONObject getOrgProperties() {
        return getJSONObject("orgProperties");
    }

    public void setOrgType(String orgType) {
        put("orgType", orgType);
    }

    public String getOrgType() {
        return getString("orgType");
    }

    /**
     * Reading with getInt gives 0 when hearingProfile was never set, so an unset value looks the
     * same as a stored 0.
     */
    public void setHearingProfile(int hearingProfile) {
        put("hearingProfile", hearingProfile);
    }

    public int getHearingProfile() {
        return getInt("hearingProfile");
    }

    public JSONArray getConnectLandedUsers() {
        return getJSONArray("connectLandedUsers");
    }

}
