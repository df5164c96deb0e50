package com.mivatia.ava_beta.adapters;

/**
 * Stateless runnable that does what SpeakerBarViewHolder.runEmpty does when run: nothing.
 */
public final class SpeakerBarStartRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
    }
}
