package com.mivatia.ava_beta.views

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.media.AudioManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.transition.AutoTransition
import androidx.transition.ChangeBounds
import androidx.transition.TransitionSet
import com.amazonaws.services.polly.AmazonPollyPresigningClient
import com.amazonaws.services.polly.model.OutputFormat
import com.amazonaws.services.polly.model.SpeechMarkType
import com.amazonaws.services.polly.model.SynthesizeSpeechPresignRequest
import com.amazonaws.services.polly.model.VoiceId
import com.google.common.collect.o2
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.adapters.BlocItemsAdapter
import com.mivatia.ava_beta.adapters.SpeakerBarAdapter
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.listeners.DrawableClickListener
import com.mivatia.ava_beta.models.AvaContactsItem
import com.mivatia.ava_beta.models.BlocItem
import com.mivatia.ava_beta.models.Offset
import com.mivatia.ava_beta.widgets.AvaInputEditText
import com.mivatia.ava_beta.widgets.LinearLayoutManagerWithSmoothScroller
import com.mivatia.ava_beta.widgets.SmoothScrollLinearLayoutManager
import com.mivatia.ava_beta.widgets.TypefaceTextView
import io.intercom.android.sdk.Intercom
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import java.util.Collections
import json.ConnectionHandle
import okhttp3.OkHttpClient
import okhttp3.Request
import reporting.ErrorReporter
import user.ContextInfo

/**
 * This fragment is in charge of speaker bar and conversation view rendering.
 */
class ConversationFragment : Fragment() {

    private lateinit var avaApplication: AvaApplication
    private lateinit var blocItemsAdapter: BlocItemsAdapter
    private var clipboardManager: ClipboardManager? = null
    private lateinit var conversationView: RecyclerView
    private lateinit var mActivity: AppCompatActivity
    private lateinit var mAudioManager: AudioManager
    private lateinit var mContext: Context
    private lateinit var mListener: OnConversationFragmentInteractionListener
    private lateinit var notification_convo: TypefaceTextView
    private var speakerBarAdapter: SpeakerBarAdapter? = null
    private lateinit var speakerBarView: RecyclerView
    private var amazonPollyClient: AmazonPollyPresigningClient? = null

    private var latestParticipants: MutableList<AvaContactsItem>? = null
    private var speakerBarParticipants: MutableList<AvaContactsItem>? = null
    private var recycleParticipants: MutableList<AvaContactsItem>? = null
    private var participantsUsername: MutableSet<String>? = null
    private lateinit var latestBlocItems: MutableList<BlocItem?>

    private lateinit var blocItems: MutableList<BlocItem?>
    private lateinit var ongoingNotificationBlocItems: MutableList<BlocItem>

    private lateinit var conversation_layout: RelativeLayout

    /* Microphone bar view */
    private lateinit var microphone_bar_layout: RelativeLayout
    private lateinit var microphone_dots_layout: LinearLayout
    private lateinit var microphone_dot_3: ImageView
    private lateinit var microphone_dot_4: ImageView
    private lateinit var microphone_dot_5: ImageView

    /**
     * Keyboard input field to support typing
     */
    private lateinit var keyboard_input_field: AvaInputEditText

    /* Edit bar views */
    private lateinit var edit_bar_single_line_layout: RelativeLayout
    private lateinit var edit_bar_single_line_field: AvaInputEditText
    private lateinit var edit_bar_multiple_lines_layout: RelativeLayout
    private lateinit var edit_bar_multiple_lines_field: AvaInputEditText

    /* Speaker bar view */
    private lateinit var speaker_bar_layout: RelativeLayout

    /**
     * Animation for the microphone popover.
     */
    private lateinit var microphone_popover_animation: TranslateAnimation
    private lateinit var enterFullScreenTransitionSet: TransitionSet
    private lateinit var existFullScreenTransitionSet: TransitionSet

    private var triggeredFullScreen = false
    private var triggeringFullScreen = false

