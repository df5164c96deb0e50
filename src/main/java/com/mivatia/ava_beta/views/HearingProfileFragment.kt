/*
 * Inflates the onboarding layout and wires its three buttons to profile values 0, 1 and 2. A tap
 * writes the value to internal storage first and then tells the listener. The listener is taken
 * from the host context in onAttach and cleared in onDetach. The view binding exists only between
 * onCreateView and onDestroyView.
 */
package com.mivatia.ava_beta.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mivatia.ava_beta.databinding.LayoutHearingProfileBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.widgets.SafeClickListener

/**
 * First onboarding step: the user says whether they are deaf (0), hard of hearing (1) or hearing
 * (2). The choice is stored as "hearingProfile", which the later steps read, and handed to the
 * host, which must implement [OnHearingProfileListener].
 */
class HearingProfileFragment : Fragment() {
    interface OnHearingProfileListener {
        fun onChooseHearingProfile(hearingProfile: Int)
        fun onSkipHearingProfile()
    }

    var listener: OnHearingProfileListener? = null

    private var _binding: LayoutHearingProfileBinding? = null
    /**
     * Reading binding before onCreateView or after onDestroyView throws, because the backing field
     * is null then.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutHearingProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.hearingProfileDeafButton.setSafeOnClickListener { onButtonPressed(0) }
        binding.hearingProfileHohButton.setSafeOnClickListener { onButtonPressed(1) }
        binding.hearingProfileHearingButton.setSafeOnClickListener { onButtonPressed(2) }
    }

    private fun onButtonPressed(hearingProfile: Int) {
        // The value is stored before the listener is called, so it is saved even when no listener
        // is set.
        InternalDBHandler.putInt(context, "hearingProfile", hearingProfile)
        listener?.onChooseHearingProfile(hearingProfile)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the fragment instance itself may
        // live on.
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnHearingProfileListener; any other host makes attaching throw.
        if (context is OnHearingProfileListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnHearingProfileListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * This is a member extension, so it can only be used inside this fragment. It hands the lambda
     * to a SafeClickListener that wraps it.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        setOnClickListener(SafeClickListener {
            onSafeClick(it)
        })
    }

    companion object {
        /**
         * This lets Java callers write HearingProfileFragment.newInstance(). No arguments are
         * passed, so the fragment carries no argument bundle.
         */
        @JvmStatic
        fun newInstance() = HearingProfileFragment()
    }
}
