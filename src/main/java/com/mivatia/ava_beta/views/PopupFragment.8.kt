package com.mivatia.ava_beta.views

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import broadcast.BroadcastRegistry
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.LayoutAddBoostWordsLayoutBinding
import com.mivatia.ava_beta.databinding.LayoutAddParticipantsBinding
import com.mivatia.ava_beta.databinding.LayoutAdjustPhoneVolumeBinding
import com.mivatia.ava_beta.databinding.LayoutAnnoyingPopupBinding
import com.mivatia.ava_beta.databinding.LayoutChooseRoleBinding
import com.mivatia.ava_beta.databinding.LayoutConversationSettingsBinding
import com.mivatia.ava_beta.databinding.LayoutDhhProfilingBinding
import com.mivatia.ava_beta.databinding.LayoutFindOrganizationBinding
import com.mivatia.ava_beta.databinding.LayoutHearingProfileBinding
import com.mivatia.ava_beta.databinding.LayoutHearingProfiling1Binding
import com.mivatia.ava_beta.databinding.LayoutHearingProfiling2Binding
import com.mivatia.ava_beta.databinding.LayoutPromptAvaCommunityBinding
import com.mivatia.ava_beta.databinding.LayoutPromptUpgradingBinding
import com.mivatia.ava_beta.databinding.LayoutReferringNotificationBinding
import com.mivatia.ava_beta.databinding.LayoutSaveTranscriptConsentBinding
import com.mivatia.ava_beta.databinding.LayoutShowAccuracyLevelBinding
import com.mivatia.ava_beta.databinding.LayoutStartOrganizationTrialBinding
import com.mivatia.ava_beta.databinding.LayoutTestAvaFriendVideoBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.SubscriptionHandler
import com.mivatia.ava_beta.utils.AppRelated
import config.ConnectionHandle
import messaging.ContextInfo

class PopupFragment : Fragment() {

    /**
     * Must be set before the view is created, because onViewCreated reads it with !! and throws if
     * it is null. Each key present shows its section and each absent key hides it.
     */
    var popupConfig: ConnectionHandle? = null
    private var customView1: View? = null

    var popupType: String? = null
    var furtherType: String? = null
    var isHearing: Boolean? = false
    var planType: String? = null
    /**
     * Starts as false, the initial value of isHearing at construction. onViewCreated replaces it
     * with the stored scribe permission.
     */
    var hasScribePermission: Boolean? = isHearing

    private var annoyingPopupsIndex: Int = 0

    // list of popup types that should not be dismissed when outside is touched
    private val popupTypesNoOutsideDismiss = arrayOf(
        "hearing_profile",
        "dhh_profiling",
        "hearing_profiling_1",
        "hearing_profiling_2",
        "prompt_ava_community",
        "choose_role",
        "find_organization",
        "start_organization_trial",
        "notify_premium_credit_depleted"
    )

    lateinit var imm: InputMethodManager

    // Animations
    lateinit var slideInAnimation: Animation
    private lateinit var slideOutAnimation: Animation
    private lateinit var fadeInAnimation: Animation
    private lateinit var fadeOutAnimation: Animation
    lateinit var avaApplication: AvaApplication

    // Helpers
    private var userIds: ArrayList<String>? = null
    private var userNames: ArrayList<String>? = null
    private var updateMicrophoneListListener: BroadcastReceiver? = null

