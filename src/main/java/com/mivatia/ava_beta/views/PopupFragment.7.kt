package com.mivatia.ava_beta.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.FragmentPopupBinding
import com.mivatia.ava_beta.databinding.LayoutConversationSettingsBinding
import com.mivatia.ava_beta.databinding.LayoutDhhProfilingBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.utils.AppRelated
import json.ConnectionHandle
import java.util.Timer
import kotlin.concurrent.timerTask

class PopupFragment : Fragment() {

    private var _binding: FragmentPopupBinding? = null
    private var popupType: String? = null
    private var furtherType: String? = null
    private var userNames: ArrayList<String>? = null
    private var userIds: ArrayList<String>? = null
    private var planType: String? = null
    private var typeformSource: String? = null
    var popupConfig: ConnectionHandle? = null

    private lateinit var fadeInAnimation: Animation
    private lateinit var fadeOutAnimation: Animation
    private lateinit var slideOutAnimation: Animation


    private var updateMicrophoneListListener: BroadcastReceiver? = null
    var listener: OnPopupFragmentListener? = null

    private fun showPopup() {
        fadeInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                if (getPopupBinding()?.popupSheetLayout != null) {
                    // Reveal the sheet shortly after the background has faded in
                    Timer().schedule(
                        timerTask {
                            activity?.runOnUiThread {
                                getPopupBinding()?.popupSheetLayout?.visibility = View.VISIBLE
                            }
                        },
                        if (popupType == "dhh_profiling") 600L else 60L
                    )
                }
            }
        })
        getPopupBinding()?.popupMainLayout?.visibility = View.VISIBLE
        getPopupBinding()?.popupMainLayout?.startAnimation(fadeInAnimation)
    }

    private fun updateDHHProfilingCTAButton(binding: LayoutDhhProfilingBinding) {
        // The CTA is enabled and clickable only when EG metrics exist; otherwise it also gets the
        // translucent background.
        binding.dhhProfilingCtaLayout.isEnabled = AvaApplication.getInstance().getEGMetrics().isNotEmpty()
        binding.dhhProfilingCtaLayout.isClickable = AvaApplication.getInstance().getEGMetrics().isNotEmpty()
        binding.dhhProfilingCtaLayout.background = ContextCompat.getDrawable(
            requireContext(),
            if (AvaApplication.getInstance().getEGMetrics().isNotEmpty()) R.drawable.rounded_corner_solid_blue else R.drawable.rounded_corner_translucent_blue
        )
    }

    private fun updateLatestMicrophone(binding: LayoutConversationSettingsBinding) {
        val latestMicrophone = InternalDBHandler.getString(requireContext(), "latestMicrophoneIdentifier")
        binding.microphoneDescription.text = AvaApplication.getInstance().microphoneMap[latestMicrophone]

        // Know the latest switched microphone and update the spinner
        val items = AvaApplication.getInstance().microphoneMap.keys.toTypedArray()
        // Map the list of the available audio input device for the spinner picker
        binding.microphonePicker.displayedValues = null
        binding.microphonePicker.minValue = 0
        binding.microphonePicker.maxValue = items.size - 1
        binding.microphonePicker.displayedValues = AvaApplication.getInstance().microphoneMap.values.toTypedArray()
        // Labels and keys come from the same map, so a label's index matches its key's index; the
        // current microphone is selected by finding its label.
        binding.microphonePicker.value = AvaApplication.getInstance().microphoneMap.values.toTypedArray()
            .indexOf(AvaApplication.getInstance().microphoneMap[latestMicrophone])


        // Set the icon according to the source of audio input [bluetooth or built in]
        if (latestMicrophone == getString(R.string.microphone_uuid_builtin)) {
            binding.microphoneIcon.setImageResource(R.drawable.ic_switch_microphone)
        } else {
            binding.microphoneIcon.setImageResource(R.drawable.ic_bluetooth_microphone)
        }
    }

    /**
     * With a context, the sheet slides out, then the background fades out, and only then is the
     * listener told. Without a context, both layers are hidden at once and the listener is told
     * immediately.
     */
    fun dismissPopup(nextStep: Runnable?, showFeedback: Boolean?) {
        context?.let { ctx ->
            slideOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }

                override fun onAnimationEnd(p0: Animation?) {
                    fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(p0: Animation?) {
                        }

                        override fun onAnimationRepeat(p0: Animation?) {
                        }

                        override fun onAnimationEnd(p0: Animation?) {
                            // A keyboard tutorial closed with no next step goes to
                            // onAfterDismissKeyboardTutorial instead of onDismissPopup; the
                            // no-context branch below routes the same way.
                            if (popupType == "show_keyboard_tutorial" && nextStep == null) {
                                listener?.onAfterDismissKeyboardTutorial()
                            } else {
                                listener?.onDismissPopup(nextStep, showFeedback)
                            }
                        }
                    })
                    // The view is marked GONE before its animation starts so it stays hidden once
                    // the fade finishes.
                    getPopupBinding()?.popupMainLayout?.visibility = View.GONE
                    getPopupBinding()?.popupMainLayout?.startAnimation(fadeOutAnimation)
                }
            })
            getPopupBinding()?.popupSheetLayout?.visibility = View.GONE
            getPopupBinding()?.popupSheetLayout?.startAnimation(slideOutAnimation)
        } ?: run {
            getPopupBinding()?.popupSheetLayout?.visibility = View.GONE
            getPopupBinding()?.popupMainLayout?.visibility = View.GONE
            if (popupType == "show_keyboard_tutorial") {
                nextStep?.let {
                    listener?.onDismissPopup(nextStep, showFeedback)
                } ?: run {
                    listener?.onAfterDismissKeyboardTutorial()
                }
            } else {
                listener?.onDismissPopup(nextStep, showFeedback)
            }
        }
    }

    fun getPopupType(): String? {
        return popupType
    }

    override fun onAttach(context: Context) {
        super.onAttach(requireContext())
        // The host must implement OnPopupFragmentListener; attaching to any other host throws.
        if (context is OnPopupFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // A binding is inflated if none exists, so the lookups below run on real views.
        if (_binding == null) {
            _binding = FragmentPopupBinding.inflate(LayoutInflater.from(requireContext()))
        }
        adjustPopupWidthPerOrientation()

        // Landscape hides the top badge, logo and headline and removes the title's top margin; any
        // other orientation shows them again and sets a 75 dp top margin. Only elements whose keys
        // exist in popupConfig are touched.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // popupConfig is set only when arguments were supplied; without them this throws.
                if (popupConfig!!.has("top_badge")) {
                    getPopupBinding()?.popupSheetTopBadge?.visibility = View.GONE
                    val params =
                        getPopupBinding()?.popupSheetTitle?.layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(
                        0,
                        0,
                        0,
                        0
                    )
                    getPopupBinding()?.popupSheetTitle?.layoutParams = params
                }
                if (popupConfig!!.has("logo")) {
                    getPopupBinding()?.popupSheetLogo?.visibility = View.GONE
                }
                if (popupConfig!!.has("headline_view")) {
                    getPopupBinding()?.popupHeadlineView?.visibility = View.GONE
                }
            }

            else -> {
                if (popupConfig!!.has("top_badge")) {
                    getPopupBinding()?.popupSheetTopBadge?.visibility = View.VISIBLE
                    val params =
                        getPopupBinding()?.popupSheetTitle?.layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(
                        0,
                        AppRelated.convertDipToPixels(requireContext(), 75.0f),
                        0,
                        0
                    )
                    getPopupBinding()?.popupSheetTitle?.layoutParams = params
                }
                if (popupConfig!!.has("headline_view")) {
                    getPopupBinding()?.popupHeadlineView?.visibility = View.VISIBLE
                }
                if (popupConfig!!.has("logo")) {
                    getPopupBinding()?.popupSheetLogo?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            popupType = it.getString("popupType")
            furtherType = it.getString("furtherType")
            planType = it.getString("planType")
            typeformSource = it.getString("typeformSource")
            userIds = it.getStringArrayList("userIds")
            userNames = it.getStringArrayList("userNames")
            // The popup's settings are the entry named by popupType in the raw popups_config
            // resource.
            popupConfig = AppRelated.convertResourceToJSONObject(
                requireContext(),
                R.raw.popups_config
            ).getJSONObject(popupType)
        }
        // The callback is tied to this fragment's lifecycle, so Back dismisses the popup with no
        // next step only while the fragment is active.
        activity?.onBackPressedDispatcher?.addCallback(this@PopupFragment, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                dismissPopup(null, null)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPopupBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view so the fragment doesn't keep it, and the microphone
        // receiver, if registered, is unregistered.
        _binding = null
        updateMicrophoneListListener?.let {
            LocalBroadcastManager.getInstance(requireContext())
                .unregisterReceiver(it)
        }
    }

    /**
     * Callbacks the host receives; dismissal always ends in onDismissPopup or
     * onAfterDismissKeyboardTutorial.
     */
    interface OnPopupFragmentListener {

        fun onSubmittingDHHProfiling(latest: String)

        fun onContactingSupport()

        fun onDismissPopup(nextStep: Runnable? = null, showFeedback: Boolean? = null)

        fun onSwitchingMicrophone(previous: String, latest: String?)

        fun onSubmittingFeedback(rating: Int)

        fun onQuittingTypeform()
        fun onCompletedTypeform(userId: String? = null)

        fun onAfterDismissKeyboardTutorial()

        fun onMidShowKeyboardTutorialStep()

        fun onClickUpgradeHeader()

        fun onClickUpgradePrompt()

        fun onClickLater()
    }

}
