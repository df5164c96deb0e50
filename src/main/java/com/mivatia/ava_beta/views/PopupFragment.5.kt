package com.mivatia.ava_beta.views

import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.LayoutHearingProfiling2Binding
import com.mivatia.ava_beta.databinding.LayoutPromptAvaCommunityBinding
import com.mivatia.ava_beta.databinding.LayoutPromptUpgradingBinding
import com.mivatia.ava_beta.databinding.LayoutReferringNotificationBinding
import com.mivatia.ava_beta.databinding.LayoutSaveTranscriptConsentBinding
import com.mivatia.ava_beta.databinding.LayoutStartOrganizationTrialBinding
import com.mivatia.ava_beta.databinding.LayoutTestAvaFriendVideoBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.utils.CircleRoundedTransform
import com.mivatia.ava_beta.utils.StringUtils
import com.mivatia.ava_beta.widgets.TypefaceTextView
import java.util.Locale

// Fills in the layouts of several popup variants and wires their buttons to click actions.
class PopupFragment : Fragment() {
    // Specifers
    var avaApplication: AvaApplication? = null
    /**
     * Selects the trial variant: "hr"/"edu" or "event"/"worship".
     */
    var planType: String? = null
    /**
     * Selects the upgrade feature shown: "translation", "scribe", "boost", "timeout" or "premium".
     */
    var furtherType: String? = null
    /**
     * Ids of referred users, read by index together with userNames.
     */
    private var userIds: ArrayList<String>? = null
    private var userNames: ArrayList<String>? = null

    /**
     * Each case button stores its case constant on the host before calling
     * showHearingProfilingPopup2(false). The host activity must be a ProfilingActivity, or the
     * cast throws.
     */
    private fun deployHearingProfiling2(binding: LayoutHearingProfiling2Binding) {
        binding.hearingProfilingCaseProButton.run {
            setSafeOnClickListener(this, object : ClickAction {
                override val action: (View) -> Unit
                    get() = {
                        (requireActivity() as ProfilingActivity).caseResult = PlayPageActivity.HEARING_PROFILING_CASE_PRO
                        (requireActivity() as ProfilingActivity).showHearingProfilingPopup2(false)
                    }

            })
        }

        binding.hearingProfilingCaseCampusButton.run {
            setSafeOnClickListener(this, object : ClickAction {
                override val action: (View) -> Unit
                    get() = {
                        (requireActivity() as ProfilingActivity).caseResult = PlayPageActivity.HEARING_PROFILING_CASE_CAMPUS
                        (requireActivity() as ProfilingActivity).showHearingProfilingPopup2(false)
                    }

            })
        }

        binding.hearingProfilingCaseEventButton.run {
            setSafeOnClickListener(this, object : ClickAction {
                override val action: (View) -> Unit
                    get() = {
                        (requireActivity() as ProfilingActivity).caseResult = PlayPageActivity.HEARING_PROFILING_CASE_EVENT
                        (requireActivity() as ProfilingActivity).showHearingProfilingPopup2(false)
                    }

            })
        }
    }

    private fun deployPromptAvaCommunity(binding: LayoutPromptAvaCommunityBinding) {
        // This is the fallback price text, kept when no product in the list has the monthly id.
        var officialPrice = "14.99"

        for (productDetail in AvaApplication.getInstance().getProductDetailsList()) {
            if (productDetail.productId == "com.mivatia.ava_beta.monthly_unlimited_2") {
                // Keep the default price when the product has no offer or pricing phase
                val formattedPrice = productDetail.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
                if (formattedPrice != null) {
                    officialPrice = formattedPrice
                }
                // Only the first product with a matching id is used.
                break
            }
        }

        // If a trial is available, the price goes in the subtitle under a fixed trial title.
        // Otherwise the price goes in the title and the subtitle is hidden. avaApplication must be
        // assigned before this runs.
        if (avaApplication!!.isEligibleSubscriptionTrial) {
            binding.individualPlanIntroGetCommunityButtonTitle.text = getString(R.string.community_upgrade_cta_trial_title)
            // Every "%@" in the string is replaced literally with the price text, not through a
            // format call.
            binding.individualPlanIntroGetCommunityButtonSubtitle.text = getString(R.string.community_upgrade_cta_trial_subtitle).replace("%@", officialPrice)
            binding.individualPlanIntroGetCommunityButtonSubtitle.visibility = View.VISIBLE
        } else {
            binding.individualPlanIntroGetCommunityButtonTitle.text = getString(R.string.community_upgrade_cta_title).replace("%@", officialPrice)
            binding.individualPlanIntroGetCommunityButtonSubtitle.visibility = View.GONE
        }

        binding.individualPlanIntroGetCommunityButton.run {
            setSafeOnClickListener(this, object : ClickAction {
                override val action: (View) -> Unit
                    get() = {
                        dismissPopup(null)
                    }

            })
        }
    }