    /**
     * Builds the popup from popupConfig in a fixed order: back button, background, headline,
     * badge, logo, title, subtitle, custom view 1, illustration, buttons, custom view 2, underline
     * text and outside-tap handling, then showPopup().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = context
        avaApplication = requireContext().applicationContext as AvaApplication

        // The cast throws if context is null, so this must run while the fragment is attached.
        imm =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Loaded before the custom_view_1 deploy calls below run.
        annoyingPopupsIndex = InternalDBHandler.getInt(context, "annoyingPopupsIndex")

        // For popup layout configurations
        val orientation = resources.configuration.orientation

        // A stored hearing profile of 2 marks a hearing user
        isHearing = InternalDBHandler.getInt(context, "hearingProfile") == 2
        hasScribePermission = InternalDBHandler.getBoolean(
            requireContext(),
            getString(R.string.permissionEnableScribe)
        )

        // Animations
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_down)
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_up)
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)

        BroadcastRegistry.register(
            "AVA UPDATE MICROPHONE LIST",
            ContextInfo.from(requireContext()),
            updateMicrophoneListListener
        )

        adjustPopupWidthPerOrientation()

        when (popupType) {
            "find_organization" -> {
                popupBinding?.popupBackLayout?.visibility = View.VISIBLE
                popupBinding?.popupBackLayout?.setSafeOnClickListener {
                    dismissPopup(null)
                }
            }

            "hearing_profiling_2" -> {
                popupBinding?.popupBackLayout?.visibility = View.VISIBLE
                popupBinding?.popupBackLayout?.setSafeOnClickListener {
                    dismissPopup(null)
                }
            }

            "choose_role" -> {
                popupBinding?.popupBackLayout?.visibility = View.VISIBLE
                popupBinding?.popupBackLayout?.setSafeOnClickListener {
                    dismissPopup(null)
                }
            }

            else -> {
                // The back button is hidden and does nothing for other popups
                popupBinding?.popupBackLayout?.visibility = View.INVISIBLE
                popupBinding?.popupBackLayout?.setSafeOnClickListener {
                }
            }
        }

        // Occupy background, and for some specific popups, background button configurations.
        // *Toggle these objects on/off according to the nature of the popups
        if (popupConfig!!.has("background")) {
            val popupBackground = popupBinding?.popupMainLayout
            if (popupBackground != null) {
                // getIdentifier returns 0 when no drawable has this name, and
                // setBackgroundResource(0) removes the background instead of failing.
                val mResourceId =
                    resources.getIdentifier(
                        popupConfig!!.getString("background"),
                        "drawable",
                        activity?.packageName
                    )
                popupBackground.setBackgroundResource(mResourceId)
            }
        }

        // headline view configuration
        if (popupConfig!!.has("headline_view")) {
            // Find the layout from the layout JSON
            val layoutName: String? = popupConfig!!.getString("headline_view")

            // Get the layout by taking the string name from the JSON and get the
            // resource identifier, pass in the LayoutInflater's Context
            val mResourceId =
                resources.getIdentifier(
                    layoutName,
                    "layout",
                    activity?.packageName
                )

            // Inflate the layout view
            val layoutView = layoutInflater.inflate(mResourceId, popupBinding?.popupCustomView2, false)

            popupBinding?.popupHeadlineView?.addView(layoutView)
            popupBinding?.popupHeadlineView?.visibility = View.VISIBLE
        } else {
            popupBinding?.popupHeadlineView?.visibility = View.GONE
        }

        // top badge configuration
        if (popupConfig!!.has("top_badge") && orientation == 1) {
            val image =
                resources.getIdentifier(
                    popupConfig!!.getString("top_badge"),
                    "drawable",
                    activity?.packageName
                )
            popupBinding?.popupSheetTopBadgeImage?.setImageResource(image)
            popupBinding?.popupSheetTopBadge?.visibility = View.VISIBLE
        } else
            popupBinding?.popupSheetTopBadge?.visibility = View.GONE

        // logo configuration
        if (popupConfig!!.has("logo") && orientation == 1) {
            val image =
                resources.getIdentifier(
                    popupConfig!!.getString("logo"),
                    "drawable",
                    activity?.packageName
                )
            popupBinding?.popupSheetLogo?.setImageResource(image)
            popupBinding?.popupSheetLogo?.visibility = View.VISIBLE
        } else
            popupBinding?.popupSheetLogo?.visibility = View.GONE

        /*
        "title" configuration
         */
        if (popupConfig!!.has("title")) {
            // Find the string according to the naming convention
            val title: String? = popupConfig!!.getString("title")

            when (popupType) {

                "show_smart_mic_troubleshoot" -> {
                    val accuracyLevel =
                        InternalDBHandler.getInt(requireContext(), "accuracyLevel")

                    // Stored levels outside 0..2 set no title text here.
                    when (accuracyLevel) {
                        0 -> {
                            popupBinding?.popupSheetTitle?.text =
                                getString(R.string.smart_mic_troubleshoot_recommend_premium)
                        }

                        1 -> {
                            popupBinding?.popupSheetTitle?.text =
                                getString(R.string.smart_mic_troubleshoot_recommend_scribe)
                        }

                        2 -> {
                            popupBinding?.popupSheetTitle?.text =
                                getString(R.string.smart_mic_troubleshoot_during_scribe)
                        }
                    }
                }

                "choose_role" -> {
                    // Plan types other than these three set no title text here.
                    when (planType) {
                        "edu" -> {
                            popupBinding?.popupSheetTitle?.text =
                                getString(R.string.onboarding_hearing_org_manager_campus_fork_description)
                        }

                        "hr" -> {
                            popupBinding?.popupSheetTitle?.text =
                                getString(R.string.onboarding_hearing_org_manager_pro_fork_description)
                        }

                        "event" -> {
                            popupBinding?.popupSheetTitle?.text =
                                getString(R.string.onboarding_hearing_org_manager_welcome_fork_description)
                        }
                    }
                }

                "referring_notification" -> {
                    val referralTitle: String
                    // Two or more referrals pick the plural wording, and one or zero pick the
                    // singular.
                    if (userIds!!.size >= 2) {
                        referralTitle = getString(R.string.helper_referral_reward_multiple_title)
                    } else {
                        referralTitle = getString(R.string.helper_referral_reward_title)
                    }

                    // Inject credits earnings for multiple people
                    popupBinding?.popupSheetTitle?.text =
                        kotlin.text.o_2.D(referralTitle, (userIds!!.size * 60).toString())
                }

                "prompt_sign_up" -> {
                    // String concatenation turns a null furtherType into the text "null". With
                    // title "a_" and furtherType "b" the lookup name is "a_b"; with no furtherType
                    // it becomes "a_null". getIdentifier returns 0 for an unknown name and
                    // getString(0) throws, so every suffixed variant must exist as a string
                    // resource.
                    val stringName = title + furtherType
                    val mResourceId =
                        resources.getIdentifier(
                            stringName,
                            "string",
                            activity?.packageName
                        )
                    popupBinding?.popupSheetTitle?.text = getString(mResourceId)
                }

                else -> {
                    // If there is a top badge, position the title at least below the top badge
                    if (popupBinding?.popupSheetTopBadge?.visibility == View.VISIBLE && orientation == 1) {
                        val layoutParams =
                            popupBinding?.popupSheetTitle?.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.setMargins(
                            0,
                            AppRelated.convertDipToPixels(
                                requireContext(),
                                100f
                            ), 0, 0
                        )
                        popupBinding?.popupSheetTitle?.layoutParams = layoutParams
                    }

                    val mResourceId =
                        resources.getIdentifier(
                            title,
                            "string",
                            activity?.packageName
                        )
                    popupBinding?.popupSheetTitle?.text = getString(mResourceId)
                }
            }

            // The title is made visible even when no case above set its text.
            popupBinding?.popupSheetTitle?.visibility = View.VISIBLE
        } else
            popupBinding?.popupSheetTitle?.visibility = View.GONE

