package com.mivatia.ava_beta.views

import analytics.ContextInfo
import android.view.View
import android.widget.SeekBar
import androidx.core.view.isVisible
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.LayoutConversationSettingsBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.models.GroupFontSize
import com.mivatia.ava_beta.models.SoloFontSize

/**
 * Popup window for various data and settings.
 */
class PopupFragment : androidx.fragment.app.c0_2() {

    // ===============================================================================================
    //                                  Conversation Settings Page
    // ===============================================================================================
    /**
     * Conversation settings is an option menu consisting of Text Size, Theme, Microphone, Speech Input
     * Language, Translation Output Language, and Conversation Privacy. Selections are stored through
     * InternalDBHandler.
     */
    private fun deployConversationSettings(binding: LayoutConversationSettingsBinding) {

        /**
         * Whether the Text Size options are expanded; shared by the text size header click action and
         * the row click actions
         */
        var isExpanded = false


        // Privacy is not in this list, so the loop below gives it no picker setup or click
        // handler, and the Text Size header never hides it. The Text Size entry is skipped inside
        // the loop.
        val listOfPickerLayouts = listOf(
            binding.textSizeLayout, binding.themeLayout,
            binding.microphoneLayout, binding.languageLayout, binding.translationLayout
        )
        val listOfLayoutDescriptions = mapOf(
            binding.themeLayout to binding.themeDescription,
            binding.microphoneLayout to binding.microphoneDescription,
            binding.languageLayout to binding.languageDescription,
            binding.translationLayout to binding.translationDescription,
            binding.privacyLayout to binding.privacyDescription
        )

        val listOfLayoutPickerMap = mapOf(
            binding.themeLayout to binding.themePicker,
            binding.microphoneLayout to binding.microphonePicker,
            binding.languageLayout to binding.languagePicker,
            binding.translationLayout to binding.translationPicker,
            binding.privacyLayout to binding.privacyPicker
        )

        // The privacy option is hidden
        binding.privacyLayout.visibility = View.GONE

        // List of microphones that user can choose from
        val microphoneOptions = AvaApplication.getInstance().getMicrophoneMap().values.toTypedArray()

        // Mapping of Layout objects that hold User Options to their corresponding String Arrays
        val listOfLayoutOptionsMap = mapOf(
            binding.themeLayout to resources.getStringArray(R.array.themeOptions),
            binding.microphoneLayout to microphoneOptions,
            binding.languageLayout to resources.getStringArray(R.array.speechLanguageOptions),
            binding.translationLayout to resources.getStringArray(R.array.translationLanguageOptions),
            binding.privacyLayout to resources.getStringArray(R.array.conversationPrivacyOptions),
        )

        // Keyed by privacy option index, not by conversation mode. Options 1 and 2 share an icon.
        val mapOfIconsToPrivacy = mapOf(
            0 to R.drawable.ic_emoji_shield,
            1 to R.drawable.ic_emoji_busts_in_silhouette,
            2 to R.drawable.ic_emoji_busts_in_silhouette,
            3 to R.drawable.ic_emoji_lock
        )
        // Keys are privacy option indexes 0..3 and values are host conversation modes. Each mode
        // appears once, so the map can also be read from mode back to option. For example, host
        // mode 3 corresponds to option 1.
        val mapOfPrivacyToConvoMode = mapOf(
            0 to 0, // Conversation Privacy Option -> host conversation mode
            1 to 3,
            2 to 1,
            3 to 2
        )

        /*
         * Flag icon for each speech language option label.
         */
        val speechLangAndCorrespondingFlag = mapOf(
            getString(R.string.speech_language_english_united_states) to R.drawable.ic_emoji_flag_us,

            getString(R.string.speech_language_english_australia) to R.drawable.ic_emoji_flag_australia,
            getString(R.string.speech_language_english_canada) to R.drawable.ic_emoji_flag_canada,
            getString(R.string.speech_language_english_ireland) to R.drawable.ic_emoji_flag_ireland,
            getString(R.string.speech_language_english_new_zealand) to R.drawable.ic_emoji_flag_new_zealand,
            getString(R.string.speech_language_english_great_britain) to R.drawable.ic_emoji_flag_united_kingdom,
            getString(R.string.speech_language_france_france) to R.drawable.ic_emoji_flag_france,
            getString(R.string.speech_language_france_canada) to R.drawable.ic_emoji_flag_canada,
            getString(R.string.speech_language_ukrainian) to R.drawable.ic_emoji_flag_ukraine,
            getString(R.string.speech_language_chinese_taiwan) to R.drawable.ic_emoji_flag_taiwan,
            getString(R.string.speech_language_chinese_hong_kong) to R.drawable.ic_emoji_flag_hong_kong,
            getString(R.string.speech_language_chinese_china) to R.drawable.ic_emoji_flag_china,
            getString(R.string.speech_language_dutch) to R.drawable.ic_emoji_flag_netherlands,
            getString(R.string.speech_language_spanish_spain) to R.drawable.ic_emoji_flag_spain,
            getString(R.string.speech_language_spanish_estadoa_unidos) to R.drawable.ic_emoji_flag_us,
            getString(R.string.speech_language_spanish_argentina) to R.drawable.ic_emoji_flag_argentina,
            getString(R.string.speech_language_spanish_chile) to R.drawable.ic_emoji_flag_chile,
            getString(R.string.speech_language_spanish_colombia) to R.drawable.ic_emoji_flag_colombia,
            getString(R.string.speech_language_spanish_costa_rica) to R.drawable.ic_emoji_flag_costa_rica,
            getString(R.string.speech_language_spanish_ecuador) to R.drawable.ic_emoji_flag_ecuador,
            getString(R.string.speech_language_spanish_guatemala) to R.drawable.ic_emoji_flag_guatemala,
            getString(R.string.speech_language_spanish_honduras) to R.drawable.ic_emoji_flag_honduras,
            getString(R.string.speech_language_spanish_mexico) to R.drawable.ic_emoji_flag_mexico,
            getString(R.string.speech_language_spanish_panama) to R.drawable.ic_emoji_flag_panama,
            getString(R.string.speech_language_spanish_uruguay) to R.drawable.ic_emoji_flag_uruguay,
            getString(R.string.speech_language_spanish_venezuela) to R.drawable.ic_emoji_flag_venezuela,
            getString(R.string.speech_language_portuguese) to R.drawable.ic_emoji_flag_portugal,
            getString(R.string.speech_language_russian) to R.drawable.ic_emoji_flag_russia,
            getString(R.string.speech_language_arabic) to R.drawable.ic_emoji_flag_united_arab_emirates,
            getString(R.string.speech_language_hindi) to R.drawable.ic_emoji_flag_india,
            getString(R.string.speech_language_german) to R.drawable.ic_emoji_flag_germany,
            getString(R.string.speech_language_italian) to R.drawable.ic_emoji_flag_italy,
            getString(R.string.speech_language_norwegian) to R.drawable.ic_emoji_flag_norway,
            getString(R.string.speech_language_swahili_kenya) to R.drawable.ic_emoji_flag_kenya,
            getString(R.string.speech_language_swahili_tanzania) to R.drawable.ic_emoji_flag_tanzania
        )

        // Roles 2 and 3 read and write the group size keys. Every other role uses the solo keys.
        val isSolo = AvaApplication.getInstance().getCurrentUserRole() != 2
                && AvaApplication.getInstance().currentUserRole != 3


        // On load, get our current settings to update Layout and seekbar
        binding.textSizeSlider.progress = InternalDBHandler.getInt(
            requireContext(), if(isSolo) "soloFontSize" else "groupFontSize")

        // Text/Font size is the first option
        binding.textSizeSlider.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            // Fires on every progress change, programmatic ones included, since fromUser is not
            // checked. The saved progress is applied before this listener is attached, so loading
            // the page does not rewrite the stored sizes. Progress is used as an index into
            // SoloFontSize or GroupFontSize, so the slider maximum must stay below the entry count
            // of both.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Store the selected size index
                InternalDBHandler.putInt(
                    requireContext(),
                    if(isSolo) "soloFontSize" else "groupFontSize",
                    progress)

                // Store in solo vs group -> name size (name = speaker recognized name),
                // 10 smaller than the transcript text
                InternalDBHandler.putInt(
                    requireContext(),
                    if(isSolo) "soloNameSize" else "groupNameSize",
                    (if(isSolo) SoloFontSize.values()[progress].size else GroupFontSize.values()[progress].size) - 10)

                // Store in solo vs group -> transcript size (text box on conversation UI)
                InternalDBHandler.putInt(
                    requireContext(),
                    if(isSolo) "soloTranscriptSize" else "groupTranscriptSize",
                    if(isSolo) SoloFontSize.values()[progress].size else GroupFontSize.values()[progress].size)


                // Log the resize event
                com.android.billingclient.api.c_2.u("AVA RESIZE CONVERSATION", ContextInfo.from(requireContext()))
            }