    private fun deployPromptUpgrading(binding: LayoutPromptUpgradingBinding) {
        // A null or unlisted furtherType matches no branch, so the layout keeps whatever its
        // resource defines.
        when (furtherType) {
            "translation" -> {
                binding.promptUpgradingIllustration.setImageResource(R.drawable.ic_prompt_ava_community)
                binding.promptUpgradingFeatureName.text = getString(R.string.profiling_translation_main_title)
                binding.promptUpgradingFeatureBenefit.text = getString(R.string.profiling_translation_title)
                binding.promptUpgradingFeatureBenefit.setTextColor(ContextCompat.getColor(requireContext(), R.color.ava_orange_font))
                binding.promptUpgradingFeatureDescription.text = getString(R.string.profiling_translation_description)
            }

            "scribe" -> {
                binding.promptUpgradingIllustration.setImageResource(R.drawable.ic_upgrading_scribe)
                binding.promptUpgradingFeatureName.text = getString(R.string.scribe_profiling_main_text_1)
                // The benefit line depends on whether the scribe service is available for the
                // current context when the popup is filled in.
                binding.promptUpgradingFeatureBenefit.text = getString(if (AppRelated.isScribeServiceAvailable(requireContext())) R.string.scribe_profiling_main_text_1_available else R.string.scribe_profiling_main_text_1_not_available)
                binding.promptUpgradingFeatureBenefit.setTextColor(ContextCompat.getColor(requireContext(), R.color.green_haze_font))
                // This description is HTML, so it goes through fromHtml instead of being set as
                // plain text.
                binding.promptUpgradingFeatureDescription.text = StringUtils.fromHtml(getString(R.string.scribe_profiling_main_text_2))
            }

            "boost" -> {
                binding.promptUpgradingIllustration.setImageResource(R.drawable.ic_discover_case_transcripts)
                binding.promptUpgradingFeatureName.text = getString(R.string.profiling_boost_main_title)
                binding.promptUpgradingFeatureBenefit.text = getString(R.string.profiling_boost_title)
                binding.promptUpgradingFeatureBenefit.setTextColor(ContextCompat.getColor(requireContext(), R.color.ava_blue_font))
                binding.promptUpgradingFeatureDescription.text = getString(R.string.profiling_boost_description)
            }

            "timeout", "premium" -> {
                binding.promptUpgradingIllustration.setImageResource(R.drawable.ic_discover_case_work_meeting)
                binding.promptUpgradingFeatureName.text = getString(R.string.profiling_qualify_sponsored_plans)
                binding.promptUpgradingFeatureBenefit.text = getString(R.string.profiling_qualify_title)
                binding.promptUpgradingFeatureBenefit.setTextColor(ContextCompat.getColor(requireContext(), R.color.ava_blue_font))
                binding.promptUpgradingFeatureDescription.text = StringUtils.fromHtml(getString(R.string.profiling_qualify_description))
            }
        }
    }

