/*
 * Builds and shows a series of onboarding pages for an organisation type, paged through a
 * ViewFlipper by swipes, taps and buttons. updateUI reads the raw onboarding JSON and takes the
 * array keyed by the org type. For each entry, addSliderView turns resource names into ids,
 * inflates the page and appends it. pageIndex and pageNum are shared by the paging methods and
 * updateIndicators, which restyles the dots and arrow after every move. The host activity must
 * implement OnOnboardingPagerListener; it supplies the org type and receives skip, done and back
 * events.
 */
package com.mivatia.ava_beta.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import com.google.android.material.card.MaterialCardView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.handlers.SubscriptionHandler
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.utils.StringUtils
import com.mivatia.ava_beta.widgets.SafeClickListener
import com.mivatia.ava_beta.widgets.TypefaceTextView
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.abs

/**
 * A simple [Fragment] subclass.
 * Use the [OnboardingPagerFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class OnboardingPagerFragment : Fragment() {

    /**
     * Button label of each page, appended in the same order as the pages are built and cleared on
     * every updateUI.
     */
    private val list = ArrayList<String>()
    /**
     * Number of pages added to the flipper in the current build. A JSON failure partway through
     * leaves it counting only the pages added before the failure.
     */
    private var pageNum = 0
    /**
     * Zero-based index of the page on screen. Both paging methods read it as the starting point
     * and then update it.
     */
    private var pageIndex = 0
    /**
     * X position saved at touch-down and compared with the lift-off position on ACTION_UP.
     */
    private var initialX = 0f

    /**
     * Host activity, set in onAttach and cleared in onDetach, so every call on it is null-safe.
     */
    private var listener: OnOnboardingPagerListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_onboarding_pager, container, false)
        // A long horizontal swipe pages by direction; a short tap pages by which half of the screen was touched
        view.setOnTouchListener { v, m ->
            when (m.action) {
                // Returning true on ACTION_DOWN is what lets this view receive the ACTION_UP that
                // follows.
                MotionEvent.ACTION_DOWN -> {
                    initialX = m.x
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // Example: down at 400 and up at 200 gives diffX -200, which is past
                    // MIN_DISTANCE, and the finger moved left, so the next page shows. Up at 350
                    // gives diffX -50, which counts as a tap and falls to the screen-half test
                    // below.
                    val diffX = m.rawX - initialX
                    if (abs(diffX) > MIN_DISTANCE) {
                        if (initialX > m.rawX) {
                            goNextPage(pageIndex)
                        } else {
                            goPrevPage(pageIndex)
                        }
                    } else {
                        // Integer half of the screen width. On a 1080-pixel screen, a tap right of
                        // 540 goes forward and any other tap goes back.
                        if (m.rawX > resources.displayMetrics.widthPixels / 2) {
                            goNextPage(pageIndex)
                        } else {
                            goPrevPage(pageIndex)
                        }
                    }
                    true
                }
                else -> true
            }
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // If the host returns null, no pages are built and the pager stays as the layout defines
        // it.
        val orgType = listener?.onGetCurrentOrgType()
        if (orgType != null) {
            updateUI(orgType)
        }
    }

    /**
     * Resets paging state and rebuilds every page for orgType. It uses requireView, so it must
     * only run after the view exists. It is public so the host can rebuild for another org type.
     */
    fun updateUI(orgType: String) {
        pageNum = 0
        pageIndex = 0
        list.clear()

        requireView().findViewById<LinearLayout>(R.id.discover_guide_learn_layout).visibility = View.INVISIBLE
        // The lambda reads pageIndex when the click happens, not when the listener is set.
        requireView().findViewById<LinearLayout>(R.id.discover_guide_right_layout).setSafeOnClickListener {
            goNextPage(pageIndex)
        }
        requireView().findViewById<TypefaceTextView>(R.id.discover_guide_left_text).text = getString(R.string.skip)
        // Skip reports the orgType captured by this updateUI call.
        requireView().findViewById<LinearLayout>(R.id.discover_guide_left_layout).setSafeOnClickListener {
            listener?.onSkipPressed(orgType)
        }

        requireView().findViewById<MaterialCardView>(R.id.discover_slider_button_layout).visibility = View.VISIBLE
        requireView().findViewById<TypefaceTextView>(R.id.discover_slider_button).setSafeOnClickListener {
            listener?.onDonePressed(orgType)
        }

        val viewFlipper = requireView().findViewById<ViewFlipper>(R.id.discover_guide_slider)
        // Removing old pages keeps the child count equal to pageNum after the reset above.
        viewFlipper.removeAllViews()

        // A missing org key or page field is recorded to Crashlytics. Pages already added stay on
        // screen.
        try {
            val jo = AppRelated.convertResourceToJSONObject(activity, R.raw.onboarding)
            val ja = jo.getJSONArray(orgType)
            for (i in 0 until ja.length()) {
                addSliderView(viewFlipper, ja.getJSONObject(i))
                pageNum++
            }
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        viewFlipper.displayedChild = 0
        updateIndicators()
    }

    /**
     * Every JSON field holds a resource name that getIdentifier resolves in the app package:
     * "layout", "image", "title", "description" and "button". A missing key throws JSONException,
     * which updateUI catches.
     */
    private fun addSliderView(viewFlipper: ViewFlipper, page: JSONObject) {
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(
            resources.getIdentifier(
                page.getString("layout"),
                "layout",
                activity?.packageName
            ), null
        )

        view.findViewById<ImageView>(R.id.onboarding_icon).setImageResource(
            resources.getIdentifier(
                page.getString("image"),
                "drawable",
                activity?.packageName
            )
        )

        view.findViewById<TypefaceTextView>(R.id.onboarding_title).text = getString(
            resources.getIdentifier(
                page.getString("title"),
                "string",
                activity?.packageName
            )
        )

        val htmlStr = getString(
            resources.getIdentifier(
                page.getString("description"),
                "string",
                activity?.packageName
            )
        )
        // First wraps the first "Ava Web" in bold, then the first "Ava" in the resulting string,
        // and then parses the text as HTML.
        view.findViewById<TypefaceTextView>(R.id.onboarding_description).text =
            StringUtils.fromHtml(htmlStr.replaceFirst("Ava Web", "<b>Ava Web</b>").replaceFirst("Ava", "<b>Ava</b>"))

        list.add(
            getString(
                resources.getIdentifier(
                    page.getString("button"),
                    "string",
                    activity?.packageName
                )
            )
        )

        // The view is added last, so a field that fails to read leaves the flipper without this
        // page.
        viewFlipper.addView(view)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that does not implement the listener fails at attach time, not at the first
        // callback.
        if (context is OnOnboardingPagerListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnOnboardingPagerListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnOnboardingPagerListener {
        fun onSkipPressed(orgType: String?)
        fun onDonePressed(orgType: String?)
        fun onBackPrevStep()
        fun onGetCurrentOrgType(): String?
    }

    /**
     * Does nothing on the last page. With pageNum 3, a call at index 2 returns without changing
     * anything.
     */
    private fun goNextPage(currentIndex: Int) {
        if (currentIndex == pageNum - 1) return
        pageIndex = currentIndex + 1

        val viewFlipper = requireView().findViewById<ViewFlipper>(R.id.discover_guide_slider)
        updatePage(viewFlipper, currentIndex, pageIndex)
        updateIndicators()
    }

    /**
     * Public entry point for the host that pages back from the current index.
     */
    fun goPrevPage() {
        goPrevPage(pageIndex)
    }

    private fun goPrevPage(currentIndex: Int) {
        // On the first page, going back leaves the pager. A trial-plan org sends the whole task to
        // the background; any other org asks the host for the previous step.
        if (currentIndex == 0) {
            if (SubscriptionHandler.isOrgTrialPlan(context)) {
                requireActivity().moveTaskToBack(true)
            } else {
                listener?.onBackPrevStep()
            }
        } else {
            pageIndex = currentIndex - 1

            val viewFlipper = requireView().findViewById<ViewFlipper>(R.id.discover_guide_slider)
            updatePage(viewFlipper, currentIndex, pageIndex)
            updateIndicators()
        }
    }

    /**
     * Moving forward slides the new page in from the right and the old one out to the left. Moving
     * back mirrors this.
     */
    private fun updatePage(viewFlipper: ViewFlipper, currentIndex: Int, newIndex: Int) {
        viewFlipper.setInAnimation(
            activity, if (newIndex > currentIndex)
                R.anim.slide_in_right
            else
                R.anim.slide_in_left
        )
        viewFlipper.setOutAnimation(
            activity, if (newIndex > currentIndex)
                R.anim.slide_out_left
            else
                R.anim.slide_out_right
        )
        viewFlipper.displayedChild = newIndex
    }

    /**
     * There are three fixed dots. Two dots show only when there are two or more pages, and the
     * third dot needs three pages. Example: with pageNum 2 and pageIndex 1, dots one and two show,
     * dot two is active, and the arrow and skip are hidden because 2 < 2 is false.
     */
    private fun updateIndicators() {
        requireView().findViewById<ImageButton>(R.id.discover_guide_page_indicator_1).visibility = if (pageNum >= 2) View.VISIBLE else View.GONE

        requireView().findViewById<ImageButton>(R.id.discover_guide_page_indicator_2).visibility = if (pageNum >= 2) View.VISIBLE else View.GONE

        requireView().findViewById<ImageButton>(R.id.discover_guide_page_indicator_3).visibility = if (pageNum >= 3) View.VISIBLE else View.GONE

        requireView().findViewById<ImageButton>(R.id.discover_guide_page_indicator_1).setBackgroundResource(
            if (pageIndex == 0)
                R.drawable.bg_active_indicator
            else
                R.drawable.bg_disable_indicator
        )
        requireView().findViewById<ImageButton>(R.id.discover_guide_page_indicator_2).setBackgroundResource(
            if (pageIndex == 1)
                R.drawable.bg_active_indicator
            else
                R.drawable.bg_disable_indicator
        )
        requireView().findViewById<ImageButton>(R.id.discover_guide_page_indicator_3).setBackgroundResource(
            if (pageIndex == 2)
                R.drawable.bg_active_indicator
            else
                R.drawable.bg_disable_indicator
        )

        // On the last page, the right arrow and the skip layout become invisible but still take up
        // their space.
        requireView().findViewById<ImageView>(R.id.discover_guide_right_arrow).visibility = if ((pageIndex + 1) < pageNum) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.discover_guide_left_layout).visibility =
            if ((pageIndex + 1) < pageNum) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        /**
         * Pixel distance between the down and up x positions that separates a swipe from a tap.
         */
        private const val MIN_DISTANCE = 150

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment OnboardingPagerFragment.
         */
        fun newInstance() =
            OnboardingPagerFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }

    /**
     * Set the callback to handle the [View.OnClickListener] of this view
     * @param onSafeClick
     */
    private fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        // Every click is routed through SafeClickListener, which decides when onSafeClick runs.
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }
}
