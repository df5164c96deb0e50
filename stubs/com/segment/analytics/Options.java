// Stand-in for Segment's Options (com.segment.analytics.android:analytics): which destinations an event goes to.
package com.segment.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Options {
    private final Map<String, Object> integrations = new LinkedHashMap<>();

    public Options setIntegration(String integrationKey, boolean enabled) {
        integrations.put(integrationKey, enabled);
        return this;
    }

    @Override
    public String toString() {
        return "Options{integrations=" + integrations + "}";
    }
}
