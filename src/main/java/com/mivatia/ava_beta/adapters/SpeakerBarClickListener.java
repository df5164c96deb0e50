package com.mivatia.ava_beta.adapters;

import android.view.View;

/**
 * target is cast on click. Actions 0 (remove guest) and 1 (buzz) need a SpeakerBarViewHolder;
 * other values need the BlocItemsAdapter whose tapped word is deleted.
 */
public final class SpeakerBarClickListener implements View.OnClickListener {
    // 0 and 1 target a speaker bar view holder, any other value a BlocItemsAdapter
    public final int action;
    public final Object target;

    public SpeakerBarClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((SpeakerBarAdapter.SpeakerBarViewHolder) this.target).runGuestRemove(view);
                return;
            case 1:
                ((SpeakerBarAdapter.SpeakerBarViewHolder) this.target).runBuzz(view);
                return;
            default:
                ((BlocItemsAdapter) this.target).deleteTappedWord(view);
                return;
        }
    }
}
