/*
 * Builds an onboarding carousel in a ViewFlipper from a raw JSON resource. It picks one array of
 * slides by the market type passed in through the newInstance arguments. Each slide's layout,
 * title, subtitle and image are resolved by resource name. Each slide view gets a touch listener
 * that turns swipes and taps into page moves. pageIndex and pageNum are shared by the touch
 * handlers, the page methods and the indicators, with pageNum counted while slides are added. The
 * call-to-action button reports completion to the host, which must implement
 * OnSlidersFragmentListener.
 */
package com.mivatia.ava_beta.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.databinding.FragmentSlidersBinding
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.widgets.SafeClickListener
import com.mivatia.ava_beta.widgets.TypefaceTextView
import kotlin.math.abs
import org.json.JSONException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONObject

class SlidersFragment :
    Fragment() {
    private var listener: OnSlidersFragmentListener? = null
    private var marketType: String? = null
    /**
     * Set from rawX on ACTION_DOWN and compared on ACTION_UP to tell swipes from taps.
     */
    private var initialX = 0f
    /**
     * pageIndex is the child currently shown; pageNum is the number of slides actually added.
     */
    private var pageIndex = 0
    private var pageNum = 0

    private var _binding: FragmentSlidersBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(requireContext())
        // The host is checked at attach time, so a host without the listener fails immediately
        // instead of at the first button click.
        if (context is OnSlidersFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnSlidersFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            marketType = it.getString(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSlidersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resets paging so a recreated view starts on the first slide, matching displayedChild 0
        // below.
        pageIndex = 0
        pageNum = 0
        try {
            val jsonObject = AppRelated.convertResourceToJSONObject(
                activity,
                R.raw.onboarding_sliders
            )
            // For example "worship" maps to "welcome" and "edu" to "campus"; "hr", null and any
            // unknown value map to "pro".
            val sliderId: String = when (marketType) {
                "event", "worship" -> "welcome"
                "edu" -> "campus"
                "hr" -> "pro"
                else -> "pro"
            }
            val slides = jsonObject.getJSONArray(sliderId)
            for (i in 0 until slides.length()) {
                val slide = slides.getJSONObject(i)
                addSliderView(binding.sliderFlipperView, slide)
                // Counted only after addSliderView returns, so if a slide throws partway, pageNum
                // still equals the number of views in the flipper.
                pageNum++
            }
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        binding.sliderFlipperView.displayedChild = 0
        setSafeOnClickListener(binding.sliderCtaButton) {
            listener?.onFinishOrganizationFork()
        }
    }

    private fun addSliderView(flipper: ViewFlipper?, handle: JSONObject) {
        // Names from the JSON are resolved to resource ids in the activity's package, and the view
        // is inflated without a parent.
        val sliderView = requireActivity().layoutInflater.inflate(
            this.resources.getIdentifier(
                handle.getString(
                    "layout"
                ),
                "layout",
                this.activity?.packageName
            ), null
        )
        sliderView.findViewById<TypefaceTextView>(R.id.slider_title).text = this.getString(
            this.resources.getIdentifier(
                handle.getString("title"),
                "string",
                this.activity?.packageName
            )
        )
        sliderView.findViewById<TypefaceTextView>(R.id.slider_subtitle).text = this.getString(
            this.resources.getIdentifier(
                handle.getString("subtitle"),
                "string",
                this.activity?.packageName
            )
        )
        sliderView.findViewById<AppCompatImageView>(R.id.slider_image).setImageResource(
            this.resources.getIdentifier(
                handle.getString("image"),
                "drawable",
                this.activity?.packageName
            )
        )
        // Returning true consumes every touch event on the slide.
        sliderView.setOnTouchListener { _: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    initialX = event.rawX
                }
                MotionEvent.ACTION_UP -> {
                    val finalX = event.rawX
                    when {
                        // A move of more than 150 px counts as a swipe: down at 600 and up at 400
                        // gives 200, and since initialX is larger, it goes to the next page.
                        // Smaller moves count as taps: on a 1080 px wide screen, lifting at 700
                        // (past 540) goes forward, and lifting at 300 goes back.
                        abs(finalX - initialX) > 150f -> {
                            // Swipe to the left
                            if (initialX > finalX) {
                                goNextPage(pageIndex)
                            }
                            // Swipe to the right
                            else {
                                goPrevPage(pageIndex)
                            }
                        }
                        // Tap on the right half of the screen
                        finalX > resources.displayMetrics.widthPixels / 2 -> {
                            goNextPage(pageIndex)
                        }
                        else -> {
                            goPrevPage(pageIndex)
                        }
                    }
                }
            }
            true
        }
        // Throws if the flipper is null.
        flipper!!.addView(sliderView)
    }

    private fun setSafeOnClickListener(view: View, onSafeClick: (View) -> Unit) {
        // The lambda is wrapped in a SafeClickListener, which receives the clicked view and passes
        // it on.
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        view.setOnClickListener(safeClickListener)
    }

    /**
     * Moving forward slides the new page in from the right and the old one out to the left, and
     * moving back does the reverse.
     */
    private fun updatePage(flipper: ViewFlipper, oldPos: Int, newPos: Int) {
        flipper.setInAnimation(
            getActivity(),
            if (newPos > oldPos) R.anim.slide_in_right else R.anim.slide_in_left
        )
        flipper.setOutAnimation(
            getActivity(),
            if (newPos > oldPos) R.anim.slide_out_left else R.anim.slide_out_right
        )
        flipper.displayedChild = newPos
    }

    /**
     * The indicator whose position equals pageIndex is marked focused; for example, pageIndex 1
     * highlights the second indicator and dims the other two.
     */
    private fun updateIndicators() {
        binding.sliderIndicator1.setBackgroundResource(if (pageIndex == 0) R.drawable.landing_page_indicator_focused else R.drawable.landing_page_indicator_not_focused)
        binding.sliderIndicator2.setBackgroundResource(if (pageIndex == 1) R.drawable.landing_page_indicator_focused else R.drawable.landing_page_indicator_not_focused)
        binding.sliderIndicator3.setBackgroundResource(if (pageIndex == 2) R.drawable.landing_page_indicator_focused else R.drawable.landing_page_indicator_not_focused)
    }

    private fun goNextPage(pos: Int) {
        // Stays put on the last slide; with three slides pageNum is 3, so pos 2 returns without
        // moving.
        if (pos == pageNum - 1) return
        pageIndex = pos + 1
        updatePage(binding.sliderFlipperView, pos, pageIndex)
        updateIndicators()
    }

    private fun goPrevPage(pos: Int) {
        // Stays put on the first slide.
        if (pos == 0) return
        pageIndex = pos - 1
        updatePage(binding.sliderFlipperView, pos, pageIndex)
        updateIndicators()
    }

    /**
     * Implemented by the host activity and called when the call-to-action button is clicked.
     */
    interface OnSlidersFragmentListener {
        fun onFinishOrganizationFork()
    }

    companion object {
        private const val ARG_PARAM1 = "marketType"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment SlidersFragment.
         */
        @JvmStatic
        fun newInstance(marketType: String): SlidersFragment {
            // marketType is stored under ARG_PARAM1, which onCreate reads back, and the arguments
            // survive fragment recreation.
            val fragment = SlidersFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, marketType)
            fragment.arguments = args
            return fragment
        }
    }
}
