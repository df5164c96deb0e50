package com.mivatia.ava_beta.views;

/**
 * Posted action for PopupFragment. Kind selects one of thirty popup steps: 0 to 28 are explicit
 * and the default is the last.
 */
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
        // consent, trial and video steps are 19-24, and view-created actions 25-28.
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
            case 11:
                PopupFragment$deployHearingProfile$1.handle(this.owner);
                return;
            case 12:
                PopupFragment$deployHearingProfile$2.handle(this.owner);
                return;
            case 13:
                PopupFragment$deployHearingProfile$3.handle(this.owner);
                return;
            case 14:
                PopupFragment$deployHearingProfiling1$1.handle(this.owner);
                return;
            case 15:
                PopupFragment$deployHearingProfiling1$2.handle(this.owner);
                return;
            case 16:
                PopupFragment$deployHearingProfiling2$1.handle(this.owner);
                return;
            case 17:
                PopupFragment$deployHearingProfiling2$2.handle(this.owner);
                return;
            case 18:
                PopupFragment$deployHearingProfiling2$3.handle(this.owner);
                return;
            case 19:
                PopupFragment$deployPromptAvaCommunity$1.handle(this.owner);
                return;
            case 20:
                PopupFragment$deploySaveTranscriptConsent$1.handle(this.owner);
                return;
            case 21:
                PopupFragment$deployStartOrganizationTrial$1.handle(this.owner);
                return;
            case 22:
                PopupFragment$deployStartOrganizationTrial$2.handle(this.owner);
                return;
            case 23:
                PopupFragment$deployTestAvaFriendVideo$1.handle(this.owner);
                return;
            case 24:
                PopupFragment$deployTestAvaFriendVideo$2.handle(this.owner);
                return;
            case 25:
                PopupFragment$onViewCreated$1.backHearingProfiling2(this.owner);
                return;
            case 26:
                PopupFragment$onViewCreated$10.refuseSaveTranscriptsConsent(this.owner);
                return;
            case 27:
                PopupFragment$onViewCreated$10.agreeSaveTranscriptsConsent(this.owner);
                return;
            case 28:
                PopupFragment$onViewCreated$10.scheduleNextAnnoyingPopup(this.owner);
                return;
            // Kind 29 and any unlisted value, including negatives, share the app. Kind values are
            // fixed where instances are built, so renumbering a case changes what every existing
            // caller triggers.
            default:
                PopupFragment$onViewCreated$10.shareApp(this.owner);
        }
    }
}
