package com.mivatia.ava_beta.views

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionSet
import com.amazonaws.services.polly.AmazonPollyPresigningClient
import com.amazonaws.services.polly.model.Gender
import com.amazonaws.services.polly.model.Voice
import com.amazonaws.services.polly.model.VoiceId
import com.android.billingclient.api.c_2
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.listeners.DrawableClickListener
import com.mivatia.ava_beta.models.BlocItem
import com.mivatia.ava_beta.widgets.AvaInputEditText
import com.mivatia.ava_beta.widgets.TypefaceTextView
import java.net.URL
import messaging.ContextInfo
import realtime.ConnectionHandle
import transitions.TransitionHelper

class ConversationFragment : Fragment() {

    private lateinit var add_participant_layout: RelativeLayout
    private lateinit var avaApplication: AvaApplication
    private var avaCode: String? = null
    private var clipboardManager: ClipboardManager? = null
    private lateinit var container: ViewGroup
    private lateinit var conversationView: RecyclerView
    private lateinit var conversation_layout: RelativeLayout
    private lateinit var convo_ribbon_buzz_layout: RelativeLayout
    private lateinit var convo_ribbon_paste_layout: RelativeLayout
    private lateinit var convo_settings_button: ImageButton
    private var currentScaleFactor: Float = 0f
    private lateinit var edit_bar_multiple_lines_field: AvaInputEditText
    private lateinit var edit_bar_single_line_field: AvaInputEditText
    private lateinit var enterFullScreenTransitionSet: TransitionSet
    private lateinit var keyboard_input_field: AvaInputEditText
    private lateinit var keyboard_toolbar_layout: LinearLayoutCompat
    private lateinit var microphone_bar_layout: RelativeLayout
    private lateinit var microphone_dot_1: ImageView
    private lateinit var microphone_dot_2: ImageView
    private lateinit var microphone_dots_layout: LinearLayout
    private lateinit var microphone_popover: TypefaceTextView
    private lateinit var speaker_bar_layout: RelativeLayout

    private var amazonPollyClient: AmazonPollyPresigningClient? = null

    private var voices: List<Voice>? = null

    private var triggeringFullScreen: Boolean = false
    private val fullScreenHandler: FullScreenHandler = FullScreenHandler(0)
    /**
     * Runs for 5000 ms and ignores its 500 ms ticks. When it finishes, it posts message 2 to
     * fullScreenHandler.
     */
    private val fullScreenCountdownTimer: CountDownTimer = object : CountDownTimer(5000L, 500L) {
        override fun onFinish() {
            fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(2))
        }

