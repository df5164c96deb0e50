/*
 * Maps the system back press to a step chosen by the fragment's popupType. The callback is created
 * enabled, so it takes every back press while it is registered.
 */
package com.mivatia.ava_beta.views

import androidx.activity.OnBackPressedCallback

class PopupBackPressedCallback(private val fragment: PopupFragment): OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // "hearing_profiling_1" leaves the fork without closing the popup;
        // "notify_premium_credit_depleted" and unlisted types do nothing, so the back press is
        // swallowed.
        when (fragment.popupType) {
            "hearing_profiling_1" -> { fragment.listener?.onLeaveOrganizationFork() }
            "hearing_profiling_2" -> { fragment.dismissPopup { fragment.listener?.onBackHearingProfiling1() } }
            "dhh_profiling"       -> { fragment.dismissPopup { fragment.listener?.onBackHearingProfiling2() } }
            "notify_premium_credit_depleted" -> {}
            "find_organization"   -> { fragment.dismissPopup { fragment.listener?.onLeaveOrganizationFork() } }
            "choose_role"         -> {
                fragment.dismissPopup {
                    if (fragment.isHearing == true) fragment.listener?.onBackChooseRole()
                    else fragment.listener?.onBackDHHProfiling()
                }
            }
            else -> {}
        }
    }
}
