/*
 * Handles the popup's close button by popupType, and exposes the follow-up steps as static
 * functions for other runners. Most types close the popup and then call one listener method. The
 * transcript-consent type opens a confirmation dialog instead, and unlisted types only close the
 * popup.
 */
package com.mivatia.ava_beta.views

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.utils.AppRelated

class PopupCloseClick(private val fragment: PopupFragment): (View) -> Unit {
    override fun invoke(v: View) {
        // Any type not listed here, including a null popupType, only closes the popup.
        when (fragment.popupType) {
            "annoying_popups"           -> {
                // The next annoying-popup index is picked before the listener schedules a new
                // popup, and then the upgrade flow is triggered with source "popup";
                // scheduleNextAnnoyingPopup repeats this order.
                fragment.dismissPopup {
                    fragment.decideNextIndexOfAnnoyingPopups()
                    fragment.listener?.onScheduleNewAnnoyingPopup()
                    fragment.listener?.onTriggerUpgrading("popup")
                }
            }
            "add_boost_words"           -> fragment.dismissPopup(null, true)

            "conversation_settings"     -> fragment.dismissPopup { fragment.listener?.onChooseIndividualSituation() }
            "save_transcript_consent"   -> {
                // The popup stays open until a dialog choice is made; either choice dismisses it
                // and reports consent: "Don't save" as false, "Save it" as true.
                AlertDialogHandler.confirmNotSaveTranscript(
                    fragment.requireActivity(), fragment.requireContext(),
                    PopupRunnable(fragment, 26), PopupRunnable(fragment, 27)
                )
            }
            "hearing_profiling_1"       -> { fragment.dismissPopup { fragment.listener?.onLeaveOrganizationFork(false) } }
            "prompt_ava_community"      -> { fragment.dismissPopup { fragment.listener?.onOpenSettings() } }
            "referring_notification"    -> fragment.dismissPopup {
                // The host activity must be an AppCompatActivity, or this cast throws
                // ClassCastException.
                AppRelated.goShare(fragment.requireContext(), fragment.requireActivity() as AppCompatActivity)
            }
            else -> fragment.dismissPopup(null)
        }
    }

    // The steps PopupActionRunner, PopupRunnable and PopupTextRunnable run by kind: what the click above runs once
    // the popup has closed.
    companion object {
        @JvmStatic
        fun openSettings(fragment: PopupFragment) { fragment.listener?.onOpenSettings() }

        /**
         * Passes false, as the close branch for hearing_profiling_1 does; the back handler calls
         * it with no argument.
         */
        @JvmStatic
        fun leaveOrganizationFork(fragment: PopupFragment) { fragment.listener?.onLeaveOrganizationFork(false) }

        @JvmStatic
        fun chooseIndividualSituation(fragment: PopupFragment) { fragment.listener?.onChooseIndividualSituation() }

        /**
         * Reports consent as true without touching the popup; agreeSaveTranscriptsConsent below
         * wraps this call in dismissPopup.
         */
        @JvmStatic
        fun dismissAgreeTranscriptsPopup(fragment: PopupFragment) { fragment.listener?.onAgreeSaveTranscriptsConsent(true) }

        @JvmStatic
        fun dismissSaveTranscriptConsent(fragment: PopupFragment) { fragment.listener?.onAgreeSaveTranscriptsConsent(false) }

        /**
         * Closes the popup and reports consent from the dismiss callback, in the same way as the
         * close branches.
         */
        @JvmStatic
        fun agreeSaveTranscriptsConsent(fragment: PopupFragment) = fragment.dismissPopup { dismissAgreeTranscriptsPopup(fragment) }

        @JvmStatic
        fun refuseSaveTranscriptsConsent(fragment: PopupFragment) = fragment.dismissPopup { dismissSaveTranscriptConsent(fragment) }

        @JvmStatic
        fun scheduleNextAnnoyingPopup(fragment: PopupFragment) {
            fragment.decideNextIndexOfAnnoyingPopups()
            fragment.listener?.onScheduleNewAnnoyingPopup()
            fragment.listener?.onTriggerUpgrading("popup")
        }

        /**
         * Has the same AppCompatActivity cast precondition as the share branch of invoke.
         */
        @JvmStatic
        fun shareApp(fragment: PopupFragment) =
            AppRelated.goShare(fragment.requireContext(), fragment.requireActivity() as AppCompatActivity)
    }
}
