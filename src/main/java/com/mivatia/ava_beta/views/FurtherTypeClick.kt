/*
 * Handles the popup's further-action click according to the fragment's furtherType, and exposes
 * each follow-up step as a static function for other runners. For "scribe" it tags the user, then
 * sends unprofiled users to the organization fork, sends organization-plan users a sales email
 * titled by their remaining scribe time, and sends the rest the permission email. Any other type
 * forks with its own name. Each step runs inside the callback given to dismissPopup.
 */
package com.mivatia.ava_beta.views

import android.view.View

import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.IntercomHandler
import com.mivatia.ava_beta.handlers.SubscriptionHandler
import com.mivatia.ava_beta.utils.AppRelated

class FurtherTypeClick(private val fragment: PopupFragment): (View) -> Unit {
    override fun invoke(v: View) {
        // A null furtherType falls through to the elvis branch at the end, which reports the fork
        // as "popup".
        fragment.furtherType?.let { furtherType ->
            if (furtherType == "scribe") {
                // The tag is applied on every scribe click, before any profiling or plan check.
                IntercomHandler.tagUser(fragment.requireContext(), "xSCRIBE")
                if (!AvaApplication.getInstance().isProfiled) {
                    // The fork runs only when the scribe service is available; otherwise the popup
                    // closes with no follow-up step.
                    if (AppRelated.isScribeServiceAvailable(fragment.requireContext())) {
                        fragment.dismissPopup { fragment.listener?.onTriggerOrganizationFork(furtherType) }
                    } else fragment.dismissPopup(null)
                }
                else if (SubscriptionHandler.isOrgPlanType(fragment.requireContext())) {
                    // Example: with scribe permission and 0 ms left, the email asks for more
                    // credit; with 5000 ms left, or with no permission, it falls through to the
                    // permission email.
                    if (fragment.hasScribePermission == true && AvaApplication.getInstance().scribeRemainingTimeMs <= 0) {
                        // No scribe time left: ask sales for more credit
                        fragment.dismissPopup {
                            AppRelated.composeEmail(
                                fragment.requireContext(), arrayOf("sales@vendor.example"),
                                fragment.getString(R.string.scribe_no_enough_credit_button_get_more_email_title),
                                null, null
                            )
                        }
                    } else fragment.dismissPopup {
                        AppRelated.composeEmail(
                            fragment.requireContext(), arrayOf("sales@vendor.example"),
                            fragment.getString(R.string.convo_settings_scribe_no_permission_request_intercom_message),
                            null, null
                        )
                    }
                }
                else {
                    // Profiled users who are not on an organization plan get the same permission
                    // email.
                    fragment.dismissPopup {
                        AppRelated.composeEmail(
                            fragment.requireContext(), arrayOf("sales@vendor.example"),
                            fragment.getString(R.string.convo_settings_scribe_no_permission_request_intercom_message),
                            null, null
                        )
                    }
                }
            } else fragment.dismissPopup { fragment.listener?.onTriggerOrganizationFork(furtherType) }
        } ?: fragment.run { dismissPopup { listener?.onTriggerOrganizationFork("popup") } }
    }

    // The steps PopupActionRunner, PopupRunnable and PopupTextRunnable run by kind: what the click above runs once
    // the popup has closed.
    companion object {
        /**
         * Composes the sales email with the given string resource as its title; requireContext
         * throws if the fragment is not attached.
         */
        private fun emailSales(fragment: PopupFragment, title: Int) = AppRelated.composeEmail(
            fragment.requireContext(), arrayOf("sales@vendor.example"), fragment.getString(title), null, null
        )

        @JvmStatic
        fun emailSalesForMoreCredit(fragment: PopupFragment) =
            emailSales(fragment, R.string.scribe_no_enough_credit_button_get_more_email_title)

        @JvmStatic
        fun emailSalesForPermission(fragment: PopupFragment) =
            emailSales(fragment, R.string.convo_settings_scribe_no_permission_request_intercom_message)

        /**
         * Uses the same title as emailSalesForPermission, which matches the non-organization
         * branch of invoke.
         */
        @JvmStatic
        fun emailSalesAboutScribe(fragment: PopupFragment) =
            emailSales(fragment, R.string.convo_settings_scribe_no_permission_request_intercom_message)

        @JvmStatic
        fun triggerPopupOrganizationFork(fragment: PopupFragment) { fragment.listener?.onTriggerOrganizationFork("popup") }

        /**
         * Passes furtherType straight to the listener; forkOrganizationOnType below does the same.
         */
        @JvmStatic
        fun triggerOrganizationFork(fragment: PopupFragment, furtherType: String) {
            fragment.listener?.onTriggerOrganizationFork(furtherType)
        }

        @JvmStatic
        fun forkOrganizationOnType(fragment: PopupFragment, furtherType: String) {
            fragment.listener?.onTriggerOrganizationFork(furtherType)
        }
    }
}
