// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (com.google.firebase:firebase-crashlytics): exceptions,
// log lines and the user id are kept in memory (and exceptions logged under the tag "FirebaseCrashlytics").
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
    private final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    private volatile String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.");
            return;
        }
        exceptions.add(throwable);
        Log.w("FirebaseCrashlytics", "non-fatal recorded (user " + userId + ")", throwable);
    }

    public void log(String message) {
        logs.add(message);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }
}
