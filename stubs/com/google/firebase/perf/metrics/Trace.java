// Stand-in for Firebase Performance Monitoring's Trace: keeps its name and start and stop times.
package com.google.firebase.perf.metrics;

public class Trace {
    private final String name;
    private long startTimeMs;
    private long stopTimeMs;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTimeMs = System.currentTimeMillis();
    }

    public void stop() {
        stopTimeMs = System.currentTimeMillis();
    }
}
