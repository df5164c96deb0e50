/*
 * Read-only view of the Parse class "Organization", returning its name string and its properties
 * JSON object, or null where a key is unset.
 */
package com.mivatia.ava_beta.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import org.json.JSONObject;

@ParseClassName("Organization")
public class Organization extends ParseObject {
    public Organization() {
        super();
    }

    public String getName() {
        return getString("name");
    }

    public JSONObject getProperties() {
        return getJSONObject("properties");
    }

}
