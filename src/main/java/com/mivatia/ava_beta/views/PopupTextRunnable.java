/*
 * Deferred PopupFragment action that carries a string and uses it either to share a link or for
 * one of two organization fork steps.
 */
package com.mivatia.ava_beta.views;

public final class PopupTextRunnable implements Runnable {
    public final int kind;
    public final PopupFragment owner;
    public final String text;

    public PopupTextRunnable(PopupFragment popupFragment, String str, int kind) {
        this.kind = kind;
        this.owner = popupFragment;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 shares the link, and kind 1 triggers the fork. Kind 2 and any other value fork on
        // type. The text is passed exactly as given.
        switch (this.kind) {
            case 0:
                ShareAvaLinkClickAction.Companion.shareAvaLink(this.owner, this.text);
                return;
            case 1:
                FurtherTypeClick.triggerOrganizationFork(this.owner, this.text);
                return;
            default:
                FurtherTypeClick.forkOrganizationOnType(this.owner, this.text);
        }
    }
}
