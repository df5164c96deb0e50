/*
 * Shows an onboarding screen in one of two modes picked by updateUI: mode 1 builds toggleable text
 * bubbles from a raw JSON resource, and mode 2 fills a grid of tiles from another raw JSON
 * resource. Bubble taps add or remove metric codes in a set taken from AvaApplication in
 * onActivityCreated. updateCTAButton reads that set to enable the call-to-action card, and
 * updateMetrics writes it back to the application and turns it into orgForkType and isWorship.
 * Every choice is reported through the host activity, which onAttach requires to implement
 * OnEmpowerGridListener. updateUI needs both the view and the metrics set, so it must run after
 * onActivityCreated.
 */
package com.mivatia.ava_beta.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.nex3z.flowlayout.FlowLayout
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.adapters.EmpowerGridAdapter
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.models.EmpowerGridTile
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.widgets.SafeClickListener
import com.mivatia.ava_beta.widgets.TypefaceTextView
import io.intercom.android.sdk.Intercom
import org.json.JSONException
import java.util.Locale

class EmpowerGridFragment : Fragment() {

    /**
     * Set in onAttach and cleared in onDetach; every call goes through ?. so a click after detach
     * does nothing.
     */
    var listener: OnEmpowerGridListener? = null
    /**
     * Starts at -1; the skip button, updateMetrics and the grid click set it to -1, 0, 1 or 2
     * before it is handed to the listener.
     */
    var orgForkType = -1
    var avaApplication: AvaApplication? = null
    /**
     * Null until onActivityCreated runs; the !! uses in updateUI, updateCTAButton and
     * updateMetrics throw if they are called earlier.
     */
    var metrics: MutableSet<String>? = null
    /**
     * Set true by updateMetrics and by grid position 3; updateMetrics never sets it back to false.
     */
    var isWorship: Boolean = false
    /**
     * Chooses which bubble resource mode 1 loads and whether its skip button is offered.
     */
    var referringCampaignCovid10 = false

