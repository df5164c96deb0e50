/*
 * Builds the app's settings screen from an XML preference hierarchy, binds each entry to values
 * kept in InternalDBHandler, and reacts to user changes by writing local storage, sometimes the
 * user's Firestore document, and local broadcasts that other components listen for.
 * onCreatePreferences runs the setup methods, which look up preferences by string-resource keys,
 * attach listeners and prune entries that should start hidden. onStart then calls
 * updateLatestSettings to resync summaries, values and visibility from storage on every return to
 * the screen. The listeners are static companion methods that take the fragment as an argument and
 * reach into its fields. Several switch handlers return false and flip the switch themselves, so
 * storage and the visible state change together.
 */
package com.mivatia.ava_beta.views

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.FirestoreHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.ParseHandler
import com.mivatia.ava_beta.handlers.SegmentHandler
import com.mivatia.ava_beta.handlers.SignInHandler
import com.mivatia.ava_beta.handlers.SubscriptionHandler
import com.mivatia.ava_beta.utils.AppRelated
import org.json.JSONArray

/**
 * Lifecycle order matters here: onCreatePreferences fills the lateinit fields, onViewCreated
 * registers the speech broadcast receiver, and onStart refreshes, so any setup code that reads a
 * lateinit field must run after its setup method.
 */
class SettingsFragment : PreferenceFragmentCompat() {
    private lateinit var avaApplication: AvaApplication
    /**
     * Backend endpoint list taken from the application; onBackendChosen indexes into it with the
     * stored "lastChosenBackend" position, so the stored index must be in range for this array.
     */
    private var endpoints: JSONArray? = null

    private var userId: String? = null
    /**
     * Counts taps on the version entry for the life of this fragment instance; it is not
     * persisted, so leaving the screen resets the count.
     */
    private var tapNumber = 0

    private var currentAvaName: String? = null
    /**
     * Holds the stored "hearingProfile" value, or -1 when that key has never been written;
     * updateLatestSettings maps -1 to the "select" option.
     */
    private var currentHearingType = 0
    private var currentGenderType = 0

    /**
     * Root screen of the hierarchy; whole categories and top-level entries such as the
     * notification prompt are added to and removed from it.
     */
    private lateinit var settingsPreference: PreferenceScreen

    /**
     * Nullable because findPreference is not forced here, unlike most fields; code below still
     * uses !! on it, so the XML must contain this category.
     */
    private var accountCategory: PreferenceCategory? = null
    private var linkedAccounts: Preference? = null
    private lateinit var changeAvaName: Preference
    private lateinit var logoutDialog: Preference

    // Ava Settings Components
    private lateinit var hearingType: ListPreference
    private lateinit var genderType: ListPreference

    // Appearance Settings Components
    private lateinit var conversationCategory: PreferenceCategory
    private lateinit var linkDataSaver: SwitchPreference
    private lateinit var themeType: ListPreference
    private lateinit var linkFontSize: Preference
    private lateinit var linkBrightnessDim: SwitchPreference
    private lateinit var promptSaveTranscript: SwitchPreference

    // Notifications Settings Components
    private lateinit var enableNotificationDialog: Preference

    // Speech Setting Components
    private var speechCategory: PreferenceCategory? = null
    private lateinit var curseWordFilter: Preference
    private lateinit var vocabularyBoost: Preference
    private lateinit var micTroubleshooter: SwitchPreference
    private lateinit var optLowConnectivity: SwitchPreference

    // Developer Settings Components
    private var developerCategory: PreferenceCategory? = null
    private lateinit var switchBackend: Preference
    private lateinit var switchAudioSource: Preference
    private lateinit var switchAudioChannel: Preference

    // Community Components
    private lateinit var linkFaqs: Preference
    private lateinit var linkTwitter: Preference
    private lateinit var linkFacebook: Preference
    private lateinit var linkRequestFeature: Preference
    private lateinit var linkRateApp: Preference

    // About Components
    private lateinit var linkPrivacyTerms: Preference
    private lateinit var linkTermsService: Preference
    private lateinit var avaVersion: Preference

