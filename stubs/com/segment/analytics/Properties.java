// Stand-in for Segment's Properties (com.segment.analytics.android:analytics): the properties of a tracked event.
package com.segment.analytics;

import java.util.LinkedHashMap;

public class Properties extends LinkedHashMap<String, Object> {
    public Properties putValue(String key, Object value) {
        put(key, value);
        return this;
    }

    public Properties putName(String name) {
        return putValue("name", name);
    }
}