    companion object {
        /**
         * The arguments bundle is empty, and onCreate reads nothing from it.
         */
        fun newInstance() =
            EmpowerGridFragment().apply {
                arguments = Bundle()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.component_empower_grid, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read here so it is ready before updateUI branches on it.
        referringCampaignCovid10 = InternalDBHandler.getBoolean(context, "referringCampaign")
        avaApplication = requireActivity().applicationContext as AvaApplication
        metrics = avaApplication!!.egMetrics

        val backOnboardingLinearLayout =
                requireView().findViewById<LinearLayout>(R.id.empower_grid_onboarding_back)
        // Uses the extension below, so the tap is routed through SafeClickListener.
        backOnboardingLinearLayout.setSafeOnClickListener {
            listener?.onEmpowerGridBackPressed()
        }

        val fab = requireView().findViewById<FloatingActionButton>(R.id.intercom_composer)
        fab.setSafeOnClickListener {
            // The button opening the Intercom composer is shown only in mode 2 and hidden in mode
            // 1.
            Intercom.client().displayMessageComposer(getString(R.string.intercom_auth_secret))
        }

        val ctaCardView = requireView().findViewById<CardView>(R.id.empower_grid_cta_layout)
        ctaCardView.setSafeOnClickListener {
            // updateMetrics runs first so orgForkType and isWorship reflect the current selection
            // before the listener receives them.
            updateMetrics()
            listener?.onChooseEmpowerCases(orgForkType, isWorship)
        }
    }

    /**
     * Type 1 shows the bubbles and type 2 shows the tile grid, and any other value changes
     * nothing. Each branch uses requireView, so it throws if the view is not created yet.
     */
    fun updateUI(type: Int) {
        when (type) {
            1 -> {
                if (referringCampaignCovid10)
                {
                    val skipOnboardingLinearLayout = requireView().findViewById<LinearLayout>(R.id.empower_grid_onboarding_skip)
                    // INVISIBLE keeps the skip button's space in the layout, and its listener is
                    // set to do nothing.
                    skipOnboardingLinearLayout.visibility = View.INVISIBLE
                    skipOnboardingLinearLayout.setSafeOnClickListener {

                    }
                } else {
                    val skipOnboardingLinearLayout = requireView().findViewById<LinearLayout>(R.id.empower_grid_onboarding_skip)
                    skipOnboardingLinearLayout.visibility = View.VISIBLE
                    skipOnboardingLinearLayout.setSafeOnClickListener {
                        // Skipping always reports -1, but it passes isWorship unchanged.
                        orgForkType = -1
                        listener?.onChooseEmpowerCases(orgForkType, isWorship)
                    }
                }
                val powerGridGridView = requireView().findViewById<GridView>(R.id.power_grid_view)
                // GONE removes the grid from the layout so the bubble area takes its place.
                powerGridGridView.visibility = View.GONE

                val bubbleScrollView = requireView().findViewById<ScrollView>(R.id.empower_grid_bubble_layout)
                bubbleScrollView.visibility = View.VISIBLE
                val ctaCardView = requireView().findViewById<CardView>(R.id.empower_grid_cta_layout)
                ctaCardView.visibility = View.VISIBLE

                val fab = requireView().findViewById<FloatingActionButton>(R.id.intercom_composer)
                fab.hide()

                val onboardingTitleTypefaceTextView = requireView().findViewById<TypefaceTextView>(R.id.empower_grid_onboarding_title)
                onboardingTitleTypefaceTextView.text = getString(R.string.empower_grid_type1_onboarding_title)
                val onboardingSubtitleTypefaceTextView = requireView().findViewById<TypefaceTextView>(R.id.empower_grid_onboarding_subtitle)
                onboardingSubtitleTypefaceTextView.text = getText(R.string.empower_grid_type1_onboarding_subtitle)

                try {
                    val jsonArray = AppRelated.convertResourceToJSONArray(
                        context,
                        if (referringCampaignCovid10) R.raw.egrid_items_covid19 else R.raw.egrid_items
                    )
                    val flowLayout = requireView().findViewById<FlowLayout>(R.id.flowLayout)
                    // Clearing first stops a repeat call of updateUI(1) from adding every bubble
                    // twice.
                    flowLayout.removeAllViews()
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val cate = jsonObject.getString("text")
                        val metric = jsonObject.getString("metric")
                        val typefaceTextView = TypefaceTextView(context)
                        typefaceTextView.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)
                        // The "text" field holds a string resource name, which is resolved to an
                        // id at runtime.
                        typefaceTextView.setText(resources.getIdentifier(cate, "string",
                                requireActivity().packageName))
                        // Starts selected when the metric is already in the set, so earlier
                        // choices survive a rebuild.
                        if (metrics!!.contains(metric)) {
                            typefaceTextView.setTextColor(Color.WHITE)
                            typefaceTextView.setBackgroundResource(R.drawable.round_rect_selected)
                        } else {
                            typefaceTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.orbLavender))
                            typefaceTextView.setBackgroundResource(R.drawable.round_rect_outline)

                        }
                        typefaceTextView.setTextSize(COMPLEX_UNIT_SP, 18f)
                        // Each bubble loads its typeface from assets separately.
                        typefaceTextView.typeface = Typeface.createFromAsset(
                            requireContext().assets,
                            "fonts/SourceSansPro-Regular.otf"
                        )

                        typefaceTextView.setPadding(
                                AppRelated.convertDipToPixels(context, 15f),
                                AppRelated.convertDipToPixels(context, 5f),
                                AppRelated.convertDipToPixels(context, 15f),
                                AppRelated.convertDipToPixels(context, 5f)
                        )

                        // The text color tells whether the bubble is currently selected
                        typefaceTextView.setOnClickListener {
                            // This check works only because both branches set exactly these two
                            // colors. A lavender bubble turns white and adds its metric, and a
                            // second tap makes it lavender again and removes the metric.
                            if (typefaceTextView.currentTextColor == ContextCompat.getColor(requireContext(), R.color.orbLavender)) {
                                typefaceTextView.setTextColor(Color.WHITE)
                                typefaceTextView.setBackgroundResource(R.drawable.round_rect_selected)
                                metrics!!.add(metric)
                            } else {
                                typefaceTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.orbLavender))
                                typefaceTextView.setBackgroundResource(R.drawable.round_rect_outline)
                                metrics!!.remove(metric)
                            }
                            // Refreshes the call-to-action after every toggle so it is never
                            // clickable with an empty set.
                            updateCTAButton()
                        }

