/*
 * Shows an introductory card describing the organization's current plan, built from values read
 * through InternalDBHandler (plan name, subtype, end date, role, organization name) when the view
 * is created. The plan name picks the image and the description texts. The subtype picks the
 * call-to-action text, the status line and its colour, and whether the switch-to-individual link
 * is shown. Every click is passed to the host activity through OnIntroOrgPlanStatusListener, which
 * must be attached first. The view binding exists only between onCreateView and onDestroyView.
 */
package com.mivatia.ava_beta.views

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.FragmentIntroOrgPlanStatusBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.widgets.SafeClickListener
import java.util.Locale
import java.util.concurrent.TimeUnit

class IntroOrgPlanStatusFragment : Fragment() {
    private var avaApplication: AvaApplication? = null

    private var listener: OnIntroOrgPlanStatusListener? = null

    private var _binding: FragmentIntroOrgPlanStatusBinding? = null

    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView, so use it
     * only while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Wraps the callback in a SafeClickListener that passes the clicked view on to onSafeClick.
     * Setting it replaces any click listener the view already had, which the Lite branch relies
     * on.
     */
    fun setSafeOnClickListener(view: View, onSafeClick: (View) -> Unit): Unit  {
        val safeClickListener = SafeClickListener { v ->

            onSafeClick(v)
        }

        view.setOnClickListener(safeClickListener)
    }

