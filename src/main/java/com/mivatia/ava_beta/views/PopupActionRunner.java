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
        // Values 0 to 21 map to fixed handlers. Any other value runs backChooseRoleOrDhh. The
        // numbers are the only link to creators, so inserting a case shifts every later action.
        // Each handler is the step the matching popup click runs once the popup has closed
        // (PopupCloseClick, FurtherTypeClick, the Back* and keyboard clicks); the back-press steps
        // 19 to 21 and the default are the same steps. Kinds 15 to 18 (next, previous, confirm and
        // cancel steps) have no popup that runs them, so they do nothing.
        switch (kind) {
            case 0: PopupCloseClick.openSettings(fragment); break;
            case 1: PopupCloseClick.leaveOrganizationFork(fragment); break;
            case 2: PopupCloseClick.dismissAgreeTranscriptsPopup(fragment); break;
            case 3: PopupCloseClick.dismissSaveTranscriptConsent(fragment); break;
            case 4: PopupCloseClick.chooseIndividualSituation(fragment); break;
            // backHearingProfiling1 also runs at kind 20, and backChooseRoleOrDhh at kind 6 and
            // the default.
            case 5: BackHearingProfiling1Click.backHearingProfiling1(fragment); break;
            case 6: BackChooseRoleClick.backChooseRoleOrDhh(fragment); break;
            case 7: ConfirmConversationConnectClick.confirmConversationConnect(fragment); break;
            case 8: ConversationKeyboardClick.conversationKeyboardButton(fragment); break;
            case 9: ShowKeyboardSpeakClick.showKeyboardWithSpeakMode(fragment); break;
            case 10: FurtherTypeClick.emailSalesForMoreCredit(fragment); break;
            case 11: FurtherTypeClick.emailSalesForPermission(fragment); break;
            case 12: FurtherTypeClick.emailSalesAboutScribe(fragment); break;
            case 13: FurtherTypeClick.triggerPopupOrganizationFork(fragment); break;
            case 14: fragment.dismissPopup(null, null); break;
            case 15: break;
            case 16: break;
            case 17: break;
            case 18: break;
            case 19: PopupCloseClick.leaveOrganizationFork(fragment); break;
            case 20: BackHearingProfiling1Click.backHearingProfiling1(fragment); break;
            case 21: DismissPopupClick.backHearingProfiling2(fragment); break;
            default: BackChooseRoleClick.backChooseRoleOrDhh(fragment); break;
        }
    }
}