        /*
        "subtitle" configuration
         */
        if (popupConfig!!.has("subtitle")) {
            // Find the string according to the naming convention
            var subtitle: String? = popupConfig!!.getString("subtitle")

            if (popupType == "prompt_sign_up") {
                // Append further type to subtitle string name
                subtitle = subtitle + furtherType
                val mResourceId =
                    resources.getIdentifier(
                        subtitle,
                        "string",
                        activity?.packageName
                    )
                popupBinding?.popupSheetSubtitle?.text = getString(mResourceId)
            } else if (popupType == "referring_notification") {
                val rewardBody = getString(R.string.helper_referral_reward_body)

                // Inject names
                popupBinding?.popupSheetSubtitle?.text =
                    kotlin.text.o_2.D(rewardBody, userNames!!.joinToString(", "))
            } else {
                if (popupType == "switch_back_community")
                    // Only switch_back_community left-aligns its subtitle. Other types keep the
                    // layout's gravity.
                    popupBinding?.popupSheetSubtitle?.gravity = Gravity.START
                val mResourceId =
                    resources.getIdentifier(
                        subtitle,
                        "string",
                        activity?.packageName
                    )
                popupBinding?.popupSheetSubtitle?.text = getString(mResourceId)
            }

            popupBinding?.popupSheetSubtitle?.visibility = View.VISIBLE
        } else
            popupBinding?.popupSheetSubtitle?.visibility = View.GONE

        // Hide the free times and countdown timer views
        popupBinding?.popupGetFreeTimes?.visibility = View.GONE
        popupBinding?.popupCountdownTimer?.visibility = View.GONE

