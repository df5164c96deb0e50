package com.mivatia.ava_beta.views

import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.NumberPicker
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.adapters.PlacesAdapter
import com.mivatia.ava_beta.adapters.UserCaseAdapter
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.LayoutConversationSettingsBinding
import com.mivatia.ava_beta.databinding.LayoutDhhProfilingBinding
import com.mivatia.ava_beta.databinding.LayoutFindOrganizationBinding
import com.mivatia.ava_beta.databinding.LayoutHearingProfileBinding
import com.mivatia.ava_beta.databinding.LayoutHearingProfiling1Binding
import com.mivatia.ava_beta.databinding.LayoutUserCaseGridBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.models.PlaceItem
import com.mivatia.ava_beta.models.UserCase
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.widgets.TypefaceTextView
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import org.json.JSONException
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class PopupFragment : Fragment() {

    var imm: InputMethodManager? = null

    // For Find Organization
    private lateinit var placesAdapter: PlacesAdapter
    /**
     * The list is shared with PlacesAdapter; a copy-on-write list can be cleared or changed while
     * it is being iterated without ConcurrentModificationException.
     */
    private val placeListItems = CopyOnWriteArrayList<PlaceItem>()

    private var planType: String? = null

    private fun deployDHHProfiling(binding: LayoutDhhProfilingBinding) {
        deployDHHProfilingGridCases(binding)

        with(binding) {
            setSafeOnClickListener(binding.dhhProfilingCtaLayout) {
                // The popup closes only when at least one metric is chosen; the timestamp is
                // stored before it closes.
                if (AvaApplication.getInstance().getEGMetrics().size > 0) {
                    InternalDBHandler.putLong(requireContext(), "EG_METRICS_VERTICALS_TIMESTAMP_MILLISEC", System.currentTimeMillis())
                    parentFragmentManager.popBackStackImmediate()
                }
            }
        }
    }

    private fun deployDHHProfilingGridCases(binding: LayoutDhhProfilingBinding) {
        try {
            // Every entry needs string fields text, metric and image. A missing field throws
            // JSONException, and then no adapter is attached.
            val jsonArray = AppRelated.convertResourceToJSONArray(context, R.raw.empower_grid_dff)
            val myListData = ArrayList<UserCase>()
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                val question = obj.getString("text")
                val metric = obj.getString("metric")
                val image = obj.getString("image")

                myListData.add(UserCase(question, metric, image))
            }
            val adapter = UserCaseAdapter(requireContext(), myListData)
            binding.dhhProfilingGridView.adapter = adapter
            binding.dhhProfilingGridView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedView = LayoutUserCaseGridBinding.bind(view)
                // A tap toggles this metric in the app-wide metric list, and the check mark and
                // stroke colour follow that membership.
                if (AvaApplication.getInstance().getEGMetrics().contains(myListData[position].metricType)) {
                    selectedView.userCaseCheckMark.visibility = View.INVISIBLE
                    selectedView.userCaseLayout.strokeColor = ContextCompat.getColor(requireContext(), R.color.colorDivider)
                    AvaApplication.getInstance().getEGMetrics().remove(myListData[position].metricType)
                } else {
                    selectedView.userCaseCheckMark.visibility = View.VISIBLE
                    selectedView.userCaseCheckMark.visibility = View.VISIBLE
                    selectedView.userCaseLayout.strokeColor = ContextCompat.getColor(requireContext(), R.color.ava_blue_color)
                    AvaApplication.getInstance().getEGMetrics().add(myListData[position].metricType)
                }
                this.updateDHHProfilingCTAButton(binding)
            }
        } catch (e: JSONException) {
            // Malformed grid data is ignored
        }
        // Also runs when parsing fails, so the button reflects the current metric list either way.
        this.updateDHHProfilingCTAButton(binding)
    }

    private fun deployFindOrganization(binding: LayoutFindOrganizationBinding) {
        val builder = OkHttpClient().newBuilder()
        builder.dispatcher(Dispatcher())
        builder.connectTimeout(5, TimeUnit.SECONDS) // connect timeout
        builder.readTimeout(5, TimeUnit.SECONDS) // socket timeout

        val okHttpClient = builder.build()

        // Any other or null plan type keeps the hint set in the layout.
        when (planType) {
            "edu" -> binding.findOrganizationInputField.hint = getString(R.string.onboarding_org_search_campus_placeholder)
            "worship", "event" -> binding.findOrganizationInputField.hint = getString(R.string.onboarding_org_search_welcome_placeholder)
            "hr" -> binding.findOrganizationInputField.hint = getString(R.string.onboarding_org_search_pro_placeholder)
        }

        binding.findOrganizationList.setLayoutManager(LinearLayoutManager(getContext()))
        binding.findOrganizationList.addItemDecoration(DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL))
        // The callback given to the adapter hides the soft keyboard of the search field.
        this.placesAdapter = PlacesAdapter(requireContext(), this.placeListItems) {
            imm?.hideSoftInputFromWindow(binding.findOrganizationInputField.windowToken, 0)
        }
        binding.findOrganizationList.adapter = this.placesAdapter

        with(binding) {
            setSafeOnClickListener(findOrganizationClearButton) {
                findOrganizationInputField.text = ""
                placeListItems.clear()
                placesAdapter.notifyDataSetChanged()
            }

            findOrganizationInputField.typeface = Typeface.createFromAsset(getContext()?.assets, "fonts/SourceSansPro-Regular.otf")
            findOrganizationInputField.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // The clear button is hidden whenever the field is empty, including right
                        // after the clear button empties it.
                        findOrganizationClearButton.visibility = if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                    }
                }
            )
            findOrganizationInputField.requestFocus()
            // The keyboard is requested 1000 ms after focus. SHOW_IMPLICIT is a request the system
            // may decline.
            this.findOrganizationInputField.postDelayed(
                {
                    this@PopupFragment.imm?.showSoftInput(this.findOrganizationInputField, InputMethodManager.SHOW_IMPLICIT)
                },
                1000L
            )
        }
    }

    private fun deployHearingProfile(binding: LayoutHearingProfileBinding) {
        with(binding) {
            // Deaf and hard-of-hearing both store false; only the hearing choice stores true. Each
            // choice closes the popup.
            setSafeOnClickListener(this.hearingProfileDeafButton) {
                InternalDBHandler.putBoolean(requireContext(), "hearingUserNow", false)
                parentFragmentManager.popBackStackImmediate()
            }
            setSafeOnClickListener(this.hearingProfileHohButton) {
                InternalDBHandler.putBoolean(requireContext(), "hearingUserNow", false)
                parentFragmentManager.popBackStackImmediate()
            }
            setSafeOnClickListener(this.hearingProfileHearingButton) {
                InternalDBHandler.putBoolean(requireContext(), "hearingUserNow", true)
                parentFragmentManager.popBackStackImmediate()
            }
        }
    }

    private fun deployHearingProfiling1(binding: LayoutHearingProfiling1Binding) {
        with(binding) {
            // Both situation choices only close the popup and store nothing.
            setSafeOnClickListener(this.hearingProfilingSituationIndividualButton) {
                parentFragmentManager.popBackStackImmediate()
            }
            setSafeOnClickListener(
                this.hearingProfilingSituationOrganizationButton
            ) {
                parentFragmentManager.popBackStackImmediate()
            }
        }
    }

    companion object {
        // Applies the picked option once the settings picker has stopped scrolling
        private fun onConversationSettingsScrollStateChanged(
            descriptions: Map<LinearLayoutCompat, TypefaceTextView>,
            layout: LinearLayoutCompat,
            options: Map<LinearLayoutCompat, Array<String>>,
            binding: LayoutConversationSettingsBinding,
            fragment: PopupFragment,
            privacyIcons: Map<Int, Int>,
            privacyModes: Map<Int, Serializable>,
            countryIcons: Map<String, Int>,
            picker: NumberPicker,
            i: Int,
        ) {
            // Scroll state 0 is NumberPicker.OnScrollListener.SCROLL_STATE_IDLE; touch-scroll and
            // fling states return at once, so a choice is applied only after the wheel stops.
            if (i != 0) return
            // picker.value is read 500 ms after the idle event, so the index used is the one
            // showing once the wheel has settled.
            picker.postDelayed(
                {
                    val selected = picker.value
                    // If this layout has no options or description entry, the description is left
                    // as it was.
                    descriptions[layout]?.text = options[layout]?.get(selected)
                    if (layout == binding.themeLayout) {
                        InternalDBHandler.putInt(fragment.requireContext(), "themeType", selected)
                        // themeType stores the raw index: 0 follows the system, 1 is light, 2 is
                        // dark. Any other index is still stored but leaves the night mode
                        // unchanged.
                        when (selected) {
                            0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                            1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                            2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        }
                    } else if (layout == binding.microphoneLayout) {
                        val microphoneMap = AvaApplication.getInstance().microphoneMap
                        // This lookup uses the description text set just above, so it must run
                        // after that line.
                        val latestMicrophoneIdentifier = fragment.getKey(microphoneMap, binding.microphoneDescription.text.toString())
                        // Built-in and wired-headset identifiers get the switch icon; every other
                        // identifier gets the Bluetooth icon. All three branches store the
                        // identifier and broadcast the switch.
                        if (latestMicrophoneIdentifier == fragment.getString(R.string.microphone_uuid_builtin)) {
                            binding.microphoneIcon.setImageResource(R.drawable.ic_switch_microphone)
                            InternalDBHandler.putString(fragment.requireContext(), "latestMicrophoneIdentifier", latestMicrophoneIdentifier)
                            com.android.billingclient.api.c_2.u("AVA SWITCH MICROPHONE", LocalBroadcastManager.getInstance(fragment.requireContext()))
                        } else if (latestMicrophoneIdentifier == fragment.getString(R.string.microphone_uuid_wired_headset)) {
                            binding.microphoneIcon.setImageResource(R.drawable.ic_switch_microphone)
                            InternalDBHandler.putString(fragment.requireContext(), "latestMicrophoneIdentifier", latestMicrophoneIdentifier)
                            com.android.billingclient.api.c_2.u("AVA SWITCH MICROPHONE", LocalBroadcastManager.getInstance(fragment.requireContext()))
                        } else {
                            binding.microphoneIcon.setImageResource(R.drawable.ic_bluetooth_microphone)
                            InternalDBHandler.putString(fragment.requireContext(), "latestMicrophoneIdentifier", latestMicrophoneIdentifier)
                            com.android.billingclient.api.c_2.u("AVA SWITCH MICROPHONE", LocalBroadcastManager.getInstance(fragment.requireContext()))
                        }
                        if (latestMicrophoneIdentifier == fragment.getString(R.string.microphone_uuid_builtin) || latestMicrophoneIdentifier == fragment.getString(R.string.microphone_uuid_wired_headset)) {
                            binding.microphoneIcon.setImageResource(R.drawable.ic_switch_microphone)
                        } else {
                            binding.microphoneIcon.setImageResource(R.drawable.ic_bluetooth_microphone)
                        }
                    } else if (layout == binding.privacyLayout) {
                        // getValue throws NoSuchElementException when selected has no icon; a
                        // missing privacyModes entry puts a null extra into the broadcast.
                        binding.privacyIcon.setImageResource(privacyIcons.getValue(selected))
                        LocalBroadcastManager.getInstance(fragment.requireContext())
                            .sendBroadcast(
                                Intent("AVA SWITCH NEW CONVO MODE")
                                    .putExtra("newConvoMode", privacyModes[selected])
                            )
                    } else if (layout == binding.languageLayout) {
                        // The !! throws if the picked option text has no entry in countryIcons, so
                        // every language option needs an icon.
                        binding.languageIcon.setImageResource(
                            countryIcons[options[layout]?.get(
                                selected
                            )]!!
                        )
                        // selected indexes speechLanguageCodes directly, so that array must list
                        // codes in the same order as the language options shown in the picker.
                        InternalDBHandler.putString(
                            fragment.requireContext(),
                            "speechLanguage",
                            fragment.resources.getStringArray(R.array.speechLanguageCodes)[selected]
                        )
                        // The new code is stored before the update is sent.
                        AvaApplication.getInstance().webSocketHandler.sendConnectionParamsUpdateForAudio(fragment.requireContext())
                    } else if (layout == binding.translationLayout) {
                        // A code different from the stored one turns the button into a set action;
                        // otherwise it shows cancel and any earlier listener is replaced with a
                        // no-op.
                        if (!InternalDBHandler.getString(fragment.requireContext(), "translationLanguage").equals(fragment.resources.getStringArray(R.array.translationLanguageCodes)[selected])) {
                            binding.translationCtaButton.text = fragment.getString(R.string.in_convo_settings_section_output_lang_set)
                            binding.translationCtaButton.setBackgroundResource(R.drawable.connect_rounded_corner_solid_green)
                            fragment.setSafeOnClickListener(
                                binding.translationCtaButton
                            ) {
                                // selected is the index captured when this listener was attached.
                                // After saving, the listener becomes a no-op, so repeat taps do
                                // nothing until the picker moves again.
                                InternalDBHandler.putString(fragment.requireContext(), "translationLanguage", fragment.resources.getStringArray(R.array.translationLanguageCodes)[selected])
                                binding.translationCtaButton.text = fragment.getText(android.R.string.cancel)
                                binding.translationCtaButton.setBackgroundResource(R.drawable.connect_rounded_corner_solid_light_grey)
                                fragment.setSafeOnClickListener(binding.translationCtaButton) { }

                                AvaApplication.getInstance().webSocketHandler.sendConnectionParamsUpdate()
                            }
                        } else {
                            binding.translationCtaButton.text = fragment.getString(android.R.string.cancel)
                            binding.translationCtaButton.setBackgroundResource(R.drawable.connect_rounded_corner_solid_light_grey)
                            fragment.setSafeOnClickListener(
                                binding.translationCtaButton
                            ) { }
                        }
                    }
                },
                500
            )
        }
    }
}
