/*
 * Deferred popup action for PopupFragment, selected by an integer kind and run later against the
 * fragment given at construction. Most kinds call a static helper on a companion or click class
 * and pass it the fragment. Some kinds are empty cases that return at once.
 */
package com.mivatia.ava_beta.views;

public final class PopupRunnable implements Runnable {
    public final int kind;
    public final PopupFragment owner;

    public PopupRunnable(PopupFragment popupFragment, int kind) {
        this.kind = kind;
        this.owner = popupFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Cases are grouped by popup: add participants 0-1, choose role 2-3, conversation settings
        // 4-5, DHH profiling 6-10, hearing profile 11-13, and hearing profiling 14-18. Prompt,
        // consent, trial and video steps are 19-24, and view-created actions 25-28. The hearing
        // profile and hearing profiling 1 buttons (11-15) and the prompt, consent, trial and video
        // buttons (19-24) are handled in their deploy functions, so those kinds run
        // nothing.
        switch (this.kind) {
            case 0:
                OpenQRCodeClickAction.Companion.openQRCodeView(this.owner);
                return;
            case 1:
                ConversationConnectClickAction.Companion.onConversationConnect(this.owner);
                return;
            case 2:
                ChooseRoleNoClickAction.Companion.chooseRoleNo(this.owner);
                return;
            case 3:
                ChooseRoleYesClickAction.Companion.chooseRoleYes(this.owner);
                return;
            case 4:
                ConversationSettingsClickListener.Companion.signUp(this.owner);
                return;
            case 5:
                ConversationSettingsClickListener.Companion.logTranslationPremium(this.owner);
                return;
            case 6:
                DhhProfilingClickListener.Companion.chooseEdu(this.owner);
                return;
            case 7:
                DhhProfilingClickListener.Companion.chooseHr(this.owner);
                return;
            case 8:
                DhhProfilingClickListener.Companion.chooseEvent(this.owner);
                return;
            case 9:
                DhhProfilingClickListener.Companion.chooseEventWithFlag(this.owner);
                return;
            case 10:
                DhhProfilingClickListener.Companion.chooseIndividualSituation(this.owner);
                return;
            // An empty case still claims its kind, so kinds 11 to 15 end here instead of falling
            // to the default, which would run shareApp.
            case 11:
                return;
            case 12:
                return;
            case 13:
                return;
            case 14:
                return;
            case 15:
                return;
            // Kinds 16 to 18 reuse the DHH profiling handlers chooseHr, chooseEdu and chooseEvent,
            // in a different order from kinds 6 to 8. Hearing profiling choices therefore end in
            // the same handlers as DHH profiling choices.
            case 16:
                DhhProfilingClickListener.Companion.chooseHr(this.owner);
                return;
            case 17:
                DhhProfilingClickListener.Companion.chooseEdu(this.owner);
                return;
            case 18:
                DhhProfilingClickListener.Companion.chooseEvent(this.owner);
                return;
            // Like kinds 11 to 15, kinds 19 to 24 return at once. Removing these cases would send
            // those kinds to shareApp.
            case 19:
                return;
            case 20:
                return;
            case 21:
                return;
            case 22:
                return;
            case 23:
                return;
            case 24:
                return;
            // Kinds 25 to 28 call static methods directly on DismissPopupClick and PopupCloseClick
            // rather than through a Companion.
            case 25:
                DismissPopupClick.backHearingProfiling2(this.owner);
                return;
            case 26:
                PopupCloseClick.refuseSaveTranscriptsConsent(this.owner);
                return;
            case 27:
                PopupCloseClick.agreeSaveTranscriptsConsent(this.owner);
                return;
            case 28:
                PopupCloseClick.scheduleNextAnnoyingPopup(this.owner);
                return;
            // Kind 29 and any unlisted value, negatives included, run shareApp, so an unexpected
            // kind still triggers that action.
            default:
                PopupCloseClick.shareApp(this.owner);
        }
    }
}
