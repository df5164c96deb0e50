package com.mivatia.ava_beta.views

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.mivatia.ava_beta.models.PlaceItem
import java.util.ArrayList

/**
 * A simple [Fragment] subclass.
 * Use the [PopupFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PopupFragment : Fragment() {

    /**
     * Each field matches one argument key, and each factory writes only its own keys, so fields
     * for keys it never wrote stay null.
     */
    private var popupType: String? = null
    private var planType: String? = null
    private var furtherType: String? = null
    private var userIds: ArrayList<String>? = null
    private var userNames: ArrayList<String>? = null
    private var typeformSource: String? = null
    private var listener: OnPopupFragmentListener? = null

    companion object {
        /**
         * Only this overload is static for Java callers; from Java the other overloads are reached
         * through PopupFragment.Companion.
         */
        @JvmStatic
        fun newInstance(popupType: String, furtherType: String): PopupFragment {
            val fragment = PopupFragment()
            val args = Bundle()
            // Keys are plain strings and must match exactly wherever the arguments are read back.
            args.putString("popupType", popupType)
            args.putString("furtherType", furtherType)
            // Arguments set before attaching are kept by the framework when it recreates the
            // fragment, which constructor parameters would not be.
            fragment.arguments = args
            return fragment
        }
        fun newInstance(popupType: String, userIds: ArrayList<String>, userNames: ArrayList<String>): PopupFragment {
            val fragment = PopupFragment()
            val args = Bundle()
            args.putString("popupType", popupType)
            args.putStringArrayList("userIds", userIds)
            args.putStringArrayList("userNames", userNames)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(popupType: String): PopupFragment {
            val fragment = PopupFragment()
            val args = Bundle()
            args.putString("popupType", popupType)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(
            popupType: String,
            planType: String,
            typeformSource: String
        ): PopupFragment {
            val fragment = PopupFragment()
            val args = Bundle()
            args.putString("popupType", popupType)
            args.putString("planType", planType)
            args.putString("typeformSource", typeformSource)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Defaults declared here also apply to implementations, since Kotlin overrides cannot declare
     * their own default values.
     */
    interface OnPopupFragmentListener {
        /**
         * isSecondLyme is nullable, so implementers must handle null as well as the false default.
         */
        fun onChooseCase(case: String, isSecondLyme: Boolean? = false)
        fun onChooseOrganization(place: PlaceItem)
        fun onChooseRole(role: Boolean?)
        fun onChooseIndividualSituation()
        fun onChooseOrganizationSituation()
        fun onBackChooseRole()
        fun onBackHearingProfiling1()
        fun onBackHearingProfiling2()
        fun onBackDHHProfiling()
        fun onConfirmHearingProfile()
        fun onSwitchCommunity()
        fun onTriggerNewSoloConvo()
        fun onTriggerOrganizationFork(placeId: String)
        fun onTriggerTypeForm()
        fun onLeaveOrganizationFork(asLite: Boolean = false)
        fun onTriggerTypeformForOrgLite(typeformUrl: String)
        fun onRequestContactsPermission()
        fun onOpenSettings()
        fun onScheduleNewAnnoyingPopup()
        fun onTriggerUpgrading(planType: String)
        fun onTriggerPurchaseMonthlySubscription()
        fun onTriggerPurchaseYearlySubscription()
        fun onTriggerPurchaseOneHourPremiumASRWithYearlyPlan()
        fun onTriggerPurchaseOneHourPremiumASRWithFreePlan()
        fun onTriggerPurchaseOneHourPremiumASRWithMonthlyPlan()
        fun onAgreeSaveTranscriptsConsent(agreed: Boolean)
        fun onConversationKeyboardButton()
        fun onConversationConnectButton()
        fun onPerformClickMicButton()
        fun onShowKeyboardWithSpeakMode()
        fun onAfterDismissKeyboardTutorial()
        fun onDismissPopup(
            dismissCallback: Runnable,
            keepInConversation: Boolean?
        )
    }
}
