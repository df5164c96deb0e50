package com.mivatia.ava_beta.adapters;

/**
 * Stateless runnable that only calls SpeakerBarViewHolder.runEmpty when run.
 */
public final class SpeakerBarStartRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        SpeakerBarAdapter.SpeakerBarViewHolder.runEmpty();
    }
}