            // Only progress changes are stored, so touch start and stop need no action.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        /*
         * Functionality for the "Text Size" input Option
         * Manipulate Visibility of the TextSizeLayout
         */
        setSafeOnClickListener(binding.textSizeHeader) {

            // Toggle the Text Size Layout and isExpanded
            binding.textSizeLayout.isVisible = !isExpanded
            isExpanded = !isExpanded

            // Hide other expanded Layout to keep list size bounded
            listOfPickerLayouts.forEach {
                if (it != binding.textSizeLayout && it.isVisible) {
                    it.visibility = View.GONE
                }
            }
        }

        // Setup EventHandler for remaining rows that correspond to options

        for (layout in listOfPickerLayouts) {
            // Text Size is driven by the slider and has no picker, description or option array, so
            // the map lookups below would find nothing for it.
            if (layout == binding.textSizeLayout)
                continue

            // Get corresponding NumberPicker by the layout Object key
            listOfLayoutPickerMap[layout]?.let {
                // Set bounds from 0 to n-1
                it.minValue = 0
                // Bounds are set before displayedValues because NumberPicker rejects a value array
                // shorter than its current range. For example, three theme options give a range of
                // 0..2. An empty microphone map gives a maximum of -1.
                it.maxValue = listOfLayoutOptionsMap[layout]!!.size - 1
                // Set options based on number of string values in value
                it.displayedValues = listOfLayoutOptionsMap[layout]
                // Don't wrap around past the first or last option
                it.wrapSelectorWheel = false
            }

            // Setup the current option labels/titles that appear next to the picker next to each layout header
            if (layout == binding.themeLayout) {
                // get preference for theme and set title/range label based on what is stored
                val index = InternalDBHandler.getInt(requireContext(), "themeType")
                // The stored themeType is used directly as an index into themeOptions and as the
                // picker value, so it must lie within the bounds of that array.
                binding.themeDescription.text = resources.getStringArray(R.array.themeOptions)[index]
                binding.themePicker.value = index
            }
            else if (layout == binding.microphoneLayout) {
                updateLatestMicrophone(binding)
            }
            else if (layout == binding.privacyLayout) {
                val inverseConvoHostModes = mapOfPrivacyToConvoMode.getKey(AvaApplication.getInstance().currentHostConvoMode)
                binding.privacyDescription.text = resources.getStringArray(R.array.conversationPrivacyOptions)[inverseConvoHostModes]
                mapOfIconsToPrivacy[mapOfPrivacyToConvoMode.getKey(AvaApplication.getInstance().currentHostConvoMode)]
                    ?.let { binding.privacyIcon.setImageResource(it) }
                binding.privacyPicker.value = mapOfPrivacyToConvoMode.getKey(AvaApplication.getInstance().currentHostConvoMode)
            }
            else if (layout == binding.languageLayout) {
                // get preference for language and set title/range label based on what is stored
                val indexOfSavedLang = resources.getStringArray(R.array.speechLanguageCodes)
                    .indexOf(InternalDBHandler.getString(requireContext(), "speechLanguage"))
                // speechLanguageCodes and speechLanguageOptions are read at the same index, so
                // both arrays must list languages in the same order. A stored code that is missing
                // from speechLanguageCodes gives an index of -1.
                binding.languageDescription.text = resources.getStringArray(R.array.speechLanguageOptions)[indexOfSavedLang]
                // Flags are looked up by the displayed label, not by the code. A label with no
                // entry leaves the icon unchanged.
                speechLangAndCorrespondingFlag[resources.getStringArray(R.array.speechLanguageOptions)[indexOfSavedLang]]?.let {
                    binding.languageIcon.setImageResource(it)
                }
                binding.languagePicker.value = indexOfSavedLang
            }
            else if (layout == binding.translationLayout) {

                setSafeOnClickListener(binding.translationStopButton) {
                    // Clear the value
                    InternalDBHandler.putString(
                        requireContext(), "translationLanguage", "")

                    // Resend the audio connection parameters
                    val socketHandler = AvaApplication.getInstance().webSocketHandler
                    socketHandler.sendConnectionParamsUpdateForAudio(requireContext())
                    com.android.billingclient.api.c_2.u("AVA UPDATE TRANSCRIPT LANG", ContextInfo.from(requireContext()))

                    // Reset the description to the prompt, as no language is set
                    binding.translationDescription.text =
                        getString(R.string.in_convo_settings_chose_lang_title)

                    // Update current index in picker
                    binding.translationPicker.value =
                        resources.getStringArray(R.array.translationLanguageCodes).indexOf(
                            InternalDBHandler.getString(requireContext(), "translationLanguage"))

                    // Turn the call-to-action button into a Cancel button
                    binding.translationCtaButton.text = getString(android.R.string.cancel)
                    binding.translationCtaButton.setBackgroundResource(R.drawable.connect_rounded_corner_solid_light_grey)
                    setSafeOnClickListener(binding.translationCtaButton) {
                    }

                    // Toggle the translation row
                    binding.translationLayout.performClick()
                }

                // get preference for language and set title/range label based on what is stored
                if (AvaApplication.getInstance().isHasTranslation) {
                    val indexOfTranslateLang = resources.getStringArray(R.array.translationLanguageCodes)
                        .indexOf(InternalDBHandler.getString(requireContext(), "translationLanguage"))
                    // The index is -1 when the stored code is not in translationLanguageCodes. The
                    // description and picker are then left as they are.
                    if (indexOfTranslateLang != -1) {
                        // The codes and options arrays share positions, as they do for speech
                        // language.
                        binding.translationDescription.text = resources.getStringArray(R.array.translationLanguageOptions)[indexOfTranslateLang]
                        binding.translationPicker.value = indexOfTranslateLang
                    }
                }
            }

            // Set onValueChange-like functionality for NumberPickers:
            listOfLayoutPickerMap[layout]?.setOnScrollListener(
                PopupScrollListener(
                    listOfLayoutDescriptions, layout, listOfLayoutOptionsMap, binding, this,
                    mapOfIconsToPrivacy, mapOfPrivacyToConvoMode, speechLangAndCorrespondingFlag
                )
            )

            /*
             * Expand/collapse a single row when its header is clicked, collapsing the Text Size options.
             */
            setSafeOnClickListener(layout) {
                binding.textSizeLayout.isVisible = false
                // Resetting the shared flag keeps the Text Size header in step. The header toggles
                // from this flag rather than from visibility, so leaving it true would make the
                // next header click hide an already hidden layout instead of showing it.
                isExpanded = false
                listOfPickerLayouts.forEach { row ->
                    if (row != layout) row.isActivated = false
                }
                // Other rows are deactivated first, so at most one row is activated at a time.
                // Clicking the activated row again deactivates it.
                layout.isActivated = !layout.isActivated
            }
        }
    }

}
