/*
 * Shows the voice check onboarding screen and turns each button press into stored preferences, an
 * analytics event and a callback to the host activity. The host becomes the listener in onAttach
 * and stops being it in onDetach. Back goes straight to the host, while skip, positive and
 * negative all go through onButtonPressed. The negative choice can first show a sign language
 * dialog, and the host hears about that choice only after the dialog's callback runs.
 */
package com.mivatia.ava_beta.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.IntercomHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.MixPanelHandler
import com.mivatia.ava_beta.widgets.SafeClickListener

class VoiceCheckFragment: Fragment() {
    /**
     * The host activity must implement this. In this class onChooseVoiceCheck only ever gets a
     * non-null value.
     */
    interface OnVoiceCheckListener {
        fun onChooseVoiceCheck(voicing: Boolean?)
        fun onSkipVoiceCheck()
        fun onVoiceCheckBackPressed()
    }

    /**
     * Holds the host only between onAttach and onDetach, so the safe calls do nothing while the
     * fragment is detached.
     */
    var listener: OnVoiceCheckListener? = null

    companion object {
        fun newInstance() = VoiceCheckFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_voice_check, container, false)
    }

    /**
     * The buttons are looked up here because the layout has already been inflated in onCreateView;
     * requireView throws if there is no view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val backBtn = requireView().findViewById<LinearLayout>(R.id.voice_check_back)
        backBtn.setSafeOnClickListener {
            listener?.onVoiceCheckBackPressed()
        }

        val skipBtn = requireView().findViewById<LinearLayout>(R.id.voice_check_skip)
        skipBtn.setSafeOnClickListener {
            // Passing null sends this press down the skip branch of onButtonPressed.
            onButtonPressed(null, false)
        }

        val positiveBtn = requireView().findViewById<CardView>(R.id.voice_check_option_positive_layout)
        positiveBtn.setSafeOnClickListener {
            onButtonPressed(true, false)
        }

        val negativeBtn = requireView().findViewById<CardView>(R.id.voice_check_option_negative_layout)
        negativeBtn.setSafeOnClickListener {
            // Only the negative card passes showPrompt true, so it is the only button that can
            // open the dialog.
            onButtonPressed(false, true)
        }
    }

    fun onButtonPressed(voicing: Boolean?, showPrompt: Boolean) {
        val activityContext = activity
        val applicationContext = context
        val avaCode = InternalDBHandler.getString(context, "avaCode")

        val mNonVoicing = "non voicing"
        val mVoicing = "voicing"
        if (voicing != null) {
            IntercomHandler.captureVoiceCheck(voicing)
            // A hearingProfile of 0 or 1 picks the analytics label. Any other value sends no
            // event, but the preferences below are still written.
            when (InternalDBHandler.getInt(context, "hearingProfile")) {
                0 -> MixPanelHandler.hearingProfiled(context, avaCode, "deaf", if (voicing) mVoicing else mNonVoicing)
                1 -> MixPanelHandler.hearingProfiled(context, avaCode, "hard-of-hearing", if (voicing) mVoicing else mNonVoicing)
            }
            // For example, voicing=false stores notVoicing=true and sets both onboarded flags to
            // false.
            InternalDBHandler.putBoolean(context, "notVoicing", !voicing)
            InternalDBHandler.putBoolean(context, "hasOnboardedKeyboardButton", voicing)
            InternalDBHandler.putBoolean(context, "hasOnboardedVoicingButton", voicing)
            if (!voicing && showPrompt) { // show sign language prompt if not voicing
                // The host is told of the choice from inside this Runnable, so the notice waits
                // for the dialog to run it.
                AlertDialogHandler.showNoInterpretSignLang(activityContext, applicationContext, Runnable {
                    listener?.onChooseVoiceCheck(voicing) // then return back
                })
            } else {
                listener?.onChooseVoiceCheck(voicing)
            }
        } else {
            when (InternalDBHandler.getInt(context, "hearingProfile")) {
                0 -> MixPanelHandler.hearingProfiled(context, avaCode, "deaf", null)
                1 -> MixPanelHandler.hearingProfiled(context, avaCode, "hard-of-hearing", null)
            }
            // Skipping clears both onboarded flags and leaves notVoicing as it was.
            InternalDBHandler.putBoolean(context, "hasOnboardedKeyboardButton", false)
            InternalDBHandler.putBoolean(context, "hasOnboardedVoicingButton", false)
            listener?.onSkipVoiceCheck()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface makes attaching fail with an exception.
        if (context is OnVoiceCheckListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnVoiceCheckListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Wraps the lambda in a SafeClickListener and sets it as the view's click listener; every
     * button in this fragment is wired through here.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }
}
