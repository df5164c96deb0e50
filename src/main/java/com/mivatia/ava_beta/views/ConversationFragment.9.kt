package com.mivatia.ava_beta.views

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.pubnub.api.PubNub
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.adapters.BlocItemsAdapter
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.GeniusLogsHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.models.AvaContactsItem
import com.mivatia.ava_beta.models.BlocItem
import com.mivatia.ava_beta.widgets.AvaInputEditText
import com.mivatia.ava_beta.widgets.TypefaceTextView

import io.intercom.android.sdk.Intercom
import java.util.ArrayList
import java.util.regex.Pattern

import p5.o0_2

import l1.h_2

/**
 * Conversation screen fragment. Its views are looked up in the host activity's layout, not its
 * own, so that layout must contain every id used in onActivityCreated; a missing id throws at the
 * first !! on it.
 */
class ConversationFragment : Fragment() {
    private var mListener: OnConversationFragmentInteractionListener? = null
    private var mContext: Context? = null
    private var avaApplication: AvaApplication? = null
    private var pubnub: PubNub? = null
    private var userName: String? = null
    private var avaId: String? = null
    private var avaCode: String? = null
    private var imm: InputMethodManager? = null
    private var mAudioManager: AudioManager? = null
    private var clipboardManager: ClipboardManager? = null

    private var mActivity: AppCompatActivity? = null

    // View groups
    private var speaker_bar_layout: RelativeLayout? = null
    private var convo_rounded_header: RelativeLayout? = null
    private var conversation_layout: RelativeLayout? = null
    private var container: ViewGroup? = null
    private var convoReminderLayout: RelativeLayout? = null

    // RecyclerViews
    private var speakerBarView: RecyclerView? = null
    private var conversationView: RecyclerView? = null
    private var speakerBarParticipants: MutableList<AvaContactsItem>? = null
    private var recycleParticipants: MutableList<AvaContactsItem>? = null
    private var blocItemsAdapter: BlocItemsAdapter? = null

    // Header buttons
    private var add_participant_layout: RelativeLayout? = null
    private var add_participant_button: ImageButton? = null
    private var convo_profile_button: ImageButton? = null
    private var accuracy_layout: RelativeLayout? = null
    private var accuracy_button: ImageButton? = null
    private var accuracy_text: TypefaceTextView? = null
    private var accuracy_badge: TypefaceTextView? = null
    private var notification_convo: TypefaceTextView? = null
    private var convo_settings_layout: RelativeLayout? = null
    private var convo_settings_button: ImageButton? = null
    private var close_convo_layout: RelativeLayout? = null
    private var close_convo_button: ImageButton? = null
    private var scroll_rotate_button: ImageButton? = null

    // Empty screen
    private var empty_screen_in_convo: ImageView? = null
    private var empty_screen_comment: TypefaceTextView? = null

    // Microphone
    private var microphone_activation_background: LinearLayoutCompat? = null
    private var microphone_popover: TypefaceTextView? = null
    private var microphone_bar_layout: RelativeLayout? = null
    private var microphone_dots_layout: LinearLayout? = null
    private var microphone_dot_1: ImageView? = null
    private var microphone_dot_2: ImageView? = null
    private var microphone_dot_3: ImageView? = null
    private var microphone_dot_4: ImageView? = null
    private var microphone_dot_5: ImageView? = null

    // Keyboard State
    private var keyboard_layout: RelativeLayout? = null
    private var keyboard_button: ImageButton? = null
    private var keyboard_text: TypefaceTextView? = null
    private var keyboard_input_field: AvaInputEditText? = null
    private var keyboard_toolbar_layout: LinearLayoutCompat? = null
    private var keyboard_toolbar_tts_icon: ImageView? = null
    private var keyboard_toolbar_tts_text: TypefaceTextView? = null
    private var text_to_speech_button: ImageButton? = null
    private var hasShownKeyboard = false

    // Limited conversation time ribbon
    private var convo_ribbon_limited_convo_max_time_layout: RelativeLayout? = null
    private var convo_ribbon_limited_convo_max_time_message: TypefaceTextView? = null
    private var convo_ribbon_limited_convo_max_time_message_2: TypefaceTextView? = null
    private var convo_ribbon_limited_convo_max_time_button: TypefaceTextView? = null

