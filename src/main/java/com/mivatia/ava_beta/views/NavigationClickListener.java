package com.mivatia.ava_beta.views;

import android.view.View;

// Click listener that forwards to one of the NavigationActivity click handlers, chosen by kind.
public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final NavigationActivity activity;
    public NavigationClickListener(NavigationActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        // The clicked view is passed unchanged to every handler. Kinds 0 to 9 are explicit. Any
        // other value falls to relayInitConversationTutorialsA, so an out-of-range kind runs that
        // tutorial handler.
        switch (kind) {
            case 0: NavigationActivity.relayInitConversationTutorialsB(activity, view); break;
            case 1: NavigationActivity.forwardInitConversationTutorials70(activity, view); break;
            case 2: NavigationActivity.onSwitchFragmentClick(activity, view); break;
            case 3: NavigationActivity.relayOnCreateViewA(activity, view); break;
            case 4: NavigationActivity.relayInitTapEditTutorialViewA(activity, view); break;
            case 5: NavigationActivity.relayInitTapEditTutorialViewC(activity, view); break;
            case 6: NavigationActivity.relayInitTapEditTutorialViewB(activity, view); break;
            case 7: NavigationActivity.relayShowKeyboardButtonTutorialC(activity, view); break;
            case 8: NavigationActivity.forwardShowKeyboardButtonTutorial(activity, view); break;
            case 9: NavigationActivity.relayConnectivityShowSlowConnection(activity, view); break;
            default: NavigationActivity.relayInitConversationTutorialsA(activity, view); break;
        }
    }
}
