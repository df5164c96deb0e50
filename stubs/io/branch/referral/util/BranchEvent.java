// Stand-in for the Branch SDK's BranchEvent (io.branch.sdk.android:library): there is no Branch service here, so a
// logged event is kept in memory, as its name and custom data.
package io.branch.referral.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BranchEvent {
    private static final List<JSONObject> LOGGED = Collections.synchronizedList(new ArrayList<>());

    private final String eventName;
    private final JSONObject customData = new JSONObject();

    public BranchEvent(String eventName) {
        this.eventName = eventName;
    }

    public BranchEvent addCustomDataProperty(String propertyName, String propertyValue) {
        try {
            customData.put(propertyName, propertyValue);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public boolean logEvent(Context context) {
        JSONObject event = new JSONObject();
        try {
            event.put("name", eventName);
            event.put("custom_data", new JSONObject(customData.toString()));
        } catch (JSONException e) {
            return false;
        }
        LOGGED.add(event);
        return true;
    }
}
