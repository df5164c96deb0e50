package com.mivatia.ava_beta.views

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.databinding.FragmentLandingBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.utils.StringUtils
import com.mivatia.ava_beta.widgets.SafeClickListener
import com.mivatia.ava_beta.widgets.TypefaceTextView
import androidx.core.content.ContextCompat
import org.json.JSONObject
import org.json.JSONException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.math.abs

/**
 * A simple [Fragment] subclass.
 * Use the [LandingFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LandingFragment : Fragment() {

    /**
     * Set in onAttach and cleared in onDetach. The ?. calls ignore clicks while the fragment is
     * detached.
     */
    private var listener: OnIntroductionListener? = null

    /**
     * Counts the slider pages added; goNextPage stops at pageNum - 1.
     */
    private var pageNum : Int = 0
    /**
     * Zero-based index of the shown page. updateIndicators maps 0, 1 and 2 to the three
     * indicators.
     */
    private var pageIndex : Int = 0

    /**
     * binding throws if it is read while this is null, for example before onCreateView.
     */
    private var _binding : FragmentLandingBinding? = null
    private val binding get() = _binding!!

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

        _binding = FragmentLandingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context is null when the fragment is not attached, and then the logo is left unset.
        context?.let { context ->
            try {
                // A Resources.NotFoundException triggers the setImageResource fallback; a failure
                // there is reported, not thrown.
                binding.introShowAvaLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ava_logo_hd))
            } catch (e: Resources.NotFoundException) {
                // fall back to setting the resource directly
                try {
                    binding.introShowAvaLogo.setImageResource(R.drawable.ava_logo_hd)
                } catch (anotherException : Exception) {
                    FirebaseCrashlytics.getInstance().recordException(anotherException)
                }
            }
        }
        
        // displays button
        binding.introJoinRoomButton.text = StringUtils.fromHtml("<u>"+getString(R.string.introduction_magic_join_button)+"</u>")

        
        // for button clicks
        binding.introJoinRoomButton.setSafeOnClickListener{
            // Purpose code 2 is sent for joining a room and 0 for setting up an account.
            listener?.onIntroductionButtonPressed(2)
        }

        binding.introSetupAccountButton.setSafeOnClickListener{
            listener?.onIntroductionButtonPressed(0)
        }

        // for sliders content
        if(InternalDBHandler.isKeyExisted(context, "hearingProfile")) {
            // Pages are built only when a hearing profile is stored. Otherwise the flipper keeps
            // its inflated content.
            updateLandingSliders()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnIntroductionListener; any other host makes attaching throw.
        if (context is OnIntroductionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // sets a click listener wrapped in a SafeClickListener
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    // puts the contents for sliders in place
    fun updateLandingSliders() {
        // Old pages are cleared first so repeated calls do not stack duplicates.
        binding.landingPageSlider.removeAllViews()
        // The count and the shown page start over with them.
        pageNum = 0
        pageIndex = 0

        try {
            // change grabbed profile index integer to string for type
            val allLanding = AppRelated.convertResourceToJSONObject(activity, R.raw.landing_pages)
            // landing_pages is keyed by the stored profile number as a string, e.g. profile 1
            // reads array "1". A missing key throws JSONException, which is recorded, and any
            // pages already added remain.
            val landings = allLanding.getJSONArray(InternalDBHandler.getInt(requireContext(), "hearingProfile").toString())
            for (i in 0 until landings.length()) {
                val pageData = landings.getJSONObject(i)
                addSliderView(binding.landingPageSlider, pageData)
                pageNum++
            }
            // reset to 1st view
            binding.landingPageSlider.displayedChild = 0
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    // grabs the layout and adds it
    private fun addSliderView(container: ViewFlipper, pageData:  JSONObject) {
        val inflater : LayoutInflater = requireActivity().layoutInflater
        // layout, title, subtitle and image hold resource names that are resolved by name in this
        // package at runtime.
        val inflatableView : View = inflater.inflate(resources.getIdentifier(pageData.getString("layout"), "layout", activity?.packageName), null)

        // add content from metadata
        inflatableView.findViewById<TypefaceTextView>(R.id.landing_page_title).text = getString(resources.getIdentifier(pageData.getString("title"), "string", activity?.packageName))
        inflatableView.findViewById<TypefaceTextView>(R.id.landing_page_subtitle).text = getString(resources.getIdentifier(pageData.getString("subtitle"), "string", activity?.packageName))
        inflatableView.findViewById<AppCompatImageView>(R.id.landing_page_image).setImageResource(resources.getIdentifier(pageData.getString("image"), "drawable", activity?.packageName))
        // adds a listener on target
        inflatableView.setOnTouchListener{ _, m : MotionEvent ->
            when (m.action) {
                MotionEvent.ACTION_DOWN -> {
                    // set x value
                    initialX = m.rawX
                }
                // A horizontal move of more than 150 px is a swipe: leftward goes to the next
                // page, rightward to the previous one. For example, down at 400 and up at 200
                // gives -200, so it goes to the next page. Smaller moves count as taps, and the
                // screen half that was touched picks the direction.
                MotionEvent.ACTION_UP -> {
                    val diffX: Float = m.rawX - initialX
                    if (abs(diffX) > 150f) {
                        // calculate a swipe 
                        if (initialX > m.rawX) {
                            goNextPage(pageIndex)
                        } else {
                            goPrevPage(pageIndex)
                        }
                    } else {
                        // calc which part was touched
                        if(m.rawX > resources.displayMetrics.widthPixels/2) {
                            // touched on right side, next slide
                            goNextPage(pageIndex)
                        } else {
                            // touched on left side, prev slide
                            goPrevPage(pageIndex)
                        }
                    }
                }
            }
            // Consuming the event, including ACTION_DOWN, is what makes the view receive the
            // matching ACTION_UP.
            true
        }

        container.addView(inflatableView)
    }

    /**
     * Shared by the touch listeners of all pages, and holds the x position of the last
     * ACTION_DOWN.
     */
    private var initialX: Float = 0.0f

    // moves to the next page unless already on the last one
    private fun goNextPage(currentPage : Int) {
        // On the last page nothing happens; the pages do not wrap.
        if(currentPage == pageNum - 1) return
        
        // increase current page 
        pageIndex = currentPage + 1
        updatePage(binding.landingPageSlider, currentPage, pageIndex)

        // update focus states for indicators
        updateIndicators()
    } 

    // moves to the previous page unless already on the first one
    private fun goPrevPage(currentPage: Int) {
        // On the first page nothing happens; there is no wrap to the end.
        if(currentPage == 0) return 
        
        // decreate current page 
        pageIndex = currentPage - 1
        updatePage(binding.landingPageSlider, currentPage, pageIndex)

        // update focus states for indicators
        updateIndicators()
    }

    // updates the view behind the animation
    private fun updatePage(container : ViewFlipper, currentPage : Int, destPage : Int) {
        
        // set animations reg of direction
        container.setInAnimation(
            activity, if(destPage > currentPage) R.anim.slide_in_right else R.anim.slide_in_left
        )
        
        // Forward moves slide in from the right and out to the left, and backward moves mirror
        // that, so pages follow the gesture.
        container.setOutAnimation(
            activity, if(destPage > currentPage) R.anim.slide_out_left else R.anim.slide_out_right
        )

        // Both animations must be set before this switch, since the flipper uses the ones set at
        // that moment.
        container.displayedChild = destPage
    }

    // simply just update all the indicator's backgrounds
    private fun updateIndicators() {
        // There are only three indicators, so a page index of 3 or more leaves none of them
        // focused.
        binding.landingPageIndicator1.setBackgroundResource(if(pageIndex == 0) R.drawable.landing_page_indicator_focused else R.drawable.landing_page_indicator_not_focused)
        binding.landingPageIndicator2.setBackgroundResource(if(pageIndex == 1) R.drawable.landing_page_indicator_focused else R.drawable.landing_page_indicator_not_focused)
        binding.landingPageIndicator3.setBackgroundResource(if(pageIndex == 2) R.drawable.landing_page_indicator_focused else R.drawable.landing_page_indicator_not_focused)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         */
        @JvmStatic
        fun newInstance() =
            LandingFragment().apply {
                // The Bundle is empty, and onCreate reads no arguments.
                arguments = Bundle().apply {

                }
            }
    }

    interface OnIntroductionListener {
        /**
         * buttonPurpose is 0 for account setup and 2 for joining a room, as sent from
         * onViewCreated.
         */
        fun onIntroductionButtonPressed(buttonPurpose : Int)
    }
}
