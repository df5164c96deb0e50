/*
 * Routes clicks from many NavigationActivity views through one listener type. Each instance keeps
 * the activity and a kind, and every click passes the activity and the clicked view to the handler
 * that the kind selects. One instance can sit on several views because it keeps nothing per click.
 */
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
        // Kinds 0 to 9 are explicit. Any other value, such as 10 or -1, goes to
        // relayInitConversationTutorialsA.
        switch (kind) {
            case 0: NavigationActivity.lambdaInitConversationTutorials66(activity, view); break;
            case 1: NavigationActivity.lambdaInitConversationTutorials68(activity, view); break;
            case 2: NavigationActivity.onSwitchFragmentClick(activity, view); break;
            case 3: NavigationActivity.lambdaOnCreate3(activity, view); break;
            case 4: NavigationActivity.lambdaInitTapEditTutorial75(activity, view); break;
            case 5: NavigationActivity.lambdaInitTapEditTutorial76(activity, view); break;
            case 6: NavigationActivity.lambdaInitTapEditTutorial77(activity, view); break;
            case 7: NavigationActivity.lambdaOnShowKeyboardButtonTutorial72(activity, view); break;
            case 8: NavigationActivity.forwardShowKeyboardButtonTutorial(activity, view); break;
            case 9: NavigationActivity.lambdaOnConnectivityShowSlowConnection55(activity, view); break;
            default: NavigationActivity.relayInitConversationTutorialsA(activity, view); break;
        }
    }
}