        // "custom_view_1" configuration
        if (popupConfig!!.has("custom_view_1")) {
            var layoutName: String?
            if (popupType == "prompt_sign_up") {
                layoutName = popupConfig!!.getString("custom_view_1")
                layoutName = layoutName + furtherType
                val mResourceId =
                    resources.getIdentifier(
                        layoutName,
                        "layout",
                        activity?.packageName
                    )

                // Inflate the layout view
                customView1 = layoutInflater.inflate(mResourceId, popupBinding?.popupCustomView1, false)
            } else {
                layoutName = popupConfig!!.getString("custom_view_1")

                // Find and parse the layout from the layout JSON
                // Get the layout by taking the string name from the JSON and get the resource identifier,
                // pass in the LayoutInflater's Context
                val mResourceId =
                    resources.getIdentifier(
                        layoutName,
                        "layout",
                        activity?.packageName
                    )

                // Inflate the layout view
                customView1 = layoutInflater.inflate(mResourceId, popupBinding?.popupCustomView1, false)
            }

            // customView1 is inflated unattached and must be added here exactly once. Adding the
            // same view again would throw because it would already have a parent.
            popupBinding?.popupCustomView1?.addView(customView1)
            popupBinding?.popupCustomView1?.visibility = View.VISIBLE

            // Start deploying different layouts
            when (popupConfig!!.getString("custom_view_1")) {

                "layout_add_participants" -> {
                    val layoutAddParticipantsBinding =
                        LayoutAddParticipantsBinding.bind(customView1!!)
                    deployAddParticipants(layoutAddParticipantsBinding)
                }
                "layout_add_boost_words_layout" -> {
                    val layoutAddBoostWordsLayoutBinding =
                        LayoutAddBoostWordsLayoutBinding.bind(customView1!!)
                    deployAddBoostWordsList(layoutAddBoostWordsLayoutBinding)
                }
                "layout_prompt_ava_community" -> {
                    val layoutPromptAvaCommunityBinding =
                        LayoutPromptAvaCommunityBinding.bind(customView1!!)
                    deployPromptAvaCommunity(layoutPromptAvaCommunityBinding)
                }
                "layout_prompt_upgrading" -> {
                    val layoutPromptUpgradingBinding =
                        LayoutPromptUpgradingBinding.bind(customView1!!)
                    deployPromptUpgrading(layoutPromptUpgradingBinding)
                }
                "layout_adjust_phone_volume" -> {
                    val layoutAdjustPhoneVolumeBinding = LayoutAdjustPhoneVolumeBinding.bind(customView1!!)
                    deployAdjustPhoneVolume(layoutAdjustPhoneVolumeBinding)
                }
                "layout_start_organization_trial" -> {
                    val layoutStartOrganizationTrialBinding =
                        LayoutStartOrganizationTrialBinding.bind(customView1!!)
                    deployStartOrganizationTrial(layoutStartOrganizationTrialBinding)
                }
                "layout_test_ava_friend_video" -> {
                    val layoutTestAvaFriendVideoBinding = LayoutTestAvaFriendVideoBinding.bind(customView1!!)
                    deployTestAvaFriendVideo(layoutTestAvaFriendVideoBinding)
                }
                "layout_annoying_popup" -> {
                    val layoutAnnoyingPopupBinding = LayoutAnnoyingPopupBinding.bind(customView1!!)
                    deployAnnoyingPopup(layoutAnnoyingPopupBinding)
                }
                "layout_find_organization" -> {
                    val layoutFindOrganizationBinding = LayoutFindOrganizationBinding.bind(customView1!!)
                    deployFindOrganization(layoutFindOrganizationBinding)
                }
                "layout_save_transcript_consent" -> {
                    val layoutSaveTranscriptConsentBinding =
                        LayoutSaveTranscriptConsentBinding.bind(customView1!!)
                    deploySaveTranscriptConsent(layoutSaveTranscriptConsentBinding)
                }
                "layout_conversation_settings" -> {
                    val layoutConversationSettingsBinding =
                        LayoutConversationSettingsBinding.bind(customView1!!)
                    deployConversationSettings(layoutConversationSettingsBinding)
                }
                "layout_choose_role" -> {
                    val layoutChooseRoleBinding =
                        LayoutChooseRoleBinding.bind(customView1!!)
                    deployChooseRole(layoutChooseRoleBinding)
                }
                "layout_hearing_profile" -> {
                    val layoutHearingProfileBinding =
                        LayoutHearingProfileBinding.bind(customView1!!)
                    deployHearingProfile(layoutHearingProfileBinding)
                }
                "layout_referring_notification" -> {
                    val layoutReferringNotificationBinding =
                        LayoutReferringNotificationBinding.bind(customView1!!)
                    deployReferringNotification(layoutReferringNotificationBinding)
                }
                "layout_hearing_profiling_1" -> {
                    val layoutHearingProfiling1Binding =
                        LayoutHearingProfiling1Binding.bind(customView1!!)
                    deployHearingProfiling1(layoutHearingProfiling1Binding)
                }

                "layout_hearing_profiling_2" -> {
                    val layoutHearingProfiling2Binding =
                        LayoutHearingProfiling2Binding.bind(customView1!!)
                    deployHearingProfiling2(layoutHearingProfiling2Binding)
                }
                "layout_dhh_profiling" -> {
                    val layoutDHHProfilingBinding = LayoutDhhProfilingBinding.bind(customView1!!)
                    deployDHHProfiling(layoutDHHProfilingBinding)
                }
            }
        } else {
            popupBinding?.popupCustomView1?.visibility = View.GONE
        }

