/*
 * Shows one of many bottom-sheet popups, chosen by popupType and described by that type's entry in
 * the popups_config raw JSON. A newInstance factory stores the type strings in the arguments;
 * onCreate reads them back and loads the config entry; onViewCreated fills the shared sheet parts
 * (background, badge, logo, title, subtitle, illustration, buttons, underline text) from whichever
 * config keys exist and hands any custom layout to its deploy method, then sets the headline and
 * fades the popup in. Choices reach the host through OnPopupFragmentListener, most of them as a
 * Runnable passed on by dismissPopup once the slide-out and fade-out animations have ended. The
 * conversation settings layout also writes preferences through InternalDBHandler and announces
 * changes with local broadcasts, and a microphone-list broadcast rebinds that layout while it is
 * open.
 */
package com.mivatia.ava_beta.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.adapters.PlacesAdapter
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.databinding.FragmentPopupBinding
import com.mivatia.ava_beta.databinding.LayoutConversationSettingsBinding
import com.mivatia.ava_beta.databinding.LayoutShowAccuracyLevelBinding
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.SegmentHandler
import com.mivatia.ava_beta.handlers.SubscriptionHandler
import com.mivatia.ava_beta.models.PlaceItem
import com.mivatia.ava_beta.utils.AppRelated
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.schedule
import android.media.AudioManager
import android.widget.SeekBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.mivatia.ava_beta.adapters.BoostWordsAdapter
import com.mivatia.ava_beta.databinding.LayoutAddBoostWordsLayoutBinding
import com.mivatia.ava_beta.databinding.LayoutAddParticipantsBinding
import com.mivatia.ava_beta.databinding.LayoutAdjustPhoneVolumeBinding
import com.mivatia.ava_beta.databinding.LayoutAnnoyingPopupBinding
import com.mivatia.ava_beta.databinding.LayoutChooseRoleBinding
import com.mivatia.ava_beta.models.BoostWordItem
import com.mivatia.ava_beta.utils.StringUtils
import androidx.core.view.isVisible
import com.mivatia.ava_beta.models.GroupFontSize
import com.mivatia.ava_beta.models.SoloFontSize
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.widget.AdapterView
import android.widget.NumberPicker
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import com.mivatia.ava_beta.adapters.UserCaseAdapter
import com.mivatia.ava_beta.databinding.LayoutDhhProfilingBinding
import com.mivatia.ava_beta.databinding.LayoutFindOrganizationBinding
import com.mivatia.ava_beta.databinding.LayoutHearingProfileBinding
import com.mivatia.ava_beta.databinding.LayoutHearingProfiling1Binding
import com.mivatia.ava_beta.databinding.LayoutUserCaseGridBinding
import com.mivatia.ava_beta.models.UserCase
import com.mivatia.ava_beta.widgets.TypefaceTextView
import org.json.JSONException
import java.io.Serializable
import java.util.concurrent.TimeUnit
import android.net.Uri
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.mivatia.ava_beta.databinding.LayoutHearingProfiling2Binding
import com.mivatia.ava_beta.databinding.LayoutPromptAvaCommunityBinding
import com.mivatia.ava_beta.databinding.LayoutPromptUpgradingBinding
import com.mivatia.ava_beta.databinding.LayoutReferringNotificationBinding
import com.mivatia.ava_beta.databinding.LayoutSaveTranscriptConsentBinding
import com.mivatia.ava_beta.databinding.LayoutStartOrganizationTrialBinding
import com.mivatia.ava_beta.databinding.LayoutTestAvaFriendVideoBinding
import com.mivatia.ava_beta.utils.CircleRoundedTransform
import android.util.TypedValue
import android.view.animation.AnimationUtils
import androidx.core.text.HtmlCompat
import com.mivatia.ava_beta.widgets.SafeClickListener
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.OnBackPressedCallback
import kotlin.concurrent.timerTask
import kotlin.jvm.internal.Ref
import android.text.style.UnderlineSpan
import android.view.Gravity
import org.json.JSONObject
import org.json.JSONArray
import android.content.IntentFilter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.transition.TransitionManager
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

/**
 * Popup window for various data and settings.
 */
