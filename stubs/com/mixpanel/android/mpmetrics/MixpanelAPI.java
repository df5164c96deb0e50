// Stand-in for Mixpanel's MixpanelAPI (com.mixpanel.android:mixpanel-android): there is no Mixpanel service here, so
// the tracked events (with the distinct id they were tracked under) and the people properties are kept in memory.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixpanelAPI {
    private static final Map<String, MixpanelAPI> INSTANCES = new HashMap<>();

    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, Object>> peopleProperties = new HashMap<>();
    private final People people = new PeopleImpl();
    /**
     * Null until identify is called, whereas Mixpanel starts with a generated anonymous id; until
     * then, events carry no distinct_id and people properties sit under the null key.
     */
    private volatile String distinctId;

    private MixpanelAPI() {
    }

    /**
     * Context and trackAutomaticEvents are ignored, so no automatic events are recorded, as
     * Mixpanel records them when the flag is true.
     */
    public static MixpanelAPI getInstance(Context context, String token, boolean trackAutomaticEvents) {
        synchronized (INSTANCES) {
            MixpanelAPI instance = INSTANCES.get(token);
            if (instance == null) {
                instance = new MixpanelAPI();
                INSTANCES.put(token, instance);
            }
            return instance;
        }
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("distinct_id", distinctId);
            event.put("time", System.currentTimeMillis());
            event.put("properties", properties == null ? new JSONObject() : new JSONObject(properties.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        events.add(event);
    }

    public People getPeople() {
        return people;
    }

    public interface People {
        void set(String propertyName, Object value);
    }

    private class PeopleImpl implements People {
        @Override
        public void set(String propertyName, Object value) {
            synchronized (peopleProperties) {
                Map<String, Object> properties = peopleProperties.get(distinctId);
                if (properties == null) {
                    properties = new HashMap<>();
                    peopleProperties.put(distinctId, properties);
                }
                properties.put(propertyName, value);
            }
        }
    }
}