        /*
        "illustration" configuration
         */
        if (popupConfig!!.has("illustration")) {
            if (popupType == "prompt_add_contacts") {
                // The cast throws if the binding or its layout params are null.
                // prompt_add_contacts gets 24dp above and below the illustration.
                val layoutParams = popupBinding?.popupSheetIllustration?.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(
                    0,
                    AppRelated.convertDipToPixels(requireContext(), 24f),
                    0,
                    AppRelated.convertDipToPixels(requireContext(), 24f)
                )
                popupBinding?.popupSheetIllustration?.layoutParams = layoutParams

                popupBinding?.popupSheetIllustration?.setImageResource(
                    resources.getIdentifier(
                        popupConfig!!.getString("illustration"),
                        "drawable",
                        activity?.packageName
                    )
                )

                popupBinding?.popupSheetIllustration?.visibility = View.VISIBLE
            } else {
                popupBinding?.popupSheetIllustration?.setImageResource(
                    resources.getIdentifier(
                        popupConfig!!.getString("illustration"),
                        "drawable",
                        activity?.packageName
                    )
                )
                popupBinding?.popupSheetIllustration?.visibility = View.VISIBLE
            }
        } else
            popupBinding?.popupSheetIllustration?.visibility = View.GONE


        /*
        "cta_button" configuration
         */
        if (popupConfig!!.has("cta_button")) {
            when (popupType) {
                "show_keyboard_tutorial" -> {
                    // show_keyboard_tutorial and adjust_phone_volume get the same setup: 8dp
                    // above, 24dp below, and a button that dismisses.
                    val layoutParams =
                        popupBinding?.popupSheetCtaButton?.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.setMargins(
                        0,
                        AppRelated.convertDipToPixels(requireContext(), 8f),
                        0,
                        AppRelated.convertDipToPixels(requireContext(), 24f)
                    )
                    popupBinding?.popupSheetCtaButton?.layoutParams = layoutParams

                    popupBinding?.popupSheetCtaButton?.setSafeOnClickListener {
                        dismissPopup(null)
                    }

                    // Get recognition string to set cta button title
                    val mResourceId =
                        resources.getIdentifier(
                            popupConfig!!.getString("cta_button"),
                            "string",
                            activity?.packageName
                        )
                    popupBinding?.popupSheetCtaButtonText?.text = getString(mResourceId)
                    popupBinding?.popupSheetCtaButton?.visibility = View.VISIBLE
                }

                "adjust_phone_volume" -> {
                    val layoutParams =
                        popupBinding?.popupSheetCtaButton?.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.setMargins(
                        0,
                        AppRelated.convertDipToPixels(requireContext(), 8f),
                        0,
                        AppRelated.convertDipToPixels(requireContext(), 24f)
                    )
                    popupBinding?.popupSheetCtaButton?.layoutParams = layoutParams

                    popupBinding?.popupSheetCtaButton?.setSafeOnClickListener {
                        dismissPopup(null)
                    }

                    // Get recognition string to set cta button title
                    val mResourceId =
                        resources.getIdentifier(
                            popupConfig!!.getString("cta_button"),
                            "string",
                            activity?.packageName
                        )
                    popupBinding?.popupSheetCtaButtonText?.text = getString(mResourceId)
                    popupBinding?.popupSheetCtaButton?.visibility = View.VISIBLE
                }

                "referring_notification" -> {
                    var cta: String
                    // Only the singular wording gets the names, joined with "," and no space,
                    // unlike the subtitle. The plural text is used as is.
                    if (userIds!!.size >= 2) {
                        cta = getString(R.string.helper_referral_reward_multiple_cta_title)
                    } else {
                        cta = getString(R.string.helper_referral_reward_cta_title)

                        // Inject names
                        cta = kotlin.text.o_2.D(
                            cta,
                            userNames!!.joinToString(",")
                        )
                    }
                    popupBinding?.popupSheetCtaButtonText?.text = cta
                    popupBinding?.popupSheetCtaButton?.setSafeOnClickListener {
                        dismissPopup(null)
                    }
                    popupBinding?.popupSheetCtaButton?.visibility = View.VISIBLE
                }

                "prompt_upgrading" -> {
                    popupBinding?.popupSheetCtaButton?.setSafeOnClickListener {
                        dismissPopup(null)
                    }

                    // Get recognition string to set cta button title
                    when (furtherType) {
                        "translation" -> {
                            popupBinding?.popupSheetCtaButtonText?.text =
                                getString(R.string.profiling_translation_cta)

                            // Each upgrade type pairs its label with a matching background. The
                            // fallback branch keeps the layout's default background.
                            popupBinding?.popupSheetCtaButtonText?.setBackgroundResource(R.drawable.rounded_corner_gradient_orange)
                        }

                        "boost", "timeout", "premium" -> {
                            popupBinding?.popupSheetCtaButtonText?.text =
                                getString(R.string.profiling_boost_cta)
                            popupBinding?.popupSheetCtaButtonText?.setBackgroundResource(R.drawable.rounded_corner_gradient_ava_blue)
                        }

                        "scribe" -> {
                            // When not profiled, the credit-depleted text is used if the scribe
                            // service is available and the waitlist text otherwise. When profiled,
                            // the "more time" text needs an org plan, scribe permission and no
                            // time left, where 0 ms or less counts as none left. Any other case
                            // gets the no-permission title.
                            popupBinding?.popupSheetCtaButtonText?.text =
                                if (!AvaApplication.getInstance().isProfiled()) {
                                    if (AppRelated.isScribeServiceAvailable(
                                            requireContext()
                                        )
                                    )
                                        getString(R.string.paid_asr_depleted_credit_cta_title)
                                    else
                                        getString(R.string.scribe_profiling_main_cta_title_waitlist)
                                } else {
                                    if (SubscriptionHandler.isOrgPlanType(requireContext())
                                        && hasScribePermission == true
                                        && AvaApplication.getInstance().scribeRemainingTimeMs <= 0
                                    ) {
                                        getString(R.string.get_more_scribe_time_cta)
                                    } else {
                                        getString(R.string.convo_settings_scribe_no_permission_title)
                                    }
                                }

                            popupBinding?.popupSheetCtaButtonText?.setBackgroundResource(R.drawable.rounded_corner_solid_forest_green)
                        }

                        else -> {
                            popupBinding?.popupSheetCtaButtonText?.text =
                                getString(R.string.profiling_qualify_cta)
                        }
                    }
                    popupBinding?.popupSheetCtaButton?.visibility = View.VISIBLE
                }

                else -> {
                    // Set listener and get the name of the cta button (using string names).
                    popupBinding?.popupSheetCtaButton?.setSafeOnClickListener {
                        // Unlike the special cases above, the default button calls showPopup()
                        // instead of dismissing.
                        showPopup()
                    }

                    var mResourceId: Int
                    // prompt_sign_up appends furtherType here, as it does for the title and
                    // subtitle, so all of its string variants share one suffix.
                    if (popupType == "prompt_sign_up") {
                        val stringName =
                            popupConfig!!.getString("cta_button") + furtherType
                        mResourceId =
                            resources.getIdentifier(
                                stringName,
                                "string",
                                activity?.packageName
                            )
                    } else {
                        val stringName = popupConfig!!.getString("cta_button")
                        mResourceId =
                            resources.getIdentifier(
                                stringName,
                                "string",
                                activity?.packageName
                            )
                    }

                    popupBinding?.popupSheetCtaButtonText?.text = getString(mResourceId)
                    popupBinding?.popupSheetCtaButton?.visibility = View.VISIBLE
                }
            }
        } else
            popupBinding?.popupSheetCtaButton?.visibility = View.GONE

