package com.mivatia.ava_beta.views

import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.FragmentPopupBinding
import com.mivatia.ava_beta.databinding.LayoutShowAccuracyLevelBinding
import com.mivatia.ava_beta.handlers.SubscriptionHandler
import com.mivatia.ava_beta.widgets.SafeClickListener
import xi.ConnectionHandle

class PopupFragment : Fragment() {
    private var _binding: FragmentPopupBinding? = null
    internal val popupBinding: FragmentPopupBinding? get() = _binding
    internal var popupType: String? = null
    internal var furtherType: String? = null
    internal var planType: String? = null
    internal var hasScribePermission: Boolean? = false
    internal var avaApplication: AvaApplication? = null
    private lateinit var slideOutAnimation: Animation
    private lateinit var fadeOutAnimation: Animation
    internal var popupConfig: ConnectionHandle? = null

    /**
     * With a context, the sheet slides out first, then the main layout fades out, and nextStep
     * runs when the fade ends. Without a context, both layouts are hidden at once and nextStep
     * runs straight away.
     */
    private fun dismissPopupRunnable(nextStep: Runnable?) {
        context?.let {
            slideOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    // This listener is attached just before the fade starts. It replaces any
                    // listener left on the shared animation from an earlier dismissal, so only the
                    // latest nextStep runs.
                    fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}
                        override fun onAnimationRepeat(animation: Animation?) {}
                        override fun onAnimationEnd(animation: Animation?) {
                            nextStep?.run()
                        }
                    })
                    popupBinding?.popupMainLayout?.visibility = View.GONE
                    popupBinding?.popupMainLayout?.startAnimation(fadeOutAnimation)
                }
            })
            popupBinding?.popupSheetLayout?.visibility = View.GONE
            popupBinding?.popupSheetLayout?.startAnimation(slideOutAnimation)
        } ?: run {
            popupBinding?.popupSheetLayout?.visibility = View.GONE
            popupBinding?.popupMainLayout?.visibility = View.GONE
            nextStep?.run()
        }
    }

    // Returns the first key whose value equals the given one.
    private fun <K, V> getKey(map: Map<K, V>, target: V): K {
        return kotlin.collections.r_2.r0(map.filter {
            target == it.value
        }.keys) as K
    }

    /**
     * Level 0 marks basic, 1 marks premium and 2 marks scribe. Any other value hides all three
     * check marks.
     */
    private fun reflectAccuracyColor(binding: LayoutShowAccuracyLevelBinding, level: Int) {
        binding.accuracyBasicCheckMark.visibility = if (level == 0) View.VISIBLE else View.INVISIBLE
        binding.accuracyPremiumCheckMark.visibility = if (level == 1) View.VISIBLE else View.INVISIBLE
        binding.accuracyScribeCheckMark.visibility = if (level == 2) View.VISIBLE else View.INVISIBLE
    }

    internal fun showHeadline() {
        when (popupType) {
            "start_organization_trial" -> {
                // Any other planType leaves the headline text as it was, but the headline is still
                // faded in below.
                when (planType) {
                    "edu", "hr" -> {
                        // "%@" is replaced as plain text rather than through format arguments.
                        popupBinding?.popupHeadline?.let {
                            it.text = getString(R.string.upgrading_headline)
                                .replace("%@", "Pro")
                        }
                    }
                    "worship", "event" -> {
                        popupBinding?.popupHeadline?.let {
                            it.text = getString(R.string.upgrading_headline)
                                .replace("%@", "Welcome")
                        }
                    }
                }
            }
            "save_transcript_consent" -> {
                popupBinding?.popupHeadline?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38f)
                // The headline's string resource is looked up by the name stored under "headline"
                // in popupConfig. popupConfig must be set, and the name must match an existing
                // string resource, or getString throws.
                popupBinding?.popupHeadline?.text = getString(resources.getIdentifier(popupConfig!!.getString("headline"), "string", activity?.packageName))
            }
            "find_organization" -> {
                createHeadline()
            }

            "choose_role" -> {
                when (planType) {
                    "edu" -> {
                        popupBinding?.popupHeadline?.text = getString(R.string.onboarding_hearing_org_manager_campus_fork_title)
                    }
                    "event" -> {
                        popupBinding?.popupHeadline?.text = getString(R.string.onboarding_hearing_org_manager_welcome_fork_title)
                    }
                    "hr" -> {
                        popupBinding?.popupHeadline?.text = getString(R.string.onboarding_hearing_org_manager_pro_fork_title)
                    }
                }
            }
            "prompt_upgrading" -> {
                when (furtherType) {
                    "boost" -> {
                        popupBinding?.popupHeadline?.text = getString(R.string.profiling_boost_top_title)
                    }
                    "translation" -> {
                        popupBinding?.popupHeadline?.text = getString(R.string.profiling_translation_top_title)
                    }
                    "timeout" -> {
                        // The session length is converted from milliseconds to whole minutes,
                        // rounding down. For example, 2,700,000 ms gives 45 and 90,000 ms gives 1.
                        val planDuration = (AvaApplication.getInstance().convoSessionMs / 60000).toInt()
                        popupBinding?.popupHeadline?.text = HtmlCompat.fromHtml(
                            kotlin.text.o_2.D(getString(R.string.session_limit_popup_main_title), planDuration.toString()),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    }
                    "premium" -> {
                        popupBinding?.popupHeadline?.text = getString(R.string.scribe_profiling_main_title)
                    }
                    "scribe" -> {
                        // Unprofiled users see the main title. Profiled org-plan users who have
                        // scribe permission and no remaining scribe time (zero or less) see title
                        // 3. Everyone else sees title 2.
                        if (!AvaApplication.getInstance().isProfiled) {
                            popupBinding?.popupHeadline?.text = getString(R.string.scribe_profiling_main_title)
                        } else {
                            popupBinding?.popupHeadline?.text = if (SubscriptionHandler.isOrgPlanType(requireContext())) {
                                getString(if (hasScribePermission == true && AvaApplication.getInstance().scribeRemainingTimeMs <= 0L) R.string.scribe_profiling_main_title_3 else R.string.scribe_profiling_main_title_2)
                            } else {
                                getString(R.string.scribe_profiling_main_title_2)
                            }
                        }
                    }
                }
            }
            "notify_premium_credit_depleted" -> {
                // The bonus title is shown only while some extra paid credit time is left. At zero
                // it falls back to the overhead title.
                popupBinding?.popupHeadline?.text = if (AvaApplication.getInstance().extraPaidASRCreditTimeMs > 0L) {
                    getString(R.string.paid_asr_depleted_credit_bonus_title)
                } else {
                    getString(R.string.paid_asr_depleted_credit_overhead_title)
                }
            }
            "prompt_ava_community" -> {
                // avaApplication must be assigned before showHeadline runs for this popup type.
                popupBinding?.popupHeadline?.text = if (avaApplication!!.isEligibleSubscriptionTrial)
                    getString(R.string.community_upgrade_view_title_trial) else
                    getString(R.string.community_upgrade_view_title_no_trial)
            }
            else -> {
                popupBinding?.popupHeadline?.text = getString(resources.getIdentifier(popupConfig!!.getString("headline"), "string", activity?.packageName))
            }
        }

        // This runs for every popup type, after the headline text has been set.
        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        popupBinding?.popupHeadline?.let {
            it.visibility = View.VISIBLE
            it.startAnimation(fadeIn)
        }
    }

    companion object {
        private fun requestMultiplePermissions(_activityResult: Map<*, *>) {
            for (entry in _activityResult.entries) {
            }
        }
    }

    private fun setSafeOnClickListener(view: View, onSafeClick: (View) -> Unit) {
        view.setOnClickListener(SafeClickListener {
            onSafeClick(it)
        })
    }
}
