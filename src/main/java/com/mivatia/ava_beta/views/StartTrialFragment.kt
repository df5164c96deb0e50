/*
 * Shows an offer to start an organization trial and reports the user's choices to the host
 * activity, which must implement OnStartTrialListener. newInstance stores a string argument, and
 * onCreate reads it back into source. The view binding exists only between onCreateView and
 * onDestroyView, so updateUI must be called while the view is alive. updateUI fills the image, the
 * texts and the call-to-action for a trial type. A tap on the call-to-action checks connectivity
 * through AvaApplication, then either asks the listener to start the trial or shows an offline
 * dialog.
 */
package com.mivatia.ava_beta.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.FragmentStartTrialBinding
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.widgets.SafeClickListener
import java.util.Locale

class StartTrialFragment : Fragment() {
    /**
     * Set to null in onDestroyView so the fragment does not hold the destroyed view hierarchy;
     * reading binding outside the view's lifetime throws a NullPointerException.
     */
    private var _binding: FragmentStartTrialBinding? = null
    private val binding get() = _binding!!
    private var source: String? = null

    private var listener: OnStartTrialListener? = null

    /**
     * Callbacks the host activity implements; onAttach rejects any host that does not.
     */
    interface OnStartTrialListener {
        fun onStartTrialBackPressed()
        fun onStartOrgTrial()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String): StartTrialFragment {
            val fragment = StartTrialFragment()
            val args = Bundle()
            args.putString("param1", param1)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing fast here means listener is set for the whole attached lifetime; onDetach clears
        // it, so the click handler's safe call does nothing after detach.
        if (context is OnStartTrialListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnOnboardingPagerListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            source = it.getString("param1")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentStartTrialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * type must already be lowercase because it is matched against lowercased literals: "pro"
     * picks the work-meeting image, while "Pro" matches no branch and leaves the image unchanged.
     * The same type is spliced into string resource names that are looked up at runtime, so "pro"
     * gives onboarding_org_start_pro_title.
     */
    fun updateUI(type: String?, orgName: String?) {
        binding.startTrialOrgName.text = orgName
        when (type) {
            "Pro".lowercase(Locale.getDefault()) -> binding.startTrialImage.setImageResource(resources.getIdentifier("ic_discover_work_meeting", "drawable", activity?.packageName))
            "Welcome".lowercase(Locale.getDefault()) -> binding.startTrialImage.setImageResource(resources.getIdentifier("ic_discover_worship", "drawable", activity?.packageName))
            "Campus".lowercase(Locale.getDefault()) -> binding.startTrialImage.setImageResource(resources.getIdentifier("ic_discover_school", "drawable", activity?.packageName))
            "Event".lowercase(Locale.getDefault()) -> binding.startTrialImage.setImageResource(resources.getIdentifier("ic_discover_event", "drawable", activity?.packageName))
        }
        binding.startTrialTitle.setText(resources.getIdentifier("onboarding_org_start_${type}_title", "string", activity?.packageName))
        binding.startTrialOrgDescription0.setText(resources.getIdentifier("onboarding_org_start_${type}_text_0", "string", activity?.packageName))
        binding.startTrialOrgDescription1.setText(resources.getIdentifier("onboarding_org_start_${type}_text_1", "string", activity?.packageName))
        binding.startTrialCtaText.setText(resources.getIdentifier("onboarding_org_start_${type}_cta_title", "string", activity?.packageName))

        // Set on every updateUI call, so each call replaces the previous click listener rather
        // than adding another.
        binding.startTrialCtaLayout.setSafeOnClickListener {
            if ((requireContext().applicationContext as AvaApplication).isInternetAvailable())
                listener?.onStartOrgTrial()
            else AlertDialogHandler.showInternetCutOffline(activity, context)
        }
    }

    // Extension function to set safe onClickListener
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

}