    private val fullScreenHandler = FullScreenHandler(0)
    /**
     * The timer runs 5000 ms and its 500 ms ticks are ignored. Only onFinish acts, sending the
     * same message 2 that handleTouch sends directly.
     */
    private val fullScreenCountdownTimer: CountDownTimer = object : CountDownTimer(5000, 500) {
        override fun onTick(l: Long) {}
        override fun onFinish() {
            fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(2))
        }
    }

    private lateinit var notifyConvoOverHandler: Handler

    private var isUserScrolling = false
    private var hasShownKeyboard = false

    // Keyboard input field text change listener.
    private lateinit var keyboard_input_field_text_watcher: TextWatcher

    // Keyboard input field focus change listener.
    private lateinit var keyboard_input_field_focus_listener: View.OnFocusChangeListener

    // Keyboard input field editor action listener.
    private lateinit var keyboard_input_field_editor_listener: TextView.OnEditorActionListener

    // Edit mode input field text input filter.
    private lateinit var edit_bar_field_text_input_filter: InputFilter

    // Edit mode input field drawable listener.
    private lateinit var edit_bar_field_drawable_listener: DrawableClickListener

    // Edit mode input field IME change listener.
    private lateinit var edit_bar_field_ime_listener: AvaInputEditText.KeyImeChange
    private lateinit var edit_bar_multiple_field_editor_listener: TextView.OnEditorActionListener

    /**
     * Thread that retrieves the Amazon Polly presigned URLs.
     */
    private lateinit var getURLs: Thread

    /**
     * Hides the on-screen buttons such as soft navigation bar.
     */
    private fun hideStatusNavigationBars() {
        // Hide the status and navigation bar.
        mActivity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    /**
     * Initialize conversation.
     */
    private fun initConversation(savedInstanceState: Bundle?) {
        val layoutManager = SmoothScrollLinearLayoutManager(mContext)
        layoutManager.reverseLayout = false
        layoutManager.stackFromEnd = false
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        if (conversationView.itemAnimator != null) {
            (conversationView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        conversationView.layoutManager = layoutManager
        // Fixed size lets adapter changes skip re-measuring the RecyclerView itself.
        conversationView.setHasFixedSize(true)
        conversationView.addOnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int -> onConversationLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) }
        conversationView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, scrollState: Int) {
                // This is true only while a finger drags the list. Fling and idle states clear it,
                // so auto-scroll resumes after the drag ends.
                isUserScrolling = scrollState == RecyclerView.SCROLL_STATE_DRAGGING
            }

            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                mListener.onDisruptInactivity()
                // The scroll button shows only when more content lies below and the user is
                // dragging. Reaching the bottom hides it and clears the dragging flag.
                if (view.canScrollVertically(1)) {
                    if (isUserScrolling) {
                        scrollRotateButton.rotation = -90f
                        scrollRotateButton.visibility = View.VISIBLE
                    }
                } else {
                    isUserScrolling = false
                    scrollRotateButton.visibility = View.GONE
                }
            }
        })
        setScaleGestureDetector()
        setGestureDetector()
        conversationView.setOnTouchListener(ViewTouchListener(this, 0))
        blocItemsAdapter = BlocItemsAdapter(mContext, latestBlocItems)
        conversationView.adapter = blocItemsAdapter
        // On recreation, the bloc lists come from the application object, so the conversation
        // outlives the fragment. A fresh start resets them instead.
        if (savedInstanceState == null) {
            resetConversation()
        } else {
            blocItems = avaApplication.blocItems
            latestBlocItems = avaApplication.latestBlocItems
            ongoingNotificationBlocItems = avaApplication.ongoingNotificationBlocItems
        }
        updateEmptyScreen()
    }

    /**
     * Initializes the animations.
     */
    private fun initAnimations() {
        initializeEnterFullScreenAnimation()
        initializeExitFullScreenAnimation()
        // The popover moves from its own position up by half its own height.
        microphone_popover_animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.5f)
        microphone_popover_animation.duration = 500
        microphone_popover_animation.fillAfter = true
        // INFINITE with REVERSE makes it bob up and back, and one full cycle takes 1000 ms.
        // fillAfter keeps the last frame if it is stopped.
        microphone_popover_animation.repeatCount = Animation.INFINITE
        microphone_popover_animation.repeatMode = Animation.REVERSE
        microphone_popover_animation.interpolator = LinearInterpolator()
    }

    /**
     * Initializes the enter full screen animation.
     */
    private fun initializeEnterFullScreenAnimation() {
        val speakerBarChangeBounds = ChangeBounds()
        val microphoneBarChangeBounds = AutoTransition()
        val microphoneDotsChangeBounds = AutoTransition()
        enterFullScreenTransitionSet = TransitionSet()
        enterFullScreenTransitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER)
        speakerBarChangeBounds.setDuration(300)
        speakerBarChangeBounds.addTarget(conversationView)
        speakerBarChangeBounds.addTarget(conversation_layout)
        microphoneBarChangeBounds.setDuration(300)
        microphoneBarChangeBounds.addTarget(microphone_bar_layout)
        microphoneBarChangeBounds.addTarget(microphone_dots_layout)
        microphoneDotsChangeBounds.setDuration(300)
        // With ORDERING_TOGETHER, all three transitions start at once. The speaker bar waits 200
        // ms, so entering takes 500 ms in total.
        microphoneDotsChangeBounds.setStartDelay(200)
        microphoneDotsChangeBounds.addTarget(speaker_bar_layout)
        enterFullScreenTransitionSet.addTransition(speakerBarChangeBounds)
        enterFullScreenTransitionSet.addTransition(microphoneBarChangeBounds)
        enterFullScreenTransitionSet.addTransition(microphoneDotsChangeBounds)
    }

    /**
     * Initializes the exit full screen animation.
     */
    private fun initializeExitFullScreenAnimation() {
        val speakerBarChangeBounds = ChangeBounds()
        val microphoneBarChangeBounds = AutoTransition()
        val microphoneDotsChangeBounds = AutoTransition()
        existFullScreenTransitionSet = TransitionSet()
        existFullScreenTransitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER)
        microphoneDotsChangeBounds.setDuration(200)
        microphoneDotsChangeBounds.addTarget(speaker_bar_layout)
        speakerBarChangeBounds.setDuration(200)
        // On exit the speaker bar moves first over 200 ms, and the conversation starts after 100
        // ms. Exiting takes 300 ms in total.
        speakerBarChangeBounds.setStartDelay(100)
        speakerBarChangeBounds.addTarget(conversationView)
        speakerBarChangeBounds.addTarget(conversation_layout)
        microphoneBarChangeBounds.setDuration(300)
        microphoneBarChangeBounds.addTarget(microphone_bar_layout)
        microphoneBarChangeBounds.addTarget(microphone_dots_layout)
        existFullScreenTransitionSet.addTransition(speakerBarChangeBounds)
        existFullScreenTransitionSet.addTransition(microphoneBarChangeBounds)
        existFullScreenTransitionSet.addTransition(microphoneDotsChangeBounds)
    }

    /**
     * Init edit inputs fields.
     */
    private fun initEditInputFields() {
        edit_bar_single_line_layout = mActivity.findViewById(R.id.edit_bar_single_line_layout)
        edit_bar_single_line_field = mActivity.findViewById(R.id.edit_bar_single_line_field)
        edit_bar_single_line_field.setTypeface(Typeface.createFromAsset(mContext.assets, "fonts/SourceSansPro-Regular.otf"))
        edit_bar_single_line_layout.setVisibility(View.GONE)
        edit_bar_single_line_field.setSingleLine(true)
        // NO_FULLSCREEN keeps the keyboard from replacing the screen with its own extracted
        // editor, so the conversation stays visible while editing.
        edit_bar_single_line_field.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE)
        edit_bar_single_line_field.setLines(1)
        edit_bar_single_line_field.setMaxLines(1)
        edit_bar_single_line_field.setVerticalScrollBarEnabled(false)
        // Both edit fields share one filter, drawable listener and IME listener. A change to any
        // of these affects both single-line and multi-line editing.
        edit_bar_single_line_field.setFilters(arrayOf<InputFilter>(edit_bar_field_text_input_filter))
        edit_bar_single_line_field.setDrawableClickListener(edit_bar_field_drawable_listener)
        edit_bar_single_line_field.setKeyImeChangeListener(edit_bar_field_ime_listener)
        edit_bar_multiple_lines_layout = mActivity.findViewById(R.id.edit_bar_multiple_lines_layout)
        edit_bar_multiple_lines_field = mActivity.findViewById(R.id.edit_bar_multiple_lines_field)
        edit_bar_multiple_lines_field.setTypeface(Typeface.createFromAsset(mContext.assets, "fonts/SourceSansPro-Regular.otf"))
        edit_bar_multiple_lines_layout.setVisibility(View.GONE)
        edit_bar_multiple_lines_field.setSingleLine(false)
        edit_bar_multiple_lines_field.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE)
        // The multi-line field starts at one line and grows to three. Beyond that its text scrolls
        // inside the field with an inset scrollbar.
        edit_bar_multiple_lines_field.setLines(1)
        edit_bar_multiple_lines_field.setMaxLines(3)
        edit_bar_multiple_lines_field.setVerticalScrollBarEnabled(true)
        edit_bar_multiple_lines_field.setMovementMethod(ScrollingMovementMethod.getInstance())
        edit_bar_multiple_lines_field.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET)
        edit_bar_multiple_lines_field.setFilters(arrayOf<InputFilter>(edit_bar_field_text_input_filter))
        edit_bar_multiple_lines_field.setDrawableClickListener(edit_bar_field_drawable_listener)
        edit_bar_multiple_lines_field.setKeyImeChangeListener(edit_bar_field_ime_listener)
        edit_bar_multiple_lines_field.setOnEditorActionListener(edit_bar_multiple_field_editor_listener)
    }

    /**
     * Init keyboard input field.
     */
    private fun initKeyboardInputField() {
        keyboard_input_field.setSingleLine(true)
        keyboard_input_field.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE)
        keyboard_input_field.setInputType(InputType.TYPE_CLASS_TEXT)
        keyboard_input_field.setLines(1)
        keyboard_input_field.setMaxLines(1)
        keyboard_input_field.setVerticalScrollBarEnabled(false)
        keyboard_input_field.addTextChangedListener(keyboard_input_field_text_watcher)
        keyboard_input_field.setOnFocusChangeListener(keyboard_input_field_focus_listener)
        keyboard_input_field.setOnEditorActionListener(keyboard_input_field_editor_listener)
    }

    /**
     * Initialize speaker bar.
     */
    private fun initSpeakerBar(savedInstanceState: Bundle?) {
        // This mirrors initConversation. A restore reads the participant collections from the
        // application, and a fresh start stores the current ones there, even if they are null.
        // Only a fresh start resets the speaker bar.
        if (savedInstanceState != null) {
            latestParticipants = avaApplication.getLatestParticipants()
            speakerBarParticipants = avaApplication.getSpeakerBarParticipants()
            recycleParticipants = avaApplication.getRecycleParticipants()
            participantsUsername = avaApplication.getParticipantsUsername()
        } else {
            avaApplication.setLatestParticipants(latestParticipants)
            avaApplication.setSpeakerBarParticipants(speakerBarParticipants)
            avaApplication.setRecycleParticipants(recycleParticipants)
            avaApplication.setParticipantsUsername(participantsUsername)
        }
        speakerBarAdapter = SpeakerBarAdapter(mContext, latestParticipants)
        speakerBarView.layoutManager = LinearLayoutManagerWithSmoothScroller(mContext, LinearLayoutManager.HORIZONTAL, false)
        speakerBarView.adapter = speakerBarAdapter
        if (savedInstanceState == null) {
            resetSpeakerBar()
        }
    }

    /**
     * With blocs shown, a touch either hides the keyboard, sends message 0 when full screen is
     * already active, or cancels any pending full-screen runnable and countdown and sends message
     * 2 at once. With no blocs, it opens input mode, or hides the keyboard if it is already shown.
     * Every branch ends by disrupting inactivity and requesting dimming.
     */
    private fun handleTouch() {
        if (blocItems.isNotEmpty()) {
            if (hasShownKeyboard) {
                hideKeyboard(keyboard_input_field, ConversationActionRunner(this, 14))
            } else if (triggeredFullScreen) {
                fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(0))
            } else {
                fullScreenHandler.removeCallbacks(fullScreenRunnable)
                // This is cleared together with the runnable and timer, so a touch never leaves a
                // half-started full-screen transition flagged.
                triggeringFullScreen = false
                fullScreenCountdownTimer.cancel()
                fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(2))
            }
        } else if (!hasShownKeyboard) {
            enableInputMode(0)
        } else {
            hideKeyboard(keyboard_input_field, ConversationActionRunner(this, 15))
        }
        mListener.onDisruptInactivity()
        mListener.onTriggerSmartScreenDimming(true, 120)
    }

    private fun scrollToLatestBlocItem() {
        // Auto-scroll to the newest bloc is skipped while the user drags, and when the content
        // already fits or sits at the bottom.
        if (isScrollable && !isUserScrolling) {
            conversationView.n0(blocItems.size)
        }
    }

    /**
     * Forces scroll on the conversation.
     */
    private fun forceScrollToBottom() {
        // Scroll failures are ignored, so a failed scroll leaves the list where it is.
        try {
            doScrollToBottom()
        } catch (ignored: Exception) {
        }
    }

    private val isScrollable: Boolean
        private get() = conversationView.canScrollVertically(1)

    /**
     * Gets a conversation items by their bloc id and speaker id in order to be displayed.
     *
     * @param blocItems  List of [BlocItem]s
     * @param blocId     ID that tag each bloc.
     * @param speakerId  ID that tag each speaker.
     * @return the first matching [BlocItem], or null.
     */
    @Synchronized
    private fun getBlocItemByBlocIdSpeakerId(blocItems: List<BlocItem?>, blocId: String, speakerId: String): BlocItem? {
        // Returns the first match in list iteration order. Later duplicates with the same bloc and
        // speaker ids are never returned.
        val items = o2.r(blocItems) { blocItem -> isMatchingSpeaker(blocId, speakerId, blocItem as BlocItem) }
        return if (items.isEmpty()) {
            null
        } else items.iterator().next()
    }

    /**
     * Gets a conversation item by their bloc id.
     *
     * @param blocItems  List of [BlocItem]s
     * @param blocId     ID that tag each bloc.
     * @return the first matching [BlocItem], or null.
     */
    @Synchronized
    private fun getBlocItemByBlocId(blocItems: List<BlocItem?>, blocId: String): BlocItem? {
        val items = o2.r(blocItems, BlocItemPredicate(blocId, 0))
        return if (items.isEmpty()) {
            null
        } else items.iterator().next()
    }

    /**
     * Gets the last same speaker conversation item.
     *
     * @param blocItems  List of [BlocItem]s
     * @param speakerId ID that tag each speaker.
     * @return a [BlocItem], or null.
     */
    @Synchronized
    private fun getBlocItemBySpeakerIdIsTyping(blocItems: List<BlocItem?>, speakerId: String): BlocItem? {
        val items = o2.r(blocItems, BlocItemPredicate(speakerId, 1))
        val list: MutableList<BlocItem?> = ArrayList(items)
        // The matches are sorted with BlocItemComparator and the last element is returned. The
        // result therefore depends on that comparator's order, and an empty match gives null.
        Collections.sort(list, BlocItemComparator(this, 0))
        return if (list.isEmpty()) {
            null
        } else list[list.size - 1]
    }

    private val notificationsCount: Int
        /**
         * This is the unread Intercom conversations, plus one when app notifications are turned
         * off. For example, 2 unread with notifications off gives 3.
         */
        private get() = Intercom.client().unreadConversationCount + if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) 1 else 0

    /**
     * Checks whether the volume is qualified for matching the targeted level, 0 - 100.
     * @param targetLevel Maximum level is 100.
     * @return true if current volume is at or above the target level.
     */
    private fun isVolumeLevelQualified(targetLevel: Int): Boolean {
        // Multiplying before dividing keeps integer precision. For example, volume 7 of max 15
        // gives 700 / 15 = 46, so this returns true for any targetLevel up to 46. The result is
        // truncated, never rounded up.
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) >= targetLevel
    }

    private fun hasDataInClipboard(): Boolean {
        var hasData = false
        try {
            val clipboardManager = this.clipboardManager
            // Any exception while reading the clipboard is treated as an empty clipboard.
            hasData = (clipboardManager != null && clipboardManager.primaryClip != null
                    && clipboardManager.primaryClip!!.itemCount > 0)
        } catch (ignored: Exception) {
        }
        return hasData
    }

    private fun fluidEditBloc() {
        val atiCS24UserId = ContextInfo.getUserId(mContext)
        com.android.billingclient.api.c.u("AVA FLUID EDIT BLOC", atiCS24UserId)
    }

    private fun fluidEditWord() {
        val atiCS24UserId = ContextInfo.getUserId(mContext)
        com.android.billingclient.api.c.u("AVA FLUID EDIT WORD", atiCS24UserId)
    }

    /**
     * Synthesize the text and speech marks.
     */
    private fun synthesizeSpeechUrls(text: String, voice: VoiceId, URLs: Array<URL?>) {
        try {
            var presignedSynthesizeSpeechRequest = SynthesizeSpeechPresignRequest()
                    .withText(text)
                    .withVoiceId(voice)
                    .withOutputFormat(OutputFormat.Mp3)
            // Slot 0 holds the MP3 audio URL and slot 1 the word speech-mark JSON URL.
            // fetchSpeechMarks depends on this order. A failure on the first request leaves both
            // slots unset. A failure on the second leaves only slot 1 unset.
            URLs[0] = amazonPollyClient!!.getPresignedSynthesizeSpeechUrl(presignedSynthesizeSpeechRequest)
            presignedSynthesizeSpeechRequest = SynthesizeSpeechPresignRequest()
                    .withOutputFormat(OutputFormat.Json)
                    .withSpeechMarkTypes(SpeechMarkType.Word.toString())
                    .withVoiceId(VoiceId.Joey)
                    .withText(text)
            URLs[1] = amazonPollyClient!!.getPresignedSynthesizeSpeechUrl(presignedSynthesizeSpeechRequest)
        } catch (e: Exception) {
            ErrorReporter.getInstance().report(e)
        }
    }

    /**
     * Retrieve the speech marks for the text to synthesize.
     */
    private fun fetchSpeechMarks(URLs: Array<URL?>) {
        try {
            // Wait until the presigned URLs have been retrieved.
            getURLs.join()

            // Initialize the HTTP client.
            val client = OkHttpClient()

            // Initialize the request.
            val request: Request = Request.Builder().url(URLs[1]!!).build()

            // Execute the request.
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))

            // Parse the response's content.
            if (response.isSuccessful) {
                // Marks are keyed by their time in milliseconds. Two marks with the same time keep
                // only the later line's start and end indices.
                val offsets = HashMap<Int, Offset>()
                // Each response line is parsed as its own JSON object, one speech mark per line,
                // until readLine returns null.
                val currentWord = BufferedReader(InputStreamReader(response.body!!.byteStream()))
                var totalTime = 0
                while (true) {
                    val stampStr = currentWord.readLine() ?: break
                    val speechMarkStamp = ConnectionHandle(stampStr)
                    val timeStamp = speechMarkStamp.getInt("time")
                    val startIdx = speechMarkStamp.getInt("start")
                    val endIdx = speechMarkStamp.getInt("end")
                    offsets[timeStamp] = Offset(startIdx, endIdx)
                    // totalTime ends as the time of the last line read, not the largest time seen.
                    // An empty body leaves it at 0, so the padded total becomes 1000.
                    totalTime = speechMarkStamp.getInt("time")
                }
                // Add one extra second to the total time.
                totalTime += 1000

                // The audio URL, the time-to-offset map and the padded duration are passed
                // together. Nothing is started when the response is unsuccessful.
                startSynthesizeSpeech(URLs[0]!!.toString(), offsets, totalTime)
            }
        } catch (e: Exception) {
            ErrorReporter.getInstance().report(e)
        }
    }
}
