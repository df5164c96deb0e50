// Stand-in for Segment's Traits (com.segment.analytics.android:analytics): what is known about the identified user.
package com.segment.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Traits extends LinkedHashMap<String, Object> {
    public Traits() {
    }

    Traits(Map<String, Object> traits) {
        super(traits);
    }

    public Traits putValue(String key, Object value) {
        put(key, value);
        return this;
    }

    public Traits putName(String name) {
        return putValue("name", name);
    }

    public Traits putEmail(String email) {
        return putValue("email", email);
    }

    public Traits putPhone(String phone) {
        return putValue("phone", phone);
    }
}
