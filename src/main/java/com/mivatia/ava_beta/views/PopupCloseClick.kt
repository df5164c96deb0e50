package com.mivatia.ava_beta.views

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.utils.AppRelated

class PopupCloseClick(private val fragment: PopupFragment): (View) -> Unit {
    override fun invoke(v: View) {
        // Each popup type chooses what runs after it closes.
        when (fragment.popupType) {
            "annoying_popups"           -> {
                // The next index is chosen before the new popup is scheduled, and the upgrade is
                // then triggered with "popup" as the source.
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
                // and reports consent as true or false.
                AlertDialogHandler.confirmNotSaveTranscript(
                    fragment.requireActivity(), fragment.requireContext(),
                    { fragment.dismissPopup { fragment.listener?.onAgreeSaveTranscriptsConsent(true) } },
                    { fragment.dismissPopup { fragment.listener?.onAgreeSaveTranscriptsConsent(false) } }
                )
            }
            "hearing_profiling_1"       -> { fragment.dismissPopup { fragment.listener?.onLeaveOrganizationFork(false) } }
            "prompt_ava_community"      -> { fragment.dismissPopup { fragment.listener?.onOpenSettings() } }
            "referring_notification"    -> fragment.dismissPopup {
                // The host activity must be an AppCompatActivity, or this cast throws.
                AppRelated.goShare(fragment.requireContext(), fragment.requireActivity() as AppCompatActivity)
            }
            else -> fragment.dismissPopup(null)
        }
    }
}
