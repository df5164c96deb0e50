/*
 * Runnable run by the AudioSystem pool: mode 0 calls runSpeakerOn, mode 1 calls runMicInternal,
 * and any other mode passes the context and flag to ParseHandler.runTask.
 */
package com.mivatia.ava_beta.audio;

import android.content.Context;

import com.mivatia.ava_beta.handlers.ParseHandler;

public final class AudioTask implements Runnable {
    /**
     * Set once at construction, so a task always replays the same request.
     */
    public final int mode;
    public final Context context;
    public final boolean enabled;

    public AudioTask(Context context, int mode, boolean enabled) {
        this.mode = mode;
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AudioSystem.runSpeakerOn(context, enabled);
                return;
            case 1:
                AudioSystem.runMicInternal(context, enabled);
                return;
            default:
                ParseHandler.runTask(context, enabled);
        }
    }
}
