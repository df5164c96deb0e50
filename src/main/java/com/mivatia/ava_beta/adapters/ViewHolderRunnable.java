/*
 * Defers one of three static view-holder callbacks until run is called, choosing it by the action
 * code. The holder is stored as a plain RecyclerView.ViewHolder and cast only inside run, so a
 * holder of the wrong kind for its code throws ClassCastException at that point rather than at
 * construction.
 */
package com.mivatia.ava_beta.adapters;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewHolderRunnable implements Runnable {
    // 0 and 1 target a speaker bar view holder, any other value a profile items holder
    public final int action;
    public final RecyclerView.ViewHolder viewHolder;

    public ViewHolderRunnable(RecyclerView.ViewHolder holder, int i) {
        this.action = i;
        this.viewHolder = holder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                SpeakerBarAdapter.SpeakerBarViewHolder.runHideBuzz((SpeakerBarAdapter.SpeakerBarViewHolder) this.viewHolder);
                return;
            case 1:
                SpeakerBarAdapter.SpeakerBarViewHolder.runAddParticipant((SpeakerBarAdapter.SpeakerBarViewHolder) this.viewHolder);
                return;
            default:
                ProfileItemsAdapter.ProfileItemsHolder.invokeSupportClick((ProfileItemsAdapter.ProfileItemsHolder) this.viewHolder);
                return;
        }
    }
}
