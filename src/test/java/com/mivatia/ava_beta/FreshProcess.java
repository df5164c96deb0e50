package com.mivatia.ava_beta;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tests' part: each test's application starts as a fresh install in a fresh process. Robolectric gives every test a
 * new app data folder but keeps the classes of one sandbox (and their static fields) from test to test, so what a
 * process holds statically is cleared before the next application is created: the LocalBroadcastManager (else it
 * delivers with the first test's context), LifecycleHandler's activity
 * counts, the recorder (stopped), the two ORMLite helpers (else they keep the last test's database open) and the signed-in Firebase user
 * (which a fresh install does not have). The last application's caption socket and PubNub client end with its process,
 * unheard (else their threads broadcast what the old room hears into the next application), and what its threads
 * posted to the main looper after the test is dropped.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        endLastApplicationsConnections();
        set("androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance", null);
        if (mainLooperReady()) {
            dropLateMessages();
            // (before the first application there is no main looper yet, and no Picasso to clear; touching the
            // class then would fail its static set-up)
            set("com.squareup.picasso.Picasso", "singleton", null);
        }
        set("com.mivatia.ava_beta.handlers.LifecycleHandler", "created", 0);
        set("com.mivatia.ava_beta.handlers.LifecycleHandler", "started", 0);
        for (String helper : new String[] {"TranscriptsDBHelper", "AvaContactsDBHelper"}) {
            set("com.mivatia.ava_beta.helpers." + helper, "helper", null);
            ((AtomicInteger) get(field("com.mivatia.ava_beta.helpers." + helper, "usageCounter"), null)).set(0);
        }
        Field recorder = field("com.mivatia.ava_beta.singletons.AudioRecordSingleton", "instance");
        Object oldRecorder = get(recorder, null);
        if (oldRecorder != null) {
            try {
                oldRecorder.getClass().getMethod("stopRecording").invoke(oldRecorder);
                recorder.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Field currentUser = field("com.google.firebase.auth.FirebaseAuth", "currentUser");
        try {
            currentUser.set(get(field("com.google.firebase.auth.FirebaseAuth", "INSTANCE"), null), null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void endLastApplicationsConnections() {
        Object application = get(field("com.mivatia.ava_beta.applications.AvaApplication", "instance"), null);
        if (application == null) return;
        try {
            Object handler = get(field("com.mivatia.ava_beta.applications.AvaApplication", "webSocketHandler"), application);
            Object socket = handler == null ? null : get(field("com.mivatia.ava_beta.handlers.WebSocketHandler", "webSocketClient"), handler);
            if (socket != null) {
                socket.getClass().getMethod("clearListeners").invoke(socket);
                socket.getClass().getMethod("disconnect").invoke(socket);
            }
            Object pubNub = get(field("com.mivatia.ava_beta.applications.AvaApplication", "pubNub"), application);
            if (pubNub != null) pubNub.getClass().getMethod("forceDestroy").invoke(pubNub);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric empties the main looper when a test ends, but a thread of the last application may still post to it
     * (a late local broadcast for its screens): that goes with the last process too.
     */
    private static void dropLateMessages() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Object looper = Class.forName("android.os.Looper", true, loader).getMethod("getMainLooper").invoke(null);
            Object queue = looper.getClass().getMethod("getQueue").invoke(looper);
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow", true, loader).getMethod("extract", Object.class).invoke(null, queue);
            shadow.getClass().getMethod("reset").invoke(shadow);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean mainLooperReady() {
        try {
            return Class.forName("android.os.Looper", true, Thread.currentThread().getContextClassLoader())
                    .getMethod("getMainLooper").invoke(null) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String className, String fieldName) {
        try {
            Field field = Class.forName(className, false, Thread.currentThread().getContextClassLoader()).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no " + className + "." + fieldName, e);
        }
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(String className, String fieldName, Object value) {
        try {
            field(className, fieldName).set(null, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot reset " + className + "." + fieldName, e);
        }
    }
}
