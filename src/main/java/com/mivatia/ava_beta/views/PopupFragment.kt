package com.mivatia.ava_beta.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.adapters.PlacesAdapter
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.FragmentPopupBinding
import com.mivatia.ava_beta.databinding.LayoutConversationSettingsBinding
import com.mivatia.ava_beta.databinding.LayoutShowAccuracyLevelBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.SegmentHandler
import com.mivatia.ava_beta.handlers.SubscriptionHandler
import com.mivatia.ava_beta.models.PlaceItem
import com.mivatia.ava_beta.utils.AppRelated
import config.ConnectionHandle
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.schedule

class PopupFragment : Fragment() {

    lateinit var avaApplication: AvaApplication
    private var _binding: FragmentPopupBinding? = null
    private var fadeInAnimation: Animation? = null
    private var fadeOutAnimation: Animation? = null

    lateinit var slideInAnimation: Animation

    var popupType: String? = null
    var furtherType: String? = null
    var planType: String? = null
    private var typeformSource: String? = null

    var listener: OnPopupFragmentListener? = null

    lateinit var placesAdapter: PlacesAdapter
    lateinit var popupConfig: ConnectionHandle

    private var hasScribePermission: Boolean? = false

    private var isHearing: Boolean? = false

    lateinit var imm: InputMethodManager

    val existedKeywords = ArrayList<String>()

    val placeListItems: CopyOnWriteArrayList<PlaceItem> = CopyOnWriteArrayList()

    private var customView1: View? = null

    private var slideOutAnimation: Animation? = null

    private var annoyingPopupsIndex = 0

    private var userNames: ArrayList<String>? = null
    private var userIds: ArrayList<String>? = null

    private val popupTypesNoOutsideDismiss = arrayOf("hearing_profile", "dhh_profiling",
            "hearing_profiling_1", "hearing_profiling_2", "prompt_ava_community",
            "choose_role", "find_organization", "start_organization_trial", "notify_premium_credit_depleted")

    /**
     * Portrait fills the width and landscape wraps content. Any other orientation value leaves the
     * width unchanged.
     */
    private fun adjustPopupWidthPerOrientation() {

        when(resources.configuration.orientation) {
            //portrait
            Configuration.ORIENTATION_PORTRAIT -> {

                val params = getPopupBinding()?.popupSheetView?.layoutParams

                params?.width = ViewGroup.LayoutParams.MATCH_PARENT

            }
            //landscape
            Configuration.ORIENTATION_LANDSCAPE -> {

                val params = getPopupBinding()?.popupSheetView?.layoutParams

                params?.width = ViewGroup.LayoutParams.WRAP_CONTENT

            }
        }

    }