        // Secondary action button
        if (popupConfig!!.has("cta_button_2")) {
            // Only the visibility depends on this key; its value is not read here.
            popupBinding?.popupSheetCtaButton2?.visibility = View.VISIBLE
        } else
            popupBinding?.popupSheetCtaButton2?.visibility = View.GONE

        if (popupConfig!!.has("custom_view_2")) {
            val layoutName: String? = popupConfig!!.getString("custom_view_2")

            // Find and parse the layout from the layout JSON
            // Get the layout by taking the string name from the JSON and get the resource identifier,
            // pass in the LayoutInflater's Context
            val mResourceId =
                resources.getIdentifier(
                    layoutName,
                    "layout",
                    activity?.packageName
                )

            // Inflate the layout view
            val layoutView = layoutInflater.inflate(mResourceId, popupBinding?.popupCustomView2, false)

            popupBinding?.popupCustomView2?.addView(layoutView)
            popupBinding?.popupCustomView2?.visibility = View.VISIBLE

            // Only these three names bind the accuracy-level layout. Any other custom_view_2 is
            // shown without a binding.
            when (layoutName) {
                "show_smart_mic_troubleshoot",
                "notify_premium_credit_depleted",
                "layout_show_accuracy_level" -> {
                    val layoutShowAccuracyLevelBinding =
                        LayoutShowAccuracyLevelBinding.bind(layoutView)
                    deployAccuracyLevel(layoutShowAccuracyLevelBinding)
                }
            }
        } else
            popupBinding?.popupCustomView2?.visibility = View.GONE

