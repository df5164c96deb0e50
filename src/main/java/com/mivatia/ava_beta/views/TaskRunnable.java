package com.mivatia.ava_beta.views;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
            // Kind 1 and the default were merged-in internals of Google's transport runtime and
            // of another SDK (obfuscated m8/g8/n8/o8/ve/zb classes), not app code: no caller
            // constructs them and nothing in this build stands for those classes, so they do
            // nothing.
            case 1:
                return;
            default:
                return;
        }
    }
}
