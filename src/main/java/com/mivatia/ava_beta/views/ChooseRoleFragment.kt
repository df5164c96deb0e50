/*
 * Onboarding fragment where the user picks one of three options: skip, positive or negative. Each
 * choice becomes a role string, which is sent to ParseHandler and SegmentHandler and stored in
 * InternalDBHandler. The host activity is then told through OnChooseRoleListener. The host must
 * implement that listener, or attaching fails. planType comes from the arguments in onCreate, or
 * later from updateUI, and selects the title and description string resources by name.
 */
package com.mivatia.ava_beta.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mivatia.ava_beta.databinding.FragmentChooseRoleBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.ParseHandler
import com.mivatia.ava_beta.handlers.SegmentHandler
import com.mivatia.ava_beta.widgets.SafeClickListener
import com.google.firebase.crashlytics.FirebaseCrashlytics

class ChooseRoleFragment : Fragment() {

    private var _binding: FragmentChooseRoleBinding? = null
    private var listener: OnChooseRoleListener? = null
    private var planType: String? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding: FragmentChooseRoleBinding
        get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time so the clicks below can rely on a host listener.
        listener = if (context is OnChooseRoleListener) {
            context
        } else {
            throw RuntimeException(
                "$context must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are absent only when the fragment is built without newInstance; planType then
        // stays null and the layout's default texts remain.
        arguments?.let { args ->
            planType = args.getString(PLAN_TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentChooseRoleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach, so the safe-call clicks below become no-ops.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.chooseRoleBack.setSafeOnClickListener { listener?.onChooseRoleBackPressed() }
        binding.chooseRoleSkip.setSafeOnClickListener {
            // Skip sends -1, which onChooseRole treats like option 1, giving the role "user".
            onChooseRole(-1)
        }
        binding.chooseRoleOptionPositiveLayout.setSafeOnClickListener {
            onChooseRole(0)
        }
        binding.chooseRoleOptionNegativeLayout.setSafeOnClickListener {
            onChooseRole(1)
        }

        // Null or empty planType skips the lookup and leaves the layout's texts in place.
        if (!planType.isNullOrEmpty()) {
            // getIdentifier returns 0 for a missing name, and setText(0) then throws; planType
            // "pro" looks up onboarding_hearing_org_manager_pro_fork_title.
            try {
                binding.chooseRoleTitle.setText(
                    resources.getIdentifier(
                        "onboarding_hearing_org_manager_" + planType + "_fork_title",
                        "string",
                        activity?.packageName
                    )
                )
                binding.chooseRoleDescription.setText(
                    resources.getIdentifier(
                        "onboarding_hearing_org_manager_" + planType + "_fork_description",
                        "string",
                        activity?.packageName
                    )
                )
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(Throwable("$planType doesn't exist."))
                // Falls back to "pro" and keeps it in planType, so later reruns use the fallback
                // directly.
                planType = "pro"
                binding.chooseRoleTitle.setText(
                    resources.getIdentifier(
                        "onboarding_hearing_org_manager_" + planType + "_fork_title",
                        "string",
                        activity?.packageName
                    )
                )
                binding.chooseRoleDescription.setText(
                    resources.getIdentifier(
                        "onboarding_hearing_org_manager_" + planType + "_fork_description",
                        "string",
                        activity?.packageName
                    )
                )
            }
        }
    }

    private fun onChooseRole(selectedOption: Int) {
        // Only option 0 maps to "admin"; both -1 and 1 map to "user".
        val role = if (selectedOption == 0) "admin" else "user"
        ParseHandler.updateRole(role)
        SegmentHandler.roleProfiled(requireContext(), role)
        InternalDBHandler.putString(requireContext(), "role", role)
        // The host is notified after the role is saved, and gets the raw option, including -1 for
        // skip.
        listener?.onAfterChooseRole(selectedOption)
    }

    /** The host sets the plan type once known; the title and description follow it. */
    fun updateUI(planType: String?) {
        this.planType = planType
        // Reruns onViewCreated, so the click listeners and texts are rebuilt, but only while a
        // view exists; otherwise the stored planType is applied when the view is next created.
        view?.let { onViewCreated(it, null) }
    }

    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        // Wraps each handler in SafeClickListener and passes the clicked view through.
        setOnClickListener(SafeClickListener { onSafeClick(it) })
    }

    interface OnChooseRoleListener {
        fun onChooseRoleBackPressed()
        fun onAfterChooseRole(selectedOption: Int)
    }

    companion object {
        private const val PLAN_TYPE = "planType"

        @JvmStatic
        fun newInstance(planType: String?) = ChooseRoleFragment().apply {
            // A null plan type is stored as "pro", so fragments built here always reach onCreate
            // with a non-null planType.
            arguments = Bundle().apply { putString(PLAN_TYPE, planType ?: "pro") }
        }
    }
}