        /*
        "bottom_underline_text" configuration
         */
        if (popupConfig!!.has("bottom_underline_text")) {
            val spannableString: SpannableString
            // For prompt_upgrading the configured value is not read, only the key's presence
            // counts. The text depends on furtherType: "premium" gets the dismiss title and
            // anything else, null included, gets the other option.
            if (popupType == "prompt_upgrading") {
                if (furtherType == "premium") {
                    spannableString =
                        SpannableString(getString(R.string.paid_asr_depleted_credit_dismiss_button_title))
                } else {
                    spannableString =
                        SpannableString(getString(R.string.feedback_good_negative_option))
                }
            } else {
                // Find the string according to the naming convention
                if (popupType == "prompt_sign_up") {
                    val stringName =
                        popupConfig!!.getString("bottom_underline_text") + furtherType
                    val mResourceId =
                        resources.getIdentifier(
                            stringName,
                            "string",
                            activity?.packageName
                        )
                    spannableString = SpannableString(getString(mResourceId))
                } else {
                    val stringName = popupConfig!!.getString("bottom_underline_text")
                    val mResourceId =
                        resources.getIdentifier(
                            stringName,
                            "string",
                            activity?.packageName
                        )
                    spannableString = SpannableString(getString(mResourceId))
                }
            }
            // Underlines the whole text, so a 12-character label is spanned from 0 to 12.
            spannableString.setSpan(
                UnderlineSpan(), 0, spannableString.length, 0
            )
            popupBinding?.popupSheetBottomUnderlineText?.text = spannableString
            popupBinding?.popupSheetBottomUnderlineText?.visibility = View.VISIBLE

            popupBinding?.popupSheetBottomUnderlineText?.setSafeOnClickListener {
                dismissPopup(null)
            }
        } else
            popupBinding?.popupSheetBottomUnderlineText?.visibility = View.GONE

        // An empty listener still makes the sheet clickable. A tap on it is consumed there and
        // does not trigger an enclosing layout's dismiss listener.
        popupBinding?.popupSheetView?.setSafeOnClickListener {

        }

        popupBinding?.popupMainLayout?.setSafeOnClickListener {
            // An outside tap dismisses the popup unless its type is listed in
            // popupTypesNoOutsideDismiss; those types stay open.
            if (!popupTypesNoOutsideDismiss.contains(popupType)) {
                dismissPopup(null)
            }
        }

        popupBinding?.popupSheetLayout?.setSafeOnClickListener {
            // The same rule applies to the sheet layout, so both outer areas behave alike.
            if (!popupTypesNoOutsideDismiss.contains(popupType)) {
                dismissPopup(null)
            }
        }

        // Called last, after every section has set its content and visibility.
        showPopup()
    }

}