    /**
     * The notification prompt starts hidden; updateLatestSettings adds it back on each start only
     * while the app's notifications are disabled.
     */
    private fun setupNotificationPreferences() {
        enableNotificationDialog = findPreference(getString(R.string.systemNotification))!!
        enableNotificationDialog.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onNotificationClick(preference, this) }
        // Removal happens after the listener is attached, so re-adding the same Preference object
        // later brings its click handling with it.
        settingsPreference.removePreference(enableNotificationDialog)
    }

    /**
     * Both listeners return true, so the ListPreference also persists the chosen entry under its
     * own key in addition to the int the handlers store.
     */
    private fun setupProfilePreferences() {
        hearingType = findPreference(getString(R.string.hearingType))!!
        hearingType.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue -> onHearingTypeChange(this, preference, newValue) }

        genderType = findPreference(getString(R.string.genderType))!!
        genderType.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue -> onGenderTypeChange(this, preference, newValue) }
    }

    /**
     * Wires account entries and decides whether "linked accounts" is shown; the Ava name summary
     * is overwritten with the stored value in updateLatestSettings on every start.
     */
    private fun setupAccountPreferences() {
        accountCategory = findPreference(getString(R.string.settings_account_category))
        linkedAccounts = findPreference(getString(R.string.linkedAccounts))
        changeAvaName = findPreference(getString(R.string.currentAvaName))!!
        changeAvaName.setSummary(currentAvaName)
        changeAvaName.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onChangeAvaNameClick(preference, this) }

        logoutDialog = findPreference(getString(R.string.settings_other_category_logout))!!
        logoutDialog.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onLogoutClick(preference, this) }

        // Linked accounts stay visible only for a signed-up, non-anonymous Firebase user who did
        // not sign in through SSO; every other combination removes the entry.
        if (
            InternalDBHandler.getBoolean(requireContext(), "hasSignedUp") && FirebaseAuth.getInstance().currentUser != null
        ) {
            if (!FirebaseAuth.getInstance().currentUser!!.isAnonymous && !InternalDBHandler.getBoolean(
                    requireContext(),
                    "hasAuthenticatedWithSSO"
                )
            ) {
                // Re-adding an entry already in the category leaves one copy, so this branch is
                // harmless when the XML already shows it.
                linkedAccounts?.let { accountCategory!!.addPreference(it) }
            } else {
                accountCategory!!.removePreference(linkedAccounts!!)
            }
        } else {
            accountCategory!!.removePreference(linkedAccounts!!)
        }

        // Wraps the current title in a span coloring all of it red, from index 0 to its length,
        // and sets it back as a CharSequence.
        val spnLogout = SpannableString(logoutDialog.title.toString())
        spnLogout.setSpan(ForegroundColorSpan(Color.RED), 0, spnLogout.length, 0)

        logoutDialog.title = spnLogout
    }

    /**
     * Sets up data saver, theme, transcript saving, font size and brightness dimming entries from
     * stored values before any listener can fire.
     */
    private fun setupConversationPreferences() {
        conversationCategory =
            findPreference(getString(R.string.settings_appearance_category))!!
        linkDataSaver = findPreference(getString(R.string.linkDataSaver))!!
        // Checked state comes from "dataSaverHasEnabled", and the summary below is chosen from it,
        // so both agree when the screen opens.
        linkDataSaver.setChecked(
            InternalDBHandler.getBoolean(
                requireActivity(),
                "dataSaverHasEnabled"
            )
        )
        linkDataSaver.setSummary(
            if (linkDataSaver.isChecked) getString(R.string.settings_appearance_category_data_saver_enabled_summary) else getString(
                R.string.settings_appearance_category_data_saver_disabled_summary
            )
        )
        // onDataSaverChange returns false and flips the switch itself, which keeps this stored
        // flag the single source of the checked state.
        linkDataSaver.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue -> onDataSaverChange(this, preference, newValue) }

        themeType = findPreference(getString(R.string.themeType))!!
        themeType.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue -> onThemeTypeChange(this, preference, newValue) }
        // Maps the stored int to a summary: AppCompatDelegate.MODE_NIGHT_NO (1) shows light,
        // MODE_NIGHT_YES (2) shows dark, and anything else, including the 0 stored for "system",
        // shows system.
        themeType.setSummary(
            when (InternalDBHandler.getInt(
                requireContext(),
                "themeType"
            )) {
                AppCompatDelegate.MODE_NIGHT_NO -> getString(R.string.settings_appearance_category_theme_dialog_option_light)
                AppCompatDelegate.MODE_NIGHT_YES -> getString(R.string.settings_appearance_category_theme_dialog_option_dark)
                else -> getString(R.string.settings_appearance_category_theme_dialog_option_system)
            }
        )

        promptSaveTranscript = findPreference(
            getString(R.string.permissionSaveTranscript)
        )!!
        // Initial state from storage; the block below may override it depending on organization
        // permissions.
        promptSaveTranscript.setChecked(
            InternalDBHandler.getBoolean(
                requireActivity(),
                getString(R.string.permissionSaveTranscript)
            )
        )
        promptSaveTranscript.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue -> onSaveTranscriptChange(this, preference, newValue) }

        // When transcript saving is allowed, the switch is enabled and reloaded from storage;
        // otherwise users whose role is not 2 get a disabled, unchecked switch, and role 2 keeps
        // the state set above.
        if (AvaApplication.getInstance().allowTranscriptsSaving) {
            promptSaveTranscript.setEnabled(true)
            promptSaveTranscript.setChecked(
                InternalDBHandler.getBoolean(
                    requireContext(),
                    getString(R.string.permissionSaveTranscript)
                )
            )
        } else if (AvaApplication.getInstance().currentUserRole != 2) {
            promptSaveTranscript.setEnabled(false)
            promptSaveTranscript.setChecked(false)
        }

        linkFontSize = findPreference(getString(R.string.linkFontSize))!!
        linkFontSize.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onFontSizeClick(preference, this) }

        linkBrightnessDim = findPreference(getString(R.string.linkBrightnessDim))!!
        // The listeners are set whether or not it is shown, as switching to hearing adds it back.
        linkBrightnessDim.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue -> onBrightnessDimChange(preference, newValue) }
        linkBrightnessDim.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onBrightnessDimClick(preference, this) }
        // The dimming switch is shown only when the write-settings question has already been asked
        // and the hearing profile is 2 (hearing); its checked state mirrors whether the system
        // currently grants write-settings access.
        if (InternalDBHandler.getBoolean(
                requireActivity(),
                "hasAskedWriteSettings"
            ) && InternalDBHandler.getInt(requireActivity(), "hearingProfile") == 2
        ) {
            if (linkBrightnessDim != null) {
                conversationCategory.addPreference(linkBrightnessDim)
            }
            // Reads the live permission rather than a stored flag, so revoking it in system
            // settings unchecks the switch on the next visit.
            linkBrightnessDim.setChecked(Settings.System.canWrite(requireActivity().applicationContext))
        } else {
            // Removed from the category but still referenced by the field, so onHearingTypeChange
            // can add the same object back.
            conversationCategory.removePreference(linkBrightnessDim)
        }
    }

    /**
     * Wires speech entries; the speech category itself is nullable, so its later add or remove
     * calls are skipped when the XML lacks it.
     */
    private fun setupSpeechPreferences() {
        speechCategory = findPreference(getString(R.string.settings_speech_category))

        vocabularyBoost = findPreference(getString(R.string.vocabularyBoost))!!
        vocabularyBoost.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onVocabularyBoostClick(preference, this) }

        curseWordFilter = findPreference(getString(R.string.curseWordFilter))!!
        curseWordFilter.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onCurseWordFilterClick(preference, this) }
        // Curse filter summary is set once here and again whenever the speech-preference broadcast
        // arrives.
        updateCurseFilter()

        micTroubleshooter = findPreference(getString(R.string.micTroubleshooter))!!
        // Defaults to on: checked when "smart-mic" was never written, otherwise follows the stored
        // boolean.
        micTroubleshooter.setChecked(
            !InternalDBHandler.isKeyExisted(
                requireContext(),
                "smart-mic"
            ) || InternalDBHandler.getBoolean(requireContext(), "smart-mic")
        )
        micTroubleshooter.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue -> onMicTroubleshooterChange(this, preference, newValue) }

        optLowConnectivity = findPreference(getString(R.string.optLowConnectivity))!!
        // Mirrors the "enableOfflineASRManually" flag that onLowConnectivityChange toggles.
        optLowConnectivity.setChecked(InternalDBHandler.getBoolean(requireActivity(), "enableOfflineASRManually"))
        optLowConnectivity.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue -> onLowConnectivityChange(this, preference, newValue) }
    }

    /**
     * Wires developer tools; the category object is kept even when hidden so onVersionClick can
     * add it back.
     */
    private fun setupDeveloperPreferences() {
        developerCategory = findPreference(getString(R.string.linkDeveloper))
        switchBackend = findPreference(getString(R.string.switchBackend))!!
        switchBackend.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onSwitchBackendClick(preference, this) }
        // The backend switcher is taken out of the developer category right away, while its
        // listener stays attached to the detached object.
        if (developerCategory != null) {
            developerCategory!!.removePreference(switchBackend)
        }

        // Audio source and channel summaries are filled from stored indices in
        // updateLatestSettings, not here.
        switchAudioSource = findPreference(getString(R.string.switchAudioSource))!!
        switchAudioSource.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onAudioSourceClick(preference, this) }

        switchAudioChannel = findPreference(getString(R.string.switchAudioChannel))!!
        switchAudioChannel.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onAudioChannelClick(preference, this) }
    }

    /**
     * Each community entry opens an external page or an email draft and returns true to mark the
     * click as handled.
     */
    private fun setupCommunityPreferences() {
        linkFaqs = findPreference(getString(R.string.linkFaqs))!!
        linkFaqs.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onFaqsClick(preference, this) }

        linkRequestFeature = findPreference(getString(R.string.linkRequestFeature))!!
        linkRequestFeature.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onRequestFeatureClick(preference, this) }

        linkRateApp = findPreference(getString(R.string.linkRateApp))!!
        linkRateApp.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onRateAppClick(preference, this) }

        linkFacebook = findPreference(getString(R.string.linkFacebook))!!
        linkFacebook.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onFacebookClick(preference, this) }

        linkTwitter = findPreference(getString(R.string.linkTwitter))!!
        linkTwitter.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onTwitterClick(preference, this) }
    }

    /**
     * Wires legal links and the version entry, whose tap counter unlocks developer settings.
     */
    private fun setupAboutPreferences() {
        linkPrivacyTerms = findPreference(
            getString(R.string.linkPrivacyTerms)
        )!!
        linkPrivacyTerms.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onPrivacyTermsClick(preference, this) }

        linkTermsService = findPreference(getString(R.string.linkTermsService))!!
        linkTermsService.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference -> onTermsServiceClick(preference, this) }

        avaVersion = findPreference(getString(R.string.avaVersion))!!
        // Version summary is a fixed string here, not read from package info.
        avaVersion.setSummary("2.4.37 (832)")
        // The tap counter is attached only while developer mode is off, so once enabled, further
        // taps on the version entry do nothing.
        if (!InternalDBHandler.getBoolean(
                requireActivity(),
                getString(R.string.permissionDevMode)
            )
        ) {
            avaVersion.onPreferenceClickListener =
                Preference.OnPreferenceClickListener { preference -> onVersionClick(preference, this) }
        } else {
            developerCategory?.let { settingsPreference.removePreference(it) }
        }
    }

    /**
     * setPreferencesFromResource must run first so findPreference can resolve keys;
     * settingsPreference must be found before setup methods that remove entries from it.
     */
    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_main, rootKey)
        // Requires the app's Application class to be AvaApplication; any other class makes this
        // cast throw.
        avaApplication = requireContext().applicationContext as AvaApplication
        endpoints = avaApplication.endpointsList
        settingsPreference = findPreference(getString(R.string.settingsMain))!!
        // Stored "avaCode" is also the Firestore document id used by the companion handlers.
        userId = InternalDBHandler.getString(requireActivity(), "avaCode")

        // Each setup resolves its own fields; updateLatestSettings in onStart relies on all of
        // them being assigned by then.
        setupNotificationPreferences()
        setupProfilePreferences()
        setupConversationPreferences()
        setupSpeechPreferences()
        setupCommunityPreferences()
        setupAboutPreferences()
        setupDeveloperPreferences()
        setupAccountPreferences()
    }

    /**
     * Only adds a background color to the list view the preference framework builds.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The framework's view is force-unwrapped; this assumes super always returns one.
        view!!.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
        return view
    }

    /**
     * Pairs with the registration in onViewCreated so the local broadcast manager keeps no
     * reference to a destroyed fragment.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireActivity())
            .unregisterReceiver(updateSpeechPreferencesListener)
        super.onDestroy()
    }

    /**
     * Runs on every start, so values changed in activities launched from here, such as the name or
     * font size screens, show up on return.
     */
    override fun onStart() {
        super.onStart()
        updateLatestSettings()
    }

    /**
     * Refreshes the curse filter summary and microphone entry visibility when any component,
     * including onLowConnectivityChange here, broadcasts "AVA UPDATE SPEECH PREFERENCE".
     */
    private val updateSpeechPreferencesListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateCurseFilter()
            updateSpeechSettings()
        }
    }

    /**
     * Registration is tied to view creation and unregistration to onDestroy.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
            updateSpeechPreferencesListener,
            IntentFilter("AVA UPDATE SPEECH PREFERENCE")
        )
    }

    /**
     * Builds a single-line URL field inside a FrameLayout so the dialog margin can be applied,
     * then saves the typed value as the custom WebSocket backend.
     */
    private fun showInputOtherBackendDialog() {
        val mEdittext = EditText(activity)
        // Sizes are raw pixels; the MATCH_PARENT layout params set just below decide the final
        // width.
        mEdittext.height = 150
        mEdittext.width = 100
        val containContainer: ViewGroup =
            FrameLayout(requireActivity())
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = resources.getDimensionPixelSize(R.dimen.dialog_margin)
        params.rightMargin = resources.getDimensionPixelSize(R.dimen.dialog_margin)
        mEdittext.layoutParams = params
        containContainer.addView(mEdittext)

        // Single line with end ellipsis keeps a long URL on one row.
        mEdittext.ellipsize = TextUtils.TruncateAt.END
        mEdittext.setSingleLine(true)
        mEdittext.maxLines = 1
        // Font is loaded from the app's assets; this path must exist or the call fails.
        mEdittext.typeface = Typeface.createFromAsset(
            requireActivity().assets,
            "fonts/SourceSansPro-Regular.otf"
        )
        mEdittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
        mEdittext.setTextColor(ContextCompat.getColor(requireActivity(), R.color.fuscous_gray_font))
        mEdittext.setBackgroundResource(R.color.white_background)

        // Pre-fills the field with the last custom URL when one has been saved.
        if (InternalDBHandler.getString(requireActivity(), "otherBackendUrl") != "") {
            mEdittext.setText(InternalDBHandler.getString(requireActivity(), "otherBackendUrl"))
        }
        // Not cancelable, so only the positive button closes the dialog.
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Please input the valid WebSocket URL")
            .setPositiveButton("OK", DialogInterface.OnClickListener { dialog, id -> onOtherBackendDialogClick(dialog, id) })
            .setCancelable(false)
            .setView(containContainer)
        // show() must come before getButton, since AlertDialog creates its buttons when shown; -1
        // is DialogInterface.BUTTON_POSITIVE.
        val dialog = builder.create()
        dialog.show()
        dialog.getButton(-1).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        // Replaces the default positive button handling so the URL is saved before the dialog closes
        dialog.getButton(-1).setOnClickListener { v: View? ->
            InternalDBHandler.putString(
                requireActivity(),
                "switchCurrentBackend",
                getString(R.string.settings_developer_switch_backend_custom)
            )
            // The text is saved as-is, with no check that it is a WebSocket URL, and the backend
            // choice is switched to the custom entry in the same click.
            InternalDBHandler.putString(
                requireActivity(),
                "otherBackendUrl",
                mEdittext.text.toString()
            )
            // Summary shows the raw URL, matching how onBackendChosen shows the url field for the
            // "Custom" endpoint.
            switchBackend.setSummary(mEdittext.text.toString())
            // Receivers of this broadcast reconnect to the newly stored backend.
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(Intent("AVA RESET WEBSOCKET CONNECTION"))
            // Dismissal is explicit because this listener replaces the dialog's own
            // positive-button handling.
            dialog.dismiss()
        }
        mEdittext.isFocusableInTouchMode = true
        mEdittext.requestFocus()
    }

    // Setting Functions
    private fun updateCurseFilter() {
        // The stored "curseWordFilter" int is used directly as an index into the options array, so
        // it must be between 0 and the array size minus 1.
        val filterOptions =
            requireContext().resources.getStringArray(R.array.curseWordFilterOptions)
        curseWordFilter.setSummary(filterOptions[InternalDBHandler.getInt(requireContext(), "curseWordFilter")])
    }

    /**
     * Resyncs every stored value that other screens or handlers can change, and re-applies
     * visibility rules for developer, account, dimming, notification and microphone entries.
     */
    private fun updateLatestSettings() {
        currentAvaName = InternalDBHandler.getString(requireActivity(), "avaId")
        changeAvaName.setSummary(currentAvaName)

        // Using isKeyExisted instead of a default lets "never chosen" be told apart from profile 0
        // (deaf).
        currentHearingType = if (InternalDBHandler.isKeyExisted(
                requireActivity(),
                "hearingProfile"
            )
        ) {
            InternalDBHandler.getInt(
                requireActivity(),
                "hearingProfile"
            )
        } else {
            -1
        }

        // Only 0, 1, 2 and -1 are mapped; any other stored value leaves the list's value and
        // summary as they were.
        when (currentHearingType) {
            0 -> {
                hearingType.setValue(getString(R.string.settings_profile_category_hearing_profile_deaf))
                hearingType.setSummary(getString(R.string.settings_profile_category_hearing_profile_deaf))
            }
            1 -> {
                hearingType.setValue(getString(R.string.settings_profile_category_hearing_profile_hoh))
                hearingType.setSummary(getString(R.string.settings_profile_category_hearing_profile_hoh))
            }
            2 -> {
                hearingType.setValue(getString(R.string.settings_profile_category_hearing_profile_hearing))
                hearingType.setSummary(getString(R.string.settings_profile_category_hearing_profile_hearing))
            }
            -1 -> {
                hearingType.setValue(getString(R.string.settings_profile_category_hearing_profile_select))
                hearingType.setSummary(getString(R.string.settings_profile_category_hearing_profile_select))
            }
        }

        // Same pattern for gender: 0 is male, 1 is female, anything else leaves the list
        // unchanged.
        currentGenderType = InternalDBHandler.getInt(requireActivity(), "genderType")

        when (currentGenderType) {
            0 -> {
                genderType.setValue(getString(R.string.settings_profile_category_gender_male))
                genderType.setSummary(getString(R.string.settings_profile_category_gender_male))
            }
            1 -> {
                genderType.setValue(getString(R.string.settings_profile_category_gender_female))
                genderType.setSummary(getString(R.string.settings_profile_category_gender_female))
            }
        }

        // Stored "lastChosenAudioSource" and "lastChosenAudioChannel" are indices into their
        // string arrays and must be in range.
        switchAudioSource.setSummary(
            requireContext().resources.getStringArray(R.array.audioSources)[InternalDBHandler.getInt(
                context,
                "lastChosenAudioSource"
            )]
        )
        switchAudioChannel.setSummary(
            requireContext().resources.getStringArray(R.array.audioChannels)[InternalDBHandler.getInt(
                context,
                "lastChosenAudioChannel"
            )]
        )

        // Hides the whole developer category unless dev mode is stored; the !! requires the
        // category to exist in the XML.
        if (!InternalDBHandler.getBoolean(
                requireActivity(),
                getString(R.string.permissionDevMode)
            )
        ) {
            settingsPreference.removePreference(developerCategory!!)
        }

        // Without sign-up, the three account entries are removed from their category and the
        // category itself is removed from the screen.
        if (!InternalDBHandler.getBoolean(requireActivity(), "hasSignedUp")) {
            accountCategory!!.removePreference(linkedAccounts!!)
            accountCategory!!.removePreference(changeAvaName)
            accountCategory!!.removePreference(logoutDialog)
            settingsPreference.removePreference(accountCategory!!)
        }

        // Rechecks write-settings access on every start, for example after the user returns from
        // the system screen opened by onBrightnessDimClick.
        if (InternalDBHandler.getInt(requireActivity(), "hearingProfile") == 2) {
            linkBrightnessDim.setChecked(Settings.System.canWrite(requireActivity().applicationContext))
        }

        // The notification prompt appears only while the app's notifications are turned off, and
        // disappears once they are on.
        if (NotificationManagerCompat.from(requireActivity()).areNotificationsEnabled()) {
            settingsPreference.removePreference(enableNotificationDialog)
        } else {
            settingsPreference.addPreference(enableNotificationDialog)
        }

        // Runs last so microphone visibility reflects current application flags.
        updateSpeechSettings()
    }

    /**
     * Called from onStart and from the speech broadcast receiver.
     */
    private fun updateSpeechSettings() {
        // A forbid check wins over flags; when not forbidden, the entry is added only if either
        // smart-mic flag is present, otherwise its current visibility is left alone.
        if (AvaApplication.getInstance().forbidSmartMic()) {
            speechCategory?.removePreference(micTroubleshooter)
        } else {
            if (AvaApplication.getInstance().flags.has(
                    "smart-mic-live"
                ) || AvaApplication.getInstance().flags.has("smart-mic")
            ) {
                speechCategory?.addPreference(micTroubleshooter)
            }
        }
    }

    /**
     * Handlers take the fragment explicitly instead of capturing it, and read its private fields,
     * which a companion object may access.
     */
    companion object {
        /**
         * Returns false so the library does not change the switch; the handler stores the negation
         * of the current checked state and flips it itself, and newValue is ignored. Example:
         * unchecked → storage, Firestore and WebSocket receive true → switch set to checked.
         */
        private fun onSaveTranscriptChange(fragment: SettingsFragment, preference: Preference?, newValue: Any?): Boolean {
            InternalDBHandler.putBoolean(
                fragment.requireActivity(),
                fragment.getString(R.string.permissionSaveTranscript),
                !fragment.promptSaveTranscript.isChecked
            )
            // Updates the nested field "flags.<key>" in the user's document, where the document id
            // is the stored "avaCode".
            FirebaseFirestore.getInstance().collection("users")
                .document(
                    InternalDBHandler.getString(
                        fragment.requireContext(),
                        "avaCode"
                    )
                )
                .update(
                    ("flags."
                            + fragment.getString(R.string.permissionSaveTranscript)),
                    !fragment.promptSaveTranscript.isChecked
                )

            // The WebSocket gets true only when the organization is not marked sensitive and the
            // new state is on; a sensitive organization always sends false even though storage and
            // Firestore hold true.
            AvaApplication.getInstance().webSocketHandler.sendConnectionParamsUpdate(
                fragment.getString(R.string.permissionSaveTranscript),
                !InternalDBHandler.getBoolean(fragment.requireContext(), "organizationPropertySensitive") && !fragment.promptSaveTranscript.isChecked
            )

            // Flipping last keeps isChecked at the old value for the three writes above, which all
            // compute the new value as its negation.
            fragment.promptSaveTranscript.setChecked(!fragment.promptSaveTranscript.isChecked)
            return false
        }

        /**
         * Has no body; the positive button's own click listener, set after show(), does the saving
         * and dismissing.
         */
        private fun onOtherBackendDialogClick(dialog: DialogInterface?, id: Int) {}

        /**
         * Opens the social profile page inside the app's web view.
         */
        private fun onTwitterClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            AppRelated.goWebView(
                fragment.requireActivity(),
                "https://twitter.com/ExampleCompany"
            )
            return true
        }

        /**
         * Opens an email draft to the support address with a localized subject and body; two
         * newlines are appended so the user types below the prompt text.
         */
        private fun onRequestFeatureClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            AppRelated.composeEmail(
                fragment.requireContext(),
                arrayOf("team@company.example"),
                fragment.getString(R.string.settings_ava_community_category_request_feature_subject),
                fragment.getString(R.string.settings_ava_community_category_request_feature_message) + "\n\n",
                null
            )
            return true
        }

        /**
         * The dialog itself stores the new filter level; the summary refresh comes through the
         * speech broadcast handled by this fragment.
         */
        private fun onCurseWordFilterClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            AlertDialogHandler.changeCurseFilterDialog(
                fragment.requireActivity(),
                fragment.requireContext()
            )
            return true
        }

        /**
         * Records the sign-out event before signing out, while the user is still known to the
         * analytics layer.
         */
        private fun onLogoutConfirmed(fragment: SettingsFragment) {
            SegmentHandler.signedOut(fragment.requireContext())
            SignInHandler.doSignOut(fragment.requireContext(), fragment.requireActivity())
        }

        /**
         * Opens the terms page in the app's web view.
         */
        private fun onTermsServiceClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            AppRelated.goWebView(
                fragment.requireActivity(),
                "https://www.company.example/terms"
            )
            return true
        }

        // Ten taps on the version entry unlock the developer settings
        private fun onVersionClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            // Each tap adds one; from the tenth tap on, every tap writes dev mode locally and to
            // Firestore and re-adds the developer category.
            fragment.tapNumber++
            if (fragment.tapNumber >= 10) {
                // Uses the nullable context here, while the Firestore call below uses
                // requireContext.
                InternalDBHandler.putBoolean(
                    fragment.context,
                    fragment.getString(R.string.permissionDevMode),
                    true
                )
                FirebaseFirestore.getInstance().collection("users")
                    .document(
                        InternalDBHandler.getString(
                            fragment.requireContext(),
                            "avaCode"
                        )
                    )
                    .update(
                        ("flags."
                                + fragment.getString(R.string.permissionDevMode)),
                        java.lang.Boolean.TRUE
                    )

                // Adding the category makes the developer tools appear at once, without waiting
                // for the next onStart.
                if (fragment.developerCategory != null) {
                    fragment.settingsPreference.addPreference(fragment.developerCategory!!)
                }
            }
            return true
        }

        /**
         * Same veto-and-flip pattern as transcript saving: stores and syncs the negation of the
         * current state, then flips the switch and returns false.
         */
        private fun onMicTroubleshooterChange(fragment: SettingsFragment, preference: Preference?, newValue: Any?): Boolean {
            InternalDBHandler.putBoolean(
                fragment.requireContext(),
                "smart-mic",
                !fragment.micTroubleshooter.isChecked
            )
            // Goes through FirestoreHandler.updateFlag with the user's "avaCode" instead of a
            // direct Firestore update.
            FirestoreHandler.updateFlag(
                InternalDBHandler.getString(
                    fragment.requireContext(),
                    "avaCode"
                ), "smart-mic", !fragment.micTroubleshooter.isChecked
            )

            fragment.micTroubleshooter.setChecked(!fragment.micTroubleshooter.isChecked)
            return false
        }

        /**
         * Veto-and-flip again; the broadcast is sent before the flip, and receivers read the
         * updated value from storage.
         */
        private fun onLowConnectivityChange(fragment: SettingsFragment, preference: Preference?, newValue: Any?): Boolean {
            InternalDBHandler.putBoolean(
                fragment.requireActivity(),
                "enableOfflineASRManually",
                !fragment.optLowConnectivity.isChecked
            )
            // This fragment's own receiver catches this too, refreshing the curse filter summary
            // and microphone visibility.
            LocalBroadcastManager.getInstance(fragment.requireActivity())
                .sendBroadcast(Intent("AVA UPDATE SPEECH PREFERENCE"))
            fragment.optLowConnectivity.setChecked(!fragment.optLowConnectivity.isChecked)
            return false
        }

        /**
         * Opens the system screen where the user grants this app write-settings access; the switch
         * state itself is never changed here.
         */
        private fun onBrightnessDimClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            val writeSettings = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            // Started from the activity with request code 115, so the result goes to the
            // activity's onActivityResult, not this fragment's.
            fragment.requireActivity().startActivityForResult(writeSettings, 115)
            return false
        }

        /**
         * Tries the store app first and falls back to the store's web page when no app handles the
         * market scheme.
         */
        private fun onRateAppClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            val uri = Uri.parse("market://details?id=" + fragment.requireActivity().packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it as a separate task.
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )

            // Only ActivityNotFoundException is caught; the web fallback is not guarded further.
            try {
                fragment.startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                fragment.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + fragment.requireActivity().packageName)
                    )
                )
            }

            return true
        }

        /**
         * Matches newValue against the localized option strings, stores the profile int and pushes
         * a code to ParseHandler. Example: deaf with "notVoicing" true stores 0 but sends 4, hard
         * of hearing sends 3 or 1, and hearing sends 2 in both cases.
         */
        private fun onHearingTypeChange(fragment: SettingsFragment, preference: Preference, newValue: Any): Boolean {
            if (newValue.toString() == fragment.getString(R.string.settings_profile_category_hearing_profile_deaf)) {
                InternalDBHandler.putInt(fragment.requireActivity(), "hearingProfile", 0)
                ParseHandler.updateHearingProfile(if (InternalDBHandler.getBoolean(
                        fragment.requireContext(), "notVoicing")) {
                    4
                } else {
                    0
                })
                SegmentHandler.hearingProfiled(fragment.requireContext())
                // Non-hearing profiles hide the brightness dimming switch at once.
                fragment.conversationCategory.removePreference(fragment.linkBrightnessDim)
            } else if (newValue.toString() == fragment.getString(R.string.settings_profile_category_hearing_profile_hoh)) {
                InternalDBHandler.putInt(fragment.requireActivity(), "hearingProfile", 1)
                ParseHandler.updateHearingProfile(if (InternalDBHandler.getBoolean(
                        fragment.requireContext(), "notVoicing")) {
                    3
                } else {
                    1
                })
                SegmentHandler.hearingProfiled(fragment.requireContext())
                fragment.conversationCategory.removePreference(fragment.linkBrightnessDim)
            } else if (newValue.toString() == fragment.getString(R.string.settings_profile_category_hearing_profile_hearing)) {
                // Hearing re-shows dimming only if the write-settings question was asked before,
                // matching the rule in setupConversationPreferences.
                InternalDBHandler.putInt(fragment.requireActivity(), "hearingProfile", 2)
                ParseHandler.updateHearingProfile(2)
                SegmentHandler.hearingProfiled(fragment.requireContext())
                if (InternalDBHandler.getBoolean(
                        fragment.requireActivity(),
                        "hasAskedWriteSettings"
                    )
                ) {
                    if (fragment.linkBrightnessDim != null) {
                        fragment.conversationCategory.addPreference(fragment.linkBrightnessDim)
                    }
                }
            }

            // Summary is set even when newValue matches no option, and returning true lets the
            // list persist the choice.
            preference.setSummary(newValue.toString())

            return true
        }

        /**
         * Stores 0 for male and 1 for female; other values only update the summary.
         */
        private fun onGenderTypeChange(fragment: SettingsFragment, preference: Preference, newValue: Any): Boolean {
            if (newValue.toString() == fragment.getString(R.string.settings_profile_category_gender_male)) {
                InternalDBHandler.putInt(fragment.requireActivity(), "genderType", 0)
            } else if (newValue.toString() == fragment.getString(R.string.settings_profile_category_gender_female)) {
                InternalDBHandler.putInt(fragment.requireActivity(), "genderType", 1)
            }

            preference.setSummary(newValue.toString())

            return true
        }

        /**
         * Flips the data-saver switch manually and returns false, then updates the summary from
         * the new checked state.
         */
        private fun onDataSaverChange(fragment: SettingsFragment, preference: Preference?, newValue: Any?): Boolean {
            InternalDBHandler.putBoolean(
                fragment.requireActivity(),
                "dataSaverHasEnabled",
                !fragment.linkDataSaver.isChecked
            )
            // After this line isChecked is the new state, so the summary and the broadcast extra
            // below both use it directly.
            fragment.linkDataSaver.setChecked(!fragment.linkDataSaver.isChecked)
            fragment.linkDataSaver.setSummary(
                if (fragment.linkDataSaver.isChecked) fragment.getString(R.string.settings_appearance_category_data_saver_enabled_summary) else fragment.getString(
                    R.string.settings_appearance_category_data_saver_disabled_summary
                )
            )

            // Receivers get the new state in the "dataSaverEnable" extra.
            val intent = Intent("AVA UPDATE DATA SAVER")
            intent.putExtra("dataSaverEnable", fragment.linkDataSaver.isChecked)
            LocalBroadcastManager.getInstance(fragment.requireActivity()).sendBroadcast(intent)

            return false
        }

        /**
         * Opens the privacy page in the app's web view.
         */
        private fun onPrivacyTermsClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            AppRelated.goWebView(
                fragment.requireActivity(),
                "https://www.company.example/privacy"
            )
            return true
        }

        /**
         * Bridges the backend list's "other" choice to the fragment's private dialog builder.
         */
        private fun onOtherBackendSelected(fragment: SettingsFragment) {
            fragment.showInputOtherBackendDialog()
        }

        /**
         * Shows a confirmation dialog; only confirming leads to onNotificationConfirmed and the
         * system notification settings.
         */
        private fun onNotificationClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            AlertDialogHandler.askEnableNotification(
                fragment.requireActivity(),
                fragment.requireContext()
            ) { onNotificationConfirmed(fragment) }
            return true
        }

        /**
         * Launches the font size screen for a result with request code 113 through the activity,
         * with a slide animation.
         */
        private fun onFontSizeClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            val fontSize = Intent(
                fragment.activity,
                FontSizeActivity::class.java
            )
            fragment.requireActivity().startActivityForResult(fontSize, 113)
            fragment.requireActivity().overridePendingTransition(
                R.anim.slide_right,
                R.anim.slide_left
            )
            return true
        }

        /**
         * Opens the social page in the app's web view.
         */
        private fun onFacebookClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            AppRelated.goWebView(
                fragment.requireActivity(),
                "https://www.facebook.com/examplecompany/"
            )
            return true
        }

        /**
         * Opens the system notification settings; onStart then hides the prompt if notifications
         * were enabled there.
         */
        private fun onNotificationConfirmed(fragment: SettingsFragment) {
            AppRelated.goNotificationSettings(fragment.requireContext())
        }

        /**
         * The list dialog stores the chosen index; the callback then refreshes the summary and
         * resets the recorder.
         */
        private fun onAudioSourceClick(preference: Preference, fragment: SettingsFragment): Boolean {
            AlertDialogHandler.showAudioSourcesList(fragment.context) {
                onAudioSourceChosen(preference, fragment)
            }

            // Returns false, so the click is not marked as handled.
            return false
        }

        /**
         * Reuses the name setup screen, with the "updateAvaName" extra telling it this is an edit,
         * not first setup.
         */
        private fun onChangeAvaNameClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            val changeAvaName = Intent(
                fragment.activity,
                SetupAvaNameActivity::class.java
            ).putExtra("updateAvaName", true)
            fragment.startActivity(changeAvaName)
            fragment.requireActivity().overridePendingTransition(
                R.anim.slide_right,
                R.anim.slide_left
            )
            return true
        }

        /**
         * Logout runs only through the dialog's confirm callback.
         */
        private fun onLogoutClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            AlertDialogHandler.askLogout(
                fragment.requireActivity(),
                fragment.requireContext()
            ) { onLogoutConfirmed(fragment) }
            return true
        }

        /**
         * Reads back the index the dialog stored, then broadcasts so the recorder restarts with
         * the new source.
         */
        private fun onAudioSourceChosen(preference: Preference, fragment: SettingsFragment) {
            preference.setSummary(
                fragment.requireContext().resources.getStringArray(R.array.audioSources)[InternalDBHandler.getInt(
                    fragment.context,
                    "lastChosenAudioSource"
                )]
            )
            LocalBroadcastManager.getInstance(fragment.requireActivity())
                .sendBroadcast(Intent("AVA RESET AUDIO RECORDER"))
        }

        /**
         * Same flow as audio source, for the channel array and "lastChosenAudioChannel".
         */
        private fun onAudioChannelClick(preference: Preference, fragment: SettingsFragment): Boolean {
            AlertDialogHandler.showAudioChannelsList(fragment.context) {
                onAudioChannelChosen(preference, fragment)
            }

            return false
        }

        /**
         * Qualified users open the vocabulary boost screen; others trigger "showRequestBoostPopup"
         * for a receiver outside this fragment.
         */
        private fun onVocabularyBoostClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            if (SubscriptionHandler.isQualifiedBoost(fragment.requireContext())) {
                val vocabularyBoost = Intent(
                    fragment.activity,
                    VocabularyBoostActivity::class.java
                )
                fragment.startActivity(vocabularyBoost)
                fragment.requireActivity().overridePendingTransition(
                    R.anim.slide_right,
                    R.anim.slide_left
                )
            } else {
                LocalBroadcastManager.getInstance(fragment.requireContext())
                    .sendBroadcast(Intent("showRequestBoostPopup"))
            }

            return true
        }

        /**
         * Always returns false, so toggling never changes the switch; its checked state comes only
         * from Settings.System.canWrite in the setup and resync code.
         */
        private fun onBrightnessDimChange(preference: Preference?, newValue: Any?): Boolean {
            return false
        }

        /**
         * Applies the night mode app-wide first, then stores it; options that match no string
         * leave both unchanged.
         */
        private fun onThemeTypeChange(fragment: SettingsFragment, preference: Preference, newValue: Any): Boolean {
            if (newValue.toString() == fragment.getString(R.string.settings_appearance_category_theme_dialog_option_light)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                InternalDBHandler.putInt(
                    fragment.requireActivity(),
                    "themeType",
                    AppCompatDelegate.MODE_NIGHT_NO
                )
            } else if (newValue.toString() == fragment.getString(R.string.settings_appearance_category_theme_dialog_option_dark)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                InternalDBHandler.putInt(
                    fragment.requireActivity(),
                    "themeType",
                    AppCompatDelegate.MODE_NIGHT_YES
                )
            } else if (newValue.toString() == fragment.getString(R.string.settings_appearance_category_theme_dialog_option_system)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                // Stores 0 for "system" rather than MODE_NIGHT_FOLLOW_SYSTEM (-1); the summary
                // mapping in setup treats any value other than 1 and 2 as system, so 0 reads back
                // correctly.
                InternalDBHandler.putInt(
                    fragment.requireActivity(),
                    "themeType",
                    0
                )
            }

            // Summary follows the selected option, and true lets the list persist it.
            preference.setSummary(newValue.toString())

            return true
        }

        /**
         * Two callbacks: one for a listed endpoint and one that opens the custom URL dialog.
         */
        private fun onSwitchBackendClick(preference: Preference, fragment: SettingsFragment): Boolean {
            AlertDialogHandler.showBackendEndpointsList(
                fragment.context,
                { onBackendChosen(preference, fragment) },
                { onOtherBackendSelected(fragment) }
            )

            return false
        }

        /**
         * The stored "lastChosenBackend" index selects the JSON object, and endpoints must already
         * be loaded. Example: an entry named "Custom" shows its "url" field as the summary, any
         * other entry shows its "name".
         */
        private fun onBackendChosen(preference: Preference, fragment: SettingsFragment) {
            val currentBackend =
                fragment.endpoints!!.getJSONObject(InternalDBHandler.getInt(fragment.context, "lastChosenBackend"))
            preference.setSummary(
                currentBackend.getString(if (currentBackend.getString("name") == "Custom") "url" else "name")
            )
            // Reconnects the WebSocket to the newly selected backend.
            LocalBroadcastManager.getInstance(fragment.requireActivity())
                .sendBroadcast(Intent("AVA RESET WEBSOCKET CONNECTION"))
        }

        /**
         * Mirrors onAudioSourceChosen for the channel array and stored channel index.
         */
        private fun onAudioChannelChosen(preference: Preference, fragment: SettingsFragment) {
            preference.setSummary(
                fragment.requireContext().resources.getStringArray(R.array.audioChannels)[InternalDBHandler.getInt(
                    fragment.context,
                    "lastChosenAudioChannel"
                )]
            )
            LocalBroadcastManager.getInstance(fragment.requireActivity())
                .sendBroadcast(Intent("AVA RESET AUDIO RECORDER"))
        }

        /**
         * Opens the help center in the app's web view.
         */
        private fun onFaqsClick(preference: Preference?, fragment: SettingsFragment): Boolean {
            AppRelated.goWebView(
                fragment.requireActivity(),
                "http://help.company.example/"
            )

            return true
        }

        // Java entry points for SettingsPreferenceListener, SettingsPreferenceRunnable,
        // SettingsFragmentRunnable, SettingsChangeListener and MiscDialogClickListener.
        @JvmStatic
        fun onThemeChanged(fragment: SettingsFragment, preference: Preference, newValue: Any) = onThemeTypeChange(fragment, preference, newValue)

        @JvmStatic
        fun onDataSaverChanged(fragment: SettingsFragment, preference: Preference?, newValue: Any?) = onDataSaverChange(fragment, preference, newValue)

        @JvmStatic
        fun onMicTroubleshooterChanged(fragment: SettingsFragment, preference: Preference?, newValue: Any?) = onMicTroubleshooterChange(fragment, preference, newValue)

        @JvmStatic
        fun onOptLowConnectivityChanged(fragment: SettingsFragment, preference: Preference?, newValue: Any?) = onLowConnectivityChange(fragment, preference, newValue)

        @JvmStatic
        fun onHearingTypeChanged(fragment: SettingsFragment, preference: Preference, newValue: Any) = onHearingTypeChange(fragment, preference, newValue)

        @JvmStatic
        fun onPromptSaveTranscriptChanged(fragment: SettingsFragment, preference: Preference?, newValue: Any?) = onSaveTranscriptChange(fragment, preference, newValue)

        @JvmStatic
        fun onGenderTypeChanged(fragment: SettingsFragment, preference: Preference, newValue: Any) = onGenderTypeChange(fragment, preference, newValue)

        /**
         * Returns the wrapped handler's false, so callers see the click as not handled.
         */
        @JvmStatic
        fun showAudioChannelsDialog(preference: Preference, fragment: SettingsFragment) = onAudioChannelClick(preference, fragment)

        @JvmStatic
        fun openVocabularyBoost(preference: Preference?, fragment: SettingsFragment) = onVocabularyBoostClick(preference, fragment)

        @JvmStatic
        fun openSetupAvaName(preference: Preference?, fragment: SettingsFragment) = onChangeAvaNameClick(preference, fragment)

        @JvmStatic
        fun showCurseFilterDialog(preference: Preference?, fragment: SettingsFragment) = onCurseWordFilterClick(preference, fragment)

        @JvmStatic
        fun confirmLogout(preference: Preference?, fragment: SettingsFragment) = onLogoutClick(preference, fragment)

        @JvmStatic
        fun openStoreListing(preference: Preference?, fragment: SettingsFragment) = onRateAppClick(preference, fragment)

        @JvmStatic
        fun openTwitter(preference: Preference?, fragment: SettingsFragment) = onTwitterClick(preference, fragment)

        @JvmStatic
        fun openFacebookPage(preference: Preference?, fragment: SettingsFragment) = onFacebookClick(preference, fragment)

        @JvmStatic
        fun composeFeatureRequestEmail(preference: Preference?, fragment: SettingsFragment) = onRequestFeatureClick(preference, fragment)

        @JvmStatic
        fun openHelpCenter(preference: Preference?, fragment: SettingsFragment) = onFaqsClick(preference, fragment)

        @JvmStatic
        fun askEnableNotifications(preference: Preference?, fragment: SettingsFragment) = onNotificationClick(preference, fragment)

        @JvmStatic
        fun requestWriteSettingsPermission(preference: Preference?, fragment: SettingsFragment) = onBrightnessDimClick(preference, fragment)

        @JvmStatic
        fun showAudioSourcesDialog(preference: Preference, fragment: SettingsFragment) = onAudioSourceClick(preference, fragment)

        @JvmStatic
        fun openFontSizeSettings(preference: Preference?, fragment: SettingsFragment) = onFontSizeClick(preference, fragment)

        @JvmStatic
        fun openPrivacyPolicy(preference: Preference?, fragment: SettingsFragment) = onPrivacyTermsClick(preference, fragment)

        @JvmStatic
        fun openTermsOfService(preference: Preference?, fragment: SettingsFragment) = onTermsServiceClick(preference, fragment)

        @JvmStatic
        fun onVersionTapped(preference: Preference?, fragment: SettingsFragment) = onVersionClick(preference, fragment)

        @JvmStatic
        fun showBackendEndpointsDialog(preference: Preference, fragment: SettingsFragment) = onSwitchBackendClick(preference, fragment)

        @JvmStatic
        fun updateAudioChannelSummary(preference: Preference, fragment: SettingsFragment) = onAudioChannelChosen(preference, fragment)

        @JvmStatic
        fun updateBackendSummary(preference: Preference, fragment: SettingsFragment) = onBackendChosen(preference, fragment)

        @JvmStatic
        fun updateAudioSourceSummary(preference: Preference, fragment: SettingsFragment) = onAudioSourceChosen(preference, fragment)

        /**
         * Public route to the private custom backend dialog.
         */
        @JvmStatic
        fun showInputOtherBackendDialog2(fragment: SettingsFragment) = onOtherBackendSelected(fragment)

        @JvmStatic
        fun openNotificationSettings(fragment: SettingsFragment) = onNotificationConfirmed(fragment)

        @JvmStatic
        fun signOutUser(fragment: SettingsFragment) = onLogoutConfirmed(fragment)

        /**
         * Always returns false, vetoing whatever preference change it is attached to.
         */
        @JvmStatic
        fun rejectPreferenceChange(preference: Preference?, newValue: Any?) = onBrightnessDimChange(preference, newValue)

        /**
         * Does nothing; the dialog's positive button handles its work in its own click listener.
         */
        @JvmStatic
        fun ignoreDialogClick(dialog: DialogInterface?, id: Int) = onOtherBackendDialogClick(dialog, id)
    }
}