    // Register for the permission request
    val requestMultiplePermissions: ActivityResultLauncher<Array<String>> = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
    ) { }

    /**
     * The headline is the title, a newline, then the subtitle. The span runs from the first
     * newline to the end, so only the subtitle is set to 16 dp. "hr" and unknown plan types share
     * the same strings.
     */
    private fun createHeadline() {

        var infoString: SpannableString

        when (planType) {

            "hr" -> {

                infoString = SpannableString(getString(R.string.onboarding_org_search_pro_title) + "\n" + getString(R.string.onboarding_org_search_pro_subtitle))
                infoString.setSpan(AbsoluteSizeSpan(AppRelated.convertDipToPixels(context, 16f)), infoString.indexOf("\n", 0), infoString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            }

            "edu" -> {

                infoString = SpannableString(getString(R.string.onboarding_org_search_campus_title) + "\n" + getString(R.string.onboarding_org_search_campus_subtitle))
                infoString.setSpan(AbsoluteSizeSpan(AppRelated.convertDipToPixels(context, 16f)), infoString.indexOf("\n", 0), infoString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            }

            "worship", "event" -> {

                infoString = SpannableString(getString(R.string.onboarding_org_search_welcome_title) + "\n" + getString(R.string.onboarding_org_search_welcome_subtitle))
                infoString.setSpan(AbsoluteSizeSpan(AppRelated.convertDipToPixels(context, 16f)), infoString.indexOf("\n", 0), infoString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            }

            else -> {

                infoString = SpannableString(getString(R.string.onboarding_org_search_pro_title) + "\n" + getString(R.string.onboarding_org_search_pro_subtitle))
                infoString.setSpan(AbsoluteSizeSpan(AppRelated.convertDipToPixels(context, 16f)), infoString.indexOf("\n", 0), infoString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            }
        }

        getPopupBinding()?.popupHeadline?.let {

            // Up to 6 lines leaves room for a title and subtitle that both wrap.
            it.maxLines = 6

        }

        getPopupBinding()?.popupHeadline?.text = infoString

    }

    /**
     * Index transitions: 7 goes to 8 with no hearing profile yet, else to 9 for role 4, else to 1.
     * 8 goes to 9 for role 4, else to 1. 9 goes to 10, and 10 wraps to 1. Any other value adds 1,
     * so 0 to 6 step up to 7. For example, from 7 with a profile and role 4, the sequence is 9,
     * 10, then 1.
     */
    fun decideNextIndexOfAnnoyingPopups() {

        val currentAnnoyingPopupsIndex = AvaApplication.getInstance().annoyingPopupIndex

        val userExposedToSponsoredPlan = AvaApplication.getInstance().currentUserRole == 4

        // "No profile yet" needs hearingProfile stored as 0 and notVoicing true.
        val userNotHaveProfileYet = InternalDBHandler.getInt(requireContext(), "hearingProfile") == 0 &&
                InternalDBHandler.getBoolean(context, "notVoicing")

        var defaultAnnoyingPopupsIndex = 0

        when (currentAnnoyingPopupsIndex) {

            7 -> {

                defaultAnnoyingPopupsIndex = if (userNotHaveProfileYet) {

                    8

                } else {

                    if (userExposedToSponsoredPlan) {

                        9

                    } else {

                        1

                    }

                }

            }

            8 -> {

                defaultAnnoyingPopupsIndex = if (userExposedToSponsoredPlan) {

                    9

                } else {

                    1

                }

            }

            9 -> {

                defaultAnnoyingPopupsIndex = 10

            }

            10 -> {

                // start the cycle over
                defaultAnnoyingPopupsIndex = 1

            }

            else -> {

                defaultAnnoyingPopupsIndex = currentAnnoyingPopupsIndex + 1

            }

        }

        // The hit count goes up on every call, whatever index is chosen.
        AvaApplication.getInstance().incrementHitAnnoyingPopupsCount()

        AvaApplication.getInstance().updateAnnoyingPopupIndex(defaultAnnoyingPopupsIndex)

    }

    private var updateMicrophoneListListener: BroadcastReceiver = object: BroadcastReceiver() {
    
            override fun onReceive(context: Context, intent: Intent) {
    
                // The String? equals extension returns false for a null popupType, and the match
                // is case-sensitive.
                if (popupType.equals("conversation_settings", false)) {
    
                    customView1?.let {
    
                        // The settings binding is rebound from the stored view on each broadcast.
                        // Nothing happens before customView1 is set.
                        updateLatestMicrophone(LayoutConversationSettingsBinding.bind(it))
    
                    }
                }
            }
        }

    private fun deployAccuracyLevel(customView: LayoutShowAccuracyLevelBinding) {

        SegmentHandler.accuracySettingsClicked(requireContext())

        // -1 is used for the credit-depleted popup instead of a current level. Otherwise 2 means a
        // scribe integration is active, 1 means paid ASR and 0 means basic, checked in that order.
        val initAccuracyLevel = if (popupType == "notify_premium_credit_depleted") {

            -1

        } else {

            if (AvaApplication.getInstance().webSocketHandler.hasScribeIntegration()) {

                2

            } else {

                if (AvaApplication.getInstance().isUsingPaidASR) {

                    1

                } else {

                    0

                }
            }
        }

        reflectAccuracyColor(customView, initAccuracyLevel)

        val hasSignedUp = InternalDBHandler.getBoolean(requireContext(), "hasSignedUp")

        // Switching is allowed with no scribe integration, or when this user's avaCode matches the
        // scribe requester id. Otherwise the three buttons below only log the click.
        val canSwitchAccuracyLevel = !AvaApplication.getInstance().webSocketHandler.hasScribeIntegration() ||
                (AvaApplication.getInstance().webSocketHandler.hasScribeIntegration() && AvaApplication.getInstance().scribeRequesterId == InternalDBHandler.getString(requireContext(), "avaCode"))

        // Extra and recurring credit are added together. Minutes round up, so 90,000 ms gives 1.5
        // and shows as 2, and 1 ms shows as 1.
        val extraPaidASRCreditMs: Double = (AvaApplication.getInstance().extraPaidASRCreditTimeMs + AvaApplication.getInstance().recurringPaidASRCreditTimeMs).toDouble()

        val extraPTMins = Math.ceil(extraPaidASRCreditMs / 60000.0).toInt()

        if (popupType == "notify_premium_credit_depleted") {

            customView.accuracyPremiumTitle.text = if (extraPaidASRCreditMs > 0.0) {

                // replace() swaps every "..." in the resource text, not just the first.
                getString(R.string.paid_asr_depleted_credit_bonus_premium_button_title)
                        .replace("...", "$extraPTMins")

            } else {

                getString(R.string.asr_options_popup_button_1_top_trial)

            }

        } else {

            // A profiled user who is not free or community gets the unlimited title. A profiled
            // free user with 0 ms credit still gets the bonus title, showing 0 minutes.
            customView.accuracyPremiumTitle.text = if (AvaApplication.getInstance().isProfiled && !SubscriptionHandler.isFreeOrCommunity(requireContext())) {

                getString(R.string.asr_options_popup_button_1_top_unlimited)

            } else {

                if (extraPaidASRCreditMs > 0.0 || AvaApplication.getInstance().isProfiled) {

                    getString(R.string.paid_asr_depleted_credit_bonus_premium_button_title)
                            .replace("...", "$extraPTMins")

                } else {

                    getString(R.string.asr_options_popup_button_1_top_trial)

                }
            }
        }

        if (hasScribePermission == true) {

            // Scribe minutes round up the same way, so 30,000 ms shows as 1.
            val extraPTMinsForScribe = Math.ceil(AvaApplication.getInstance().scribeRemainingTimeMs / 60000.0).toInt()

            customView.accuracyScribeTitle.text = getString(R.string.paid_asr_depleted_credit_bonus_scribe_2_button_title)
                    .replace("...", "$extraPTMinsForScribe")

        } else {

            customView.accuracyScribeTitle.text = getString(R.string.paid_asr_depleted_credit_bonus_scribe_button_title)

        }

        setSafeOnClickListener(customView.accuracyBasicButton) {

            SegmentHandler.basicAccuracyClicked(requireContext())

            if (!hasSignedUp) {

                AppRelated.goSignUp(requireContext(), requireActivity())

            } else if (canSwitchAccuracyLevel) {

                reflectAccuracyColor(customView, 0)

                // The new highlight appears at once. The model switch runs 500 ms later on the
                // Timer thread and is posted back to the main looper for view and handler work.
                // requireContext() there needs the fragment to still be attached by then.
                Timer().schedule(500L) {

                    Handler(Looper.getMainLooper()).post {

                        // The action view's listener is cleared while the switch runs. It is
                        // replaced by a no-op after CLICK_ACTION_THRESHOLD ms.
                        getPopupBinding()?.popupAskAccuracyAction?.setOnClickListener(null)

                        InternalDBHandler.setValue(requireContext(), DatabaseKeys.SPL_ASR_ACCURACY, SegmentEventParams.ACCURACY_BASIC_LEVEL)

                        AvaApplication.getInstance().webSocketHandler
                                .enableModel(0, false, null,
                                        isSwitched = false,
                                        isForMultiHearingProfile = false
                                )

                        AvaApplication.getInstance().webSocketHandler
                                .updateWorshipOrgConversationSettings(false)

                        reflectAccuracyColor(getPopupBinding()?.layoutAccuracyPopup!!, 0)

                        Handler(Looper.getMainLooper()).postDelayed({

                            getPopupBinding()?.popupAskAccuracyAction?.setOnClickListener {}

                        }, AppSettings.CLICK_ACTION_THRESHOLD.toLong())

                    }
                }

            }
        }

        setSafeOnClickListener(customView.accuracyPremiumButton) {

            SegmentHandler.premiumAccuracyClicked(requireContext())

            if (!hasSignedUp) {

                AppRelated.goSignUp(requireContext(), requireActivity())

            } else if (canSwitchAccuracyLevel) {

                reflectAccuracyColor(customView, 1)

                Timer().schedule(500L) {

                    // popupType is read when the timer fires, not at click time.
                    val loc = popupType

                    // This is built on the Timer thread before posting. For
                    // "notify_paid_asr_activity" the minutes round up in US number format. Other
                    // types format the raw value, so 90,000 ms gives 1.5.
                    val slashedReplyLine = run {

                        //premium (bonus user)
                        when (loc) {
                            "notify_paid_asr_activity" -> String.format(getString(R.string.notify_premium_credit_ended_same_as_bonus), AppRelated.getFormatNumStr(Math.ceil(extraPaidASRCreditMs / 60000.0).toInt(), Locale.US))
                            else -> String.format(getString(R.string.notify_premium_credit_depleted_title_reply_bonus), extraPaidASRCreditMs / 60000.0)
                        }

                    }

                    Handler(Looper.getMainLooper()).post {

                        getPopupBinding()?.popupAskAccuracyAction?.setOnClickListener(null)

                        // Only the extra credit is checked here. Recurring credit alone shows no
                        // dialog, even though the text above counts both.
                        if (AvaApplication.getInstance().extraPaidASRCreditTimeMs > 0) {

                            AthenaAlertDialog(requireContext())

                                    .setContent(slashedReplyLine)

                                    .showCommonAlert {}

                            alertSimplePopups("premium_credit_depleted")

                        }

                        if (loc == "notify_paid_asr_activity") {

                            alertSimplePopups("premium_ended")

                        }

                        AvaApplication.getInstance().webSocketHandler
                                .enableModel(1, switchHappened = false, unusedAudioBytes = null,
                                        isSwitched = false,
                                        isForMultiHearingProfile = false
                                )

                        AvaApplication.getInstance().webSocketHandler
                                .updateWorshipOrgConversationSettings(false)

                        //premium (bonus user)
                        AvaApplication.getInstance().webSocketHandler
                                .announceTransactionsToUser("premium")

                        reflectAccuracyColor(getPopupBinding()?.layoutAccuracyPopup!!, 1)

                        Handler(Looper.getMainLooper()).postDelayed({

                            getPopupBinding()?.popupAskAccuracyAction?.setOnClickListener {}

                        }, AppSettings.CLICK_ACTION_THRESHOLD.toLong())

                    }
                }

            }
        }

        setSafeOnClickListener(customView.accuracyScribeButton) {

            SegmentHandler.scribeAccuracyClicked(requireContext())

            if (!hasSignedUp) {

                AppRelated.goSignUp(requireContext(), requireActivity())

            } else if (canSwitchAccuracyLevel) {

                reflectAccuracyColor(customView, 2)

                Timer().schedule(500L) {

                    Handler(Looper.getMainLooper()).post {

                        getPopupBinding()?.popupAskAccuracyAction?.setOnClickListener(null)

                        // This shadows the field, and a null permission counts as false.
                        val hasScribePermission = this@PopupFragment.hasScribePermission ?: false

                        // Always true, so the branch below depends only on the permission.
                        val hasScribeObligationRemaining = true

                        // The scribe level is stored before the branch, so it stays stored even
                        // when the fallback enables model 0.
                        InternalDBHandler.setValue(
                                requireContext(),
                                DatabaseKeys.SPL_ASR_ACCURACY,
                                SegmentEventParams.ACCURACY_TRANSBOT_LEVEL
                        )

                        if (hasScribePermission && hasScribeObligationRemaining) {

                            AvaApplication.getInstance().webSocketHandler
                                    .enableModel(0, true, AvaApplication.getInstance().realManId,
                                            isSwitched = false,
                                            isForMultiHearingProfile = false
                                    )

                        } else {

                            AvaApplication.getInstance().webSocketHandler
                                    .enableModel(0, false, null,
                                            isSwitched = false,
                                            isForMultiHearingProfile = false
                                    )

                            if (hasScribePermission) {

                                val loc = popupType

                                when (loc) {

                                    "notify_paid_asr_activity" -> {

                                        //unlimited -> premium
                                        AvaApplication.getInstance().webSocketHandler
                                                .updateWorshipOrgConversationSettings(false)

                                    }

                                    "notify_premium_credit_depleted" -> {

                                        alertSimplePopups("scribe_credit_depleted")

                                    }

                                    else -> {

                                        //premium (normal user)
                                        //premium (bonus user)
                                        alertSimplePopups("scribe_depleted")

                                        AvaApplication.getInstance().webSocketHandler
                                                .updateWorshipOrgConversationSettings(false)

                                    }
                                }

                            } else {

                                //premium (normal user)
                                //premium (bonus user)
                                alertSimplePopups("scribe_depleted")

                            }

                            AvaApplication.getInstance().webSocketHandler
                                    .announceTransactionsToUser("premium")

                            // In the fallback the popup's highlight goes back to basic (0), while
                            // the button tapped was highlighted as scribe.
                            reflectAccuracyColor(getPopupBinding()?.layoutAccuracyPopup!!, 0)

                        }

                        Handler(Looper.getMainLooper()).postDelayed({

                            getPopupBinding()?.popupAskAccuracyAction?.setOnClickListener {}

                        }, AppSettings.CLICK_ACTION_THRESHOLD.toLong())

                    }
                }

            }
        }

        // This runs after the listeners are set. The basic option is hidden for non-lite
        // organisations and sponsored paid ASR, but its listener stays attached.
        if (SubscriptionHandler.isOrgNotLite(requireContext()) || AvaApplication.getInstance().isSponsoredPaidASR) {

            customView.accuracyBasicLayout.isGone = true

        }
    }
}
