package com.mivatia.ava_beta.views;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The three payload fields are cast according to kind. A payload that does not match its kind
 * throws ClassCastException only when run.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final int intValue;
    public final Object dataValue;
    public final Object extraValue;

    public TaskRunnable(Object obj, Object obj2, int i, Object obj3, int kind) {
        this.kind = kind;
        this.owner = obj;
        this.dataValue = obj2;
        this.intValue = i;
        this.extraValue = obj3;
    }

    /**
     * Shortcut for kind 0. The int comes second here, unlike the general constructor where it
     * comes third.
     */
    public TaskRunnable(ConversationFragment conversationFragment, int i, HashMap hashMap, String str) {
        this.kind = 0;
        this.owner = conversationFragment;
        this.intValue = i;
        this.dataValue = hashMap;
        this.extraValue = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ConversationFragment.runStartSynthesizeSpeechWithMap((ConversationFragment) this.owner, this.intValue, (HashMap) this.dataValue, (String) this.extraValue);
                return;
            case 1:
                m8.f_2 runner = (m8.f_2) this.owner;
                g8.i target = (g8.i) this.dataValue;
                int attempt = this.intValue;
                Runnable onDone = (Runnable) this.extraValue;
                o8.b_2 section = runner.f;
                // requireNonNull stops before the section is used. Its NullPointerException is not
                // caught below, but the finally block still runs onDone.
                try {
                    n8.d_2 store = runner.c;
                    Objects.requireNonNull(store);
                    ((n8.j_2) section).n(new io.intercom.android.sdk.fcm.a_2(store, 9));
                    // getActiveNetworkInfo returns null when no network is active, and that case
                    // takes the offline branch.
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) runner.a.getSystemService("connectivity")).getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        runner.a(target, attempt);
                    } else {
                        // Offline: schedule the work through the guarded section instead
                        ((n8.j_2) section).n(new androidx.media3.exoplayer.x(attempt, runner, target));
                    }
                    return;
                } catch (SynchronizationException e) {
                    runner.d.a(target, attempt + 1, false);
                    return;
                } finally {
                    onDone.run();
                }
            default:
                ve.b_2 source = (ve.b_2) this.owner;
                byte[] data = (byte[]) this.dataValue;
                int position = this.intValue;
                Map results = (Map) this.extraValue;
                zb.d_2 result = source.h(position, data);
                // Puts lock the map so concurrent writers cannot interleave. A later result with
                // the same key replaces the earlier one.
                synchronized (results) {
                    results.put(result.b.a, result);
                }
                return;
        }
    }
}