                        val powerGridFlow = requireView().findViewById<FlowLayout>(R.id.flowLayout)
                        powerGridFlow.addView(typefaceTextView)
                    }
                } catch (e: JSONException) {
                }
                // Still runs after a JSONException, which stops the loop but keeps the bubbles
                // already added.
                updateCTAButton()
            }
            2 -> {
                // In mode 2 the skip and call-to-action are hidden, and the grid click alone
                // reports the choice.
                val skipOnboardingLinearLayout = requireView().findViewById<LinearLayout>(R.id.empower_grid_onboarding_skip)
                skipOnboardingLinearLayout.visibility = View.INVISIBLE
                val powerGridGridView = requireView().findViewById<GridView>(R.id.power_grid_view)
                powerGridGridView.visibility = View.VISIBLE

                val bubbleScrollView = requireView().findViewById<ScrollView>(R.id.empower_grid_bubble_layout)
                bubbleScrollView.visibility = View.GONE
                val ctaCardView = requireView().findViewById<CardView>(R.id.empower_grid_cta_layout)
                ctaCardView.visibility = View.GONE

                val fab = requireView().findViewById<FloatingActionButton>(R.id.intercom_composer)
                fab.show()

                val onboardingTitleTypefaceTextView = requireView().findViewById<TypefaceTextView>(R.id.empower_grid_onboarding_title)
                onboardingTitleTypefaceTextView.text = getString(R.string.empower_grid_type2_onboarding_title)
                val onboardingSubtitleTypefaceTextView = requireView().findViewById<TypefaceTextView>(R.id.empower_grid_onboarding_subtitle)
                onboardingSubtitleTypefaceTextView.text = getText(R.string.empower_grid_type2_onboarding_subtitle)
                try {
                    val jsonArray = AppRelated.convertResourceToJSONArray(context, R.raw.grid_items)
                    val powerGridItems = ArrayList<EmpowerGridTile>()
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val color = jsonObject.getString("color")
                        val text = jsonObject.getString("text")
                        val image = jsonObject.getString("image")
                        val link = jsonObject.getString("link")
                        // Strip escaping backslashes and append the device language
                        val videoLink = link.replace("\\\\".toRegex(), "") + "?lang=${Locale.getDefault().language}"
                        val metric = jsonObject.getString("metric")
                        powerGridItems.add(EmpowerGridTile(2, color, text, image, videoLink, metric, 0))
                    }
                    val empowerGridAdapter = EmpowerGridAdapter(context, powerGridItems)
                    val powerGridGridView = requireView().findViewById<GridView>(R.id.power_grid_view)
                    powerGridGridView.adapter = empowerGridAdapter
                    val powerGridView = requireView().findViewById<GridView>(R.id.power_grid_view)
                    powerGridView.onItemClickListener = object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // Maps the grid position to a fork type: 0 gives 0, 1 gives 1, 2 and 4
                            // give 2, and any other position gives -1.
                            when (position) {
                                0 -> orgForkType = 0
                                1 -> orgForkType = 1
                                2, 4 -> orgForkType = 2
                                else -> orgForkType = -1
                            }
                            // Only position 3 counts as worship, so that tile reports (-1, true).
                            isWorship = position == 3
                            listener?.onChooseEmpowerCases(orgForkType, isWorship)
                        }
                    }
                } catch (e: JSONException) {
                }
            }
            else -> {
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing fast here means the listener calls later in this class can rely on the host's
        // type.
        if (context is OnEmpowerGridListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnEmpowerGridListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the fragment from holding the activity after detach.
        listener = null
    }

    /**
     * Makes the card enabled and clickable, with the round_rect background, only while the metrics
     * set is non-empty. An empty set gives a disabled card with round_rect_inactive.
     */
    fun updateCTAButton() {
        requireView().findViewById<CardView>(R.id.empower_grid_cta_layout).isEnabled = metrics!!.isNotEmpty()
        requireView().findViewById<CardView>(R.id.empower_grid_cta_layout).isClickable = metrics!!.isNotEmpty()
        requireView().findViewById<CardView>(R.id.empower_grid_cta_layout).background =
            ContextCompat.getDrawable(requireContext(), if (metrics!!.isNotEmpty()) {
                R.drawable.round_rect
            } else {
                R.drawable.round_rect_inactive
            })
    }

    fun updateMetrics() {
        // Hands the set to the application before deriving the fork type from it.
        avaApplication?.updateEGMetrics(metrics)
        // The checks run in order and the first match wins. A set with xEDU and xMTG gives 1, and
        // xWORSHIP is used only when none of the earlier codes are present. With no match,
        // orgForkType and isWorship keep their previous values.
        if (metrics!!.contains("xEDU")) {
            orgForkType = 1
        } else if (metrics!!.contains("xMTG") || metrics!!.contains("xCONF")) {
            orgForkType = 0
        } else if (metrics!!.contains("xEVENT") || metrics!!.contains("xRETAIL")) {
            orgForkType = -1
        } else if (metrics!!.contains("xWORSHIP")) {
            isWorship = true
        }
    }

    /**
     * A member extension usable only inside this fragment, wrapping the lambda in a
     * SafeClickListener.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    /**
     * The host activity implements this; the first method receives the fork type and worship flag,
     * and the second handles the back row.
     */
    interface OnEmpowerGridListener {
        fun onChooseEmpowerCases(type: Int, isWorship: Boolean)
        fun onEmpowerGridBackPressed()
    }
}