// Fills in the layouts of several popup variants and wires their buttons to click actions.
/**
 * A simple [Fragment] subclass.
 * Use the [PopupFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PopupFragment : Fragment() {

    // Specifers
    lateinit var avaApplication: AvaApplication
    /**
     * Non-null from onCreateView until onDestroyView sets it back to null; onConfigurationChanged
     * also inflates one when it finds none. Code reads it through popupBinding, whose safe calls
     * turn each view access into a no-op while it is null.
     */
    private var _binding: FragmentPopupBinding? = null

    // Animations
    lateinit var slideInAnimation: Animation

    /**
     * An explicit getPopupType() function is declared further down, and it would clash on the JVM
     * with this property's generated getter, so the getter is renamed popupTypeValue.
     */
    @get:JvmName("popupTypeValue")
    var popupType: String? = null
    /**
     * Secondary variant read from the arguments: prompt_upgrading picks its artwork, headline and
     * button text by it, and prompt_sign_up appends it to resource names taken from the config.
     */
    var furtherType: String? = null
    /**
     * Organisation kind read from the arguments; the code branches on "hr", "edu", "event" and
     * "worship", and the organisation search also sends it as orgType.
     */
    var planType: String? = null
    private var typeformSource: String? = null

    /**
     * Set in onAttach, which accepts only a host that implements the interface; every call site
     * uses ?., so while this is null an event is dropped without error.
     */
    var listener: OnPopupFragmentListener? = null

    // For Find Organization
    lateinit var placesAdapter: PlacesAdapter
    /**
     * The popups_config entry for popupType, loaded in onCreate. Its keys (background,
     * headline_view, top_badge, logo, title, subtitle, custom_view_1, illustration, cta_button,
     * cta_button_2, custom_view_2, bottom_underline_text, headline) decide which sheet parts
     * onViewCreated shows. Being lateinit, it throws UninitializedPropertyAccessException on first
     * read if onCreate ran without arguments.
     */
    lateinit var popupConfig: JSONObject

    /**
     * Set in onViewCreated before any custom layout is deployed, so the find_organization keyboard
     * calls can use it.
     */
    lateinit var imm: InputMethodManager

    /**
     * Boost words already stored in the user's Firestore document, added by
     * deployAddBoostWordsList; an edited word found here is not offered again.
     */
    val existedKeywords = ArrayList<String>()

    /**
     * Backing list handed to PlacesAdapter; searchOrganizations and the clear button replace its
     * contents on the UI thread and then notify the adapter.
     */
    val placeListItems: CopyOnWriteArrayList<PlaceItem> = CopyOnWriteArrayList()

    // The search text of the latest organisation search request
    private var latestOrganizationKeywords = ""

    /**
     * The view inflated for custom_view_1, kept so updateMicrophoneListListener can bind it again
     * as conversation settings when the microphone list changes.
     */
    private var customView1: View? = null

    /**
     * Chooses the tip deployAnnoyingPopup shows; onViewCreated reads it from the stored
     * annoyingPopupsIndex, and a value outside 0 to 10 leaves the layout's own content.
     */
    private var annoyingPopupsIndex = 0

    /**
     * Display names of the referred users, in the same order as userIds; referral texts join them,
     * and the avatars use them for letter placeholders.
     */
    private var userNames: ArrayList<String>? = null
    /**
     * Ids of referred users, read by index together with userNames.
     */
    // Helpers
    private var userIds: ArrayList<String>? = null

    // list of popup types that should not be dismissed when outside is touched
    private val popupTypesNoOutsideDismiss = arrayOf("hearing_profile", "dhh_profiling",
            "hearing_profiling_1", "hearing_profiling_2", "prompt_ava_community",
            "choose_role", "find_organization", "start_organization_trial", "notify_premium_credit_depleted")

    /**
     * Full width in portrait, width of its content in landscape; any other orientation value
     * changes nothing. It edits the sheet's current LayoutParams object in place, and runs from
     * onViewCreated and again from onConfigurationChanged.
     */
    private fun adjustPopupWidthPerOrientation() {

        when(resources.configuration.orientation) {
            //portrait
            Configuration.ORIENTATION_PORTRAIT -> {

                val params = popupBinding?.popupSheetView?.layoutParams

                params?.width = ViewGroup.LayoutParams.MATCH_PARENT

            }
            //landscape
            Configuration.ORIENTATION_LANDSCAPE -> {

                val params = popupBinding?.popupSheetView?.layoutParams

                params?.width = ViewGroup.LayoutParams.WRAP_CONTENT

            }
        }

    }

    // Register for the permission request
    val requestMultiplePermissions: ActivityResultLauncher<Array<String>> = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
    ) { }

    /**
     * Builds the find_organization headline as a title line and a subtitle line joined by a
     * newline. "hr" and any unknown plan type share the pro texts, "worship" and "event" share the
     * welcome texts, and "edu" has the campus texts.
     */
    private fun createHeadline() {

        var infoString: SpannableString

        when (planType) {

            "hr" -> {

                infoString = SpannableString(getString(R.string.onboarding_org_search_pro_title) + "\n" + getString(R.string.onboarding_org_search_pro_subtitle))
                // The span runs from the newline to the end, so only the subtitle line gets the
                // fixed size: with a 10-character title it covers index 10 onward. 16dp is
                // converted to pixels because the one-argument AbsoluteSizeSpan takes pixels.
                infoString.setSpan(AbsoluteSizeSpan(AppRelated.convertDipToPixels(context, 16f)), infoString.indexOf("\n", 0), infoString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            }

            "edu" -> {

                infoString = SpannableString(getString(R.string.onboarding_org_search_campus_title) + "\n" + getString(R.string.onboarding_org_search_campus_subtitle))
                infoString.setSpan(AbsoluteSizeSpan(AppRelated.convertDipToPixels(context, 16f)), infoString.indexOf("\n", 0), infoString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            }

            "worship", "event" -> {

                infoString = SpannableString(getString(R.string.onboarding_org_search_welcome_title) + "\n" + getString(R.string.onboarding_org_search_welcome_subtitle))
                infoString.setSpan(AbsoluteSizeSpan(AppRelated.convertDipToPixels(context, 16f)), infoString.indexOf("\n", 0), infoString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            }

            else -> {

                infoString = SpannableString(getString(R.string.onboarding_org_search_pro_title) + "\n" + getString(R.string.onboarding_org_search_pro_subtitle))
                infoString.setSpan(AbsoluteSizeSpan(AppRelated.convertDipToPixels(context, 16f)), infoString.indexOf("\n", 0), infoString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            }
        }

        popupBinding?.popupHeadline?.let {

            it.maxLines = 6

        }

        popupBinding?.popupHeadline?.text = infoString

    }

    /**
     * Advances AvaApplication's annoyingPopupIndex through the tip cycle and counts one more hit.
     * Indices below 7 step up by one; from 7 the next tip depends on the user: 8 only when
     * hearingProfile is 0 and notVoicing is set, 9 only for user role 4, then 10, and 10 wraps to
     * 1. Example: at 7 with another hearing profile and role 4 the next index is 9; with any other
     * role it is 1. Because the wrap lands on 1, index 0 is not reached again by this method.
     */
    fun decideNextIndexOfAnnoyingPopups() {

        val currentAnnoyingPopupsIndex = AvaApplication.getInstance().annoyingPopupIndex

        val userExposedToSponsoredPlan = AvaApplication.getInstance().currentUserRole == 4

        // 0 is also the value deployHearingProfile stores for the deaf button; notVoicing is the
        // second condition.
        val userNotHaveProfileYet = InternalDBHandler.getInt(requireContext(), "hearingProfile") == 0 &&
                InternalDBHandler.getBoolean(context, "notVoicing")

        var defaultAnnoyingPopupsIndex = 0

        when (currentAnnoyingPopupsIndex) {

            7 -> {

                defaultAnnoyingPopupsIndex = if (userNotHaveProfileYet) {

                    8

                } else {

                    if (userExposedToSponsoredPlan) {

                        9

                    } else {

                        1

                    }

                }

            }

            8 -> {

                defaultAnnoyingPopupsIndex = if (userExposedToSponsoredPlan) {

                    9

                } else {

                    1

                }

            }

            9 -> {

                defaultAnnoyingPopupsIndex = 10

            }

            10 -> {

                // start the cycle over
                defaultAnnoyingPopupsIndex = 1

            }

            else -> {

                // Indices up to 6 step up by one, so 3 becomes 4 and 6 becomes 7.
                defaultAnnoyingPopupsIndex = currentAnnoyingPopupsIndex + 1

            }

        }

        // Both updates go to AvaApplication; this fragment's annoyingPopupsIndex is not touched,
        // so the tip already on screen stays as it is.
        AvaApplication.getInstance().incrementHitAnnoyingPopupsCount()

        AvaApplication.getInstance().updateAnnoyingPopupIndex(defaultAnnoyingPopupsIndex)

    }

    /**
     * Registered in onViewCreated for AVA UPDATE MICROPHONE LIST and unregistered in
     * onDestroyView. It acts only while this popup is conversation_settings and its custom view
     * exists, rebinding that view so the microphone row and picker follow the new device list.
     */
    private var updateMicrophoneListListener: BroadcastReceiver = object: BroadcastReceiver() {
    
            override fun onReceive(context: Context, intent: Intent) {
    
                if (popupType.equals("conversation_settings", false)) {
    
                    customView1?.let {
    
                        updateLatestMicrophone(LayoutConversationSettingsBinding.bind(it))
    
                    }
                }
            }
        }

    /**
     * Fills the accuracy chooser, whose three rows are basic, premium and scribe: it checks the
     * current level, labels the premium and scribe rows with remaining credit, and wires each row.
     * A tap first requires sign-up; after that, and only when switching is allowed, it moves the
     * check mark at once and schedules that level's timer task 500 ms later on a new
     * java.util.Timer, whose own background thread runs the task.
     */
    private fun deployAccuracyLevel(customView: LayoutShowAccuracyLevelBinding) {

        SegmentHandler.accuracySettingsClicked(requireContext())

        // Level checked at open: -1 for notify_premium_credit_depleted, otherwise 2 with a scribe
        // integration, 1 when paid recognition is in use, 0 otherwise. reflectAccuracyColor marks
        // only 0, 1 and 2, so -1 leaves every row unchecked.
        val initAccuracyLevel = if (popupType == "notify_premium_credit_depleted") {

            -1

        } else {

            if (AvaApplication.getInstance().webSocketHandler.hasScribeIntegration()) {

                2

            } else {

                if (AvaApplication.getInstance().isUsingPaidASR) {

                    1

                } else {

                    0

                }
            }
        }

        reflectAccuracyColor(customView, initAccuracyLevel)

        val hasSignedUp = InternalDBHandler.getBoolean(requireContext(), "hasSignedUp")

        // Switching is allowed without a scribe integration, or with one whose requester id equals
        // this user's stored avaCode; a signed-up user who may not switch gets only the analytics
        // event from a tap.
        val canSwitchAccuracyLevel = !AvaApplication.getInstance().webSocketHandler.hasScribeIntegration() ||
                (AvaApplication.getInstance().webSocketHandler.hasScribeIntegration() && AvaApplication.getInstance().scribeRequesterId == InternalDBHandler.getString(requireContext(), "avaCode"))

        // Extra and recurring credit are summed before rounding up to whole minutes: 90,000 ms in
        // total gives ceil(1.5) = 2, which replaces the ... placeholder in the premium title.
        val extraPaidASRCreditMs: Double = (AvaApplication.getInstance().extraPaidASRCreditTimeMs + AvaApplication.getInstance().recurringPaidASRCreditTimeMs).toDouble()

        val extraPTMins = Math.ceil(extraPaidASRCreditMs / 60000.0).toInt()

        // With depleted credit the premium row shows the remaining minutes, or the trial text when
        // none are left. Otherwise a profiled user whose plan is neither free nor community sees
        // the unlimited text, and anyone else sees minutes if they have credit or are profiled,
        // and the trial text if not.
        if (popupType == "notify_premium_credit_depleted") {

            customView.accuracyPremiumTitle.text = if (extraPaidASRCreditMs > 0.0) {

                getString(R.string.paid_asr_depleted_credit_bonus_premium_button_title)
                        .replace("...", "$extraPTMins")

            } else {

                getString(R.string.asr_options_popup_button_1_top_trial)

            }

        } else {

            customView.accuracyPremiumTitle.text = if (AvaApplication.getInstance().isProfiled && !SubscriptionHandler.isFreeOrCommunity(requireContext())) {

                getString(R.string.asr_options_popup_button_1_top_unlimited)

            } else {

                if (extraPaidASRCreditMs > 0.0 || AvaApplication.getInstance().isProfiled) {

                    getString(R.string.paid_asr_depleted_credit_bonus_premium_button_title)
                            .replace("...", "$extraPTMins")

                } else {

                    getString(R.string.asr_options_popup_button_1_top_trial)

                }
            }
        }

        // With the scribe permission the remaining scribe time is rounded up to whole minutes, so
        // 61,000 ms shows 2; without it the generic scribe title is used.
        if (hasScribePermission == true) {

            val extraPTMinsForScribe = Math.ceil(AvaApplication.getInstance().scribeRemainingTimeMs / 60000.0).toInt()

            customView.accuracyScribeTitle.text = getString(R.string.paid_asr_depleted_credit_bonus_scribe_2_button_title)
                    .replace("...", "$extraPTMinsForScribe")

        } else {

            customView.accuracyScribeTitle.text = getString(R.string.paid_asr_depleted_credit_bonus_scribe_button_title)

        }

        // The three row handlers differ only in their analytics event, the level passed to
        // reflectAccuracyColor and the timer task they schedule.
        setSafeOnClickListener(customView.accuracyBasicButton) {

            SegmentHandler.basicAccuracyClicked(requireContext())

            if (!hasSignedUp) {

                AppRelated.goSignUp(requireContext(), requireActivity())

            } else if (canSwitchAccuracyLevel) {

                reflectAccuracyColor(customView, 0)

                Timer().schedule(AccuracyLevelOffTimerTask(this@PopupFragment), 500L)

            }
        }

        setSafeOnClickListener(customView.accuracyPremiumButton) {

            SegmentHandler.premiumAccuracyClicked(requireContext())

            if (!hasSignedUp) {

                AppRelated.goSignUp(requireContext(), requireActivity())

            } else if (canSwitchAccuracyLevel) {

                reflectAccuracyColor(customView, 1)

                // The premium task also gets the summed credit computed when the popup was built,
                // not a fresh value from the time of the tap.
                Timer().schedule(AccuracyLevelPremiumTimerTask(this@PopupFragment, extraPaidASRCreditMs), 500L)

            }
        }

        setSafeOnClickListener(customView.accuracyScribeButton) {

            SegmentHandler.scribeAccuracyClicked(requireContext())

            if (!hasSignedUp) {

                AppRelated.goSignUp(requireContext(), requireActivity())

            } else if (canSwitchAccuracyLevel) {

                reflectAccuracyColor(customView, 2)

                Timer().schedule(AccuracyLevelScribeTimerTask(this@PopupFragment), 500L)

            }
        }

        // Organisation plans other than lite, and sponsored paid recognition, hide the basic row
        // so only premium and scribe remain.
        if (SubscriptionHandler.isOrgNotLite(requireContext()) || AvaApplication.getInstance().isSponsoredPaidASR) {

            customView.accuracyBasicLayout.isGone = true

        }
    }

    /**
     * Offers the user's edited words as boost-word candidates. The adapter is created and attached
     * at once over an empty list and stored in boostWordsAdapter by the also block; the Firestore
     * read of users/<avaCode> then fills existedKeywords and boostWordItems and notifies it. A
     * failed read leaves the list empty.
     */
    private fun deployAddBoostWordsList(binding: LayoutAddBoostWordsLayoutBinding) {
        val boostWordItems: ArrayList<BoostWordItem> = ArrayList<BoostWordItem>()

        var boostWordsAdapter: BoostWordsAdapter? = null

        FirebaseFirestore.getInstance().collection("users").document(InternalDBHandler.getString(context, "avaCode")).get()
            .addOnSuccessListener { snapshot ->
                if (snapshot.data?.get("boost-words") != null) {
                    // The field is cast unchecked to a collection of strings, so the stored value
                    // must be a list of strings.
                    existedKeywords.addAll(snapshot.data?.get("boost-words") as Collection<String>)
                }
                // Only offer edited words of at least 3 characters that are not boosted yet
                for (word in avaApplication!!.editedWords) {
                    // Example: with stored words ["kotlin"] and edited words ["ok", "kotlin",
                    // "gradle"], only "gradle" is offered, since "ok" is shorter than 3 and
                    // "kotlin" is already stored. Repeats inside editedWords are not filtered
                    // here.
                    if (word.length >= 3 && !existedKeywords.contains(word)) {
                        boostWordItems.add(BoostWordItem(word, false))
                    }
                }
                // Firestore delivers success callbacks on the main thread after this method has
                // returned, so the also block has already stored the adapter by the time !! runs.
                boostWordsAdapter!!.notifyDataSetChanged()
            }
            .addOnFailureListener { }


        binding.addVocabularyBoostList.layoutManager = LinearLayoutManager(context)
        // The click lambda reads boostWordsAdapter when the click happens and wraps it in a fresh
        // Ref for BoostWordClickHandler, which also receives the shared item list and this
        // fragment.
        binding.addVocabularyBoostList.adapter =
            BoostWordsAdapter(
                this.requireContext(),
                boostWordItems
            ) {
                // A tap adds or removes the word and saves the list (BoostWordClickHandler).
                BoostWordClickHandler(Ref.ObjectRef<BoostWordsAdapter>().apply { element = boostWordsAdapter }, boostWordItems, this).onBoostWordItemClick(it)
            }.also {
                boostWordsAdapter = it
            }
    }

    /**
     * Shows the join link for the conversation and wires four actions: copy link, scan QR code,
     * share link and connect. The same code string goes into the link text and into the copy and
     * share actions.
     */
    private fun deployAddParticipants(binding: LayoutAddParticipantsBinding) {
        // Compared with == true, so when there is no Firebase user at all the code comes from the
        // stored avaId, as for a signed-in user.
        val isAnon = FirebaseAuth.getInstance().currentUser?.isAnonymous == true
        val avaCode =
            if (isAnon) AvaApplication.getInstance()
                .getCurrentHostAvaName() else InternalDBHandler.getString(
                requireContext(),
                "avaId"
            )

        // The text is HTML: the LINK_HOST prefix, a slash, then an ampersand and the code inside a
        // font tag coloured #50ACED.
        binding.addParticipantSheetWebLink.text =
            StringUtils.fromHtml("${com.mivatia.ava_beta.handlers.QRCodeHandler.LINK_HOST}/<font color='#50ACED'>&$avaCode</font>")

        setSafeOnClickListener(binding.addParticipantSheetWebLink, CopyLinkClickAction(this, avaCode, binding))

        setSafeOnClickListener(binding.addParticipantSheetButtonLayoutScanQrCode, OpenQRCodeClickAction(this))


        setSafeOnClickListener(binding.addParticipantSheetButtonLayoutShareLink, ShareAvaLinkClickAction(this, avaCode))


        setSafeOnClickListener(binding.addParticipantSheetButtonLayoutAvaName, ConversationConnectClickAction(this))
    }

    /**
     * Maps the music stream volume onto a 0–100 slider. With volume 7 out of 15 the slider opens
     * at 100*7/15 = 46; dragging to 46 sets 46*15/100 = 6, because integer division truncates in
     * both directions. Each change applies immediately with flags 0, so the system volume panel is
     * not shown.
     */
    private fun deployAdjustPhoneVolume(binding: LayoutAdjustPhoneVolumeBinding) {
        val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val audioManagerStreamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val audioManagerStreamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val percent = 100 * audioManagerStreamVolumeCurrent / audioManagerStreamVolumeMax
        binding.adjustVolumeSlider.max = 100
        binding.adjustVolumeSlider.progress = percent
        // The listener is attached after the initial progress is set, so opening the popup does
        // not write the volume back to the stream.
        binding.adjustVolumeSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Map the 0-100 slider back onto the music stream's own range
                val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress * max / 100, 0)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /**
     * Fills the tip layout for annoyingPopupsIndex: 0 is the mission card, and 1 to 10 are tips
     * under the shared advanced-tip headline, for example pinch zoom (1), Wi-Fi (6), invite (7),
     * text to speech (8) and group conversation (10). Titles use getText so styled string
     * resources keep their spans; headlines and descriptions use getString.
     */
    private fun deployAnnoyingPopup(binding: LayoutAnnoyingPopupBinding) {
        when(annoyingPopupsIndex) {
            0 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.ic_ava_logo)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_mission)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_mission_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_mission_description)
            }
            1 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_pinch_zoom)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_pinch_zoom_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_pinch_zoom_description)
            }
            2 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_external_mic)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_external_mic_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_external_mic_description)
            }
            3 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.ic_bluetooth_microphone)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_bluetooth_mic_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_bluetooth_mic_description)
            }
            4 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_tap_edit)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_edit_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_edit_description)
            }
            5 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_speak_to_close)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_close_to_mic_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_close_to_mic_description)
            }
            6 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_good_internet)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_use_wifi_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_use_wifi_description)
            }
            7 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_invite)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_invite_rewading_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_invite_rewading_description)
            }
            8 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.ic_text_to_speech)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_text_to_speech_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_text_to_speech_description)
            }
            9 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.tip_swipe_clear_convo)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_clear_convo_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_clear_convo_description)
            }
            10 -> {
                binding.annoyingPopupIllustration.setImageResource(R.drawable.ic_add_participant)
                binding.annoyingPopupHeadline.text = getString(R.string.annoying_popup_advanced_tip)
                binding.annoyingPopupTitle.text = getText(R.string.annoying_popup_group_convo_title)
                binding.annoyingPopupDescription.text = getString(R.string.annoying_popup_group_convo_description)
            }
        }
    }


    /**
     * Picks the illustration by plan type, where "worship" and unknown types keep the layout's
     * image, and hands the two answers to ChooseRoleNoClickAction and ChooseRoleYesClickAction.
     */
    private fun deployChooseRole(binding: LayoutChooseRoleBinding) {
        when(planType) {
            "event" -> binding.chooseRoleImage.setImageResource(R.drawable.ic_discover_case_venue)
            "edu" -> binding.chooseRoleImage.setImageResource(R.drawable.ic_discover_school)
            "hr" -> binding.chooseRoleImage.setImageResource(R.drawable.ic_discover_case_meeting)
            else -> {}
        }
        setSafeOnClickListener(binding.chooseRoleNegativeButton, ChooseRoleNoClickAction(this))
        setSafeOnClickListener(binding.chooseRolePositiveButton, ChooseRoleYesClickAction(this))
    }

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


        // The rows that can expand, in display order. Privacy is not among them, so the loop below
        // wires theme, microphone, language and translation, and skips the text size row inside
        // it.
        val listOfPickerLayouts = listOf(
            binding.textSizeLayout, binding.themeLayout,
            binding.microphoneLayout, binding.languageLayout, binding.translationLayout
        )
        // Row to the label shown beside its header; the picker's scroll handler writes the chosen
        // option's text into it.
        val listOfLayoutDescriptions = mapOf(
            binding.themeLayout to binding.themeDescription,
            binding.microphoneLayout to binding.microphoneDescription,
            binding.languageLayout to binding.languageDescription,
            binding.translationLayout to binding.translationDescription,
            binding.privacyLayout to binding.privacyDescription
        )

        // Row to the NumberPicker inside it; the loop sets each picker's range and labels, and its
        // scroll listener, through this map.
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

        // Icon for each privacy option index; options 1 and 2 share the same icon.
        val mapOfIconsToPrivacy = mapOf(
            0 to R.drawable.ic_emoji_shield,
            1 to R.drawable.ic_emoji_busts_in_silhouette,
            2 to R.drawable.ic_emoji_busts_in_silhouette,
            3 to R.drawable.ic_emoji_lock
        )
        // getKey reverses this map, so a current host mode of 3 maps to privacy option 1 and mode
        // 0 to option 0; all values differ, so each reverse lookup has a single answer.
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

        // Solo unless the user role is 2 or 3; this picks which set of keys the slider reads and
        // writes, solo* or group*.
        val isSolo = AvaApplication.getInstance().getCurrentUserRole() != 2
                && AvaApplication.getInstance().currentUserRole != 3


        // On load, get our current settings to update Layout and seekbar
        binding.textSizeSlider.progress = InternalDBHandler.getInt(
            requireContext(), if(isSolo) "soloFontSize" else "groupFontSize")

        // Text/Font size is the first option
        binding.textSizeSlider.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            // progress indexes SoloFontSize or GroupFontSize values(), so the slider's maximum
            // must stay below the number of entries. Each change stores three keys: the index, the
            // transcript size, and a name size 10 below it, so an entry of size 30 stores 30 and
            // 20. The listener is attached after the stored progress is set, so opening the popup
            // rewrites nothing.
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
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("AVA RESIZE CONVERSATION"))
            }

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
            // isExpanded is a captured local, so this header and the row listeners below share it;
            // a row click resets it to false when it hides the text size options.
            isExpanded = !isExpanded

            // Hide other expanded Layout to keep list size bounded
            listOfPickerLayouts.forEach {
                // Here the other rows are hidden through visibility, whereas a row click below
                // toggles isActivated.
                if (it != binding.textSizeLayout && it.isVisible) {
                    it.visibility = View.GONE
                }
            }
        }

        // Setup EventHandler for remaining rows that correspond to options

        for (layout in listOfPickerLayouts) {
            // The text size row holds a slider rather than a picker, and its header click was
            // wired above.
            if (layout == binding.textSizeLayout)
                continue

            // Get corresponding NumberPicker by the layout Object key
            listOfLayoutPickerMap[layout]?.let {
                // Set bounds from 0 to n-1
                it.minValue = 0
                // The range is 0 to n-1 for n labels, so three theme labels give 0..2; !! relies
                // on every row with a picker having an entry in listOfLayoutOptionsMap.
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
                // themeType indexes the themeOptions labels directly and is the index the scroll
                // handler stores, where 0, 1 and 2 select follow-system, light and dark night
                // modes.
                binding.themeDescription.text = resources.getStringArray(R.array.themeOptions)[index]
                binding.themePicker.value = index
            }
            else if (layout == binding.microphoneLayout) {
                // The microphone row takes its labels from the live microphone map through
                // updateLatestMicrophone, which runs again on each list-change broadcast.
                updateLatestMicrophone(binding)
            }
            else if (layout == binding.privacyLayout) {
                val inverseConvoHostModes = getKey(mapOfPrivacyToConvoMode, AvaApplication.getInstance().currentHostConvoMode)
                binding.privacyDescription.text = resources.getStringArray(R.array.conversationPrivacyOptions)[inverseConvoHostModes]
                mapOfIconsToPrivacy[getKey(mapOfPrivacyToConvoMode, AvaApplication.getInstance().currentHostConvoMode)]
                    ?.let { binding.privacyIcon.setImageResource(it) }
                binding.privacyPicker.value = getKey(mapOfPrivacyToConvoMode, AvaApplication.getInstance().currentHostConvoMode)
            }
            else if (layout == binding.languageLayout) {
                // get preference for language and set title/range label based on what is stored
                val indexOfSavedLang = resources.getStringArray(R.array.speechLanguageCodes)
                    .indexOf(InternalDBHandler.getString(requireContext(), "speechLanguage"))
                // speechLanguageCodes and speechLanguageOptions are parallel arrays: a stored code
                // at index 4 shows label 4, the flag for that label if the flag map has one, and
                // picker position 4. An unknown code gives -1 and leaves the row's defaults.
                if (indexOfSavedLang != -1) {
                    binding.languageDescription.text = resources.getStringArray(R.array.speechLanguageOptions)[indexOfSavedLang]
                    speechLangAndCorrespondingFlag[resources.getStringArray(R.array.speechLanguageOptions)[indexOfSavedLang]]?.let {
                        binding.languageIcon.setImageResource(it)
                    }
                    binding.languagePicker.value = indexOfSavedLang
                }
            }
            else if (layout == binding.translationLayout) {

                // The stop button stores an empty translationLanguage, resends the audio
                // connection parameters and broadcasts AVA UPDATE TRANSCRIPT LANG, then puts the
                // row back to its prompt text and idle button.
                setSafeOnClickListener(binding.translationStopButton) {
                    // Clear the value
                    InternalDBHandler.putString(
                        requireContext(), "translationLanguage", "")

                    // Resend the audio connection parameters
                    val socketHandler = AvaApplication.getInstance().webSocketHandler
                    socketHandler.sendConnectionParamsUpdateForAudio(requireContext())
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("AVA UPDATE TRANSCRIPT LANG"))

                    // Reset the description to the prompt, as no language is set
                    binding.translationDescription.text =
                        getString(R.string.in_convo_settings_chose_lang_title)

                    // Update current index in picker
                    binding.translationPicker.value =
                        resources.getStringArray(R.array.translationLanguageCodes).indexOf(
                            InternalDBHandler.getString(requireContext(), "translationLanguage"))

                    // Turn the call-to-action button into a Cancel button
                    binding.translationCtaButton.text = getString(android.R.string.cancel)
                    // The CTA returns to a grey Cancel with a do-nothing listener, the same idle
                    // state the scroll handler sets when the picked language equals the stored
                    // one.
                    binding.translationCtaButton.setBackgroundResource(R.drawable.connect_rounded_corner_solid_light_grey)
                    setSafeOnClickListener(binding.translationCtaButton) {
                    }

                    // Toggle the translation row
                    binding.translationLayout.performClick()
                }

                // get preference for language and set title/range label based on what is stored
                if (AvaApplication.getInstance().isHasTranslation) {
                    // The stored language is shown only when AvaApplication reports translation;
                    // translationLanguageCodes and translationLanguageOptions are parallel, and an
                    // unknown or empty stored code leaves the prompt text.
                    val indexOfTranslateLang = resources.getStringArray(R.array.translationLanguageCodes)
                        .indexOf(InternalDBHandler.getString(requireContext(), "translationLanguage"))
                    if (indexOfTranslateLang != -1) {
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
                // Opening any row collapses the text size slider and resets isExpanded, then
                // deactivates the other rows and flips this one, so at most one row is activated
                // at a time.
                binding.textSizeLayout.isVisible = false
                isExpanded = false
                listOfPickerLayouts.forEach { row ->
                    if (row != layout) row.isActivated = false
                }
                layout.isActivated = !layout.isActivated
            }
            // The translation row opens its picker only with the room's translation permission;
            // without it, ConversationSettingsClickListener leads to sign-up or the premium offer.
            if (layout == binding.translationLayout) {
                // A view keeps only one click listener, so for the translation row this replaces
                // the toggle set just above; that row then acts only through
                // ConversationSettingsClickListener, which gets a copy of the row list and a fresh
                // BooleanRef.
                setSafeOnClickListener(layout, ConversationSettingsClickListener(ArrayList(listOfPickerLayouts), layout, kotlin.jvm.internal.Ref.BooleanRef(), binding, this))
            }
        }
    }

    /**
     * Builds the grid, then lets the CTA act only while at least one metric is selected: it stores
     * the current time under EG_METRICS_VERTICALS_TIMESTAMP_MILLISEC and passes the click on to
     * DhhProfilingClickListener. With no metric selected the click does nothing, matching the
     * disabled state set by updateDHHProfilingCTAButton.
     */
    private fun deployDHHProfiling(binding: LayoutDhhProfilingBinding) {
        deployDHHProfilingGridCases(binding)

        with(binding) {
            setSafeOnClickListener(binding.dhhProfilingCtaLayout) {
                if (AvaApplication.getInstance().getEGMetrics().size > 0) {
                    InternalDBHandler.putLong(requireContext(), "EG_METRICS_VERTICALS_TIMESTAMP_MILLISEC", System.currentTimeMillis())
                    DhhProfilingClickListener(this@PopupFragment).invoke(it)
                }
            }
        }
    }

    /**
     * Reads the empower_grid_dff raw JSON array, one object per case with text, metric and image,
     * into the grid. Selection lives in AvaApplication's EG metrics collection, not in the
     * adapter. A JSONException anywhere in the loop leaves the grid with no adapter, but the CTA
     * state is still set afterwards.
     */
    private fun deployDHHProfilingGridCases(binding: LayoutDhhProfilingBinding) {
        try {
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
            // A tap rebinds only the tapped cell: a selected metric is removed, hiding the check
            // mark and drawing the divider-coloured stroke, and an unselected one is added with
            // the check mark and a blue stroke; the CTA is recomputed after each tap.
            binding.dhhProfilingGridView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedView = LayoutUserCaseGridBinding.bind(view)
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
        this.updateDHHProfilingCTAButton(binding)
    }

    /**
     * Sets up the organisation search: an OkHttp client with 5-second connect and read timeouts, a
     * hint chosen by plan type, a divided vertical list backed by placeListItems, and a text
     * watcher that starts a search on every edit. The keyboard is requested one second after the
     * field takes focus.
     */
    private fun deployFindOrganization(binding: LayoutFindOrganizationBinding) {
        // A new client and dispatcher per deploy; the text watcher captures it, so every search
        // from this popup goes through the same client.
        val builder = OkHttpClient().newBuilder()
        builder.dispatcher(Dispatcher())
        builder.connectTimeout(5, TimeUnit.SECONDS) // connect timeout
        builder.readTimeout(5, TimeUnit.SECONDS) // socket timeout

        val okHttpClient = builder.build()

        // Unknown plan types keep the layout's default hint.
        when (planType) {
            "edu" -> binding.findOrganizationInputField.hint = getString(R.string.onboarding_org_search_campus_placeholder)
            "worship", "event" -> binding.findOrganizationInputField.hint = getString(R.string.onboarding_org_search_welcome_placeholder)
            "hr" -> binding.findOrganizationInputField.hint = getString(R.string.onboarding_org_search_pro_placeholder)
        }

        binding.findOrganizationList.setLayoutManager(LinearLayoutManager(getContext()))
        binding.findOrganizationList.addItemDecoration(DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL))
        // The callback given to the adapter hides the soft keyboard of the search field, then
        // closes the popup and hands the chosen place to the host.
        this.placesAdapter = PlacesAdapter(requireContext(), this.placeListItems) {
            // The keyboard is hidden before the dismissal animation starts.
            imm?.hideSoftInputFromWindow(binding.findOrganizationInputField.windowToken, 0)
            // The chosen item reaches the host only after the slide-out and fade-out have ended,
            // as the next step passed to onDismissPopup.
            dismissPopup(Runnable { listener?.onChooseOrganization(it) })
        }
        binding.findOrganizationList.adapter = this.placesAdapter

        with(binding) {
            setSafeOnClickListener(findOrganizationClearButton) {
                // Clearing the text also fires afterTextChanged with an empty value, which clears
                // the list again and resets latestOrganizationKeywords, so any answer still in
                // flight is discarded.
                findOrganizationInputField.setText("")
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
                        // The clear button is shown only while the field has text.
                        findOrganizationClearButton.visibility = if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                        searchOrganizations(okHttpClient, s?.toString() ?: "")
                    }
                }
            )
            // Focus is requested first so that the delayed showSoftInput targets a focused field;
            // posting the call on the field runs it on the UI thread.
            findOrganizationInputField.requestFocus()
            this.findOrganizationInputField.postDelayed(
                {
                    this@PopupFragment.imm?.showSoftInput(this.findOrganizationInputField, InputMethodManager.SHOW_IMPLICIT)
                },
                1000L
            )
        }
    }

    /**
     * The values written here are the ones other code tests: onViewCreated sets isHearing from 2,
     * and decideNextIndexOfAnnoyingPopups tests for 0.
     */
    private fun deployHearingProfile(binding: LayoutHearingProfileBinding) {
        with(binding) {
            // Deaf (0), hard of hearing (1) or hearing (2) is stored as hearingProfile; each choice
            // closes the popup, then the host confirms the profile.
            setSafeOnClickListener(this.hearingProfileDeafButton) {
                InternalDBHandler.putInt(requireContext(), "hearingProfile", 0)
                dismissPopup(Runnable { listener?.onConfirmHearingProfile() })
            }
            setSafeOnClickListener(this.hearingProfileHohButton) {
                InternalDBHandler.putInt(requireContext(), "hearingProfile", 1)
                dismissPopup(Runnable { listener?.onConfirmHearingProfile() })
            }
            setSafeOnClickListener(this.hearingProfileHearingButton) {
                InternalDBHandler.putInt(requireContext(), "hearingProfile", 2)
                dismissPopup(Runnable { listener?.onConfirmHearingProfile() })
            }
        }
    }

    /**
     * Neither button stores anything; the choice travels only through the listener call made after
     * the popup has closed.
     */
    private fun deployHearingProfiling1(binding: LayoutHearingProfiling1Binding) {
        with(binding) {
            // Each situation choice closes the popup, then tells the host which one was chosen.
            setSafeOnClickListener(this.hearingProfilingSituationIndividualButton) {
                dismissPopup(Runnable { listener?.onChooseIndividualSituation() })
            }
            setSafeOnClickListener(
                this.hearingProfilingSituationOrganizationButton
            ) {
                dismissPopup(Runnable { listener?.onChooseOrganizationSituation() })
            }
        }
    }

    /**
     * Static helpers: the newInstance factories, the picker scroll handler, and relays that let
     * helper classes reach private members of a fragment instance.
     */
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
            // Only scroll state 0, NumberPicker's SCROLL_STATE_IDLE, applies a choice, and the
            // picker's value is read 500 ms after the wheel stops.
            if (i != 0) return
            picker.postDelayed(
                {
                    val selected = picker.value
                    // The label is written first because the microphone branch below looks up the
                    // device id from this label text.
                    descriptions[layout]?.text = options[layout]?.get(selected)
                    if (layout == binding.themeLayout) {
                        InternalDBHandler.putInt(fragment.requireContext(), "themeType", selected)
                        // A stored index outside 0 to 2 leaves the night mode unchanged.
                        when (selected) {
                            0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                            1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                            2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        }
                    } else if (layout == binding.microphoneLayout) {
                        val microphoneMap = AvaApplication.getInstance().microphoneMap
                        // getKey returns the first device id whose label equals the shown text, so
                        // two devices with the same label resolve to the first one, and a label
                        // missing from the map makes first() throw.
                        val latestMicrophoneIdentifier = fragment.getKey(microphoneMap, binding.microphoneDescription.text.toString())
                        // Each branch stores the id and broadcasts AVA SWITCH MICROPHONE; built-in
                        // and wired headset get the switch icon, and any other id gets the
                        // bluetooth icon.
                        if (latestMicrophoneIdentifier == fragment.getString(R.string.microphone_uuid_builtin)) {
                            binding.microphoneIcon.setImageResource(R.drawable.ic_switch_microphone)
                            InternalDBHandler.putString(fragment.requireContext(), "latestMicrophoneIdentifier", latestMicrophoneIdentifier)
                            LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(Intent("AVA SWITCH MICROPHONE"))
                        } else if (latestMicrophoneIdentifier == fragment.getString(R.string.microphone_uuid_wired_headset)) {
                            binding.microphoneIcon.setImageResource(R.drawable.ic_switch_microphone)
                            InternalDBHandler.putString(fragment.requireContext(), "latestMicrophoneIdentifier", latestMicrophoneIdentifier)
                            LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(Intent("AVA SWITCH MICROPHONE"))
                        } else {
                            binding.microphoneIcon.setImageResource(R.drawable.ic_bluetooth_microphone)
                            InternalDBHandler.putString(fragment.requireContext(), "latestMicrophoneIdentifier", latestMicrophoneIdentifier)
                            LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(Intent("AVA SWITCH MICROPHONE"))
                        }
                        if (latestMicrophoneIdentifier == fragment.getString(R.string.microphone_uuid_builtin) || latestMicrophoneIdentifier == fragment.getString(R.string.microphone_uuid_wired_headset)) {
                            binding.microphoneIcon.setImageResource(R.drawable.ic_switch_microphone)
                        } else {
                            binding.microphoneIcon.setImageResource(R.drawable.ic_bluetooth_microphone)
                        }
                    } else if (layout == binding.privacyLayout) {
                        // getValue throws for an index missing from the icon map; the broadcast
                        // carries the mapped host mode, so option 2 sends mode 1.
                        binding.privacyIcon.setImageResource(privacyIcons.getValue(selected))
                        LocalBroadcastManager.getInstance(fragment.requireContext())
                            .sendBroadcast(
                                Intent("AVA SWITCH NEW CONVO MODE")
                                    .putExtra("newConvoMode", privacyModes[selected])
                            )
                    } else if (layout == binding.languageLayout) {
                        // The flag is looked up by the chosen label, and !! requires every speech
                        // label to have a flag; the stored code comes from the parallel
                        // speechLanguageCodes array, and the audio parameters are resent at once.
                        binding.languageIcon.setImageResource(
                            countryIcons[options[layout]?.get(
                                selected
                            )]!!
                        )
                        InternalDBHandler.putString(
                            fragment.requireContext(),
                            "speechLanguage",
                            fragment.resources.getStringArray(R.array.speechLanguageCodes)[selected]
                        )
                        AvaApplication.getInstance().webSocketHandler.sendConnectionParamsUpdateForAudio(fragment.requireContext())
                    } else if (layout == binding.translationLayout) {
                        // Picking a language different from the stored one only arms the green
                        // CTA; nothing is stored until it is tapped. The tap stores the code
                        // captured for this pick, returns the button to its grey Cancel state with
                        // a do-nothing listener and resends the audio parameters. Picking the
                        // stored language again shows the idle Cancel state.
                        if (!InternalDBHandler.getString(fragment.requireContext(), "translationLanguage").equals(fragment.resources.getStringArray(R.array.translationLanguageCodes)[selected])) {
                            binding.translationCtaButton.text = fragment.getString(R.string.in_convo_settings_section_output_lang_set)
                            binding.translationCtaButton.setBackgroundResource(R.drawable.connect_rounded_corner_solid_green)
                            fragment.setSafeOnClickListener(
                                binding.translationCtaButton
                            ) {
                                InternalDBHandler.putString(fragment.requireContext(), "translationLanguage", fragment.resources.getStringArray(R.array.translationLanguageCodes)[selected])
                                binding.translationCtaButton.text = fragment.getText(android.R.string.cancel)
                                binding.translationCtaButton.setBackgroundResource(R.drawable.connect_rounded_corner_solid_light_grey)
                                fragment.setSafeOnClickListener(binding.translationCtaButton) { }

                                AvaApplication.getInstance().webSocketHandler.sendConnectionParamsUpdateForAudio(fragment.requireContext())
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
        private fun requestMultiplePermissions(_activityResult: Map<*, *>) {
            for (entry in _activityResult.entries) {
            }
        }
        /**
         * Every overload is static, so Java callers reach each one on PopupFragment itself.
         */
        @JvmStatic
        fun newInstance(popupType: String, furtherType: String): PopupFragment {
            // Each factory writes only the keys it needs; onCreate reads all six keys, and a key
            // that was not written reads as null, so furtherType stays null when the one-argument
            // factory is used.
            val fragment = PopupFragment()
            val args = Bundle()
            args.putString("popupType", popupType)
            args.putString("furtherType", furtherType)
            fragment.arguments = args
            return fragment
        }
        /**
         * The referral factory; userIds and userNames are read by matching index, so the names
         * must follow the order of the ids.
         */
        @JvmStatic
        fun newInstance(popupType: String, userIds: ArrayList<String>, userNames: ArrayList<String>): PopupFragment {
            val fragment = PopupFragment()
            val args = Bundle()
            args.putString("popupType", popupType)
            args.putStringArrayList("userIds", userIds)
            args.putStringArrayList("userNames", userNames)
            fragment.arguments = args
            return fragment
        }

        /**
         * Leaves furtherType, planType and both user lists null.
         */
        @JvmStatic
        fun newInstance(popupType: String): PopupFragment {
            val fragment = PopupFragment()
            val args = Bundle()
            args.putString("popupType", popupType)
            fragment.arguments = args
            return fragment
        }

        /**
         * planType drives the organisation texts and the search orgType; onCreate copies
         * typeformSource into its field.
         */
        @JvmStatic
        fun newInstance(
            popupType: String,
            planType: String,
            typeformSource: String
        ): PopupFragment {
            val fragment = PopupFragment()
            val args = Bundle()
            args.putString("popupType", popupType)
            args.putString("planType", planType)
            args.putString("typeformSource", typeformSource)
            fragment.arguments = args
            return fragment
        }

        // Relays for FindOrganizationRunner: the keyboard request deployFindOrganization posts, and
        // deployFindOrganization itself.
        @JvmStatic
        fun showFindOrganizationKeyboard(fragment: PopupFragment, binding: LayoutFindOrganizationBinding) {
            // Reads the lateinit imm, so it must run after onViewCreated.
            fragment.imm.showSoftInput(binding.findOrganizationInputField, InputMethodManager.SHOW_IMPLICIT)
        }

        @JvmStatic
        fun deployFindOrganization2(fragment: PopupFragment, binding: LayoutFindOrganizationBinding) =
            fragment.deployFindOrganization(binding)
        // Relay for PopupScrollListener, the pickers' scroll listener.
        @JvmStatic
        fun deployConversationSettings2(
            descriptions: Map<LinearLayoutCompat, TypefaceTextView>, layout: LinearLayoutCompat,
            options: Map<LinearLayoutCompat, Array<String>>, binding: LayoutConversationSettingsBinding,
            fragment: PopupFragment, privacyIcons: Map<Int, Int>, privacyModes: Map<Int, Serializable>,
            countryIcons: Map<String, Int>, picker: NumberPicker, state: Int
        ) = onConversationSettingsScrollStateChanged(
            descriptions, layout, options, binding, fragment, privacyIcons, privacyModes, countryIcons, picker, state
        )
    }

    /**
     * Each case button reports its case to the listener once the popup has closed.
     */
    private fun deployHearingProfiling2(binding: LayoutHearingProfiling2Binding) {
        // The pro button reports "hr" and the campus button "edu", the same planType values used
        // elsewhere in this class; isSecondLyme keeps its default of false.
        binding.hearingProfilingCaseProButton.run {
            setSafeOnClickListener(this) { dismissPopup(Runnable { listener?.onChooseCase("hr") }) }
        }

        binding.hearingProfilingCaseCampusButton.run {
            setSafeOnClickListener(this) { dismissPopup(Runnable { listener?.onChooseCase("edu") }) }
        }

        binding.hearingProfilingCaseEventButton.run {
            setSafeOnClickListener(this) { dismissPopup(Runnable { listener?.onChooseCase("event") }) }
        }
    }

    /**
     * Shows the upgrade offer with a price. "14.99" is kept when the product list has no
     * monthly_unlimited_2 entry or that entry yields no formatted price; otherwise the billing
     * library's formatted price, currency included, replaces it.
     */
    private fun deployPromptAvaCommunity(binding: LayoutPromptAvaCommunityBinding) {
        var officialPrice = "14.99"

        for (productDetail in AvaApplication.getInstance().getProductDetailsList()) {
            // Only the first product with this id is used, because the loop stops there.
            if (productDetail.productId == "com.mivatia.ava_beta.monthly_unlimited_2") {
                // Keep the default price when the product has no offer or pricing phase
                val formattedPrice = productDetail.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
                if (formattedPrice != null) {
                    officialPrice = formattedPrice
                }
                break
            }
        }

        // Trial-eligible users see the trial title and a subtitle carrying the price; others see
        // one title carrying the price and no subtitle. Both replace the %@ placeholder.
        if (avaApplication!!.isEligibleSubscriptionTrial) {
            binding.individualPlanIntroGetCommunityButtonTitle.text = getString(R.string.community_upgrade_cta_trial_title)
            binding.individualPlanIntroGetCommunityButtonSubtitle.text = getString(R.string.community_upgrade_cta_trial_subtitle).replace("%@", officialPrice)
            binding.individualPlanIntroGetCommunityButtonSubtitle.visibility = View.VISIBLE
        } else {
            binding.individualPlanIntroGetCommunityButtonTitle.text = getString(R.string.community_upgrade_cta_title).replace("%@", officialPrice)
            binding.individualPlanIntroGetCommunityButtonSubtitle.visibility = View.GONE
        }

        binding.individualPlanIntroGetCommunityButton.run {
            setSafeOnClickListener(this) {
                        // Leaves the fork asking for the monthly purchase.
                        dismissPopup(Runnable { listener?.onLeaveOrganizationFork(true) })
            }
        }
    }

    /**
     * Fills illustration, feature name, benefit line (coloured per feature) and description by
     * furtherType. "timeout" and "premium" share the qualifying content, the scribe benefit line
     * depends on whether the scribe service is available, and any other value leaves the layout's
     * defaults.
     */
    private fun deployPromptUpgrading(binding: LayoutPromptUpgradingBinding) {
        when (furtherType) {
            "translation" -> {
                binding.promptUpgradingIllustration.setImageResource(R.drawable.ic_prompt_ava_community)
                binding.promptUpgradingFeatureName.text = getString(R.string.profiling_translation_main_title)
                binding.promptUpgradingFeatureBenefit.text = getString(R.string.profiling_translation_title)
                binding.promptUpgradingFeatureBenefit.setTextColor(ContextCompat.getColor(requireContext(), R.color.ava_orange_font))
                binding.promptUpgradingFeatureDescription.text = getString(R.string.profiling_translation_description)
            }

            "scribe" -> {
                binding.promptUpgradingIllustration.setImageResource(R.drawable.ic_upgrading_scribe)
                binding.promptUpgradingFeatureName.text = getString(R.string.scribe_profiling_main_text_1)
                binding.promptUpgradingFeatureBenefit.text = getString(if (AppRelated.isScribeServiceAvailable(requireContext())) R.string.scribe_profiling_main_text_1_available else R.string.scribe_profiling_main_text_1_not_available)
                binding.promptUpgradingFeatureBenefit.setTextColor(ContextCompat.getColor(requireContext(), R.color.green_haze_font))
                binding.promptUpgradingFeatureDescription.text = StringUtils.fromHtml(getString(R.string.scribe_profiling_main_text_2))
            }

            "boost" -> {
                binding.promptUpgradingIllustration.setImageResource(R.drawable.ic_discover_case_transcripts)
                binding.promptUpgradingFeatureName.text = getString(R.string.profiling_boost_main_title)
                binding.promptUpgradingFeatureBenefit.text = getString(R.string.profiling_boost_title)
                binding.promptUpgradingFeatureBenefit.setTextColor(ContextCompat.getColor(requireContext(), R.color.ava_blue_font))
                binding.promptUpgradingFeatureDescription.text = getString(R.string.profiling_boost_description)
            }

            "timeout", "premium" -> {
                binding.promptUpgradingIllustration.setImageResource(R.drawable.ic_discover_case_work_meeting)
                binding.promptUpgradingFeatureName.text = getString(R.string.profiling_qualify_sponsored_plans)
                binding.promptUpgradingFeatureBenefit.text = getString(R.string.profiling_qualify_title)
                binding.promptUpgradingFeatureBenefit.setTextColor(ContextCompat.getColor(requireContext(), R.color.ava_blue_font))
                binding.promptUpgradingFeatureDescription.text = StringUtils.fromHtml(getString(R.string.profiling_qualify_description))
            }
        }
    }

    /**
     * Shows the referrer's avatar and one or two referral slots. Each avatar is loaded by Picasso
     * from <id>.png in the app's files directory with memory and network caching turned off, so
     * the file is read each time, under a letter placeholder and a circle transform: green for the
     * referrer, red for referrals.
     */
    private fun deployReferringNotification(binding: LayoutReferringNotificationBinding) {
        // One id fills only the first slot; two ids fill both slots with avatars; three or more
        // put a "+N" letter drawable in the second slot with N the size minus one, so 4 ids show
        // "+3".
        val moreReferrals = userIds!!.size >= 2
        binding.referringNotificationBadger2.visibility = if (moreReferrals) View.VISIBLE else View.GONE
        binding.referringNotificationReferral2.visibility = if (moreReferrals) View.VISIBLE else View.GONE

        var requestCreator = Picasso.get().load(Uri.parse(Uri.fromFile(requireContext().getFileStreamPath(InternalDBHandler.getString(context, "avaCode") + ".png")).toString()))
        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE)
        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE)
        requestCreator.placeholder(AppRelated.getLetterDrawable(InternalDBHandler.getString(context, "userName")))
        requestCreator.noFade()
        requestCreator.tag(requireContext())
        requestCreator.transform(CircleRoundedTransform(ContextCompat.getColor(requireContext(), R.color.ava_oval_green)))
        requestCreator.into(binding.referringNotificationReferrer)

        requestCreator = Picasso.get().load(Uri.parse(Uri.fromFile(requireContext().getFileStreamPath(userIds!![0] + ".png")).toString()))
        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE)
        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE)
        requestCreator.placeholder(AppRelated.getLetterDrawable(userNames!![0]))
        requestCreator.noFade()
        requestCreator.tag(requireContext())
        requestCreator.transform(CircleRoundedTransform(ContextCompat.getColor(requireContext(), R.color.ava_oval_red)))
        requestCreator.into(binding.referringNotificationReferral1)

        if (userIds!!.size > 2) {
            binding.referringNotificationReferral2.setImageDrawable(AppRelated.getLetterDrawable(String.format(Locale.ENGLISH, "+%d", userIds!!.size - 1)))
        } else if (userIds!!.size == 2) {
            requestCreator = Picasso.get().load(Uri.parse(Uri.fromFile(requireContext().getFileStreamPath(userIds!![1] + ".png")).toString()))
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE)
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE)
            requestCreator.placeholder(AppRelated.getLetterDrawable(userNames!![1]))
            requestCreator.noFade()
            requestCreator.tag(requireContext())
            requestCreator.transform(CircleRoundedTransform(ContextCompat.getColor(requireContext(), R.color.ava_oval_red)))
            requestCreator.into(binding.referringNotificationReferral2)
        }
    }

    /**
     * Only the positive button is wired here, and its click runs PopupRunnable with code 27
     * directly, without dismissing first.
     */
    private fun deploySaveTranscriptConsent(binding: LayoutSaveTranscriptConsentBinding) {
        binding.saveTranscriptConsentPositiveButton.run {
            setSafeOnClickListener(this) {
                        PopupRunnable(this@PopupFragment, 27).run()
            }
        }
    }

    /**
     * "hr" and "edu" get the pro texts and a get-started button, and "event" and "worship" get the
     * welcome texts and a request-demo button. Both buttons close the popup and then ask the host
     * to open the form; any other plan type leaves the button unwired.
     */
    private fun deployStartOrganizationTrial(binding: LayoutStartOrganizationTrialBinding) {
        when (planType) {
            "hr", "edu" -> {
                binding.startOrganizationTrialImage.setImageResource(R.drawable.ic_discover_case_work_meeting)
                binding.startOrganizationTrialPlanType.text = String.format("Ava %s %s", "Pro", "Trial")
                binding.startOrganizationTrialTitle.text = getString(R.string.upgrading_pro_title)
                binding.startOrganizationTrialPoint1.text = getString(R.string.upgrading_pro_point_0)
                binding.startOrganizationTrialPoint2.text = getString(R.string.upgrading_pro_point_1)
                binding.startOrganizationTrialPoint3.text = getString(R.string.upgrading_pro_point_2)
                binding.startOrganizationTrialPoint4.text = getString(R.string.upgrading_pro_point_3)
                binding.startOrganizationTrialButtonText.text = getString(R.string.onboarding_org_cta_get_started)
                binding.startOrganizationTrialButton.run {
                    setSafeOnClickListener(this) {
                                dismissPopup(Runnable { listener?.onTriggerTypeForm() })
                    }
                }
            }

            "event", "worship" -> {
                binding.startOrganizationTrialImage.setImageResource(R.drawable.ic_discover_case_worship)
                binding.startOrganizationTrialPlanType.text = String.format("Ava %s %s", "Welcome", "Trial")
                binding.startOrganizationTrialTitle.text = getString(R.string.upgrading_welcome_title)
                binding.startOrganizationTrialPoint1.text = getString(R.string.upgrading_welcome_point_0)
                binding.startOrganizationTrialPoint2.text = getString(R.string.upgrading_welcome_point_1)
                binding.startOrganizationTrialPoint3.text = getString(R.string.upgrading_welcome_point_2)
                binding.startOrganizationTrialPoint4.text = getString(R.string.upgrading_welcome_point_3)
                binding.startOrganizationTrialButtonText.text = getString(R.string.onboarding_org_cta_request_demo)
                binding.startOrganizationTrialButton.run {
                    setSafeOnClickListener(this) {
                                dismissPopup(Runnable { listener?.onTriggerTypeForm() })
                    }
                }
            }
        }
    }

    /**
     * Both choices only close the popup with no next step, so the host receives
     * onDismissPopup(null, null).
     */
    private fun deployTestAvaFriendVideo(binding: LayoutTestAvaFriendVideoBinding) {
        binding.tryVideoLayout.run {
            setSafeOnClickListener(this) {
                        dismissPopup(null)
            }
        }

        binding.tryFriendLayout.run {
            setSafeOnClickListener(this) {
                        dismissPopup(null)
            }
        }
    }
    /**
     * Read-only view of _binding, null before onCreateView and after onDestroyView.
     */
    internal val popupBinding: FragmentPopupBinding? get() = _binding
    /**
     * Loaded in onViewCreated; every dismissal replaces the listener on these shared animation
     * objects.
     */
    private lateinit var slideOutAnimation: Animation
    private lateinit var fadeOutAnimation: Animation

    /**
     * The same two-stage close as dismissPopup, in which the sheet slides out and then the
     * background fades out, but nextStep is run here rather than handed to the listener. Without a
     * context both views are hidden at once and nextStep runs synchronously.
     */
    private fun dismissPopupRunnable(nextStep: Runnable?) {
        context?.let {
            slideOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}
                        override fun onAnimationRepeat(animation: Animation?) {}
                        override fun onAnimationEnd(animation: Animation?) {
                            nextStep?.run()
                        }
                    })
                    popupBinding?.popupMainLayout?.visibility = View.GONE
                    popupBinding?.popupMainLayout?.startAnimation(fadeOutAnimation)
                }
            })
            // Each view is set GONE before its animation starts; ViewGroup still draws a child
            // that has a running animation, so the animation plays and the view stays hidden when
            // it ends.
            popupBinding?.popupSheetLayout?.visibility = View.GONE
            popupBinding?.popupSheetLayout?.startAnimation(slideOutAnimation)
        } ?: run {
            popupBinding?.popupSheetLayout?.visibility = View.GONE
            popupBinding?.popupMainLayout?.visibility = View.GONE
            nextStep?.run()
        }
    }

    // Returns the first key whose value equals the given one.
    private fun <K, V> getKey(map: Map<K, V>, target: V): K {
        // Scans all entries and returns the first key, in iteration order, whose value equals
        // target; if no value matches, first() throws NoSuchElementException.
        return map.filter {
            target == it.value
        }.keys.first() as K
    }

    /**
     * One mark shows for level 0, 1 or 2; any other level, such as -1, hides all three.
     */
    private fun reflectAccuracyColor(binding: LayoutShowAccuracyLevelBinding, level: Int) {
        binding.accuracyBasicCheckMark.visibility = if (level == 0) View.VISIBLE else View.INVISIBLE
        binding.accuracyPremiumCheckMark.visibility = if (level == 1) View.VISIBLE else View.INVISIBLE
        binding.accuracyScribeCheckMark.visibility = if (level == 2) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Sets the headline for the popup type and fades it in. Most types compute their text from
     * planType, furtherType or AvaApplication state; save_transcript_consent and every unlisted
     * type take the config's headline string by name, so that name must resolve, since getString
     * of id 0 throws.
     */
    internal fun showHeadline() {
        when (popupType) {
            "start_organization_trial" -> {
                when (planType) {
                    "edu", "hr" -> {
                        popupBinding?.popupHeadline?.let {
                            it.text = getString(R.string.upgrading_headline)
                                .replace("%@", "Pro")
                        }
                    }
                    "worship", "event" -> {
                        popupBinding?.popupHeadline?.let {
                            it.text = getString(R.string.upgrading_headline)
                                .replace("%@", "Welcome")
                        }
                    }
                }
            }
            "save_transcript_consent" -> {
                // save_transcript_consent also enlarges the headline to 38sp.
                popupBinding?.popupHeadline?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38f)
                popupBinding?.popupHeadline?.text = getString(resources.getIdentifier(popupConfig!!.getString("headline"), "string", activity?.packageName))
            }
            "find_organization" -> {
                createHeadline()
            }

            "choose_role" -> {
                when (planType) {
                    "edu" -> {
                        popupBinding?.popupHeadline?.text = getString(R.string.onboarding_hearing_org_manager_campus_fork_title)
                    }
                    "event" -> {
                        popupBinding?.popupHeadline?.text = getString(R.string.onboarding_hearing_org_manager_welcome_fork_title)
                    }
                    "hr" -> {
                        popupBinding?.popupHeadline?.text = getString(R.string.onboarding_hearing_org_manager_pro_fork_title)
                    }
                }
            }
            "prompt_upgrading" -> {
                when (furtherType) {
                    "boost" -> {
                        popupBinding?.popupHeadline?.text = getString(R.string.profiling_boost_top_title)
                    }
                    "translation" -> {
                        popupBinding?.popupHeadline?.text = getString(R.string.profiling_translation_top_title)
                    }
                    "timeout" -> {
                        // The session length is shown in whole minutes, so 1,800,000 ms becomes 30
                        // in place of ..., and the result is parsed as compact HTML.
                        val planDuration = (AvaApplication.getInstance().convoSessionMs / 60000).toInt()
                        popupBinding?.popupHeadline?.text = HtmlCompat.fromHtml(
                            getString(R.string.session_limit_popup_main_title).replace("...", planDuration.toString()),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    }
                    "premium" -> {
                        popupBinding?.popupHeadline?.text = getString(R.string.scribe_profiling_main_title)
                    }
                    "scribe" -> {
                        // An unprofiled user gets the main title; a profiled user on an
                        // organisation plan who has the scribe permission but no scribe time left
                        // gets the third title; every other profiled user gets the second.
                        if (!AvaApplication.getInstance().isProfiled) {
                            popupBinding?.popupHeadline?.text = getString(R.string.scribe_profiling_main_title)
                        } else {
                            popupBinding?.popupHeadline?.text = if (SubscriptionHandler.isOrgPlanType(requireContext())) {
                                getString(if (hasScribePermission == true && AvaApplication.getInstance().scribeRemainingTimeMs <= 0L) R.string.scribe_profiling_main_title_3 else R.string.scribe_profiling_main_title_2)
                            } else {
                                getString(R.string.scribe_profiling_main_title_2)
                            }
                        }
                    }
                }
            }
            "notify_premium_credit_depleted" -> {
                // Only the extra credit decides this title; the recurring credit that
                // deployAccuracyLevel adds in is not checked.
                popupBinding?.popupHeadline?.text = if (AvaApplication.getInstance().extraPaidASRCreditTimeMs > 0L) {
                    getString(R.string.paid_asr_depleted_credit_bonus_title)
                } else {
                    getString(R.string.paid_asr_depleted_credit_overhead_title)
                }
            }
            "prompt_ava_community" -> {
                popupBinding?.popupHeadline?.text = if (avaApplication!!.isEligibleSubscriptionTrial)
                    getString(R.string.community_upgrade_view_title_trial) else
                    getString(R.string.community_upgrade_view_title_no_trial)
            }
            else -> {
                popupBinding?.popupHeadline?.text = getString(resources.getIdentifier(popupConfig!!.getString("headline"), "string", activity?.packageName))
            }
        }

        // The fade-in runs for every type, including a case whose branch sets no text, such as
        // choose_role with plan type "worship", which keeps the layout's headline.
        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        popupBinding?.popupHeadline?.let {
            it.visibility = View.VISIBLE
            it.startAnimation(fadeIn)
        }
    }

    /**
     * Both overloads end here: the action is wrapped in SafeClickListener and set as the view's
     * only click listener, replacing any earlier one.
     */
    private fun setSafeOnClickListener(view: View, onSafeClick: (View) -> Unit) {
        view.setOnClickListener(SafeClickListener {
            onSafeClick(it)
        })
    }

    /**
     * This extension and the member above both compile to setSafeOnClickListener(View, Function1),
     * so the JVM name is changed to keep the signatures apart.
     */
    @JvmName("setSafeOnClickListenerOnView")
    private fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) = setSafeOnClickListener(this, onSafeClick)

    private lateinit var fadeInAnimation: Animation

    /**
     * The main layout fades in first, and the sheet is made visible only after that, 60 ms later
     * or 600 ms for dhh_profiling. The delay runs on a one-shot Timer that cancels itself, and the
     * visibility change is posted to the UI thread because the TimerTask runs on the Timer's own
     * thread.
     */
    private fun showPopup() {
        fadeInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                // Checked when the fade ends, because the view may have been destroyed while it
                // ran.
                if (popupBinding?.popupSheetLayout != null) {
                    // Reveal the sheet shortly after the background has faded in
                    val showTimer = Timer()
                    showTimer.schedule(
                        timerTask {
                            showTimer.cancel()
                            activity?.runOnUiThread {
                                popupBinding?.popupSheetLayout?.visibility = View.VISIBLE
                            }
                        },
                        if (popupType == "dhh_profiling") 600L else 60L
                    )
                }
            }
        })
        popupBinding?.popupMainLayout?.visibility = View.VISIBLE
        popupBinding?.popupMainLayout?.startAnimation(fadeInAnimation)
    }

    /**
     * The CTA is enabled, clickable and solid blue only while at least one EG metric is selected,
     * and translucent blue otherwise.
     */
    private fun updateDHHProfilingCTAButton(binding: LayoutDhhProfilingBinding) {
        binding.dhhProfilingCtaLayout.isEnabled = AvaApplication.getInstance().getEGMetrics().isNotEmpty()
        binding.dhhProfilingCtaLayout.isClickable = AvaApplication.getInstance().getEGMetrics().isNotEmpty()
        binding.dhhProfilingCtaLayout.background = ContextCompat.getDrawable(
            requireContext(),
            if (AvaApplication.getInstance().getEGMetrics().isNotEmpty()) R.drawable.rounded_corner_solid_blue else R.drawable.rounded_corner_translucent_blue
        )
    }

    /**
     * Shows the stored microphone's label and rebuilds the picker from the current microphone map,
     * which can change between calls. The picker's value is the label's index among the map's
     * values; an unknown stored id gives a null label and an index of -1.
     */
    private fun updateLatestMicrophone(binding: LayoutConversationSettingsBinding) {
        val latestMicrophone = InternalDBHandler.getString(requireContext(), "latestMicrophoneIdentifier")
        binding.microphoneDescription.text = AvaApplication.getInstance().microphoneMap[latestMicrophone]

        // Know the latest switched microphone and update the spinner
        val items = AvaApplication.getInstance().microphoneMap.keys.toTypedArray()
        // Map the list of the available audio input device for the spinner picker
        binding.microphonePicker.displayedValues = null
        // displayedValues was cleared before the range is changed, so the picker does not index
        // the old, possibly shorter label array while min and max are updated; the new labels are
        // set afterwards.
        binding.microphonePicker.minValue = 0
        binding.microphonePicker.maxValue = items.size - 1
        binding.microphonePicker.displayedValues = AvaApplication.getInstance().microphoneMap.values.toTypedArray()
        binding.microphonePicker.value = AvaApplication.getInstance().microphoneMap.values.toTypedArray()
            .indexOf(AvaApplication.getInstance().microphoneMap[latestMicrophone])


        // Set the icon according to the source of audio input [bluetooth or built in]
        if (latestMicrophone == getString(R.string.microphone_uuid_builtin) || latestMicrophone == getString(R.string.microphone_uuid_wired_headset)) {
            binding.microphoneIcon.setImageResource(R.drawable.ic_switch_microphone)
        } else {
            binding.microphoneIcon.setImageResource(R.drawable.ic_bluetooth_microphone)
        }
    }

    /**
     * The standard close: the sheet slides out, the main layout fades out, and only then is the
     * host told through onDismissPopup, with nextStep and showFeedback for it to act on.
     * show_keyboard_tutorial closed without a next step calls onAfterDismissKeyboardTutorial
     * instead. Without a context both views are hidden at once and the same choice of callback is
     * made immediately.
     */
    fun dismissPopup(nextStep: Runnable? = null, showFeedback: Boolean? = null) {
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
                            if (popupType == "show_keyboard_tutorial" && nextStep == null) {
                                listener?.onAfterDismissKeyboardTutorial()
                            } else {
                                listener?.onDismissPopup(nextStep, showFeedback)
                            }
                        }
                    })
                    // Hidden first and then animated, as in dismissPopupRunnable, so the fade
                    // still plays and the layout stays gone when it ends.
                    popupBinding?.popupMainLayout?.visibility = View.GONE
                    popupBinding?.popupMainLayout?.startAnimation(fadeOutAnimation)
                }
            })
            popupBinding?.popupSheetLayout?.visibility = View.GONE
            popupBinding?.popupSheetLayout?.startAnimation(slideOutAnimation)
        } ?: run {
            popupBinding?.popupSheetLayout?.visibility = View.GONE
            popupBinding?.popupMainLayout?.visibility = View.GONE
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

    // The click handlers hand the next step as a Kotlin lambda.
    fun dismissPopup(nextStep: () -> Unit) = dismissPopup(Runnable(nextStep))

    fun getPopupType(): String? {
        return popupType
    }

    /**
     * A host context that does not implement OnPopupFragmentListener makes the attach fail with a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(requireContext())
        if (context is OnPopupFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Reapplies the orientation-dependent layout: the sheet width, then, for config entries that
     * have them, the top badge, logo and headline view, hidden in landscape and shown in portrait.
     * The title's top margin becomes 0 in landscape and 75dp in portrait. The badge and logo
     * images themselves are set only in onViewCreated, and only in portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (_binding == null) {
            _binding = FragmentPopupBinding.inflate(LayoutInflater.from(requireContext()))
        }
        adjustPopupWidthPerOrientation()

        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                if (popupConfig!!.has("top_badge")) {
                    popupBinding?.popupSheetTopBadge?.visibility = View.GONE
                    val params =
                        popupBinding?.popupSheetTitle?.layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(
                        0,
                        0,
                        0,
                        0
                    )
                    popupBinding?.popupSheetTitle?.layoutParams = params
                }
                if (popupConfig!!.has("logo")) {
                    popupBinding?.popupSheetLogo?.visibility = View.GONE
                }
                if (popupConfig!!.has("headline_view")) {
                    popupBinding?.popupHeadlineView?.visibility = View.GONE
                }
            }

            else -> {
                if (popupConfig!!.has("top_badge")) {
                    popupBinding?.popupSheetTopBadge?.visibility = View.VISIBLE
                    val params =
                        popupBinding?.popupSheetTitle?.layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(
                        0,
                        AppRelated.convertDipToPixels(requireContext(), 75.0f),
                        0,
                        0
                    )
                    popupBinding?.popupSheetTitle?.layoutParams = params
                }
                if (popupConfig!!.has("headline_view")) {
                    popupBinding?.popupHeadlineView?.visibility = View.VISIBLE
                }
                if (popupConfig!!.has("logo")) {
                    popupBinding?.popupSheetLogo?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Reads the arguments written by newInstance and loads this type's config entry; getJSONObject
     * throws JSONException when popups_config has no key for popupType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            popupType = it.getString("popupType")
            furtherType = it.getString("furtherType")
            planType = it.getString("planType")
            typeformSource = it.getString("typeformSource")
            userIds = it.getStringArrayList("userIds")
            userNames = it.getStringArrayList("userNames")
            popupConfig = AppRelated.convertResourceToJSONObject(
                requireContext(),
                R.raw.popups_config
            ).getJSONObject(popupType)
        }
        // The callback is bound to this fragment's lifecycle and always enabled, so system back
        // closes the popup through dismissPopup whenever the fragment is at least started.
        activity?.onBackPressedDispatcher?.addCallback(this@PopupFragment, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                dismissPopup(null, null)
            }
        })
    }

    // The sheets are white in both modes: their views, and the layouts inflated into them, take the light theme's texts.
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater =
        super.onGetLayoutInflater(savedInstanceState).let { it.cloneInContext(ContextThemeWrapper(it.context, R.style.LightSheet)) }

    /**
     * The inflater passed in is the light-themed one from onGetLayoutInflater, and so is the
     * layoutInflater used for the custom views.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPopupBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    /**
     * Drops the binding and unregisters the receiver registered in onViewCreated, so the two stay
     * paired when the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        updateMicrophoneListListener?.let {
            LocalBroadcastManager.getInstance(requireContext())
                .unregisterReceiver(it)
        }
    }
    /**
     * Stays false until onViewCreated reads hearingProfile; it is true only for the stored value
     * 2.
     */
    var isHearing: Boolean? = false
    /**
     * onViewCreated replaces this with the stored permissionEnableScribe flag; readers compare it
     * with == true, so null counts as no permission.
     */
    var hasScribePermission: Boolean? = isHearing

    /**
     * Builds the popup from popupConfig in a fixed order. State and animations come first, because
     * the deploy methods, showPopup and dismissPopup use imm, avaApplication and the animation
     * fields; then the back button, background, headline view, badge, logo, title, subtitle,
     * custom_view_1 with its deploy method, illustration, buttons, custom_view_2 and underline
     * text; last the outside-tap rules, headline and fade-in. Each optional part is shown only
     * when its key exists and set GONE otherwise.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = context
        // Must be set before the custom views are deployed below, since the boost-word and
        // community deploys and showHeadline read it.
        avaApplication = requireContext().applicationContext as AvaApplication

        imm =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Read from storage, not from the AvaApplication annoyingPopupIndex that
        // decideNextIndexOfAnnoyingPopups updates.
        annoyingPopupsIndex = InternalDBHandler.getInt(context, "annoyingPopupsIndex")

        // For popup layout configurations
        val orientation = resources.configuration.orientation

        // A stored hearing profile of 2 marks a hearing user
        isHearing = InternalDBHandler.getInt(context, "hearingProfile") == 2
        // The storage key is itself a string resource, so the flag's name is taken from resources.
        hasScribePermission = InternalDBHandler.getBoolean(
            requireContext(),
            getString(R.string.permissionEnableScribe)
        )

        // Animations
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_down)
        // All four animations are loaded before anything can show or dismiss the popup, because
        // showPopup and dismissPopup use these lateinit fields.
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_up)
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)

        // Paired with the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(updateMicrophoneListListener, IntentFilter("AVA UPDATE MICROPHONE LIST"))

        // The width is set before the sheet first shows; onConfigurationChanged repeats it later.
        adjustPopupWidthPerOrientation()

        // Only these three types show the back button, each with its own click class.
        when (popupType) {
            "find_organization" -> {
                popupBinding?.popupBackLayout?.visibility = View.VISIBLE
                popupBinding?.popupBackLayout?.setSafeOnClickListener(BackChooseRoleClick(this))
            }

            "hearing_profiling_2" -> {
                popupBinding?.popupBackLayout?.visibility = View.VISIBLE
                popupBinding?.popupBackLayout?.setSafeOnClickListener(BackHearingProfiling1Click(this))
            }

            "choose_role" -> {
                popupBinding?.popupBackLayout?.visibility = View.VISIBLE
                popupBinding?.popupBackLayout?.setSafeOnClickListener(DismissPopupClick(this))
            }

            else -> {
                // The back button is hidden and does nothing for other popups
                popupBinding?.popupBackLayout?.visibility = View.INVISIBLE
                popupBinding?.popupBackLayout?.setSafeOnClickListener {
                }
            }
        }

        // Occupy background, and for some specific popups, background button configurations.
        // *Toggle these objects on/off according to the nature of the popups
        if (popupConfig!!.has("background")) {
            // The config value is a drawable name resolved at run time; an unknown name resolves
            // to 0, which setBackgroundResource treats as no background.
            val popupBackground = popupBinding?.popupMainLayout
            if (popupBackground != null) {
                val mResourceId =
                    resources.getIdentifier(
                        popupConfig!!.getString("background"),
                        "drawable",
                        activity?.packageName
                    )
                popupBackground.setBackgroundResource(mResourceId)
            }
        }

        // headline view configuration
        if (popupConfig!!.has("headline_view")) {
            // Find the layout from the layout JSON
            val layoutName: String? = popupConfig!!.getString("headline_view")

            // Get the layout by taking the string name from the JSON and get the
            // resource identifier, pass in the LayoutInflater's Context
            val mResourceId =
                resources.getIdentifier(
                    layoutName,
                    "layout",
                    activity?.packageName
                )

            // Inflate the layout view
            val layoutView = layoutInflater.inflate(mResourceId, popupBinding?.popupCustomView2, false)

            popupBinding?.popupHeadlineView?.addView(layoutView)
            popupBinding?.popupHeadlineView?.visibility = View.VISIBLE
        } else {
            popupBinding?.popupHeadlineView?.visibility = View.GONE
        }

        // top badge configuration
        if (popupConfig!!.has("top_badge") && orientation == 1) {
            val image =
                resources.getIdentifier(
                    popupConfig!!.getString("top_badge"),
                    "drawable",
                    activity?.packageName
                )
            popupBinding?.popupSheetTopBadgeImage?.setImageResource(image)
            popupBinding?.popupSheetTopBadge?.visibility = View.VISIBLE
        } else
            popupBinding?.popupSheetTopBadge?.visibility = View.GONE

        // logo configuration
        if (popupConfig!!.has("logo") && orientation == 1) {
            val image =
                resources.getIdentifier(
                    popupConfig!!.getString("logo"),
                    "drawable",
                    activity?.packageName
                )
            popupBinding?.popupSheetLogo?.setImageResource(image)
            popupBinding?.popupSheetLogo?.visibility = View.VISIBLE
        } else
            popupBinding?.popupSheetLogo?.visibility = View.GONE

        /*
        "title" configuration
         */
        if (popupConfig!!.has("title")) {
            // Find the string according to the naming convention
            val title: String? = popupConfig!!.getString("title")

            when (popupType) {

                "show_smart_mic_troubleshoot" -> {
                    // The title follows the stored accuracyLevel: 0 recommends premium, 1
                    // recommends scribe, 2 is the text for use during scribe, and any other value
                    // keeps the layout's title.
                    val accuracyLevel =
                        InternalDBHandler.getInt(requireContext(), "accuracyLevel")

                    when (accuracyLevel) {
                        0 -> {
                            popupBinding?.popupSheetTitle?.text =
                                getString(R.string.smart_mic_troubleshoot_recommend_premium)
                        }

                        1 -> {
                            popupBinding?.popupSheetTitle?.text =
                                getString(R.string.smart_mic_troubleshoot_recommend_scribe)
                        }

                        2 -> {
                            popupBinding?.popupSheetTitle?.text =
                                getString(R.string.smart_mic_troubleshoot_during_scribe)
                        }
                    }
                }

                "choose_role" -> {
                    when (planType) {
                        "edu" -> {
                            popupBinding?.popupSheetTitle?.text =
                                getString(R.string.onboarding_hearing_org_manager_campus_fork_description)
                        }

                        "hr" -> {
                            popupBinding?.popupSheetTitle?.text =
                                getString(R.string.onboarding_hearing_org_manager_pro_fork_description)
                        }

                        "event" -> {
                            popupBinding?.popupSheetTitle?.text =
                                getString(R.string.onboarding_hearing_org_manager_welcome_fork_description)
                        }
                    }
                }

                "referring_notification" -> {
                    val referralTitle: String
                    // Three referred ids give the multiple title with 180, the count times 60, in
                    // place of ...; a single id uses the single-referral title.
                    if (userIds!!.size >= 2) {
                        referralTitle = getString(R.string.helper_referral_reward_multiple_title)
                    } else {
                        referralTitle = getString(R.string.helper_referral_reward_title)
                    }

                    // Inject credits earnings for multiple people
                    popupBinding?.popupSheetTitle?.text =
                        referralTitle.replace("...", (userIds!!.size * 60).toString())
                }

                "prompt_sign_up" -> {
                    // prompt_sign_up builds names by appending furtherType: a config title of
                    // "signup_title_" with furtherType "boost" looks up "signup_title_boost". The
                    // string must exist, since getString of id 0 throws.
                    val stringName = title + furtherType
                    val mResourceId =
                        resources.getIdentifier(
                            stringName,
                            "string",
                            activity?.packageName
                        )
                    popupBinding?.popupSheetTitle?.text = getString(mResourceId)
                }

                else -> {
                    // If there is a top badge, position the title at least below the top badge
                    if (popupBinding?.popupSheetTopBadge?.visibility == View.VISIBLE && orientation == 1) {
                        val layoutParams =
                            popupBinding?.popupSheetTitle?.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.setMargins(
                            0,
                            AppRelated.convertDipToPixels(
                                requireContext(),
                                100f
                            ), 0, 0
                        )
                        popupBinding?.popupSheetTitle?.layoutParams = layoutParams
                    }

                    val mResourceId =
                        resources.getIdentifier(
                            title,
                            "string",
                            activity?.packageName
                        )
                    popupBinding?.popupSheetTitle?.text = getString(mResourceId)
                }
            }

            popupBinding?.popupSheetTitle?.visibility = View.VISIBLE
        } else
            popupBinding?.popupSheetTitle?.visibility = View.GONE

        /*
        "subtitle" configuration
         */
        if (popupConfig!!.has("subtitle")) {
            // Find the string according to the naming convention
            var subtitle: String? = popupConfig!!.getString("subtitle")

            if (popupType == "prompt_sign_up") {
                // Append further type to subtitle string name
                subtitle = subtitle + furtherType
                val mResourceId =
                    resources.getIdentifier(
                        subtitle,
                        "string",
                        activity?.packageName
                    )
                popupBinding?.popupSheetSubtitle?.text = getString(mResourceId)
            } else if (popupType == "referring_notification") {
                // The names are joined with ", " into the ... placeholder, so ["A", "B"] gives "A,
                // B".
                val rewardBody = getString(R.string.helper_referral_reward_body)

                // Inject names
                popupBinding?.popupSheetSubtitle?.text =
                    rewardBody.replace("...", userNames!!.joinToString(", "))
            } else {
                // Only switch_back_community aligns its subtitle to the start.
                if (popupType == "switch_back_community")
                    popupBinding?.popupSheetSubtitle?.gravity = Gravity.START
                val mResourceId =
                    resources.getIdentifier(
                        subtitle,
                        "string",
                        activity?.packageName
                    )
                popupBinding?.popupSheetSubtitle?.text = getString(mResourceId)
            }

            popupBinding?.popupSheetSubtitle?.visibility = View.VISIBLE
        } else
            popupBinding?.popupSheetSubtitle?.visibility = View.GONE

        // Hide the free times and countdown timer views
        popupBinding?.popupGetFreeTimes?.visibility = View.GONE
        popupBinding?.popupCountdownTimer?.visibility = View.GONE

        // "custom_view_1" configuration
        if (popupConfig!!.has("custom_view_1")) {
            // The layout name is resolved at run time; for prompt_sign_up furtherType is appended
            // to pick a variant layout, while the deploy switch below matches the config value
            // without that suffix.
            var layoutName: String?
            if (popupType == "prompt_sign_up") {
                layoutName = popupConfig!!.getString("custom_view_1")
                layoutName = layoutName + furtherType
                val mResourceId =
                    resources.getIdentifier(
                        layoutName,
                        "layout",
                        activity?.packageName
                    )

                // Inflate the layout view
                customView1 = layoutInflater.inflate(mResourceId, popupBinding?.popupCustomView1, false)
            } else {
                layoutName = popupConfig!!.getString("custom_view_1")

                // Find and parse the layout from the layout JSON
                // Get the layout by taking the string name from the JSON and get the resource identifier,
                // pass in the LayoutInflater's Context
                val mResourceId =
                    resources.getIdentifier(
                        layoutName,
                        "layout",
                        activity?.packageName
                    )

                // Inflate the layout view
                customView1 = layoutInflater.inflate(mResourceId, popupBinding?.popupCustomView1, false)
            }

            // The view is added to the container and also kept in customView1, so the microphone
            // broadcast can bind it again later.
            popupBinding?.popupCustomView1?.addView(customView1)
            popupBinding?.popupCustomView1?.visibility = View.VISIBLE

            // Start deploying different layouts
            when (popupConfig!!.getString("custom_view_1")) {

                "layout_add_participants" -> {
                    val layoutAddParticipantsBinding =
                        LayoutAddParticipantsBinding.bind(customView1!!)
                    deployAddParticipants(layoutAddParticipantsBinding)
                }
                "layout_add_boost_words_layout" -> {
                    val layoutAddBoostWordsLayoutBinding =
                        LayoutAddBoostWordsLayoutBinding.bind(customView1!!)
                    deployAddBoostWordsList(layoutAddBoostWordsLayoutBinding)
                }
                "layout_prompt_ava_community" -> {
                    val layoutPromptAvaCommunityBinding =
                        LayoutPromptAvaCommunityBinding.bind(customView1!!)
                    deployPromptAvaCommunity(layoutPromptAvaCommunityBinding)
                }
                "layout_prompt_upgrading" -> {
                    val layoutPromptUpgradingBinding =
                        LayoutPromptUpgradingBinding.bind(customView1!!)
                    deployPromptUpgrading(layoutPromptUpgradingBinding)
                }
                "layout_adjust_phone_volume" -> {
                    val layoutAdjustPhoneVolumeBinding = LayoutAdjustPhoneVolumeBinding.bind(customView1!!)
                    deployAdjustPhoneVolume(layoutAdjustPhoneVolumeBinding)
                }
                "layout_start_organization_trial" -> {
                    val layoutStartOrganizationTrialBinding =
                        LayoutStartOrganizationTrialBinding.bind(customView1!!)
                    deployStartOrganizationTrial(layoutStartOrganizationTrialBinding)
                }
                "layout_test_ava_friend_video" -> {
                    val layoutTestAvaFriendVideoBinding = LayoutTestAvaFriendVideoBinding.bind(customView1!!)
                    deployTestAvaFriendVideo(layoutTestAvaFriendVideoBinding)
                }
                "layout_annoying_popup" -> {
                    val layoutAnnoyingPopupBinding = LayoutAnnoyingPopupBinding.bind(customView1!!)
                    deployAnnoyingPopup(layoutAnnoyingPopupBinding)
                }
                "layout_find_organization" -> {
                    val layoutFindOrganizationBinding = LayoutFindOrganizationBinding.bind(customView1!!)
                    deployFindOrganization(layoutFindOrganizationBinding)
                }
                "layout_save_transcript_consent" -> {
                    val layoutSaveTranscriptConsentBinding =
                        LayoutSaveTranscriptConsentBinding.bind(customView1!!)
                    deploySaveTranscriptConsent(layoutSaveTranscriptConsentBinding)
                }
                "layout_conversation_settings" -> {
                    val layoutConversationSettingsBinding =
                        LayoutConversationSettingsBinding.bind(customView1!!)
                    deployConversationSettings(layoutConversationSettingsBinding)
                }
                "layout_choose_role" -> {
                    val layoutChooseRoleBinding =
                        LayoutChooseRoleBinding.bind(customView1!!)
                    deployChooseRole(layoutChooseRoleBinding)
                }
                "layout_hearing_profile" -> {
                    val layoutHearingProfileBinding =
                        LayoutHearingProfileBinding.bind(customView1!!)
                    deployHearingProfile(layoutHearingProfileBinding)
                }
                "layout_referring_notification" -> {
                    val layoutReferringNotificationBinding =
                        LayoutReferringNotificationBinding.bind(customView1!!)
                    deployReferringNotification(layoutReferringNotificationBinding)
                }
                "layout_hearing_profiling_1" -> {
                    val layoutHearingProfiling1Binding =
                        LayoutHearingProfiling1Binding.bind(customView1!!)
                    deployHearingProfiling1(layoutHearingProfiling1Binding)
                }

                "layout_hearing_profiling_2" -> {
                    val layoutHearingProfiling2Binding =
                        LayoutHearingProfiling2Binding.bind(customView1!!)
                    deployHearingProfiling2(layoutHearingProfiling2Binding)
                }
                "layout_dhh_profiling" -> {
                    val layoutDHHProfilingBinding = LayoutDhhProfilingBinding.bind(customView1!!)
                    deployDHHProfiling(layoutDHHProfilingBinding)
                }
            }
        } else {
            popupBinding?.popupCustomView1?.visibility = View.GONE
        }

        /*
        "illustration" configuration
         */
        if (popupConfig!!.has("illustration")) {
            // prompt_add_contacts gets 24dp above and below the illustration; both branches set
            // the same drawable and show it.
            if (popupType == "prompt_add_contacts") {
                val layoutParams = popupBinding?.popupSheetIllustration?.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(
                    0,
                    AppRelated.convertDipToPixels(requireContext(), 24f),
                    0,
                    AppRelated.convertDipToPixels(requireContext(), 24f)
                )
                popupBinding?.popupSheetIllustration?.layoutParams = layoutParams

                popupBinding?.popupSheetIllustration?.setImageResource(
                    resources.getIdentifier(
                        popupConfig!!.getString("illustration"),
                        "drawable",
                        activity?.packageName
                    )
                )

                popupBinding?.popupSheetIllustration?.visibility = View.VISIBLE
            } else {
                popupBinding?.popupSheetIllustration?.setImageResource(
                    resources.getIdentifier(
                        popupConfig!!.getString("illustration"),
                        "drawable",
                        activity?.packageName
                    )
                )
                popupBinding?.popupSheetIllustration?.visibility = View.VISIBLE
            }
        } else
            popupBinding?.popupSheetIllustration?.visibility = View.GONE


        /*
        "cta_button" configuration
         */
        if (popupConfig!!.has("cta_button")) {
            // The button's action and text depend on the type: the keyboard tutorial and phone
            // volume get tighter margins and their own click classes, the referral and
            // prompt_upgrading compute their text, and every other type closes the popup with text
            // from the config.
            when (popupType) {
                "show_keyboard_tutorial" -> {
                    // show_keyboard_tutorial and adjust_phone_volume get the same setup: 8dp
                    // above, 24dp below, and a button that dismisses, then opens the keyboard.
                    val layoutParams =
                        popupBinding?.popupSheetCtaButton?.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.setMargins(
                        0,
                        AppRelated.convertDipToPixels(requireContext(), 8f),
                        0,
                        AppRelated.convertDipToPixels(requireContext(), 24f)
                    )
                    popupBinding?.popupSheetCtaButton?.layoutParams = layoutParams

                    popupBinding?.popupSheetCtaButton?.setSafeOnClickListener(ConversationKeyboardClick(this))

                    // Get recognition string to set cta button title
                    val mResourceId =
                        resources.getIdentifier(
                            popupConfig!!.getString("cta_button"),
                            "string",
                            activity?.packageName
                        )
                    popupBinding?.popupSheetCtaButtonText?.text = getString(mResourceId)
                    popupBinding?.popupSheetCtaButton?.visibility = View.VISIBLE
                }

                "adjust_phone_volume" -> {
                    val layoutParams =
                        popupBinding?.popupSheetCtaButton?.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.setMargins(
                        0,
                        AppRelated.convertDipToPixels(requireContext(), 8f),
                        0,
                        AppRelated.convertDipToPixels(requireContext(), 24f)
                    )
                    popupBinding?.popupSheetCtaButton?.layoutParams = layoutParams

                    popupBinding?.popupSheetCtaButton?.setSafeOnClickListener(ShowKeyboardSpeakClick(this))

                    // Get recognition string to set cta button title
                    val mResourceId =
                        resources.getIdentifier(
                            popupConfig!!.getString("cta_button"),
                            "string",
                            activity?.packageName
                        )
                    popupBinding?.popupSheetCtaButtonText?.text = getString(mResourceId)
                    popupBinding?.popupSheetCtaButton?.visibility = View.VISIBLE
                }

                "referring_notification" -> {
                    var cta: String
                    // Several referrals use the plain multiple-referral text; a single referral
                    // puts the names, joined with a comma and no space, in place of ....
                    if (userIds!!.size >= 2) {
                        cta = getString(R.string.helper_referral_reward_multiple_cta_title)
                    } else {
                        cta = getString(R.string.helper_referral_reward_cta_title)

                        // Inject names
                        cta = (cta).replace("...", userNames!!.joinToString(","))
                    }
                    popupBinding?.popupSheetCtaButtonText?.text = cta
                    popupBinding?.popupSheetCtaButton?.setSafeOnClickListener(ConfirmConversationConnectClick(this))
                    popupBinding?.popupSheetCtaButton?.visibility = View.VISIBLE
                }

                "prompt_upgrading" -> {
                    // One handler serves every prompt_upgrading variant; only the text and the
                    // background differ by furtherType.
                    popupBinding?.popupSheetCtaButton?.setSafeOnClickListener(FurtherTypeClick(this))

                    // Get recognition string to set cta button title
                    when (furtherType) {
                        "translation" -> {
                            popupBinding?.popupSheetCtaButtonText?.text =
                                getString(R.string.profiling_translation_cta)

                            popupBinding?.popupSheetCtaButtonText?.setBackgroundResource(R.drawable.rounded_corner_gradient_orange)
                        }

                        "boost", "timeout", "premium" -> {
                            popupBinding?.popupSheetCtaButtonText?.text =
                                getString(R.string.profiling_boost_cta)
                            popupBinding?.popupSheetCtaButtonText?.setBackgroundResource(R.drawable.rounded_corner_gradient_ava_blue)
                        }

                        "scribe" -> {
                            // An unprofiled user gets the credit CTA when the scribe service is
                            // available and the waitlist text otherwise; a profiled user gets the
                            // more-time CTA only on an organisation plan with the scribe
                            // permission and no time left, and the no-permission text otherwise.
                            popupBinding?.popupSheetCtaButtonText?.text =
                                if (!AvaApplication.getInstance().isProfiled()) {
                                    if (AppRelated.isScribeServiceAvailable(
                                            requireContext()
                                        )
                                    )
                                        getString(R.string.paid_asr_depleted_credit_cta_title)
                                    else
                                        getString(R.string.scribe_profiling_main_cta_title_waitlist)
                                } else {
                                    if (SubscriptionHandler.isOrgPlanType(requireContext())
                                        && hasScribePermission == true
                                        && AvaApplication.getInstance().scribeRemainingTimeMs <= 0
                                    ) {
                                        getString(R.string.get_more_scribe_time_cta)
                                    } else {
                                        getString(R.string.convo_settings_scribe_no_permission_title)
                                    }
                                }

                            popupBinding?.popupSheetCtaButtonText?.setBackgroundResource(R.drawable.rounded_corner_solid_forest_green)
                        }

                        else -> {
                            popupBinding?.popupSheetCtaButtonText?.text =
                                getString(R.string.profiling_qualify_cta)
                        }
                    }
                    popupBinding?.popupSheetCtaButton?.visibility = View.VISIBLE
                }

                else -> {
                    // Set listener and get the name of the cta button (using string names).
                    popupBinding?.popupSheetCtaButton?.setSafeOnClickListener {
                        // The default button dismisses the popup; prompt_add_contacts closes and
                        // asks for the contacts permission.
                        if (popupType == "prompt_add_contacts") {
                            dismissPopup(Runnable { listener?.onRequestContactsPermission() })
                        } else {
                            dismissPopup(null)
                        }
                    }

                    // The same suffix rule as the title applies for prompt_sign_up.
                    var mResourceId: Int
                    if (popupType == "prompt_sign_up") {
                        val stringName =
                            popupConfig!!.getString("cta_button") + furtherType
                        mResourceId =
                            resources.getIdentifier(
                                stringName,
                                "string",
                                activity?.packageName
                            )
                    } else {
                        val stringName = popupConfig!!.getString("cta_button")
                        mResourceId =
                            resources.getIdentifier(
                                stringName,
                                "string",
                                activity?.packageName
                            )
                    }

                    popupBinding?.popupSheetCtaButtonText?.text = getString(mResourceId)
                    popupBinding?.popupSheetCtaButton?.visibility = View.VISIBLE
                }
            }
        } else
            popupBinding?.popupSheetCtaButton?.visibility = View.GONE

        // Secondary action button
        if (popupConfig!!.has("cta_button_2")) {
            // Only the second button's visibility comes from the config; no listener is set for it
            // here.
            popupBinding?.popupSheetCtaButton2?.visibility = View.VISIBLE
        } else
            popupBinding?.popupSheetCtaButton2?.visibility = View.GONE

        // Unlike custom_view_1, the switch below matches the layout name itself, and three names
        // all bind the accuracy chooser.
        if (popupConfig!!.has("custom_view_2")) {
            val layoutName: String? = popupConfig!!.getString("custom_view_2")

            // Find and parse the layout from the layout JSON
            // Get the layout by taking the string name from the JSON and get the resource identifier,
            // pass in the LayoutInflater's Context
            val mResourceId =
                resources.getIdentifier(
                    layoutName,
                    "layout",
                    activity?.packageName
                )

            // Inflate the layout view
            val layoutView = layoutInflater.inflate(mResourceId, popupBinding?.popupCustomView2, false)

            popupBinding?.popupCustomView2?.addView(layoutView)
            popupBinding?.popupCustomView2?.visibility = View.VISIBLE

            when (layoutName) {
                "show_smart_mic_troubleshoot",
                "notify_premium_credit_depleted",
                "layout_show_accuracy_level" -> {
                    val layoutShowAccuracyLevelBinding =
                        LayoutShowAccuracyLevelBinding.bind(layoutView)
                    deployAccuracyLevel(layoutShowAccuracyLevelBinding)
                }
            }
        } else
            popupBinding?.popupCustomView2?.visibility = View.GONE

        /*
        "bottom_underline_text" configuration
         */
        if (popupConfig!!.has("bottom_underline_text")) {
            val spannableString: SpannableString
            // prompt_upgrading's underline text is chosen in code: the depleted-credit dismiss
            // text for premium and a generic negative text otherwise. Every other type uses the
            // config's string name, with the prompt_sign_up suffix rule.
            if (popupType == "prompt_upgrading") {
                if (furtherType == "premium") {
                    spannableString =
                        SpannableString(getString(R.string.paid_asr_depleted_credit_dismiss_button_title))
                } else {
                    spannableString =
                        SpannableString(getString(R.string.feedback_good_negative_option))
                }
            } else {
                // Find the string according to the naming convention
                if (popupType == "prompt_sign_up") {
                    val stringName =
                        popupConfig!!.getString("bottom_underline_text") + furtherType
                    val mResourceId =
                        resources.getIdentifier(
                            stringName,
                            "string",
                            activity?.packageName
                        )
                    spannableString = SpannableString(getString(mResourceId))
                } else {
                    val stringName = popupConfig!!.getString("bottom_underline_text")
                    val mResourceId =
                        resources.getIdentifier(
                            stringName,
                            "string",
                            activity?.packageName
                        )
                    spannableString = SpannableString(getString(mResourceId))
                }
            }
            // The underline covers the whole text, and its tap goes to PopupCloseClick.
            spannableString.setSpan(
                UnderlineSpan(), 0, spannableString.length, 0
            )
            popupBinding?.popupSheetBottomUnderlineText?.text = spannableString
            popupBinding?.popupSheetBottomUnderlineText?.visibility = View.VISIBLE

            popupBinding?.popupSheetBottomUnderlineText?.setSafeOnClickListener(PopupCloseClick(this))
        } else
            popupBinding?.popupSheetBottomUnderlineText?.visibility = View.GONE

        // An empty listener makes the sheet's content area take its own taps, so touches inside
        // the sheet never reach the outside-tap dismissal set on popupSheetLayout below.
        popupBinding?.popupSheetView?.setSafeOnClickListener {

        }

        // Taps on the background or beside the sheet close the popup, except for the types in
        // popupTypesNoOutsideDismiss, which must be answered with their own buttons.
        popupBinding?.popupMainLayout?.setSafeOnClickListener {
            if (!popupTypesNoOutsideDismiss.contains(popupType)) {
                dismissPopup(null)
            }
        }

        popupBinding?.popupSheetLayout?.setSafeOnClickListener {
            if (!popupTypesNoOutsideDismiss.contains(popupType)) {
                dismissPopup(null)
            }
        }

        // The headline reads popupConfig, planType, furtherType and the state set above; showPopup
        // then starts the fade-in that reveals the sheet.
        showHeadline()
        showPopup()
    }

    /**
     * Callbacks the host must implement, which onAttach enforces. Most are called inside a
     * Runnable passed to onDismissPopup, so the host decides when after the close to run them.
     */
    interface OnPopupFragmentListener {
        fun onChooseCase(case: String, isSecondLyme: Boolean? = false)
        fun onChooseOrganization(place: PlaceItem)
        fun onChooseRole(role: Boolean?)
        fun onChooseIndividualSituation()
        fun onChooseOrganizationSituation()
        fun onBackChooseRole()
        fun onBackHearingProfiling1()
        fun onBackHearingProfiling2()
        fun onBackDHHProfiling()
        fun onConfirmHearingProfile()
        fun onSwitchCommunity()
        fun onTriggerNewSoloConvo()
        fun onTriggerOrganizationFork(placeId: String)
        fun onTriggerTypeForm()
        fun onLeaveOrganizationFork(asLite: Boolean = false)
        fun onTriggerTypeformForOrgLite(typeformUrl: String)
        fun onRequestContactsPermission()
        fun onOpenSettings()
        fun onScheduleNewAnnoyingPopup()
        fun onTriggerUpgrading(planType: String)
        fun onTriggerPurchaseMonthlySubscription()
        fun onTriggerPurchaseYearlySubscription()
        fun onTriggerPurchaseOneHourPremiumASRWithYearlyPlan()
        fun onTriggerPurchaseOneHourPremiumASRWithFreePlan()
        fun onTriggerPurchaseOneHourPremiumASRWithMonthlyPlan()
        fun onAgreeSaveTranscriptsConsent(agreed: Boolean)
        fun onConversationKeyboardButton()
        fun onConversationConnectButton()
        fun onPerformClickMicButton()
        fun onShowKeyboardWithSpeakMode()
        fun onAfterDismissKeyboardTutorial()
        fun onDismissPopup(
            dismissCallback: Runnable?,
            keepInConversation: Boolean?
        )
    }

    /**
     * find_organization's search, the backend call the onboarding's FindPlaceFragment makes: the
     * organisations whose name matches, then the typed name itself unless one matches it exactly.
     * Each answer for the current text replaces the list; an empty field empties it.
     */
    private fun searchOrganizations(okHttpClient: OkHttpClient, keywords: String) {
        // Recorded before the early return, so clearing the field also makes answers for any
        // earlier text stale.
        latestOrganizationKeywords = keywords
        val user = FirebaseAuth.getInstance().currentUser
        if (keywords.isEmpty() || user == null) {
            placeListItems.clear()
            placesAdapter.notifyDataSetChanged()
            return
        }
        // Built with Uri.Builder, which encodes each query value; the search carries the stored
        // avaCode, the Firebase uid, the channel, the typed keywords and planType as orgType.
        val url = Uri.parse(AvaApplication.getInstance().backendEndpoint + "/api/v1/find-organizations").buildUpon()
            .appendQueryParameter("avaId", InternalDBHandler.getString(context, "avaCode"))
            .appendQueryParameter("firebaseAuthUID", user.uid)
            .appendQueryParameter("channel", "android")
            .appendQueryParameter("keywords", keywords)
            .appendQueryParameter("orgType", planType)
            .build().toString()
        // The current Firebase ID token, not force-refreshed because of getIdToken(false), is sent
        // as Basic credentials: the Base64 of "firebase-mobile:<token>", encoded with NO_WRAP so
        // the header has no line breaks. If getting the token fails, no request is sent and the
        // list stays as it is.
        user.getIdToken(false).addOnSuccessListener { result ->
            val request = okhttp3.Request.Builder().url(url).addHeader("Authorization", "Basic " +
                    android.util.Base64.encodeToString("firebase-mobile:${result.token}".toByteArray(), android.util.Base64.NO_WRAP)).build()
            okHttpClient.newCall(request).enqueue(object : okhttp3.Callback {
                // A network failure is only reported to Crashlytics; the list on screen stays
                // unchanged.
                override fun onFailure(call: okhttp3.Call, e: java.io.IOException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                // Runs on OkHttp's background thread; matches are collected in a local list and
                // handed to the UI thread only at the end.
                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    val found = ArrayList<PlaceItem>()
                    var exact = false
                    try {
                        // The body is read once; an empty body or a missing result object throws
                        // JSONException, which is recorded while the items parsed before it are
                        // kept.
                        val answer = JSONObject(response.body?.string() ?: "").getJSONObject("result")
                        val fromParse = answer.optJSONArray("resultFromParse") ?: JSONArray()
                        for (i in 0 until fromParse.length()) {
                            val org = fromParse.getJSONObject(i)
                            // exact becomes true when any lowercaseName equals the typed text in
                            // lower case, so typing "Main Library" matches "main library".
                            exact = exact || org.getString("lowercaseName") == keywords.lowercase()
                            // Organisation-list items carry only the name; their two constant
                            // flags are false and true, where Google results use false and false
                            // and the typed-text item uses true and false.
                            found.add(PlaceItem(org.getString("name"), null, null, null, null, planType,
                                planType == "worship", false, true, org.has("owner")))
                        }
                        val fromGoogle = answer.optJSONObject("resultFromGoogle")?.optJSONArray("results") ?: JSONArray()
                        for (i in 0 until fromGoogle.length()) {
                            val place = fromGoogle.getJSONObject(i)
                            // Google results add address, icon, place id and types, each null when
                            // the field is absent.
                            found.add(PlaceItem(place.getString("name"), place.optString("formatted_address", null),
                                place.optString("icon", null), place.optString("place_id", null), place.optJSONArray("types"),
                                planType, planType == "worship", false, false, place.has("owner")))
                        }
                    } catch (e: JSONException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                    // Without an exact match the typed text itself goes last, so even an answer
                    // that failed to parse still produces one item.
                    if (!exact) {
                        found.add(PlaceItem(keywords, null, null, null, null, planType, planType == "worship", true, false, false))
                    }
                    activity?.runOnUiThread {
                        // Answers for text that is no longer the latest are discarded: after
                        // typing "ab" and then "abc", a late answer for "ab" is ignored.
                        if (keywords != latestOrganizationKeywords) return@runOnUiThread
                        // The list is replaced as a whole on the UI thread before the adapter is
                        // notified.
                        placeListItems.clear()
                        placeListItems.addAll(found)
                        placesAdapter.notifyDataSetChanged()
                    }
                }
            })
        }
    }
}
