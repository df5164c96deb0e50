package com.mivatia.ava_beta.views;

/**
 * Posted work for FindPlaceFragment. Kind 0 and any value other than 1 both notify place changes,
 * each through its own helper.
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
                FindPlaceFragment$onViewCreated$3.notifyPlacesChanged(this.owner);
                return;
            case 1:
                FindPlaceFragment.showInputFieldKeyboard(this.owner);
                return;
            default:
                FindPlaceFragment$textWatcher$1$afterTextChanged$1$1$1$1.notifyPlacesChanged(this.owner);
        }
    }
}
