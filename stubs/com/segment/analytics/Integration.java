// Stand-in for Segment's Integration (com.segment.analytics.android:analytics): only its Factory, the thing the app
// hands to Analytics.Builder.use(); each factory names the destination it stands for.
package com.segment.analytics;

public abstract class Integration {
    public abstract static class Factory {
        public abstract String key();
    }
}
