package com.mivatia.ava_beta.views;

// Runs one of the deferred PopupFragment actions, chosen by kind.
public final class PopupActionRunner implements Runnable {
    public final int kind;
    public final PopupFragment fragment;
    public PopupActionRunner(PopupFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        // Values 0 to 21 map to fixed handlers. Any other value runs backChooseRoleOrDhh on
        // PopupFragment$onCreate$2. The numbers are the only link to creators, so inserting a case
        // shifts every later action.
        switch (kind) {
            case 0: PopupFragment$onViewCreated$10.openSettings(fragment); break;
            // Kind 19 calls a leaveOrganizationFork of the same name on PopupFragment$onCreate$2.
            // The two are separate handlers.
            case 1: PopupFragment$onViewCreated$10.leaveOrganizationFork(fragment); break;
            case 2: PopupFragment$onViewCreated$10.dismissAgreeTranscriptsPopup(fragment); break;
            case 3: PopupFragment$onViewCreated$10.dismissSaveTranscriptConsent(fragment); break;
            case 4: PopupFragment$onViewCreated$10.chooseIndividualSituation(fragment); break;
            // backHearingProfiling1 also runs at kind 20, and backChooseRoleOrDhh at kind 6 and
            // the default. Each pair reaches a different owner class.
            case 5: PopupFragment$onViewCreated$2.backHearingProfiling1(fragment); break;
            case 6: PopupFragment$onViewCreated$3.backChooseRoleOrDhh(fragment); break;
            case 7: PopupFragment$onViewCreated$5.confirmConversationConnect(fragment); break;
            case 8: PopupFragment$onViewCreated$6.conversationKeyboardButton(fragment); break;
            case 9: PopupFragment$onViewCreated$7.showKeyboardWithSpeakMode(fragment); break;
            case 10: PopupFragment$onViewCreated$8.emailSalesForMoreCredit(fragment); break;
            case 11: PopupFragment$onViewCreated$8.emailSalesForPermission(fragment); break;
            case 12: PopupFragment$onViewCreated$8.emailSalesAboutScribe(fragment); break;
            case 13: PopupFragment$onViewCreated$8.triggerPopupOrganizationFork(fragment); break;
            case 14: PopupFragment$onViewCreated$9.dismissPopup(fragment); break;
            case 15: PopupFragment$onViewCreated$9.showNextPopup(fragment); break;
            case 16: PopupFragment$onViewCreated$9.showPreviousPopup(fragment); break;
            case 17: PopupFragment$onViewCreated$9.confirmPopup(fragment); break;
            case 18: PopupFragment$onViewCreated$9.cancelPopup(fragment); break;
            case 19: PopupFragment$onCreate$2.leaveOrganizationFork(fragment); break;
            case 20: PopupFragment$onCreate$2.backHearingProfiling1(fragment); break;
            case 21: PopupFragment$onCreate$2.backHearingProfiling2(fragment); break;
            default: PopupFragment$onCreate$2.backChooseRoleOrDhh(fragment); break;
        }
    }
}
