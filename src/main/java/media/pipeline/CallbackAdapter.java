/*
 * Adapts one class to many callback interfaces: a single type number, set at construction, picks
 * the branch taken in create, g and invoke, while the remaining methods behave the same whatever
 * the type. The other methods are one-step bridges. decodeBitmap turns decoder failures into
 * ImageDecoderException, apply turns an event payload into UTF-8 JSON bytes, and d switches a
 * shared feature flag on or off behind a crash guard. f reads a monotonic clock, and transform
 * pulls the carousel state out of a state object.
 */
package media.pipeline;

import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.media3.common.ParserException;
import androidx.media3.exoplayer.image.ImageDecoderException;

import bitmaps.BitmapDecoding;

import callbacks.OnResultListener;

import com.google.firebase.database.DatabaseRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import app.core.ComponentContainer;

import db.ObjectJsonAdapter;

import decoding.ImageHandler;

import dispatch.IndexedAction;

import events.EventSink;
import events.StatusListener;

import io.intercom.android.sdk.state.State;
import io.intercom.android.sdk.store.Store;
import io.sentry.a2_2;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.o0_2;
import io.sentry.c3_2;
import io.sentry.t0_2;
import io.sentry.transport.ICurrentDateProvider;
import io.sentry.w1_2;
import io.sentry.x1_2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collection;

import json.JsonSettings;

import media.MediaHandler;

import model.EventPayload;

import registry.ComponentFactory;

import safety.CrashGuard;

import tracking.FeatureState;

import util.ListenerEvent;

public final class CallbackAdapter implements ListenerEvent, OnResultListener, StatusListener, EventSink, ComponentFactory, ImageHandler, MediaHandler, Store.Selector, x1_2, t0_2, io.sentry.util.c_2, ICurrentDateProvider, a2_2 {
    // Selects which behaviour this instance has.
    public final int type;

    public CallbackAdapter(int type) {
        this.type = type;
    }

    /**
     * Key-based constructors fix the type themselves; this one always yields type 2, so invoke
     * later takes its case 2 branch.
     */
    public CallbackAdapter(ChunkKey chunkKey, int value) {
        this.type = 2;
    }

    /**
     * Here the type comes straight from the last argument, so the caller decides which switch
     * branches later calls take.
     */
    public CallbackAdapter(ChunkKey chunkKey, Object value, int type) {
        this.type = type;
    }

    /**
     * Always yields type 11, which invoke matches in its inner switch.
     */
    public CallbackAdapter(ChunkKey chunkKey, boolean flag) {
        this.type = 11;
    }

    /**
     * Both checked decoder failures leave as ImageDecoderException, so callers handle one type; a
     * parse failure keeps its cause and reports both lengths, e.g. 4096 bytes of data with length
     * 1000 gives "(data.length = 4096, input length = 1000)".
     */
    public static Bitmap decodeBitmap(int length, byte[] data) throws ImageDecoderException {
        try {
            return BitmapDecoding.decode(length, data);
        } catch (ParserException e) {
            throw new ImageDecoderException("Could not decode image data with BitmapFactory. (data.length = " + data.length + ", input length = " + length + ")", e);
        } catch (IOException e2) {
            // I/O failures are wrapped with no message of their own, keeping only the cause.
            throw new ImageDecoderException(e2);
        }
    }

    @Override
    public final void a(c3_2 sentryOptions) {
        // Options of any other class fail this cast with ClassCastException.
        SentryAndroidOptions options = (SentryAndroidOptions) sentryOptions;
        int value = o0_2.b;
    }

    @Override
    public final Object apply(Object obj) {
        // Serializes the payload through the shared adapter and returns the UTF-8 bytes of the
        // JSON text; an argument that is not an EventPayload fails the cast.
        EventPayload payload = (EventPayload) obj;
        JsonSettings settings = JsonSettings.instance;
        // Throws NullPointerException here if the shared settings instance is not set, before any
        // serializing starts.
        settings.getClass();
        ObjectJsonAdapter objectJsonAdapter = ObjectJsonAdapter.factory;
        String json = objectJsonAdapter.toJson(payload);
        // The charset is fixed so the bytes do not depend on the device default encoding.
        Charset charset = Charset.forName("UTF-8");
        byte[] bytes = json.getBytes(charset);
        return bytes;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // Type 18 builds the installations component; every other type, including the ones invoke
        // and g use, falls to the database registrar.
        switch (this.type) {
            case 18:
                return FirebaseInstallationsRegistrar.a(componentContainer);
            default:
                return DatabaseRegistrar.a(componentContainer);
        }
    }