    // Conversation Ribbon (Connectivity Ribbon)
    private var convo_ribbon_connectivity_layout: RelativeLayout? = null
    private var convo_ribbon_connectivity_text: TypefaceTextView? = null
    private var convo_ribbon_connectivity_indicator: ProgressBar? = null
    private var convo_ribbon_connectivity_dismiss_button: ImageView? = null

    // Scribe Ribbon
    private var convo_ribbon_scribe_layout: RelativeLayout? = null
    private var convo_ribbon_scribe_text: TypefaceTextView? = null
    private var convo_ribbon_scribe_dismiss: ImageView? = null
    private var convo_ribbon_scribe_indicator: ProgressBar? = null

    // Buzz Ribbon
    private var convo_ribbon_buzz_layout: RelativeLayout? = null
    private var convo_ribbon_buzz_text: TypefaceTextView? = null

    // Paste Ribbon
    private var convo_ribbon_paste_layout: RelativeLayout? = null
    private var convo_ribbon_paste_text: TypefaceTextView? = null
    private var dismiss_paste_ribbon_button: ImageView? = null
    private var dismiss_paste_ribbon_layout: LinearLayout? = null
    private var existFullScreenTransitionSet: TransitionSet? = null
    private val fullScreenHandler = FullScreenHandler(0)
    private var blocItems: MutableList<BlocItem>? = null

    private var connectivityType: String? = null

    private val textToSpeechTapListener: View.OnClickListener
    private val closeConvoTapListener: View.OnClickListener
    private val showConvoSettingsListener: View.OnClickListener
    private val showAccuracyListener: View.OnClickListener
    private val scrollToBottomListener: View.OnClickListener
    private val keyboardTapListener: View.OnClickListener
    private val mPrimaryClipChangedListener: ClipboardManager.OnPrimaryClipChangedListener


    /**
     * Only hides the ribbon; a GONE or INVISIBLE ribbon is left as it is.
     */
    fun dismissConvoRibbonForLimitedConvoTime() {
        if (convo_ribbon_limited_convo_max_time_layout!!.visibility == View.VISIBLE) {
            convo_ribbon_limited_convo_max_time_layout!!.visibility = View.GONE
        }
    }

    fun dismissMicrophoneActivationBackground() {
        microphone_activation_background!!.visibility = View.GONE
    }

    fun dismissScribeRibbon() {
        if (convo_ribbon_scribe_layout!!.visibility == View.VISIBLE) {
            o0_2.a(conversation_layout, Slide(Gravity.TOP).apply {
                duration = 300
                addTarget(convo_ribbon_connectivity_layout)
            })
            convo_ribbon_scribe_layout!!.visibility = View.GONE
        }
    }

    fun doEnableInputMode(delay: Int) {
        empty_screen_in_convo!!.visibility = View.GONE
        keyboard_input_field!!.requestFocus()
        // Runs 300 ms after focus is requested; the caller's delay goes to the runnable and does
        // not replace this fixed wait.
        keyboard_input_field!!.postDelayed(ConversationScrollRunnable(this, delay, 3), 300L)
    }

    /**
     * Input mode is only enabled once the keyboard tutorial has been shown. Otherwise the tutorial
     * is requested and doEnableInputMode is not called on this path.
     */
    fun enableInputMode(delay: Int) {
        if (InternalDBHandler.getBoolean((mContext)!!, "hasShownKeyboardTutorial")) {
            this.doEnableInputMode(delay)
        } else {
            com.android.billingclient.api.c_2.u("AVA SHOW KEYBOARD TUTORIAL", w2.b_2.a(mContext!!))
        }
    }

    fun enableKeyboardClick() {
        keyboard_button!!.setOnClickListener(keyboardTapListener)
        keyboard_layout!!.setOnClickListener(keyboardTapListener)
    }