    /**
     * The host context must implement OnIntroOrgPlanStatusListener, or attaching fails with a
     * RuntimeException; every click handler below reports through this listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnIntroOrgPlanStatusListener) {
            listener = context
        }
        else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment

        _binding = FragmentIntroOrgPlanStatusBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the inflated views so the fragment does not keep them after its view is
        // destroyed.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach, so the delayed and click callbacks use listener?. and do nothing once
        // the fragment is detached.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fails with a ClassCastException unless the application class is AvaApplication; the
        // Trial branch reads the account from it.
        avaApplication = requireContext().applicationContext as AvaApplication

        val ongoingSubscription: String = InternalDBHandler.getString(context, "ongoingSubscription")
        val ongoingSubscriptionSubtype: String = InternalDBHandler.getString(context, "ongoingSubscriptionSubtype")
        val ongoingSubscriptionEndDate = InternalDBHandler.getLong(context, "ongoingSubscriptionEndDate")

        val isAdmin = InternalDBHandler.getString(context, "role") == "admin"

        // Unknown subtypes, including the empty string, give an empty suffix; for example "Pro"
        // with "Monthly" yields "Ava Pro" followed by the monthly label, while "Pro" with ""
        // yields just "Ava Pro".
        val upgradeTitle = when (ongoingSubscriptionSubtype) {
            "Monthly" -> getString(R.string.membership_subtype_monthly)
            "Yearly" -> getString(R.string.membership_subtype_yearly)
            "Lite" -> getString(R.string.plan_subtype_lite)
            "Trial" -> getString(R.string.membership_subtype_trial)
            else -> ""
        }

        // Lite always shows the free-plan title, whatever the plan name is.
        if (ongoingSubscriptionSubtype == "Lite") {
            binding.introOrgPlanStatusTitle.text = String.format("Ava %s", getString(R.string.plan_type_free))
        } else {
            binding.introOrgPlanStatusTitle.text = if (upgradeTitle.length == 0) String.format("Ava %s", ongoingSubscription) else String.format("Ava %s %s", ongoingSubscription, upgradeTitle)
        }
        binding.introOrgPlanStatusOrgName.text = InternalDBHandler.getString(context, "organizationName")

        // Plans not listed here, such as "Enterprise", keep whatever image the layout defines.
        when (ongoingSubscription) {
            "Welcome", "Welcome Pro" -> {
                binding.introOrgPlanStatusImage.setImageResource(resources.getIdentifier("ic_discover_worship", "drawable", activity?.packageName))
            }
            "Starter", "Pro" -> {
                binding.introOrgPlanStatusImage.setImageResource(resources.getIdentifier("ic_discover_work_meeting", "drawable", activity?.packageName))
            }
            "Event" -> {
                binding.introOrgPlanStatusImage.setImageResource(resources.getIdentifier("ic_discover_event", "drawable", activity?.packageName))
            }
            "Campus" -> {
                binding.introOrgPlanStatusImage.setImageResource(resources.getIdentifier("ic_discover_school", "drawable", activity?.packageName))
            }
        }

        // "Campus" and any unlisted plan fall back to "pro", so "Campus" loads
        // org_plan_info_pro_title. Resources are looked up by name, and a missing name gives id 0,
        // which makes getString throw.
        val switchableKey = when (ongoingSubscription) {
            "Welcome", "Welcome Pro" -> "welcome"
            "Starter", "Pro", "Enterprise" -> "pro"
            "Event" -> "event"
            else -> "pro"
        }
        binding.introOrgPlanStatusDescription0.text = getString(resources.getIdentifier(String.format("org_plan_info_%s_title", switchableKey), "string", activity?.packageName))
        // Every subtype branch below overwrites this text, so it stays only for subtypes those
        // branches do not match.
        binding.introOrgPlanStatusDescription2.text = getString(resources.getIdentifier(String.format("org_plan_info_%s_description", switchableKey), "string", activity?.packageName))
        // Resets the link to hidden and gives it a no-op click handler; only the Lite branch shows
        // it and wires it to the listener.
        binding.introOrgPlanStatusSwitchIndividualText.visibility = View.INVISIBLE
        setSafeOnClickListener(binding.introOrgPlanStatusSwitchIndividualText) {}

        when (ongoingSubscriptionSubtype) {
            "", "Yearly", "Monthly" -> {
                if (ongoingSubscription == "Pro") {
                    binding.introOrgPlanStatusCtaText.text = getString(R.string.org_plan_info_cta_invite_coworker)
                } else {
                    binding.introOrgPlanStatusCtaText.text = getString(R.string.org_plan_info_cta_invite_someone)
                }

                // Fills the format string with the plan name and the end date formatted by
                // AppRelated.getDateString.
                binding.introOrgPlanStatusDescription2.text = String.format(getString(R.string.org_plan_info_valid_until_date), ongoingSubscription, AppRelated.getDateString(ongoingSubscriptionEndDate))
                binding.introOrgPlanStatusDescription2.setTextColor(ContextCompat.getColor(requireContext(), R.color.ava_green_font))
            }
            "Trial" -> {

                if (isAdmin) {
                    binding.introOrgPlanStatusCtaText.text = String.format(getString(if (isAdmin) R.string.org_plan_info_cta_upgrade else  R.string.org_plan_info_cta_get_license), ongoingSubscription)

                    // TimeUnit.convert truncates toward zero, so 2.9 days left gives 2. With 20
                    // days the plural string is shown in green, with 12 the plural string in red,
                    // and with 3 the singular string in red.
                    val trialDays = TimeUnit.DAYS.convert(ongoingSubscriptionEndDate - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                    binding.introOrgPlanStatusDescription2.text = String.format(getString(if (trialDays >= 10) R.string.org_plan_info_trial_days_left else R.string.org_plan_info_trial_day_left), trialDays.toString())
                    binding.introOrgPlanStatusDescription2.setTextColor(ContextCompat.getColor(requireContext(), if (trialDays > 15) R.color.ava_green_font else R.color.ava_red_font))
                } else {
                    // Days between the stored request timestamp and now, 0 when no request is recorded
                    val remindStaffCount = if (avaApplication!!.account != null && avaApplication!!.account.requestStatus != null) {
                        // The request entry is keyed by "ava_" plus the lower-cased plan name, for
                        // example "ava_welcome pro". Its object must hold a "timestamp" long,
                        // which is converted to whole days relative to now.
                        if (avaApplication!!.account.requestStatus.has("ava_" + ongoingSubscription.lowercase(Locale.getDefault()))) {
                            TimeUnit.DAYS.convert(
                                    avaApplication!!.account.requestStatus.getJSONObject("ava_" + ongoingSubscription.lowercase(Locale.getDefault()))
                                            .getLong("timestamp") - System.currentTimeMillis(),
                                    TimeUnit.MILLISECONDS
                            )
                        } else {
                            0L
                        }
                    } else {
                        0L
                    }

                    // "Enterprise" and any other unlisted plan keep the layout's default
                    // call-to-action text.
                    when (ongoingSubscription) {
                        "Welcome" -> binding.introOrgPlanStatusCtaText.text = getString(R.string.org_plan_info_cta_remind_your_welcome)
                        "Starter" -> binding.introOrgPlanStatusCtaText.text = getString(R.string.org_plan_info_cta_remind_your_pro)
                        "Pro" -> binding.introOrgPlanStatusCtaText.text = getString(R.string.org_plan_info_cta_remind_your_pro)
                        "Event" -> binding.introOrgPlanStatusCtaText.text = getString(R.string.org_plan_info_cta_remind_your_welcome)
                        "Welcome Pro" -> binding.introOrgPlanStatusCtaText.text = getString(R.string.org_plan_info_cta_remind_your_welcome)
                        "Campus" -> binding.introOrgPlanStatusCtaText.text = getString(R.string.org_plan_info_cta_remind_your_campus)
                    }

                    // A positive count is printed as the requested-status text, the number, and
                    // the days-ago word; zero or a negative count prints the lower-cased "today"
                    // string instead.
                    if (remindStaffCount > 0) {
                        binding.introOrgPlanStatusDescription2.text = String.format("%s %d %s", String.format(getString(R.string.org_plan_info_requested_status), ongoingSubscription), remindStaffCount, getString(R.string.org_plan_info_requested_status_days_ago))
                    } else {
                        binding.introOrgPlanStatusDescription2.text = String.format("%s %s", String.format(getString(R.string.org_plan_info_requested_status), ongoingSubscription), getString(R.string.transcript_history_date_today).lowercase(Locale.getDefault()))
                    }
                    binding.introOrgPlanStatusDescription2.setTextColor(ContextCompat.getColor(requireContext(), R.color.ava_green_font))
                }
            }
            "Lite" -> {
                // Admins are offered an upgrade and other users a license request; both format
                // strings take the plan name.
                binding.introOrgPlanStatusCtaText.text = String.format(getString(if (isAdmin) R.string.org_plan_info_cta_upgrade else R.string.org_plan_info_cta_get_license), ongoingSubscription)
                binding.introOrgPlanStatusDescription2.text = getString(R.string.org_plan_info_limited)
                binding.introOrgPlanStatusDescription2.setTextColor(ContextCompat.getColor(requireContext(), R.color.ava_red_font))

                val spannableSwitchIndividualText = SpannableString(getString(R.string.org_plan_info_cta_switch_individual))
                // Underlines the whole link text, from index 0 to its length.
                spannableSwitchIndividualText.setSpan(UnderlineSpan(), 0, spannableSwitchIndividualText.length, 0)
                binding.introOrgPlanStatusSwitchIndividualText.text = spannableSwitchIndividualText
                setSafeOnClickListener(binding.introOrgPlanStatusSwitchIndividualText) {
                    listener?.onShowConfirmSwitchIndividualPopup()
                }
                binding.introOrgPlanStatusSwitchIndividualText.visibility = View.VISIBLE
            }
        }

        // The layout is hidden immediately while its slide-out animation starts. The listener is
        // told 100 ms later via the layout's message queue.
        setSafeOnClickListener(binding.introOrgPlanStatusDismissLayout) {
            binding.introOrgPlanStatusLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_down))
            binding.introOrgPlanStatusLayout.visibility = View.GONE

            binding.introOrgPlanStatusLayout.postDelayed({
                listener?.onDismissIntroOrgPlanStatus()
            }, 100)
        }

        // Routes taps the same way the text was chosen: regular subtypes ("", Monthly, Yearly)
        // invite, non-admin Trial users remind staff, and admin Trial, Lite and any other subtype
        // ask for a license for the current plan name.
        setSafeOnClickListener(binding.introOrgPlanStatusCtaLayout) {
            when (ongoingSubscriptionSubtype) {
                "", "Monthly", "Yearly" -> {
                    listener?.onInvitePressed()
                }
                else -> {
                    when (ongoingSubscriptionSubtype) {
                        "Trial" -> {
                            if (!isAdmin) {
                                listener?.onRemindStaff()
                            } else {
                                listener?.onGetLicensePressed(ongoingSubscription)
                            }
                        }
                        else -> {
                            listener?.onGetLicensePressed(ongoingSubscription)
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host activity; onGetLicensePressed receives the stored plan name exactly
     * as read, for example "Welcome Pro".
     */
    interface OnIntroOrgPlanStatusListener {
        fun onShowConfirmSwitchIndividualPopup()
        fun onGetLicensePressed(planType: String)
        fun onRemindStaff()
        fun onInvitePressed()
        fun onDismissIntroOrgPlanStatus()
    }

    companion object {

        /**
         * Creates the fragment with an empty argument bundle; the fragment itself reads all its
         * data from storage when its view is created.
         */
        @JvmStatic
        fun newInstance(): IntroOrgPlanStatusFragment {
            val args = Bundle()

            val fragment = IntroOrgPlanStatusFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
