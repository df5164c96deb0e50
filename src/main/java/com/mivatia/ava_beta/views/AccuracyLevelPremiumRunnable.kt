/*
 * Runs the premium accuracy step after the popup closes. It first cancels a pending scribe request
 * or ends a scribe session whose requester id matches the stored avaCode. Then, for free or
 * community users only, it either spends remaining premium caption credit or steers them toward an
 * upgrade. The credit is the value captured when the timer task was built. Upgrade prompts go out
 * either as a local broadcast or through the fragment's listener, and the listener calls do
 * nothing when no listener is set.
 */
package com.mivatia.ava_beta.views

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.SubscriptionHandler

internal class AccuracyLevelPremiumRunnable(private val fragment: PopupFragment, private val premiumCaptionCreditMs: Double) : Runnable {
    override fun run() {
        //request/end scribe
        if (AvaApplication.getInstance().isRequestingScribe) {
            // A pending request takes priority, so the end-scribe branch below is checked only
            // when no request is in flight.
            LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(Intent("AVA CANCEL REQUEST SCRIBE"))
        } else if (AvaApplication.getInstance().webSocketHandler.hasScribeIntegration() && AvaApplication.getInstance().scribeRequesterId == InternalDBHandler.getString(fragment.requireContext(), "avaCode")) { //end scribe
            // Reached only when a scribe integration exists and this device's stored avaCode
            // equals the scribe requester id.
            LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(Intent("AVA END SCRIBE"))
        }

        //premium level
        if (SubscriptionHandler.isFreeOrCommunity(fragment.requireContext())) {
            // Zero or negative credit, such as 0.0 ms, takes the purchase path, while any positive
            // amount, even 1.0, switches to premium below.
            val listener: PopupFragment.OnPopupFragmentListener?
            if (premiumCaptionCreditMs <= 0) { //no longer has premium caption credits
                //show upgrade plan popup
                if (!AvaApplication.getInstance().isProfiled) { // not profiled yet
                    // Users who are not yet profiled get the generic upgrade popup through a
                    // broadcast instead of a direct purchase.
                    LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(Intent("showUpgradePlanPopup"))
                } else if (SubscriptionHandler.isFreePlan(fragment.requireContext())) { //on free plan - purchase monthly plan
                    // Free plan users are offered the monthly subscription.
                    listener = fragment.listener
                    listener?.onTriggerPurchaseMonthlySubscription()
                } else if (SubscriptionHandler.isCommunityPlan(fragment.requireContext())) { //on community plan - purchase one hour of premium ASR
                    // Yearly is checked first, so it wins when both flags are set, and a community
                    // user with neither flag gets no action.
                    if (AvaApplication.getInstance().isYearlySubscribed) {
                        listener = fragment.listener
                        listener?.onTriggerPurchaseOneHourPremiumASRWithYearlyPlan()
                    } else if (AvaApplication.getInstance().isMonthlySubscribed) {
                        listener = fragment.listener
                        listener?.onTriggerPurchaseOneHourPremiumASRWithMonthlyPlan()
                    }
                }
            } else { //still has premium caption credits
                // Credit remains, so stored accuracy level 1 is set and the socket is told to use
                // paid ASR.
                InternalDBHandler.putInt(fragment.requireContext(), "accuracyLevel", 1)
                AvaApplication.getInstance().webSocketHandler.sendConnectionParamsUpdateForPaidASR(true)
            }
        }
    }
}
