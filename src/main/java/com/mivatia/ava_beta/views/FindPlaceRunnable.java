package com.mivatia.ava_beta.views;

/**
 * Posted work for FindPlaceFragment. Kind 0 and any value other than 1 both notify place changes,
 * for the clear button and the text watcher respectively.
 */
public final class FindPlaceRunnable implements Runnable {
    public final int kind;
    public final FindPlaceFragment owner;

    public FindPlaceRunnable(FindPlaceFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                FindPlaceFragment.notifyPlacesChanged(this.owner);
                return;
            case 1:
                FindPlaceFragment.showInputFieldKeyboard(this.owner);
                return;
            default:
                FindPlaceFragment.notifyPlacesChanged(this.owner);
        }
    }
}