    @Override
    public final Object c() {
        // A new object is built on every call, so callers never share one.
        return new io.sentry.metrics.b_2();
    }

    @Override
    public final void d(boolean enabled) {
        // Both branches do the same guarded write and differ only in the value stored; a blocked
        // class turns the call into a no-op, and any throwable from the write is reported, not
        // rethrown.
        if (enabled) {
            // Reading the instance makes sure the class is initialised.
            FeatureState state = FeatureState.instance;
            if (CrashGuard.isBlocked(FeatureState.class)) {
                return;
            }
            try {
                FeatureState.active.set(true);
                return;
            } catch (Throwable th) {
                CrashGuard.report(FeatureState.class, th);
                return;
            }
        }
        // The disabling path reads the instance for the same reason before its guard check.
        FeatureState state2 = FeatureState.instance;
        if (CrashGuard.isBlocked(FeatureState.class)) {
            return;
        }
        try {
            FeatureState.active.set(false);
        } catch (Throwable th) {
            CrashGuard.report(FeatureState.class, th);
        }
    }

    @Override
    public final void e(Exception exc) {
    }

    @Override
    public final long f() {
        // Uptime stops during deep sleep and is not wall-clock time, so readings only compare with
        // other readings from this clock within the same boot.
        return SystemClock.uptimeMillis();
    }

    @Override
    public final void g(w1_2 scope) {
        // Type 22 empties the scope's fields and collections; any other type only swaps r for a
        // new action.
        switch (this.type) {
            case 22:
                scope.a = null;
                scope.d = null;
                scope.e = null;
                scope.f.clear();
                // g is cleared before observers are notified, so each observer task receives the
                // already emptied collection.
                Collection collection = scope.g;
                collection.clear();
                for (io.sentry.h0_2 observer : scope.k.getScopeObservers()) {
                    io.sentry.cache.f_2 cacheObserver = (io.sentry.cache.f_2) observer;
                    cacheObserver.getClass();
                    // Each observer gets its own task built on the same collection reference.
                    cacheObserver.b(new io.sentry.cache.e_2(1, cacheObserver, collection));
                }
                scope.h.clear();
                scope.i.clear();
                scope.j.clear();
                scope.a();
                scope.q.clear();
                break;
            default:
                // Replacing r while holding the lock on o keeps the swap ordered with any other
                // code that synchronizes on that object.
                synchronized (scope.o) {
                    scope.r = new IndexedAction(10);
                }
                break;
        }
    }

    @Override
    public final Object h() {
        // Always returns null.
        return null;
    }

    @Override
    public final void invoke(Object obj) {
        // Every branch casts the event and calls getClass, so a null event throws
        // NullPointerException and a non-CompletionEvent throws ClassCastException; types 0 to 9
        // match the outer switch, and 10 to 13 plus any other value reach the inner one.
        switch (this.type) {
            case 0:
                ((CompletionEvent) obj).getClass();
                break;
            case 1:
                ((CompletionEvent) obj).getClass();
                break;
            case 2:
                ((CompletionEvent) obj).getClass();
                break;
            case 3:
                ((CompletionEvent) obj).getClass();
                break;
            case 4:
                ((CompletionEvent) obj).getClass();
                break;
            case 5:
                ((CompletionEvent) obj).getClass();
                break;
            case 6:
                ((CompletionEvent) obj).getClass();
                break;
            case 7:
                ((CompletionEvent) obj).getClass();
                break;
            case 8:
                ((CompletionEvent) obj).getClass();
                break;
            case 9:
                ((CompletionEvent) obj).getClass();
                break;
            default:
                switch (this.type) {
                    case 10:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 11:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 12:
                        ((CompletionEvent) obj).getClass();
                        break;
                    case 13:
                        ((CompletionEvent) obj).getClass();
                        break;
                    default:
                        ((CompletionEvent) obj).getClass();
                        break;
                }
                break;
        }
    }

    @Override
    public final boolean j(int first, int second, int third, int fourth, int fifth) {
        // Returns false for every combination of arguments.
        return false;
    }

    @Override
    public final void release() {
    }

    @Override
    public final Object transform(Object obj) {
        // Fails with ClassCastException unless the argument is a State.
        return ((State) obj).programmaticCarouselState();
    }
}
