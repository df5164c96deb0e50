// Stand-in for Segment's analytics-android Analytics (com.segment.analytics.android:analytics): there is no Segment
// service here, so what the app tracks and identifies is kept in memory, in order, with the options it was sent with.
package com.segment.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Analytics {
    private static volatile Analytics singleton;

    final String writeKey;
    final List<Integration.Factory> factories;
    final boolean trackApplicationLifecycleEvents;
    final boolean recordScreenViews;
    final int flushQueueSize;
    /** Events waiting for the next flush, then moved to {@code flushed}. */
    final List<Object[]> queue = new ArrayList<>();
    final List<Object[]> flushed = new ArrayList<>();
    String userId;
    Traits traits = new Traits();

    Analytics(Builder builder) {
        writeKey = builder.writeKey;
        factories = Collections.unmodifiableList(new ArrayList<>(builder.factories));
        trackApplicationLifecycleEvents = builder.trackApplicationLifecycleEvents;
        recordScreenViews = builder.recordScreenViews;
        flushQueueSize = builder.flushQueueSize;
    }

    public static Analytics with(Context context) {
        if (singleton == null) {
            synchronized (Analytics.class) {
                if (singleton == null) {
                    // The fallback instance gets an empty write key, where Segment's with() reads
                    // the key from the app's analytics_write_key string resource and throws when
                    // it is missing.
                    singleton = new Builder(context, "").build();
                }
            }
        }
        return singleton;
    }

    public static void setSingletonInstance(Analytics analytics) {
        synchronized (Analytics.class) {
            // This replaces any instance already set; Segment's setSingletonInstance throws
            // IllegalStateException once a singleton exists, including one made by with().
            singleton = analytics;
        }
    }

    /**
     * A call with neither a user id nor traits is still queued here; Segment's identify throws
     * IllegalArgumentException for it.
     */
    public synchronized void identify(String userId, Traits newTraits, Options options) {
        if (userId != null) {
            this.userId = userId;
        }
        if (newTraits != null) {
            traits.putAll(newTraits);
        }
        enqueue("identify", this.userId, new Traits(traits), options);
    }

    public synchronized void track(String event, Properties properties, Options options) {
        if (event == null || event.isEmpty()) {
            throw new IllegalArgumentException("event must not be null or empty.");
        }
        // The event keeps the properties as they are now; later changes to the map do not reach it.
        enqueue("track", event, properties == null ? new Properties() : (Properties) properties.clone(), options);
    }

    public synchronized void flush() {
        flushed.addAll(queue);
        queue.clear();
    }

    /** Forgets the user: the next events are anonymous. */
    public synchronized void reset() {
        userId = null;
        traits = new Traits();
    }

    private void enqueue(String type, Object what, Object payload, Options options) {
        queue.add(new Object[] {type, what, payload, options == null ? new Options() : options});
        if (queue.size() >= flushQueueSize) {
            flush();
        }
    }

    public static class Builder {
        private final String writeKey;
        private final List<Integration.Factory> factories = new ArrayList<>();
        private boolean trackApplicationLifecycleEvents;
        private boolean recordScreenViews;
        private int flushQueueSize = 20;

        public Builder(Context context, String writeKey) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Any write key is accepted here, null or empty included; Segment's Builder throws
            // IllegalArgumentException for a null or empty one.
            this.writeKey = writeKey;
        }

        public Builder use(Integration.Factory factory) {
            factories.add(factory);
            return this;
        }

        public Builder trackApplicationLifecycleEvents() {
            trackApplicationLifecycleEvents = true;
            return this;
        }

        public Builder recordScreenViews() {
            recordScreenViews = true;
            return this;
        }

        public Builder flushQueueSize(int flushQueueSize) {
            if (flushQueueSize <= 0) {
                throw new IllegalArgumentException("flushQueueSize must be greater than zero.");
            }
            this.flushQueueSize = flushQueueSize;
            return this;
        }

        public Analytics build() {
            return new Analytics(this);
        }
    }
}
