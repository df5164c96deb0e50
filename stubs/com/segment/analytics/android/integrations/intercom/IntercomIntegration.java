// Stand-in for Segment's Intercom destination (com.segment.analytics.android.integrations:intercom): its factory only,
// named "Intercom" as in the app's Options.
package com.segment.analytics.android.integrations.intercom;

import com.segment.analytics.Integration;

public class IntercomIntegration {
    public static final Integration.Factory FACTORY = new Integration.Factory() {
        @Override
        public String key() {
            return "Intercom";
        }
    };
}