    private fun deployReferringNotification(binding: LayoutReferringNotificationBinding) {
        // The second badge and second referral slot appear only when there are at least two
        // referrals. userIds and userNames must be set, hold at least one entry and run in
        // parallel, with the same index being the same user.
        val moreReferrals = userIds!!.size >= 2
        binding.referringNotificationBadger2.visibility = if (moreReferrals) View.VISIBLE else View.GONE
        binding.referringNotificationReferral2.visibility = if (moreReferrals) View.VISIBLE else View.GONE

        // The referrer's avatar is read from "<avaCode>.png" in the app's private files directory.
        // Both caches are skipped so a rewritten file is read again instead of served stale. The
        // letter drawable built from the user name shows while loading.
        var requestCreator = Picasso.get().load(Uri.parse(Uri.fromFile(requireContext().getFileStreamPath(InternalDBHandler.getString(context, "avaCode") + ".png")).toString()))
        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE)
        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE)
        requestCreator.placeholder(AppRelated.getLetterDrawable(InternalDBHandler.getString(context, "userName")))
        requestCreator.noFade()
        // Tagging with the context lets every avatar request from this screen be paused or
        // cancelled together by that tag.
        requestCreator.tag(requireContext())
        requestCreator.transform(CircleRoundedTransform(ContextCompat.getColor(requireContext(), R.color.ava_oval_green)))
        requestCreator.into(binding.referringNotificationReferrer)

        // Referral avatars reuse the same loading setup but get the red ring, while the referrer
        // gets the green one.
        requestCreator = Picasso.get().load(Uri.parse(Uri.fromFile(requireContext().getFileStreamPath(userIds!![0] + ".png")).toString()))
        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE)
        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE)
        requestCreator.placeholder(AppRelated.getLetterDrawable(userNames!![0]))
        requestCreator.noFade()
        requestCreator.tag(requireContext())
        requestCreator.transform(CircleRoundedTransform(ContextCompat.getColor(requireContext(), R.color.ava_oval_red)))
        requestCreator.into(binding.referringNotificationReferral1)

        // With more than two referrals, the second slot shows a count of everyone after the first
        // instead of an avatar. For example, 5 ids give "+4". With exactly two, it loads the
        // second user's avatar.
        if (userIds!!.size > 2) {
            binding.referringNotificationReferral2.setImageDrawable(AppRelated.getLetterDrawable(String.format(Locale.ENGLISH, "+%d", userIds!!.size - 1)))
        } else if (userIds!!.size == 2) {
            requestCreator = Picasso.get().load(Uri.parse(Uri.fromFile(requireContext().getFileStreamPath(userIds!![1] + ".png")).toString()))
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE)
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE)
            requestCreator.placeholder(AppRelated.getLetterDrawable(userNames!![1]))
            requestCreator.noFade()
            requestCreator.tag(requireContext())
            requestCreator.transform(CircleRoundedTransform(ContextCompat.getColor(requireContext(), R.color.ava_oval_red)))
            requestCreator.into(binding.referringNotificationReferral2)
        }
    }

    private fun deploySaveTranscriptConsent(binding: LayoutSaveTranscriptConsentBinding) {
        binding.saveTranscriptConsentPositiveButton.run {
            setSafeOnClickListener(this, object : ClickAction {
                override val action: (View) -> Unit
                    get() = {
                        dismissPopup(null)
                    }

            })
        }
    }

    private fun deployStartOrganizationTrial(binding: LayoutStartOrganizationTrialBinding) {
        // For any other planType, nothing here changes the layout and no click action is attached
        // to the trial button.
        when (planType) {
            "hr", "edu" -> {
                binding.startOrganizationTrialImage.setImageResource(R.drawable.ic_discover_case_work_meeting)
                // The plan label is built from fixed English words, e.g. "Ava Pro Trial", and is
                // not taken from string resources.
                binding.startOrganizationTrialPlanType.text = String.format("Ava %s %s", "Pro", "Trial")
                binding.startOrganizationTrialTitle.text = getString(R.string.upgrading_pro_title)
                binding.startOrganizationTrialPoint1.text = getString(R.string.upgrading_pro_point_0)
                binding.startOrganizationTrialPoint2.text = getString(R.string.upgrading_pro_point_1)
                binding.startOrganizationTrialPoint3.text = getString(R.string.upgrading_pro_point_2)
                binding.startOrganizationTrialPoint4.text = getString(R.string.upgrading_pro_point_3)
                binding.startOrganizationTrialButtonText.text = getString(R.string.onboarding_org_cta_get_started)
                binding.startOrganizationTrialButton.run {
                    setSafeOnClickListener(this, object : ClickAction {
                        override val action: (View) -> Unit
                            get() = {
                                dismissPopup(null)
                            }

                    })
                }
            }

            "event", "worship" -> {
                binding.startOrganizationTrialImage.setImageResource(R.drawable.ic_discover_case_worship)
                binding.startOrganizationTrialPlanType.text = String.format("Ava %s %s", "Welcome", "Trial")
                binding.startOrganizationTrialTitle.text = getString(R.string.upgrading_welcome_title)
                binding.startOrganizationTrialPoint1.text = getString(R.string.upgrading_welcome_point_0)
                binding.startOrganizationTrialPoint2.text = getString(R.string.upgrading_welcome_point_1)
                binding.startOrganizationTrialPoint3.text = getString(R.string.upgrading_welcome_point_2)
                binding.startOrganizationTrialPoint4.text = getString(R.string.upgrading_welcome_point_3)
                binding.startOrganizationTrialButtonText.text = getString(R.string.onboarding_org_cta_request_demo)
                binding.startOrganizationTrialButton.run {
                    setSafeOnClickListener(this, object : ClickAction {
                        override val action: (View) -> Unit
                            get() = {
                                dismissPopup(null)
                            }

                    })
                }
            }
        }
    }

    private fun deployTestAvaFriendVideo(binding: LayoutTestAvaFriendVideoBinding) {
        binding.tryVideoLayout.run {
            setSafeOnClickListener(this, object : ClickAction {
                override val action: (View) -> Unit
                    get() = {
                        dismissPopup(null)
                    }

            })
        }

        binding.tryFriendLayout.run {
            setSafeOnClickListener(this, object : ClickAction {
                override val action: (View) -> Unit
                    get() = {
                        dismissPopup(null)
                    }

            })
        }
    }
}