    /**
     * Counts pieces split on single spaces, not real words. Trailing empty pieces are dropped but
     * others are kept, so "a  b" (two spaces) counts 3, " a" counts 2, and an empty transcript
     * counts 1. Throws if blocItems or any transcript is null. Synchronized on the fragment
     * instance.
     */
    @Synchronized
    fun getAllBlocsTotalWords(): Int {
        var totalWords = 0
        for (item in blocItems!!) {
            totalWords += Pattern.compile(" ").split(item.transcript!!).size
        }
        return totalWords
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect this fragment.
     */
    fun getBlocItems(): MutableList<BlocItem>? {
        return blocItems
    }

    fun getBlocItemsAdapter(): BlocItemsAdapter? {
        return blocItemsAdapter
    }

    /**
     * Trimmed so callers can compare it without surrounding whitespace. Throws if the ribbon text
     * view has not been looked up yet.
     */
    val conversationRibbonText: String
        get() = convo_ribbon_connectivity_text!!.text.toString().trim()

    /**
     * Null when there are no bloc items. It can also be null when the first item's transcript is
     * null.
     */
    fun getFirstSentence(): String? {
        val blocItems = this.blocItems
        if (blocItems != null && blocItems.size > 0) {
            return blocItems[0].transcript
        }
        return null
    }

    /**
     * Returns a new list with speaker bar participants first, then recycled ones, so changing it
     * leaves both fields untouched. Throws if either list is null.
     */
    fun getSpeakerBarAllParticipants(): List<AvaContactsItem> {
        return ArrayList<AvaContactsItem>().apply {
            this.addAll(speakerBarParticipants!!)
            this.addAll(recycleParticipants!!)
        }
    }

    /**
     * systemDismissed only selects the "system" or "user" label in the log. Nothing is logged
     * unless connectivityType is set, and nothing at all happens unless the ribbon is VISIBLE.
     */
    fun hideConversationRibbon(systemDismissed: Boolean) {
        if (this.convo_ribbon_connectivity_layout!!.visibility == View.VISIBLE) {
            o0_2.a(conversation_layout, Slide(Gravity.TOP).apply {
                duration = 300
                addTarget(this@ConversationFragment.convo_ribbon_connectivity_layout)
            })
            this.convo_ribbon_connectivity_layout!!.visibility = View.GONE
            val connectivityType = this.connectivityType
            if (connectivityType != null) GeniusLogsHandler.connectivityRibbon(mContext!!, "hidden", connectivityType, if (systemDismissed) "system" else "user")
        }
    }

    fun hideKeyboardProperly() {
        this.hideKeyboard(keyboard_input_field!!, ConversationActionRunner(this, 23))
    }

    fun hideMicrophonePopover() {
        if (microphone_popover == null) {
            return
        }
        if (microphone_popover!!.visibility != View.VISIBLE) {
            return
        }
        // With the smart mic triggered, the popover stays up unless full screen is on or being
        // entered.
        if (AvaApplication.getInstance().isTriggeredSmartMic() && !triggeredFullScreen && !triggeringFullScreen) {
            return
        }
        // Cleared before hiding so the convo-leaver text is not reused the next time the popover
        // opens.
        AvaApplication.getInstance().setMicPopoverTextForConvoLeaverOpened(null)
        microphone_popover!!.animation = null
        microphone_popover!!.visibility = View.GONE
    }

    fun hideMiniConvoBar() {
        convoReminderLayout!!.visibility = View.GONE
    }


    /**
     * triggeredFullScreen means full screen is on, and triggeringFullScreen means it is being
     * entered. isFullScreen() reports only the first.
     */
    private var triggeredFullScreen = false
    private var triggeringFullScreen = false

    fun isFullScreen(): Boolean {
        return triggeredFullScreen
    }

    fun isShownKeyboard(): Boolean {
        return hasShownKeyboard
    }

    fun leaveFullScreen() {
        // Cleared first, so isFullScreen() is already false while the layout below is restored.
        triggeredFullScreen = false
        showStatusNavigationBars()
        // Puts the list back between the speaker bar and the microphone bar. ALIGN_PARENT_TOP has
        // to be removed or it would conflict with BELOW.
        val params = conversation_layout!!.layoutParams as RelativeLayout.LayoutParams
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.BELOW, R.id.speaker_bar_layout)
        params.addRule(RelativeLayout.ABOVE, R.id.microphone_bar_layout)
        // The params are reassigned so the view picks up the changed rules.
        conversation_layout!!.layoutParams = params
        o0_2.a(container, existFullScreenTransitionSet)
        speaker_bar_layout!!.visibility = View.VISIBLE
        microphone_bar_layout!!.visibility = View.VISIBLE
        microphone_dots_layout!!.visibility = View.GONE
        // Throws if the host activity is not a NavigationActivity.
        fullScreenHandler.post(fullScreenRunnable)
        (mActivity as NavigationActivity).showMicLayout(300L)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // mContext and mActivity must be set first; everything below dereferences them with !!.
        mContext = getContext()
        mActivity = getActivity() as AppCompatActivity
        Log.d("AvaFragment", "Conversation onActivityCreated")

        avaApplication = mContext!!.applicationContext as AvaApplication
        // avaApplication must be set before pubnub is read from it.
        pubnub = avaApplication!!.pubNub
        Thread(ConversationActionRunner(this, 13)).start()

        imm = mContext!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mAudioManager = mContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        clipboardManager = mContext!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Registered on every onActivityCreated call, so each call adds one more listener.
        clipboardManager!!.addPrimaryClipChangedListener(mPrimaryClipChangedListener)

        userName = InternalDBHandler.getString((mContext)!!, "userName")
        avaId = InternalDBHandler.getString((mContext)!!, "avaId")
        avaCode = InternalDBHandler.getString((mContext)!!, "avaCode")
        // These sizes live in the companion object and are shared by every instance. The last
        // fragment to load them sets the values pushed to AvaApplication below.
        soloFontSize = InternalDBHandler.getInt((mContext)!!, "soloFontSize")
        groupFontSize = InternalDBHandler.getInt((mContext)!!, "groupFontSize")
        soloNameSize = InternalDBHandler.getInt((mContext)!!, "soloNameSize")
        groupNameSize = InternalDBHandler.getInt((mContext)!!, "groupNameSize")
        soloTranscriptSize = InternalDBHandler.getInt((mContext)!!, "soloTranscriptSize")
        groupTranscriptSize = InternalDBHandler.getInt((mContext)!!, "groupTranscriptSize")
        avaApplication!!.updateSoloNameSize(soloNameSize)
        avaApplication!!.updateSoloTranscriptSize(soloTranscriptSize)
        avaApplication!!.updateGroupNameSize(groupNameSize)
        avaApplication!!.updateGroupTranscriptSize(groupTranscriptSize)
        container = mActivity!!.findViewById(R.id.fragment_conversation)
        // Registered on each call as well, so repeated calls add more global layout callbacks.
        container!!.viewTreeObserver.addOnGlobalLayoutListener { this.onGlobalLayout() }
        speaker_bar_layout = mActivity!!.findViewById(R.id.speaker_bar_layout)
        convo_rounded_header = mActivity!!.findViewById(R.id.convo_rounded_header)
        convoReminderLayout = mActivity!!.findViewById(R.id.convoReminderLayout)
        speakerBarView = mActivity!!.findViewById(R.id.speaker_bar_view)

        speakerBarView!!.itemAnimator = androidx.recyclerview.widget.m_2(1)
        speakerBarView!!.isEnabled = false

        add_participant_layout = mActivity!!.findViewById(R.id.add_participant_layout)
        add_participant_button = mActivity!!.findViewById(R.id.add_participant_icon)
        add_participant_layout!!.setOnClickListener(ConversationClickListener(this, 2))
        add_participant_button!!.setOnClickListener(ConversationClickListener(this, 3))
        convo_profile_button = mActivity!!.findViewById(R.id.convo_profile_button)
        convo_profile_button!!.setOnClickListener(ConversationClickListener(this, 4))
        accuracy_layout = mActivity!!.findViewById(R.id.accuracy_layout)
        accuracy_button = mActivity!!.findViewById(R.id.accuracy_icon)
        accuracy_text = mActivity!!.findViewById(R.id.accuracy_text)
        accuracy_badge = mActivity!!.findViewById(R.id.accuracy_badge)
        accuracy_layout!!.setOnClickListener(showAccuracyListener)
        accuracy_button!!.setOnClickListener(showAccuracyListener)
        notification_convo = mActivity!!.findViewById(R.id.notification_convo)
        convo_ribbon_limited_convo_max_time_layout = mActivity!!.findViewById(R.id.limited_convo_max_time_ribbon_layout)
        convo_ribbon_limited_convo_max_time_message = mActivity!!.findViewById(R.id.limited_convo_max_time_ribbon_message)
        convo_ribbon_limited_convo_max_time_message_2 = mActivity!!.findViewById(R.id.limited_convo_max_time_ribbon_message_2)
        convo_ribbon_limited_convo_max_time_button = mActivity!!.findViewById(R.id.limited_convo_max_time_ribbon_button)
        convo_ribbon_limited_convo_max_time_layout!!.setVisibility(View.GONE)
        convo_ribbon_connectivity_layout = mActivity!!.findViewById(R.id.connectivity_ribbon_layout)
        convo_ribbon_connectivity_text = mActivity!!.findViewById(R.id.connectivity_ribbon_text)
        convo_ribbon_connectivity_dismiss_button = mActivity!!.findViewById(R.id.connectivity_ribbon_dismiss_cross)
        convo_ribbon_connectivity_indicator = mActivity!!.findViewById(R.id.connectivity_ribbon_loading_indicator)
        convo_ribbon_connectivity_indicator!!.getIndeterminateDrawable().setColorFilter(h_2.getColor(mContext!!, R.color.white_color), PorterDuff.Mode.SRC_ATOP)
        // INVISIBLE rather than GONE. hideConversationRibbon only acts on VISIBLE, so hiding
        // before the ribbon is first shown does nothing and logs nothing.
        convo_ribbon_connectivity_layout!!.setVisibility(View.INVISIBLE)
        convo_ribbon_scribe_layout = mActivity!!.findViewById(R.id.convo_ribbon_scribe_layout)
        convo_ribbon_scribe_text = mActivity!!.findViewById(R.id.convo_ribbon_scribe_text)
        convo_ribbon_scribe_dismiss = mActivity!!.findViewById(R.id.convo_ribbon_scribe_dismiss)
        convo_ribbon_scribe_indicator = mActivity!!.findViewById(R.id.convo_ribbon_scribe_indicator)
        convo_ribbon_scribe_indicator!!.getIndeterminateDrawable().setColorFilter(h_2.getColor(mContext!!, R.color.white_color), PorterDuff.Mode.SRC_ATOP)
        convo_ribbon_scribe_layout!!.setVisibility(View.INVISIBLE)
        convo_ribbon_buzz_text = mActivity!!.findViewById(R.id.convo_ribbon_buzz_text)
        convo_ribbon_buzz_layout = mActivity!!.findViewById(R.id.convo_ribbon_buzz_layout)
        convo_ribbon_buzz_layout!!.setVisibility(View.GONE)
        convo_ribbon_buzz_layout!!.setOnClickListener(ConversationClickListener(this, 5))
        convo_ribbon_paste_text = mActivity!!.findViewById(R.id.convo_ribbon_paste_text)
        convo_ribbon_paste_layout = mActivity!!.findViewById(R.id.convo_ribbon_paste_layout)
        convo_ribbon_paste_layout!!.setVisibility(View.GONE)
        convo_ribbon_paste_layout!!.setOnClickListener(ConversationClickListener(this, 6))
        dismiss_paste_ribbon_button = mActivity!!.findViewById(R.id.dismiss_paste_ribbon_button)
        dismiss_paste_ribbon_button!!.setOnClickListener(ConversationClickListener(this, 7))
        dismiss_paste_ribbon_layout = mActivity!!.findViewById(R.id.dismiss_paste_ribbon_layout)
        dismiss_paste_ribbon_layout!!.setOnClickListener(ConversationClickListener(this, 8))
        conversation_layout = mActivity!!.findViewById(R.id.conversation_layout)
        conversationView = mActivity!!.findViewById(R.id.conversation_list)
        empty_screen_in_convo = mActivity!!.findViewById(R.id.empty_screen_in_convo)
        empty_screen_comment = mActivity!!.findViewById(R.id.empty_screen_comment)
        empty_screen_comment!!.setVisibility(View.GONE)
        scroll_rotate_button = mActivity!!.findViewById(R.id.scroll_rotate_button)
        scroll_rotate_button!!.setOnClickListener(scrollToBottomListener)
        scroll_rotate_button!!.setVisibility(View.GONE)
        microphone_activation_background = mActivity!!.findViewById(R.id.microphone_activation_background)
        // Shown only when the RECORD_AUDIO check does not return 0, the granted value.
        microphone_activation_background!!.visibility = if (h_2.checkSelfPermission(
                mContext!!,
                Manifest.permission.RECORD_AUDIO
            ) == 0
        ) View.GONE else View.VISIBLE
        microphone_activation_background!!.setOnClickListener(ConversationClickListener(this, 9))
        microphone_popover = mActivity!!.findViewById(R.id.microphone_popover)
        microphone_popover!!.background = l0.c_2.l(mContext!!, R.drawable.microphone_popover_white)
        microphone_bar_layout = mActivity!!.findViewById(R.id.microphone_bar_layout)
        microphone_dots_layout = mActivity!!.findViewById(R.id.microphone_dots_layout)
        microphone_dot_1 = mActivity!!.findViewById(R.id.microphone_dot_1)
        microphone_dot_2 = mActivity!!.findViewById(R.id.microphone_dot_2)
        microphone_dot_3 = mActivity!!.findViewById(R.id.microphone_dot_3)
        microphone_dot_4 = mActivity!!.findViewById(R.id.microphone_dot_4)
        microphone_dot_5 = mActivity!!.findViewById(R.id.microphone_dot_5)
        keyboard_toolbar_layout = mActivity!!.findViewById(R.id.keyboard_toolbar_layout)
        keyboard_toolbar_tts_icon = mActivity!!.findViewById(R.id.keyboard_toolbar_tts_icon)
        keyboard_toolbar_tts_text = mActivity!!.findViewById(R.id.keyboard_toolbar_tts_text)
        // Runs before the settings, close and keyboard views are looked up, so it must not depend
        // on them.
        updateSpeakButton(0)
        convo_settings_layout = mActivity!!.findViewById(R.id.convo_settings_layout)
        convo_settings_button = mActivity!!.findViewById(R.id.convo_settings_button)
        convo_settings_layout!!.setOnClickListener(showConvoSettingsListener)
        convo_settings_button!!.setOnClickListener(showConvoSettingsListener)
        close_convo_layout = mActivity!!.findViewById(R.id.close_convo_layout)
        close_convo_button = mActivity!!.findViewById(R.id.close_convo_icon)
        close_convo_layout!!.setVisibility(View.VISIBLE)
        close_convo_layout!!.setOnClickListener(closeConvoTapListener)
        close_convo_button!!.setOnClickListener(closeConvoTapListener)
        keyboard_layout = mActivity!!.findViewById(R.id.keyboard_layout)
        keyboard_button = mActivity!!.findViewById(R.id.keyboard_icon)
        keyboard_text = mActivity!!.findViewById(R.id.keyboard_text)
        text_to_speech_button = mActivity!!.findViewById(R.id.text_to_speech_button)
        text_to_speech_button!!.setVisibility(View.GONE)
        // This listener on keyboard_layout is replaced by enableKeyboardClick() further down,
        // since a view keeps only one click listener. Only text_to_speech_button keeps
        // textToSpeechTapListener.
        keyboard_layout!!.setOnClickListener(textToSpeechTapListener)
        text_to_speech_button!!.setOnClickListener(textToSpeechTapListener)
        keyboard_input_field = mActivity!!.findViewById(R.id.keyboard_input_field)
        // Needs keyboard_input_field, which is assigned on the previous line.
        initKeyboardInputField()
        initEditInputFields()
        // Must run after keyboard_layout and keyboard_button are looked up, and after the earlier
        // listener on keyboard_layout, so that keyboardTapListener is the one that stays.
        enableKeyboardClick()
        initAnimations()
        setupLocalBroadcastReceivers()
        Intercom.client().addUnreadConversationCountListener(ConversationInputListener(this))
        // The speaker bar is set up before the conversation list. Both receive the same saved
        // state, which may be null.
        initSpeakerBar(savedInstanceState)
        initConversation(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnConversationFragmentInteractionListener) {
            mListener = context
            Log.d("AvaFragment", "Conversation onAttach")
        } else {
            // The host must implement OnConversationFragmentInteractionListener; attaching to any
            // other context fails here.
            throw RuntimeException("$context must implement OnConnectBottomSheetListener")
        }
    }

    /**
     * Static state, shared across fragment instances and kept for the whole process.
     */
    companion object {
        private var soloFontSize = 0
        private var groupFontSize = 0
        private var soloNameSize = 0
        private var groupNameSize = 0
        private var soloTranscriptSize = 0
        private var groupTranscriptSize = 0

    }
}