        override fun onTick(millisUntilFinished: Long) {}
    }
    private val cancelRequestScribeHandler: Handler
    private val cancelRequestScribeRunnable: Runnable
    private val scrollByUp: BroadcastReceiver
    private lateinit var blocItems: MutableList<BlocItem>
    private var isUserScrolling: Boolean = false
    private var previousScaleFactor: Float = 0f
    private var zoomInThreshold: Float = 0f
    private var zoomOutThreshold: Float = 0f
    private var blocTimestamp: Long = 0L
    private val keyboard_input_field_text_watcher: TextWatcher
    private val autoSplitBlocHandler: Handler
    private val autoSplitBlocRunnable: Runnable
    private var currentBlocItem: BlocItem? = null

    private lateinit var getURLs: Thread
    private lateinit var getOffset: Thread

    private var hasShownKeyboard: Boolean = false

    private lateinit var mActivity: AppCompatActivity
    private lateinit var mContext: Context
    private lateinit var mFragment: ConversationFragment

    private var mListener: OnConversationFragmentInteractionListener? = null

    interface OnConversationFragmentInteractionListener {
        fun onConversationClickMicPopover()
        fun onConversationEnableMic(reason: Int)
        fun onConversationDisableMic(action: Int, reason: Int)
        fun onConversationProfileButton()
        fun onConversationConnectButton()
        fun onConversationCloseButton()
        fun onConversationIsOver(totalWordsYou: Int)
        fun onSubmitHadSoloConvo()
        fun onTriggerEditTutorial(count: Int)
        fun onTriggerConnectTutorial(count: Int)
        fun onMoveTapEditTutorial(blocItem: BlocItem)
        fun onTapEditTutorialInvisible(): Boolean
        fun onShowAddParticipantSheet()
        fun onTriggerSmartScreenDimming(shouldTrigger: Boolean, dimSeconds: Int)
        fun onStartGroupConvo()
        fun onJoinConnectPanel(roomCode: String)
        fun onLeaveConnectPanel(roomCode: String)
        fun onDisruptInactivity()
        fun onCheckAnyPopupShow(): Boolean
        fun onReflectMicStatus()
        fun isActivityHasFocus(): Boolean
    }

    private var triggeredFullScreen: Boolean = false

    // Picks a Polly voice for the saved gender and speech language, then starts the speech threads
    private fun RunAmazonPollySynthesizeSpeech(text: String) {
        if (amazonPollyClient == null) {
            AlertDialogHandler.showFailedPlaySpeech(mActivity, mContext, null)
        }
        // A stored genderType of 0 selects Male; any other value, including other numbers, selects
        // Female.
        val gender: Gender =
            if (InternalDBHandler.getInt(mContext, "genderType") == 0) Gender.Male else Gender.Female
        val speechLanguage = InternalDBHandler.getString(mContext, "speechLanguage")
        // Joey is the fallback. It stays in place for a non-en-US language when no matching voice
        // is found, even if Female was chosen.
        var voiceId = VoiceId.Joey
        val voices = this.voices
        // The voice list is searched only for languages other than en-US. If voices is null,
        // control drops to the else branch, so a female speaker gets Joanna whatever the language.
        if (!speechLanguage.equals("en-US") && voices != null) {
            for (voice in voices) {
                // Gender is matched by its string form against the voice's gender, and the
                // language code must equal the stored speechLanguage exactly.
                if (voice.gender.equals(gender.toString()) && voice.languageCode.equals(speechLanguage)) {
                    try {
                        // The first matching voice whose id parses as a VoiceId wins. An id that
                        // fails to parse is skipped and the search goes on.
                        voiceId = VoiceId.valueOf(voice.id)
                        break
                    } catch (e: Exception) {
                        // Voice id unknown to VoiceId, keep looking
                    }
                }
            }
        } else if (Gender.Male != gender) {
            voiceId = VoiceId.Joanna
        }
        // Both threads receive this same array, so whatever one writes into its two slots is what
        // the other sees.
        val urls = arrayOfNulls<URL>(2)
        // Each call replaces getURLs and getOffset with new threads; threads from an earlier call
        // are not joined or stopped.
        getURLs = Thread(SpeechUrlTask(this, text, voiceId, urls))
        getOffset = Thread(ConversationTaskRunner(11, this, urls))
        getURLs.start()
        // The two threads start back to back with no ordering between them.
        getOffset.start()
    }

    /**
     * Synchronized on the fragment instance, so concurrent adds cannot interleave the read of the
     * last id, the append and the sort.
     */
    @Synchronized
    private fun addBlocItem(blocItem: BlocItem) {
        // The last id is read before the append, so it belongs to the previous tail. -1 marks an
        // empty list, and in that case no sort is attempted.
        val lastBlocId =
            if (blocItems.size > 0) blocItems[blocItems.size - 1].getBlocId().toLong() else -1.toLong()
        blocItem.setShowHighlight(blocItem.getShowHighlight())
        blocItems.add(blocItem)
        var showUsername = true
        // The username is hidden when the previous item has the same speaker id, so consecutive
        // blocs from one speaker show the name once.
        if (blocItems.indexOf(blocItem) != 0 && blocItems[blocItems.indexOf(blocItem) - 1].getSpeakerId()
                .equals(blocItem.getSpeakerId())
        ) {
            showUsername = false
        }
        blocItem.setShowUsername(showUsername)
        // A bloc that arrived out of order needs the list sorted again
        if (lastBlocId != -1.toLong() && blocItem.getBlocId().toLong() < lastBlocId) {
            sortBlocItems()
        }
        // updateBlocItems runs after any sort, so it always sees the list in its final order.
        updateBlocItems()
        mActivity.runOnUiThread(ConversationActionRunner(this, 8))
        // The tutorial listener is told after the item is in the list and the UI update is queued.
        if (mListener != null) mListener!!.onMoveTapEditTutorial(blocItem)
    }

    private fun addTokenRevisedTranscript(blocItem: BlocItem, blocTranscript: String): String {
        // Newlines are removed before splitting so that a line break does not produce an extra
        // word and shift every later word index.
        val revisedTranscript = blocTranscript.replace("\n", "").trim { it <= ' ' }

        val tokenTranscriptBuilder = StringBuilder()
        // All three maps are keyed by word position in the split transcript. A mark applies only
        // when the stored word equals the word now at that position, so a stale entry is ignored.
        val discardWordsMap = blocItem.getDiscardWordsMap()
        val editWordsMap = blocItem.getEditWordsMap()
        val discardEditWordsMap = blocItem.getDiscardEditWordsMap()

        // Break up transcript
        var wordIndex = 0
        var textIndex = -1
        val transcriptWords = revisedTranscript.split("\\s+".toRegex()).toTypedArray()

        // Go through all words
        for (word in transcriptWords) {
            textIndex = revisedTranscript.indexOf(word, textIndex + 1)

            // Discard word
            if (discardWordsMap.containsKey(wordIndex) && discardWordsMap[wordIndex].equals(word)) {
                // Add to token
                val newWord = "~" + word + "~"
                tokenTranscriptBuilder.append(newWord)
                tokenTranscriptBuilder.append(" ")
            } else if (editWordsMap.containsKey(wordIndex) && editWordsMap[wordIndex].equals(word)) {
                val newWord = "`" + word + "`"
                tokenTranscriptBuilder.append(newWord)
                tokenTranscriptBuilder.append(" ")
            } else if (discardEditWordsMap.containsKey(wordIndex) && discardEditWordsMap[wordIndex].equals(word)) {
                val newWord = "~`" + word + "`~"
                tokenTranscriptBuilder.append(newWord)
                tokenTranscriptBuilder.append(" ")
            } else {
                tokenTranscriptBuilder.append(word)
                tokenTranscriptBuilder.append(" ")
            }
            wordIndex++
        }
        // Words are rejoined with single spaces, so runs of whitespace in the input collapse. The
        // final trim removes the trailing space added after the last word.
        return tokenTranscriptBuilder.toString().trim { it <= ' ' }
    }

    // Restores the normal layout once the keyboard is gone
    private fun afterHideKeyboard(editText: EditText) {
        // Clearing focus first keeps the field from reopening the keyboard once the bars are shown
        // again.
        editText.clearFocus()
        keyboard_toolbar_layout.setVisibility(View.GONE)
        (mActivity as NavigationActivity).showMicLayout(0L)
        speaker_bar_layout.setVisibility(View.VISIBLE)
        microphone_bar_layout.setVisibility(View.VISIBLE)
        val conversationLayoutParams = conversation_layout.layoutParams as RelativeLayout.LayoutParams
        // Undoes the ALIGN_PARENT_TOP rule that enterFullScreen adds, and puts the conversation
        // back between the speaker bar and the microphone bar.
        conversationLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        conversationLayoutParams.addRule(RelativeLayout.BELOW, R.id.speaker_bar_layout)
        conversationLayoutParams.addRule(RelativeLayout.ABOVE, R.id.microphone_bar_layout)
        conversation_layout.layoutParams = conversationLayoutParams
        enableKeyboardClick()
        // The mic popover appears only when the mic is on, the popover milestone has not been
        // reached, and full screen is not active. It is posted 300 ms late so the layout can
        // settle first.
        if (avaApplication.getMicStatus() && !InternalDBHandler.getBoolean(mContext, "hasReachedMicPopoverMilestone")
            && !triggeredFullScreen
        ) {
            microphone_popover.postDelayed(ConversationActionRunner(this, 22), 300L)
        }
        convo_ribbon_paste_layout.setVisibility(View.GONE)
        updateEmptyScreen()
    }

    private fun clearClipboard() {
        // A missing clipboard manager makes this a no-op.
        val clipboardManager = this.clipboardManager ?: return
        try {
            // clearPrimaryClip exists from API 28 (P). Older versions overwrite the clip with an
            // empty plain-text one, and any exception from either path is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                clipboardManager.clearPrimaryClip()
            } else {
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null))
            }
        } catch (e: Exception) {
        }
    }

    // Sends the request to delete the tapped word
    private fun deleteTappedWord() {
        c_2.u("AVA DELETE TAPPED WORD", ContextInfo.getInstance(mContext))
    }

    // Sends the request to dismiss the tap word popup
    private fun dismissEditPopup() {
        c_2.u("AVA DISMISS TAP WORD POPUP", ContextInfo.getInstance(mContext))
    }

    // Submits the text typed in the keyboard input field
    private fun doEnterKeyAction() {

        //get the keyboard text, add new line, trigger adding new bloc
        val text = keyboard_input_field.text!!
        // Input of zero or one character is not submitted, but the field is still cleared below.
        if (text.toString().length > 1) {
            val editTypedInputText = keyboard_input_field.text.toString()
            // The trailing newline tells onTypeTranscript that the bloc is finished. The true flag
            // marks text entered with the enter key.
            onTypeTranscript("$editTypedInputText\n", true)
            // Counts space-separated pieces, dropping trailing empties. For example, "hi there "
            // splits to ["hi","there",""] and adds 2. The counter lives in the companion, so it is
            // shared across fragment instances.
            wordsTypedYou += editTypedInputText.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray().size
        }
        // Resetting the timestamp makes the next typed text start a new bloc timing.
        blocTimestamp = 0
        // The watcher is removed while the field is cleared so that setText("") does not fire it,
        // then it is re-attached.
        keyboard_input_field.removeTextChangedListener(keyboard_input_field_text_watcher)
        keyboard_input_field.setText("")
        keyboard_input_field.addTextChangedListener(keyboard_input_field_text_watcher)
    }

    private fun doScrollToBottom() {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. The 50 ms delay gives the list time to lay out the new items before the scroll.
        val handler = Handler()
        handler.postDelayed(ConversationActionRunner(this, 10), 50)
    }

    private fun doSmoothScrollToBottom() {
        val handler = Handler()
        handler.postDelayed(ConversationActionRunner(this, 5), 50)
    }

    /**
     * Sorts blocs by ascending numeric bloc id. Ids are compared as Long, so "10" comes after "9".
     */
    private fun doSortBlocItems(a: BlocItem, b: BlocItem): Int {
        return if (a.getBlocId().toLong() > b.getBlocId().toLong()) 1 else -1
    }

    // Switches the conversation to full screen
    private fun enterFullScreen() {
        // Cancels any pending full-screen runnable so it cannot fire again after the switch is
        // done.
        fullScreenHandler.removeCallbacks(fullScreenRunnable)
        // afterHideKeyboard reads this flag to suppress the mic popover while full screen is
        // active.
        triggeredFullScreen = true

        // Hide the mic toolbar
        (mActivity as NavigationActivity).hideMicLayout()

        // Hide status bar and navigation bar
        this.hideStatusNavigationBars()

        // Set Conversation Layout
        val conversationLayoutParams = conversation_layout.layoutParams as RelativeLayout.LayoutParams
        // The conversation is pinned to the top and placed above the microphone dots, which take
        // the place of the mic bar in full screen.
        conversationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        conversationLayoutParams.addRule(RelativeLayout.ABOVE, R.id.microphone_dots_layout)
        conversation_layout.layoutParams = conversationLayoutParams

        // Animate
        TransitionHelper.beginDelayedTransition(container, enterFullScreenTransitionSet)

        // Hide items
        speaker_bar_layout.setVisibility(View.GONE)
        microphone_bar_layout.setVisibility(View.GONE)
        hideMicrophonePopover()

        // Show microphone dots
        microphone_dots_layout.setVisibility(View.VISIBLE)
    }

    /**
     * The solo sizes and wordsTypedYou are static, so every instance shares them and they outlive
     * any single fragment.
     */
    companion object {
        private var soloFontSize = 0
        private var soloNameSize = 0
        private var soloTranscriptSize = 0
        private var wordsTypedYou = 0

        /**
         * These accessors give helper classes such as the runner tasks access to private members
         * of a given fragment.
         */
        @JvmStatic
        fun callLambdaOnCloseConvo59(fragment: ConversationFragment) {
            fragment.lambdaOnCloseConvo59()
        }

        @JvmStatic
        fun callLambdaNew43(fragment: ConversationFragment, position: DrawableClickListener.DrawablePosition) {
            fragment.lambdaNew43(position)
        }

        @JvmStatic
        fun setPreviousScaleFactor(fragment: ConversationFragment, previousScaleFactor: Float) {
            fragment.previousScaleFactor = previousScaleFactor
        }

        @JvmStatic
        fun updateSoloFontSize(soloFontSize: Int) {
            Companion.soloFontSize = soloFontSize
        }

        @JvmStatic
        fun callLambdaHideKeyboardProperly70(fragment: ConversationFragment) {
            fragment.lambdaHideKeyboardProperly70()
        }

        @JvmStatic
        fun resetTriggeredFullScreen(fragment: ConversationFragment) {
            fragment.triggeredFullScreen = false
        }

        @JvmStatic
        fun updateSoloNameSize(soloNameSize: Int) {
            Companion.soloNameSize = soloNameSize
        }

        @JvmStatic
        fun callLambdaShowKeyboardForTapEdit49(fragment: ConversationFragment) {
            fragment.lambdaShowKeyboardForTapEdit49()
        }

        @JvmStatic
        fun callLambdaInitConversation29(fragment: ConversationFragment) {
            fragment.lambdaInitConversation29()
        }

        @JvmStatic
        fun setTriggeringFullScreen(fragment: ConversationFragment, triggeringFullScreen: Boolean) {
            fragment.triggeringFullScreen = triggeringFullScreen
        }

        @JvmStatic
        fun updateSoloTranscriptSize(soloTranscriptSize: Int) {
            Companion.soloTranscriptSize = soloTranscriptSize
        }

        @JvmStatic
        fun callLambdaOnActivityCreated12(fragment: ConversationFragment, index: Int) {
            fragment.lambdaOnActivityCreated12(index)
        }

        @JvmStatic
        fun callLambdaOnActivityCreated9(fragment: ConversationFragment, view: View) {
            fragment.lambdaOnActivityCreated9(view)
        }

        @JvmStatic
        fun setZoomInThreshold(fragment: ConversationFragment, zoomInThreshold: Float) {
            fragment.zoomInThreshold = zoomInThreshold
        }

        @JvmStatic
        fun callLambdaGetBlocItemByBlocIdSpeakerId23(blocId: String, speakerId: String, item: BlocItem): Boolean {
            return lambdaGetBlocItemByBlocIdSpeakerId23(blocId, speakerId, item)
        }

        @JvmStatic
        fun callLambdaNew41(fragment: ConversationFragment, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            return fragment.lambdaNew41(view, actionId, event)
        }

        @JvmStatic
        fun setZoomOutThreshold(fragment: ConversationFragment, zoomOutThreshold: Float) {
            fragment.zoomOutThreshold = zoomOutThreshold
        }

        @JvmStatic
        fun callOnUnavailableScribe(fragment: ConversationFragment) {
            fragment.onUnavailableScribe()
        }

        @JvmStatic
        fun callLambdaNew40(view: View, hasFocus: Boolean) {
            lambdaNew40(view, hasFocus)
        }

        @JvmStatic
        fun callDismissEditPopup(fragment: ConversationFragment) {
            fragment.dismissEditPopup()
        }

        @JvmStatic
        fun callSort(fragment: ConversationFragment, first: BlocItem, second: BlocItem): Int {
            return fragment.sort(first, second)
        }

        @JvmStatic
        fun getAddParticipantLayout(fragment: ConversationFragment): RelativeLayout {
            return fragment.add_participant_layout
        }

        /**
         * callDoEnterKeyAction and triggerEnterKeyAction both call doEnterKeyAction; neither adds
         * any behaviour of its own.
         */
        @JvmStatic
        fun callDoEnterKeyAction(fragment: ConversationFragment) {
            fragment.doEnterKeyAction()
        }

        @JvmStatic
        fun callLambdaInitConversation32(fragment: ConversationFragment, view: View, event: MotionEvent): Boolean {
            return fragment.lambdaInitConversation32(view, event)
        }

        @JvmStatic
        fun getAutoSplitBlocHandler(fragment: ConversationFragment): Handler {
            return fragment.autoSplitBlocHandler
        }

        @JvmStatic
        fun callDoScrollToBottom(fragment: ConversationFragment) {
            fragment.doScrollToBottom()
        }

        @JvmStatic
        fun triggerEnterKeyAction(fragment: ConversationFragment) {
            fragment.doEnterKeyAction()
        }

        @JvmStatic
        fun getAutoSplitBlocRunnable(fragment: ConversationFragment): Runnable {
            return fragment.autoSplitBlocRunnable
        }

        @JvmStatic
        fun callEnterFullScreen(fragment: ConversationFragment) {
            fragment.enterFullScreen()
        }

        @JvmStatic
        fun callLambdaNew45(fragment: ConversationFragment, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            return fragment.lambdaNew45(view, actionId, event)
        }

        @JvmStatic
        fun getAvaApplication(fragment: ConversationFragment): AvaApplication {
            return fragment.avaApplication
        }

        @JvmStatic
        fun callGetBlocItemByBlocId(fragment: ConversationFragment, items: List<BlocItem>, blocId: String): BlocItem? {
            return fragment.getBlocItemByBlocId(items, blocId)
        }

        @JvmStatic
        fun getAvaCode(fragment: ConversationFragment): String? {
            return fragment.avaCode
        }

        @JvmStatic
        fun callGetNotificationsCount(fragment: ConversationFragment): Int {
            return fragment.getNotificationsCount()
        }

        @JvmStatic
        fun callLambdaUpdateSpeakerBarParticipants17(fragment: ConversationFragment) {
            fragment.lambdaUpdateSpeakerBarParticipants17()
        }

        /**
         * Returns the fragment's own list, not a copy. Callers see later adds and sorts, which
         * addBlocItem performs under the fragment's lock.
         */
        @JvmStatic
        fun getBlocItems(fragment: ConversationFragment): List<BlocItem> {
            return fragment.blocItems
        }

        @JvmStatic
        fun callHandleTouch(fragment: ConversationFragment) {
            fragment.handleTouch()
        }

        @JvmStatic
        fun callLambdaUpdateSpeakButton71(fragment: ConversationFragment, value: Int) {
            fragment.lambdaUpdateSpeakButton71(value)
        }

        @JvmStatic
        fun getBlocTimestamp(fragment: ConversationFragment): Long {
            return fragment.blocTimestamp
        }

        /**
         * Always passes true to onAddGuestSpeakerBar.
         */
        @JvmStatic
        fun callOnAddGuestSpeakerBar(fragment: ConversationFragment) {
            fragment.onAddGuestSpeakerBar(true)
        }

        @JvmStatic
        fun callLambdaStartSynthesizeSpeech53(fragment: ConversationFragment, map: HashMap<String, String>, value: Int) {
            fragment.lambdaStartSynthesizeSpeech53(map, value)
        }

        @JvmStatic
        fun getCancelRequestScribeHandler(fragment: ConversationFragment): Handler {
            return fragment.cancelRequestScribeHandler
        }

        @JvmStatic
        fun callOnAddParticipant(fragment: ConversationFragment, participant: String) {
            fragment.onAddParticipant(participant)
        }

        @JvmStatic
        fun getCancelRequestScribeRunnable(fragment: ConversationFragment): Runnable {
            return fragment.cancelRequestScribeRunnable
        }

        @JvmStatic
        fun callOnAddScribeSpeakerBar(fragment: ConversationFragment, value: Boolean) {
            fragment.onAddScribeSpeakerBar(value)
        }

        @JvmStatic
        fun callFluidEditWord(fragment: ConversationFragment) {
            fragment.fluidEditWord()
        }

        @JvmStatic
        fun getConversationView(fragment: ConversationFragment): RecyclerView {
            return fragment.conversationView
        }

        @JvmStatic
        fun callOnBroadcastConversation(fragment: ConversationFragment, handle: ConnectionHandle) {
            fragment.onBroadcastConversation(handle)
        }

        @JvmStatic
        fun callLambdaUpdateScribeRibbon37(
            fragment: ConversationFragment,
            text: String,
            value: Int,
            listener: View.OnClickListener,
            flag: Boolean
        ) {
            fragment.lambdaUpdateScribeRibbon37(text, value, listener, flag)
        }

        @JvmStatic
        fun getConvoRibbonBuzzLayout(fragment: ConversationFragment): RelativeLayout {
            return fragment.convo_ribbon_buzz_layout
        }

        @JvmStatic
        fun callOnBuzzSomeone(fragment: ConversationFragment, handle: ConnectionHandle) {
            fragment.onBuzzSomeone(handle)
        }

        @JvmStatic
        fun callLambdaGetBlocItemBySpeakerIdIsTyping25(speakerId: String, item: BlocItem): Boolean {
            return lambdaGetBlocItemBySpeakerIdIsTyping25(speakerId, item)
        }

        @JvmStatic
        fun getConvoSettingsButton(fragment: ConversationFragment): ImageButton {
            return fragment.convo_settings_button
        }

        @JvmStatic
        fun callOnCancelRequestScribe(fragment: ConversationFragment) {
            fragment.onCancelRequestScribe()
        }

        @JvmStatic
        fun getCurrentBlocItem(fragment: ConversationFragment): BlocItem? {
            return fragment.currentBlocItem
        }

        @JvmStatic
        fun callOnClearConvo(fragment: ConversationFragment) {
            fragment.onClearConvo()
        }

        @JvmStatic
        fun callLambdaOnActivityCreated5(fragment: ConversationFragment) {
            fragment.lambdaOnActivityCreated5()
        }

        @JvmStatic
        fun getCurrentScaleFactor(fragment: ConversationFragment): Float {
            return fragment.currentScaleFactor
        }

        @JvmStatic
        fun callOnDiscard(fragment: ConversationFragment, handle: ConnectionHandle) {
            fragment.onDiscard(handle)
        }

        @JvmStatic
        fun getEditBarMultipleLinesField(fragment: ConversationFragment): AvaInputEditText {
            return fragment.edit_bar_multiple_lines_field
        }

        @JvmStatic
        fun callOnDropBloc(fragment: ConversationFragment, handle: ConnectionHandle) {
            fragment.onDropBloc(handle)
        }

        @JvmStatic
        fun callLambdaOnActivityCreated8(fragment: ConversationFragment, view: View) {
            fragment.lambdaOnActivityCreated8(view)
        }

        @JvmStatic
        fun getEditBarSingleLineField(fragment: ConversationFragment): AvaInputEditText {
            return fragment.edit_bar_single_line_field
        }

        @JvmStatic
        fun callOnDropTranscript(fragment: ConversationFragment) {
            fragment.onDropTranscript()
        }

        @JvmStatic
        fun callLambdaShowConvoRibbonForLimitedConvoTime38(fragment: ConversationFragment, view: View) {
            fragment.lambdaShowConvoRibbonForLimitedConvoTime38(view)
        }

        @JvmStatic
        fun getFullScreenCountdownTimer(fragment: ConversationFragment): CountDownTimer {
            return fragment.fullScreenCountdownTimer
        }

        @JvmStatic
        fun callOnEdit(fragment: ConversationFragment, handle: ConnectionHandle) {
            fragment.onEdit(handle)
        }

        @JvmStatic
        fun callLambdaOnInsertSpeakerBar18(fragment: ConversationFragment) {
            fragment.lambdaOnInsertSpeakerBar18()
        }

        @JvmStatic
        fun getFullScreenHandler(fragment: ConversationFragment): FullScreenHandler {
            return fragment.fullScreenHandler
        }

        @JvmStatic
        fun callOnRemoveGuestSpeakerBar(fragment: ConversationFragment) {
            fragment.onRemoveGuestSpeakerBar()
        }

        @JvmStatic
        fun callLambdaDoEnableInputMode69(fragment: ConversationFragment, value: Int) {
            fragment.lambdaDoEnableInputMode69(value)
        }

        @JvmStatic
        fun getHasShownKeyboard(fragment: ConversationFragment): Boolean {
            return fragment.hasShownKeyboard
        }

        @JvmStatic
        fun callOnRemoveParticipant(fragment: ConversationFragment, participant: String) {
            fragment.onRemoveParticipant(participant)
        }

        @JvmStatic
        fun callLambdaInitConversation30(fragment: ConversationFragment) {
            fragment.lambdaInitConversation30()
        }

        @JvmStatic
        fun getIsUserScrolling(fragment: ConversationFragment): Boolean {
            return fragment.isUserScrolling
        }

        @JvmStatic
        fun callOnRemoveScribeSpeakerBar(fragment: ConversationFragment) {
            fragment.onRemoveScribeSpeakerBar()
        }

        @JvmStatic
        fun callLambdaNew44(fragment: ConversationFragment, keyCode: Int, event: KeyEvent) {
            fragment.lambdaNew44(keyCode, event)
        }

        @JvmStatic
        fun getMActivity(fragment: ConversationFragment): AppCompatActivity {
            return fragment.mActivity
        }

        @JvmStatic
        fun callOnSyncParticipants(fragment: ConversationFragment) {
            fragment.onSyncParticipants()
        }

        @JvmStatic
        fun callLambdaHandleTouch34(fragment: ConversationFragment) {
            fragment.lambdaHandleTouch34()
        }

        @JvmStatic
        fun getMContext(fragment: ConversationFragment): Context {
            return fragment.mContext
        }

        /**
         * Passes false, unlike doEnterKeyAction, which passes true for text submitted with the
         * enter key.
         */
        @JvmStatic
        fun callOnTypeTranscript(fragment: ConversationFragment, text: String) {
            fragment.onTypeTranscript(text, false)
        }

        @JvmStatic
        fun callLambdaUpdateMicrophonePopover64(fragment: ConversationFragment) {
            fragment.lambdaUpdateMicrophonePopover64()
        }

        @JvmStatic
        fun getMFragment(fragment: ConversationFragment): ConversationFragment {
            return fragment.mFragment
        }

        @JvmStatic
        fun callPrepareSynthesizeSpeech(fragment: ConversationFragment) {
            fragment.prepareSynthesizeSpeech()
        }

        @JvmStatic
        fun callLambdaStartSynthesizeSpeech55(fragment: ConversationFragment, value: Int, map: HashMap<String, String>, text: String) {
            fragment.lambdaStartSynthesizeSpeech55(value, map, text)
        }

        @JvmStatic
        fun getMListener(fragment: ConversationFragment): OnConversationFragmentInteractionListener? {
            return fragment.mListener
        }

        @JvmStatic
        fun callReplaceEditBarWithMicBar(fragment: ConversationFragment) {
            fragment.replaceEditBarWithMicBar()
        }

        @JvmStatic
        fun callLambdaOnActivityCreated6(fragment: ConversationFragment, view: View) {
            fragment.lambdaOnActivityCreated6(view)
        }

        @JvmStatic
        fun getMicrophoneDot1(fragment: ConversationFragment): ImageView {
            return fragment.microphone_dot_1
        }

        @JvmStatic
        fun callScrollByUp(fragment: ConversationFragment) {
            fragment.scrollByUp()
        }

        @JvmStatic
        fun callLambdaGetBlocItemByBlocId24(blocId: String, item: BlocItem): Boolean {
            return lambdaGetBlocItemByBlocId24(blocId, item)
        }

        @JvmStatic
        fun callLambdaOnActivityCreated10(fragment: ConversationFragment, view: View) {
            fragment.lambdaOnActivityCreated10(view)
        }

        @JvmStatic
        fun getMicrophoneDot2(fragment: ConversationFragment): ImageView {
            return fragment.microphone_dot_2
        }

        @JvmStatic
        fun callShowKeyboardForLongPressEdit(fragment: ConversationFragment, text: String, value: Int) {
            fragment.showKeyboardForLongPressEdit(text, value)
        }
    }
}
