package com.mivatia.ava_beta.views

import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Handler
import android.text.InputFilter
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionSet
import com.amazonaws.services.polly.AmazonPollyPresigningClient
import com.amazonaws.services.polly.model.Voice
import com.pubnub.api.PubNub
import com.mivatia.ava_beta.adapters.BlocItemsAdapter
import com.mivatia.ava_beta.adapters.SpeakerBarAdapter
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.listeners.DrawableClickListener
import com.mivatia.ava_beta.models.AvaContactsItem
import com.mivatia.ava_beta.models.BlocItem
import com.mivatia.ava_beta.widgets.AvaInputEditText
import com.mivatia.ava_beta.widgets.TypefaceTextView
import java.util.HashMap

class ConversationFragment : Fragment() {
    /**
     * Values in the companion object are shared by every instance of this fragment, so sizes, edit
     * state and word counts carry over when the fragment is recreated within the same process.
     */
    companion object {
        private const val LOG_FRAGMENT_TAG = "AvaFragment"
        private const val LOG_TAG = "Conversation"
        const val SOLO_MIN_WORDS_NUM = 15
        const val SOLO_MAX_WORDS_NUM = 100
        private const val TIMEOUT_FOR_NEW_TYPING_BLOC = 5000L

        /**
         * Paired with MAX_CLICK_DISTANCE, so a press only counts as a click when it is both short
         * and nearly still.
         */
        private const val MAX_CLICK_DURATION = 1000
        // Pressed then released while dragged less than this still counts as a click
        private const val MAX_CLICK_DISTANCE = 15

        private const val SCALE_INTERVAL = 0.01
        private const val ZOOM_THRESHOLD = 5

        private var soloFontSize = 0
        private var groupFontSize = 0

        private var soloTranscriptSize = 0
        private var groupTranscriptSize = 0

        private var soloNameSize = 0
        private var groupNameSize = 0

        private var editMode = 0
        private var cancelEdit = true
        private var editYOffset = 0.0
        private var editBlocPos = 0
        private var wordsTypedYou = 0
        private var wordsVoicedYou = 0
        private var wordsTypedYouLast = 0
        private var wordsVoicedYouLast = 0
        private var stuckBottomBeforeEdit = true
    }

    /**
     * Define the listener used to receiving command from Conversation Fragment
     */
    interface OnConversationFragmentInteractionListener {
        fun onConversationCloseButton()
        fun onConversationProfileButton()
        fun onConversationConnectButton()
        fun onLeaveConnectPanel(type: String)
        fun onJoinConnectPanel(type: String)
        fun onTriggerEditTutorial(position: Int)
        fun onTriggerConnectTutorial(position: Int)
        fun onMoveTapEditTutorial(blocItem: BlocItem)
        fun onReflectMicStatus()
        fun onDisruptInactivity()
        fun onConversationEnableMic(timeout: Int)
        fun onConversationDisableMic(timeout: Int, id: Int)
        fun onConversationIsOver(position: Int)
        fun onCheckAnyPopupShow(): Boolean
        fun onShowAddParticipantSheet()
        fun isActivityHasFocus(): Boolean
        fun onStartGroupConvo()
        fun onTriggerSmartScreenDimming(is_enable: Boolean, duration: Int)
        fun onTapEditTutorialInvisible(): Boolean
        fun onConversationClickMicPopover()
        fun onSubmitHadSoloConvo()
    }

    /**
     * Every lateinit property throws UninitializedPropertyAccessException if read before it is
     * assigned, so anything that reads these must run after they are set up.
     */
    private lateinit var mFragment: ConversationFragment

