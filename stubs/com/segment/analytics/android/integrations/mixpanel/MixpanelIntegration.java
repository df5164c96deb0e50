// Stand-in for Segment's Mixpanel destination (com.segment.analytics.android.integrations:mixpanel): its factory only,
// named "Mixpanel" as in the app's Options.
package com.segment.analytics.android.integrations.mixpanel;

import com.segment.analytics.Integration;

public class MixpanelIntegration {
    public static final Integration.Factory FACTORY = new Integration.Factory() {
        @Override
        public String key() {
            return "Mixpanel";
        }
    };
}
