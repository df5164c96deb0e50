/*
 * Stands in for many deferred NavigationActivity actions with a single Runnable type. The creator
 * fixes a kind, and run calls the matching activity method with only the activity as argument.
 * Instances share no state, and the kind number alone decides the action, so renumbering a case
 * changes what every runner built with that number does.
 */
package com.mivatia.ava_beta.views;

// Runs one of the deferred NavigationActivity actions, chosen by kind.
public final class NavigationActionRunner implements Runnable {
    public final int kind;
    public final NavigationActivity activity;
    public NavigationActionRunner(NavigationActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public final void run() {
        // Kinds 0 to 28 each name one method. Kinds 18, 21 and 22 call instance methods, and the
        // rest call static ones that take the activity.
        switch (kind) {
            case 0: NavigationActivity.forwardRequestContactsPermission(activity); break;
            case 1: NavigationActivity.accessExecuteViewRedirect(activity); break;
            case 2: NavigationActivity.lambdaOnCreate4(activity); break;
            case 3: NavigationActivity.launchSoloConvoOnboarding(activity); break;
            case 4: NavigationActivity.callShowDefaultView(activity); break;
            case 5: NavigationActivity.forwardShowMicLayout(activity); break;
            case 6: NavigationActivity.invokeStartGroupConvo(activity); break;
            case 7: NavigationActivity.lambdaOnShowKeyboardButtonTutorial71(activity); break;
            case 8: NavigationActivity.invokeTriggerKeyboardTutorial(activity); break;
            case 9: NavigationActivity.runImportContacts(activity); break;
            case 10: NavigationActivity.lambdaOnMigrationPopupDownload65(activity); break;
            case 11: NavigationActivity.lambdaOnResume5(activity); break;
            case 12: NavigationActivity.lambdaShowAddPhotoReminder15(activity); break;
            case 13: NavigationActivity.lambdaOnResume6(activity); break;
            case 14: NavigationActivity.callRemindNewVersionTask(activity); break;
            case 15: NavigationActivity.forwardInitConversationTutorials67(activity); break;
            case 16: NavigationActivity.requestWriteSettings(activity); break;
            case 17: NavigationActivity.lambdaSetScreenBrightness85(activity); break;
            // Instance calls like this one need a non-null activity, or run throws
            // NullPointerException.
            case 18: activity.showAddPhotoReminder(); break;
            case 19: NavigationActivity.lambdaNew53(activity); break;
            case 20: NavigationActivity.invokeConstructorLambda(activity); break;
            case 21: activity.onShowConnectButtonTutorial(); break;
            case 22: activity.onShowKeyboardButtonTutorial(); break;
            case 23: NavigationActivity.forwardDismissTapEditTutorial(activity); break;
            case 24: NavigationActivity.onDismissTapEditTutorialClick(activity); break;
            case 25: NavigationActivity.callErrorTask(activity); break;
            case 26: NavigationActivity.callConversationIsOverTask(activity); break;
            case 27: NavigationActivity.lambdaOnShowKeyboardButtonTutorial73(activity); break;
            case 28: NavigationActivity.forwardInitConversationTutorials69(activity); break;
            // Any kind above 28, or any negative kind, shows the tap-edit tutorial, so an unknown
            // number still triggers an action instead of failing.
            default: NavigationActivity.forwardShowTapEditTutorial(activity); break;
        }
    }
}