    // UI reference for Conversation Fragment
    private lateinit var conversation_layout: RelativeLayout
    private lateinit var close_convo_button: ImageButton
    private lateinit var close_convo_layout: RelativeLayout
    private lateinit var convo_profile_button: ImageButton
    private lateinit var convo_rounded_header: RelativeLayout
    private lateinit var accuracy_badge: TypefaceTextView
    private lateinit var accuracy_button: ImageButton
    private lateinit var accuracy_layout: RelativeLayout
    private lateinit var accuracy_text: TypefaceTextView
    private lateinit var empty_screen_comment: TypefaceTextView
    private lateinit var empty_screen_in_convo: ImageView
    private lateinit var convo_ribbon_limited_convo_max_time_button: TypefaceTextView
    private lateinit var microphone_popover: TypefaceTextView
    private lateinit var convo_ribbon_limited_convo_max_time_message: TypefaceTextView
    private lateinit var convo_ribbon_limited_convo_max_time_message_2: TypefaceTextView
    private lateinit var microphone_activation_background: LinearLayoutCompat
    private lateinit var microphone_bar_layout: RelativeLayout
    private lateinit var microphone_popover_animation: TranslateAnimation
    private lateinit var convo_ribbon_buzz_layout: RelativeLayout
    private lateinit var convo_ribbon_limited_convo_max_time_layout: RelativeLayout
    private lateinit var convo_ribbon_connectivity_layout: RelativeLayout
    private lateinit var convo_ribbon_scribe_layout: RelativeLayout
    private lateinit var convo_ribbon_paste_layout: RelativeLayout
    private lateinit var convo_ribbon_connectivity_dismiss_button: ImageView
    private lateinit var dismiss_paste_ribbon_button: ImageView
    private lateinit var convo_ribbon_scribe_dismiss: ImageView
    private lateinit var dismiss_paste_ribbon_layout: LinearLayout
    private lateinit var convo_ribbon_buzz_text: TypefaceTextView
    private lateinit var convo_ribbon_paste_text: TypefaceTextView
    private lateinit var convo_ribbon_connectivity_text: TypefaceTextView
    private lateinit var convo_ribbon_scribe_text: TypefaceTextView
    private lateinit var microphone_dot_1: ImageView
    private lateinit var microphone_dot_2: ImageView
    private lateinit var microphone_dot_3: ImageView
    private lateinit var microphone_dot_4: ImageView
    private lateinit var microphone_dot_5: ImageView
    private lateinit var edit_bar_single_line_layout: RelativeLayout
    private lateinit var edit_bar_single_line_field: AvaInputEditText
    private lateinit var edit_bar_multiple_lines_layout: RelativeLayout
    private lateinit var edit_bar_multiple_lines_field: AvaInputEditText
    private lateinit var keyboard_layout: RelativeLayout
    private lateinit var keyboard_toolbar_layout: LinearLayoutCompat
    private lateinit var keyboard_input_field: AvaInputEditText
    private lateinit var keyboard_text: TypefaceTextView
    private lateinit var keyboard_button: ImageButton
    private lateinit var keyboard_toolbar_tts_icon: ImageView
    private lateinit var keyboard_toolbar_tts_text: TypefaceTextView
    private lateinit var convo_ribbon_connectivity_indicator: ProgressBar
    private lateinit var convo_ribbon_scribe_indicator: ProgressBar
    private lateinit var microphone_dots_layout: LinearLayout
    private lateinit var conversationView: RecyclerView
    private lateinit var notification_convo: TypefaceTextView
    private lateinit var convoReminderLayout: RelativeLayout
    private lateinit var mActivity: AppCompatActivity
    private lateinit var mContext: Context
    private lateinit var pubnub: PubNub
    private lateinit var container: ViewGroup
    private lateinit var avaApplication: AvaApplication
    private var triggeredFullScreen = false
    private var triggeringFullScreen = false
    private val fullScreenHandler = FullScreenHandler(0)
    /**
     * Polls twice a second (500 ms) and always reschedules itself, even when it does nothing, so
     * it keeps running until it is removed from fullScreenHandler.
     */
    private val fullScreenRunnable = object : Runnable {
        override fun run() {
            // Skip when full screen is already on or being entered, so message 1 is not sent again
            // on every tick.
            if (!triggeredFullScreen
                && !triggeringFullScreen
            ) {
                // Full screen is requested only when there is at least one bloc and the keyboard
                // is not showing. blocItems is lateinit, so this must not run before it is
                // assigned.
                if (blocItems.isNotEmpty()
                    && !hasShownKeyboard
                ) {
                    fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(1))
                }
            }
            fullScreenHandler.postDelayed(this, 500L)
        }
    }

    /**
     * Runs for 5000 ms with a tick every 500 ms (10 ticks). Only the end matters.
     */
    private val fullScreenCountdownTimer = object :
        CountDownTimer(5000L, 500L) {
        // Left empty but required, because CountDownTimer declares onTick as abstract.
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // Sent once, when the full 5000 ms have passed without the timer being cancelled.
            fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(2))
        }
    }

    private var amazonPollyClient: AmazonPollyPresigningClient? = null
    private var voices: List<Voice>? = null
    private var currentScaleFactor = 0f
    private var pressedX = 0.0f
    private var pressedY = 0.0f
    private var pressStartTime: Long = 0
    private lateinit var scroll_rotate_button: ImageButton
    private lateinit var enterFullScreenTransitionSet: TransitionSet
    private lateinit var existFullScreenTransitionSet: TransitionSet
    private lateinit var speaker_bar_layout: RelativeLayout
    private lateinit var speakerBarAdapter: SpeakerBarAdapter
    private lateinit var speakerBarView: RecyclerView
    private lateinit var blocItemsAdapter: BlocItemsAdapter
    /**
     * Kept as fixed val instances so that the same receiver object can be passed when registering
     * and when unregistering.
     */
    private val guestDetectorDetectedListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            invokeAddGuestSpeakerBar()
        }
    }
    private val guestDetectorRemoveListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            invokeRemoveGuestSpeakerBar()
        }
    }
    private lateinit var cancelRequestScribeListener: BroadcastReceiver
    private lateinit var scribePendingListener: BroadcastReceiver
    private lateinit var endScribeListener: BroadcastReceiver
    private lateinit var replaceEditWithMicBar: BroadcastReceiver
    private var getURLs: Thread? = null
    private lateinit var keyboard_input_field_text_watcher: TextWatcher
    private lateinit var keyboard_input_field_focus_listener: View.OnFocusChangeListener
    private lateinit var keyboard_input_field_editor_listener: TextView.OnEditorActionListener
    private var imm: InputMethodManager? = null
    private var getOffset: Thread? = null
    private lateinit var latestParticipants: MutableList<AvaContactsItem>
    private lateinit var speakerBarParticipants: MutableList<AvaContactsItem>
    private lateinit var recycleParticipants: MutableList<AvaContactsItem>
    private lateinit var ongoingNotificationBlocItems: MutableList<BlocItem>

    private var isUserScrolling: Boolean = false
    private lateinit var clipboardManager: ClipboardManager
    private lateinit var mPrimaryClipChangedListener: ClipboardManager.OnPrimaryClipChangedListener

    // Variable for zoom in - zoom out functionality
    private var previousScaleFactor = 0f
    private var zoomInThreshold = 0f
    private var zoomOutThreshold = 0f
    private lateinit var mScaleGestureDetector: ScaleGestureDetector
    private lateinit var mScaleGestureListener: ScaleGestureDetector.OnScaleGestureListener

    private lateinit var latestBlocItems: MutableList<BlocItem>

    private lateinit var connectivityType: String
    private lateinit var connectivityReason: String
    /**
     * A val with no initializer here, so it must be assigned exactly once while the object is
     * being constructed.
     */
    private val HIDE_TIMEOUT: Int
    private lateinit var hideMainRibbonHandler: Handler
    private lateinit var hideMainRibbonRunnable: Runnable
    private lateinit var hideScribeRibbonHandler: Handler
    private lateinit var hideScribeRibbonRunnable: Runnable
    private var blocTimestamp: Long = 0

    private lateinit var autoSplitBlocHandler: Handler
    private lateinit var autoSplitBlocRunnable: Runnable
    private lateinit var blockCharacterSet: String
    private lateinit var edit_bar_field_text_input_filter: InputFilter
    private lateinit var edit_bar_field_drawable_listener: DrawableClickListener
    private lateinit var edit_bar_field_ime_listener: AvaInputEditText.KeyImeChange
    private lateinit var edit_bar_multiple_field_editor_listener: TextView.OnEditorActionListener
    private val TRIGGER_FLUID_EDIT_TIMEOUT: Int
    private lateinit var triggerFluidWordEditHandler: Handler
    private lateinit var triggerFluidWordEditRunnable: Runnable
    private lateinit var triggerFluidBlocEditHandler: Handler
    private lateinit var triggerFluidBlocEditRunnable: Runnable
    private lateinit var edit_bar_field_text_watcher_for_bloc: TextWatcher
    private lateinit var edit_bar_field_text_watcher_for_word: TextWatcher
    private lateinit var textToSpeechTapListener: View.OnClickListener
    /**
     * The bloc currently being spoken, or null when nothing is speaking. synthesizeSpeech keeps at
     * most one bloc marked as speaking.
     */
    private var currentBlocItem: BlocItem? = null
    private lateinit var closeConvoTapListener: View.OnClickListener
    private lateinit var showConvoSettingsListener: View.OnClickListener
    private lateinit var showAccuracyListener: View.OnClickListener
    private lateinit var showSmartMicTroubleShootListener: View.OnClickListener
    private lateinit var scrollToBottomListener: View.OnClickListener
    private val WORD_GROUP_MIC_POPOVER_MILESTONE: Int
    private val WORD_SOLO_MIC_POPOVER_MILESTONE: Int
    private val MIC_POPOVER_SHOW_TIMEOUT: Int
    private var hasShownKeyboard = false
    private lateinit var keyboardTapListener: View.OnClickListener
    private var speakMode = 0

    private lateinit var mGestureDetector: GestureDetector
    private lateinit var mAudioManager: AudioManager
    private lateinit var convo_settings_button: ImageButton
    private lateinit var convo_settings_layout: RelativeLayout
    private lateinit var add_participant_button: ImageButton
    private lateinit var add_participant_layout: RelativeLayout
    private lateinit var avaId: String
    private lateinit var avaCode: String
    private lateinit var userName: String
    private lateinit var scribeReadyListener: BroadcastReceiver
    private lateinit var scribeLeavingListener: BroadcastReceiver
    private lateinit var scribeLeftListener: BroadcastReceiver
    protected lateinit var updateTranscriptLangListener: BroadcastReceiver
    protected lateinit var deployTranscriptListener: BroadcastReceiver

    private lateinit var updateMicDotsColorListener: BroadcastReceiver
    private lateinit var micDotsResponsiveListener: BroadcastReceiver
    private lateinit var showAddParticipantSheetListener: BroadcastReceiver
    private lateinit var reflectBluetoothSCOStatusListener: BroadcastReceiver
    private lateinit var mListener: OnConversationFragmentInteractionListener
    private var notifyConvoOverHandler: Handler? = null
    private var notifyConvoOverRunnable: Runnable? = null
    private var countDownTimer: CountDownTimer? = null
    private lateinit var conversationSubscribeListener: BroadcastReceiver
    private lateinit var resumeScrollBottom: BroadcastReceiver
    private lateinit var scrollByUp: BroadcastReceiver
    /**
     * A set, so a username added more than once is kept only once.
     */
    private var participantsUsername = mutableSetOf<String>()
    private lateinit var conversationPresenceListener: BroadcastReceiver
    private lateinit var updateProfileButtonListener: BroadcastReceiver
    private lateinit var speakers: HashMap<String, String>
    private lateinit var showKBForTapEdit: BroadcastReceiver
    private lateinit var showKBForLongPress: BroadcastReceiver
    private lateinit var resizeConversationReceiver: BroadcastReceiver
    private lateinit var blocItems: MutableList<BlocItem>
    protected lateinit var onClickBlocSpaceListener: BroadcastReceiver
    protected lateinit var onClickBlocTextListener: BroadcastReceiver
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var cancelRequestScribeRunnable: Runnable
    private lateinit var cancelRequestScribeHandler: Handler
    private val CANCEL_REQUEST_SCRIBE_TIMEOUT: Int
    private lateinit var requestScribeListener: BroadcastReceiver


    /**
     * When offline, this returns before touching the current bloc, so any bloc already highlighted
     * keeps its speaking state.
     */
    private fun synthesizeSpeech(blocId: Long) {
        if (!avaApplication.isInternetAvailable()) {
            return
        }

        // Cancel current speaking bloc if any
        currentBlocItem?.let { item ->
            item.showHighlight = false
            item.isSpeaking = false
            updateBlocItem(item)
        }

        // Get the new speaking bloc
        currentBlocItem = getBlocItemByBlocId(blocItems, blocId.toString())
        currentBlocItem?.let {
            RunAmazonPollySynthesizeSpeech(it.transcript)
        }
    }

    /**
     * A null item does nothing. The internet check is repeated in the overload it calls.
     */
    private fun synthesizeSpeech(item: BlocItem?) {
        if (!avaApplication.isInternetAvailable()) {
            return
        }
        item?.let { synthesizeSpeech(it.blocId.toLong()) }
    }

    fun hideKeyboard() {
        hideKeyboard(keyboard_input_field, null)
    }

    /**
     * imm must be set before this is called, because a null value throws NullPointerException
     * here. The empty-screen image is hidden even when no keyboard was showing.
     */
    private fun hideKeyboard(text: EditText, then: Runnable?) {
        empty_screen_in_convo.visibility = View.GONE
        imm!!.hideSoftInputFromWindow(text.windowToken, 0)
        // Clearing focus stops the field from holding on to the input method once the keyboard has
        // been hidden.
        text.clearFocus()
        // When given, `then` runs on the field's UI thread 200 ms later, which gives the keyboard
        // time to close before the follow-up step.
        when (then) {
            null -> return
            else -> text.postDelayed(
                then,
                200L
            )
        }
    }
}
