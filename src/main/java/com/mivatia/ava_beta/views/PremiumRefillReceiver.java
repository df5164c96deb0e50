/*
 * On any broadcast, refreshes the activity's mic status. For a user who is not profiled and is on
 * the free plan, it also asks ParseHandler to refill premium ASR credit, passing
 * notifyPremiumCreditDepleted as the callback for that request.
 */
package com.mivatia.ava_beta.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;

class PremiumRefillReceiver extends BroadcastReceiver {
    private final NavigationActivity navigationActivity;

    public PremiumRefillReceiver(NavigationActivity navigationActivity) {
        this.navigationActivity = navigationActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Runs for every broadcast, before the plan check and whatever its outcome.
        navigationActivity.onReflectMicStatus();

            // Both conditions must hold, so profiled users and users on a paid plan never send a
            // refill request.
            if(!AvaApplication.getInstance().isProfiled() && SubscriptionHandler.isFreePlan(NavigationActivity.getContext(navigationActivity))) {
                ParseHandler.requestRefillPremiumASR(NavigationActivity.getContext(navigationActivity), this::notifyPremiumCreditDepleted);
            }
        }

    /**
     * Completion callback for the refill request; forwards to forwardNotifyPremiumCreditDepleted.
     */
    private void notifyPremiumCreditDepleted() {

        NavigationActivity.forwardNotifyPremiumCreditDepleted(navigationActivity);

    }
}
