package com.mivatia.ava_beta.views

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextWatcher
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.pubnub.api.PubNub
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.AccessContactsHandler
import com.mivatia.ava_beta.handlers.FirestoreHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.PubNubHandler
import com.mivatia.ava_beta.models.AvaContactsItem
import com.mivatia.ava_beta.models.BlocItem
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.widgets.AvaInputEditText
import com.mivatia.ava_beta.widgets.TypefaceTextView
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import org.json.JSONException

class ConversationFragment : Fragment() {

    private lateinit var accuracy_badge: TypefaceTextView
    private lateinit var accuracy_button: ImageButton
    private lateinit var accuracy_layout: RelativeLayout
    private lateinit var accuracy_text: TypefaceTextView
    private lateinit var add_participant_layout: RelativeLayout
    private lateinit var avaApplication: AvaApplication
    private lateinit var avaCode: String
    private lateinit var close_convo_button: ImageButton
    private lateinit var convoReminderLayout: RelativeLayout
    private lateinit var convo_ribbon_limited_convo_max_time_button: TypefaceTextView
    private lateinit var convo_ribbon_limited_convo_max_time_layout: RelativeLayout
    private lateinit var convo_ribbon_limited_convo_max_time_message: TypefaceTextView
    private lateinit var convo_ribbon_limited_convo_max_time_message_2: TypefaceTextView
    private lateinit var convo_rounded_header: RelativeLayout
    private var countDownTimer: CountDownTimer? = null
    private lateinit var keyboard_input_field: AvaInputEditText
    private lateinit var mActivity: AppCompatActivity
    private lateinit var mContext: Context
    private var mListener: OnConversationFragmentInteractionListener? = null
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var microphone_popover: TypefaceTextView
    private lateinit var microphone_popover_animation: TranslateAnimation
    private lateinit var pubnub: PubNub
    private lateinit var speaker_bar_layout: RelativeLayout
    private var triggeredFullScreen: Boolean = false

    private val fullScreenHandler = FullScreenHandler()

    // enters full screen once the countdown has finished
    private val fullScreenCountdownTimer: CountDownTimer = object : CountDownTimer(5000L, 500L) {
        // onTick is empty; with a 5000 ms duration and 500 ms interval, only the finish matters,
        // and it posts code 2 to the handler.
        override fun onFinish() {
            fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(2))
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

    private lateinit var notifyConvoOverHandler: Handler
    private lateinit var notifyConvoOverRunnable: Runnable

    private lateinit var speakerBarParticipants: MutableList<AvaContactsItem?>
    private lateinit var latestBlocItems: MutableList<BlocItem>
    private var blocItems: MutableList<BlocItem>? = null
    private lateinit var ongoingNotificationBlocItems: MutableList<BlocItem>

    private lateinit var hideMainRibbonHandler: Handler
    private lateinit var hideMainRibbonRunnable: Runnable

    private lateinit var keyboard_input_field_text_watcher: TextWatcher

    private lateinit var autoSplitBlocHandler: Handler
    private lateinit var autoSplitBlocRunnable: Runnable

    private lateinit var triggerFluidWordEditHandler: Handler
    private lateinit var triggerFluidWordEditRunnable: Runnable

    private lateinit var triggerFluidBlocEditHandler: Handler
    private lateinit var triggerFluidBlocEditRunnable: Runnable

    private var getURLs: Thread? = null
    private var getOffset: Thread? = null

    private lateinit var showAccuracyListener: View.OnClickListener
    private lateinit var showSmartMicTroubleShootListener: View.OnClickListener

    private var hasShownKeyboard: Boolean = false

    interface OnConversationFragmentInteractionListener {
        //disrupt inactivity status
        fun onDisruptInactivity()

        fun onTriggerEditTutorial(step: Int)
        fun onMoveTapEditTutorial(blocItem: BlocItem?)
        fun onTapEditTutorialInvisible(): Boolean

        fun onTriggerConnectTutorial(triggerType: Int)

        fun onConversationCloseButton()
        fun onConversationClickMicPopover()
        fun onConversationProfileButton()
        fun onConversationDisableMic(initSource: Int, dialogResponse: Int)
        fun onConversationEnableMic(initSource: Int)
        fun onConversationIsOver(initSource: Int)
        fun onConversationConnectButton()
        fun onReflectMicStatus()

        // screen dimming listener
        fun onTriggerSmartScreenDimming(status: Boolean, dimLevel: Int)

        fun onCheckAnyPopupShow(): Boolean
        fun isActivityHasFocus(): Boolean

        fun onShowAddParticipantSheet()
        fun onStartGroupConvo()

        fun onSubmitHadSoloConvo()
        fun onJoinConnectPanel(panelId: String)
        fun onLeaveConnectPanel(panelId: String)
    }

    companion object {
        /**
         * These counters live in the companion, so they are shared by every instance and persist
         * until resetWordsTypedVoicedYou zeroes them.
         */
        private var wordsTypedYou: Int = 0
        private var wordsTypedYouLast: Int = 0
        private var wordsVoicedYou: Int = 0
        private var wordsVoicedYouLast: Int = 0
    }

    /**
     * blocItems must already be non-null here, or the loop throws; resetConversation guarantees
     * this.
     */
    fun onConvoUpdateUserName(userId: String, displayName: String) {
        val ava = AccessContactsHandler.getAvaContactsItemByUserId(speakerBarParticipants, userId)
        ava?.let {
            it.displayName = displayName
            updateSpeakerBarParticipants()
        }

        for (item in blocItems!!) {
            if (item.speakerId == userId) {
                item.speakerUsername = displayName
            }
        }
        updateBlocItems()
    }

    fun onConvoUpdateUserPhoto(userId: String, photoUrl: String) {
        val ava = AccessContactsHandler.getAvaContactsItemByUserId(speakerBarParticipants, userId)
        ava?.let {
            it.photoUri = photoUrl
            updateSpeakerBarParticipants()
        }
    }


    /***
     * Start Lifecycle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("AvaFragment", "Conversation onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The fragment instance survives configuration changes, so fields such as the bloc lists
        // and timers persist while the view is recreated.
        retainInstance = true
        Log.d("AvaFragment", "Conversation onCreateView")
        return inflater.inflate(R.layout.fragment_conversation, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("AvaFragment", "Conversation onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("AvaFragment", "Conversation onDestroyView")
        // Pending runnables are removed here because they touch views that no longer exist after
        // this point.
        notifyConvoOverHandler.removeCallbacks(notifyConvoOverRunnable)

        hideMainRibbonHandler.removeCallbacks(hideMainRibbonRunnable)

        autoSplitBlocHandler.removeCallbacks(autoSplitBlocRunnable)

        triggerFluidBlocEditHandler.removeCallbacks(triggerFluidBlocEditRunnable)
        triggerFluidWordEditHandler.removeCallbacks(triggerFluidWordEditRunnable)

        unregisterAllLocalBroadcastReceivers()
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
        Log.d("AvaFragment", "Conversation onDetach")
    }

    override fun onResume() {
        super.onResume()
        Log.d("AvaFragment", "Conversation onResume")

        // handle full screen
        fullScreenHandler.post(fullScreenRunnable)

        // handle main top micButton
        (mActivity as NavigationActivity).alwaysShowMic()

        // update microphone popover
        updateMicrophonePopover()

        // show microphone popover milestone
        if (!hasShownKeyboard && avaApplication.micStatus) {
            showMicrophonePopover()
            val hasReachedMicPopoverMilestone = InternalDBHandler.getBoolean(
                mContext, "hasReachedMicPopoverMilestone"
            )
            if (hasReachedMicPopoverMilestone) {
                microphone_popover.postDelayed(ConversationActionRunner(this, 29), 2000L)
            }
        }
    }

    /**
     * Builds a local "room broadcast" message for typed text, with blocId used as both the numeric
     * "blocId" and the string "id". It is always passed to onBroadcastConversation. Only when
     * draft is true is it also published to the conversation channel and stored as a typed
     * transcript. A JSONException is caught, so no part of the message is sent.
     */
    fun onRoomBroadcastLocally(
        blocId: Long, text: String, autocompleteMode: Boolean, draft: Boolean, autocapitalize: Boolean
    ) {
        try {
            val timeStamp: Long = System.currentTimeMillis()
            val messageBlocItem = xi.b_2()
            messageBlocItem.C("requestCommand", "room broadcast")
            messageBlocItem.C("blocId", blocId)
            messageBlocItem.C("id", blocId.toString())
            messageBlocItem.C("speakerId", avaCode)
            messageBlocItem.C("speaker", avaCode)
            messageBlocItem.D("putLast", true)
            messageBlocItem.C("transcript", text)
            // "final" follows autocompleteMode, while autocapitalize drives both "isTyping"
            // (inverted) and "useOfflineASR", so those two flags always disagree.
            messageBlocItem.D("final", autocompleteMode)
            messageBlocItem.D("isTyping", !autocapitalize)
            messageBlocItem.D("isTyped", true)
            messageBlocItem.C("timePublished", timeStamp)

            messageBlocItem.D("useAppleASR", false)
            messageBlocItem.D("useOfflineASR", autocapitalize)

            // send typed message of draft message
            if (draft) {
                PubNubHandler.roomBroadcastByTextInput(
                    pubnub, avaApplication.currentConvoChannel, messageBlocItem
                )

                FirestoreHandler.storeTypedTranscript(blocId.toString(), messageBlocItem)
            }

            // handle room interfaces broadcast
            onBroadcastConversation(messageBlocItem)
        } catch (e: JSONException) {
            wa.c_2.a().b(e)
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("AvaFragment", "Conversation onPause")
        // The countdown is cancelled before leaving full screen so a timer finishing in the
        // background cannot post code 2 and re-enter it.
        fullScreenCountdownTimer.cancel()

        leaveFullScreen()

        // hide microphone popover
        hideMicrophonePopover()
        hideKeyboard(keyboard_input_field, ConversationRunnable(this, 0))
    }

    override fun onStart() {
        super.onStart()
        Log.d("AvaFragment", "Conversation onStart")
    }

    override fun onStop() {
        super.onStop()
        Log.d("AvaFragment", "Conversation onStop")
    }

    /***
     * End Lifecycle
     */
    /***
     * Start Helpers
     */
    fun stopSynthesizeSpeech() {
        try {
            if (getOffset != null) {
                getOffset!!.interrupt()
            }
            if (getURLs != null) {
                getURLs!!.interrupt()
            }
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
            }


            // enable mic
            mListener!!.onConversationEnableMic(8)
        } catch (e: Exception) {
        }
    }

    /***
     * End Helpers
     */
    /***
     * Start Actions
     */
    fun performClickCloseButton() {
        close_convo_button.performClick()
    }

    fun performClickConnectButton() {
        add_participant_layout.performClick()
    }

    /**
     * An existing list is cleared in place rather than replaced so the same instance stays shared
     * with AvaApplication. A new CopyOnWriteArrayList is created only when none exists yet.
     */
    fun resetConversation() {
        resetSpeakerBar()
        val blocItems = this.blocItems
        if (blocItems == null) {
            this.blocItems = CopyOnWriteArrayList()
        } else {
            blocItems.clear()
        }
        AvaApplication.getInstance().setBlocItems(this.blocItems)
        AvaApplication.getInstance().setLatestBlocItems(latestBlocItems)
        AvaApplication.getInstance().setOngoingNotificationBlocItems(ongoingNotificationBlocItems)
        updateBlocItems()
        // clear the input field without notifying the text watcher
        keyboard_input_field.removeTextChangedListener(keyboard_input_field_text_watcher)
        keyboard_input_field.setText("")
        keyboard_input_field.addTextChangedListener(keyboard_input_field_text_watcher)
    }

    fun resetWordsTypedVoicedYou() {
        wordsTypedYou = 0
        wordsTypedYouLast = 0
        wordsVoicedYou = 0
        wordsVoicedYouLast = 0
    }

    fun showConvoRibbonForLimitedConvoTime() {
        // The ribbon is configured only while gone, so repeated calls do not reset its button,
        // texts or listener.
        if (convo_ribbon_limited_convo_max_time_layout.visibility == View.GONE) {
            convo_ribbon_limited_convo_max_time_button.setOnClickListener(ConversationClickListener(this, 10))

            convo_ribbon_limited_convo_max_time_message.visibility = View.VISIBLE
            convo_ribbon_limited_convo_max_time_button.visibility = View.VISIBLE
            convo_ribbon_limited_convo_max_time_button.text = getString(R.string.credit_limit_ribbon_cta)

            convo_ribbon_limited_convo_max_time_message_2.visibility = View.GONE

            convo_ribbon_limited_convo_max_time_layout.visibility = View.VISIBLE
        }
    }

    fun showMicrophonePopover() {
        // Returning early keeps an already visible popover from restarting its animation.
        if (microphone_popover.visibility == View.VISIBLE) {
            return
        }
        microphone_popover.visibility = View.VISIBLE
        microphone_popover.animation = microphone_popover_animation
    }

    fun showMiniConvoBar() {
        convoReminderLayout.visibility = View.VISIBLE
    }

    fun showOffMicrophonePopover(hasMicPermission: Boolean, isHearingUser: Boolean) {
        if (!hasMicPermission) {
            microphone_popover.text = getString(R.string.enable_mic_popover)
            microphone_popover.setOnClickListener(ConversationClickListener(this, 12))
            if (!hasShownKeyboard && !triggeredFullScreen) {
                showMicrophonePopover()
            }
        } else if (InternalDBHandler.getBoolean(mContext, "hasOnboardedTurnOffMic")) {
            hideMicrophonePopover()
        } else {
            microphone_popover.setText(
                if (isHearingUser) R.string.mic_off_popover_ongoing else R.string.mic_off_popover_ongoing_dhh
            )
            if (!hasShownKeyboard && !triggeredFullScreen) {
                showMicrophonePopover()
                InternalDBHandler.putBoolean(mContext, "hasOnboardedTurnOffMic", true)
                // Action 26 runs 2 s after the onboarding popover appears.
                microphone_popover.postDelayed(ConversationActionRunner(this, 26), 2000L)
            }
        }
    }

    fun updateAccuracyTextBadge(showTroubleshoot: Boolean) {
        accuracy_badge.visibility = if (showTroubleshoot) View.VISIBLE else View.GONE
        accuracy_text.text = getString(
            if (showTroubleshoot) R.string.convo_navigation_troubleshoot else R.string.convo_navigation_accuracy
        )
        // The layout and the button get the same listener so both tap targets behave the same.
        accuracy_layout.setOnClickListener(
            if (showTroubleshoot) showSmartMicTroubleShootListener else showAccuracyListener
        )
        accuracy_button.setOnClickListener(
            if (showTroubleshoot) showSmartMicTroubleShootListener else showAccuracyListener
        )
    }

    fun updateConversationRibbon(
        message: String?, showRibbon: Boolean, ribbonType: Int, listener: View.OnClickListener?, buttonText: String?
    ) {
        // Posting to the UI thread lets this be called from any thread.
        mActivity.runOnUiThread(ConversationRibbonRunnable(this, message, ribbonType, listener, showRibbon, 0))
    }

    fun updateConvoRibbonForLimitedConvoTime(durationLeft: String) {
        if (convo_ribbon_limited_convo_max_time_message.visibility == View.VISIBLE) {
            // Only the visible message line is updated. The text is the title, a space and
            // durationLeft, so "4:59" is appended as-is.
            convo_ribbon_limited_convo_max_time_message.text = "${mContext.getString(R.string.convo_limit_ribbon_title)} $durationLeft"
        }

        if (convo_ribbon_limited_convo_max_time_message_2.visibility == View.VISIBLE) {
            convo_ribbon_limited_convo_max_time_message_2.text =
                "${mContext.getString(R.string.convo_limit_ribbon_title)} $durationLeft"
        }
    }

    /**
     * Branch order matters: smart mic status wins, then a disabled mic, then an enabled mic with
     * permission, and otherwise the mic-off popover. hearingProfile 2 means a hearing user; roles
     * 2 and 3 count as group, and every other role counts as solo.
     */
    fun updateMicrophonePopover() {
        val hearingProfile = InternalDBHandler.getInt(mContext, "hearingProfile")
        val isHearingUser = hearingProfile == 2
        val hasMicPermission = ContextCompat.checkSelfPermission(
            mContext, "android.permission.RECORD_AUDIO"
        ) == PackageManager.PERMISSION_GRANTED
        val isSolo = avaApplication.currentUserRole != 2 && avaApplication.currentUserRole != 3
        val hasReachedMicPopoverMilestone =
            InternalDBHandler.getBoolean(mContext, "hasReachedMicPopoverMilestone")
        // The listener is cleared first so a stale tap action never survives; branches that need
        // one set it again.
        microphone_popover.setOnClickListener(null)
        if (avaApplication.isTriggeredSmartMic) {
            if (avaApplication.micStatus) {
                if (avaApplication.speechQuality == "info") {
                    hideMicrophonePopover()
                } else if (avaApplication.speechQuality == "critical" || avaApplication.speechQuality == "warning") {
                    microphone_popover.setBackgroundResource(R.drawable.microphone_popover_orange)
                    // If backgroundNoise matches none of these values, the popover keeps its
                    // previous text.
                    if (avaApplication.backgroundNoise == "info") {
                        val isCritical = avaApplication.speechQuality == "critical"
                        microphone_popover.text = getString(
                            if (isCritical) {
                                if (isHearingUser) R.string.smart_mic_speech_quality_critical_hearing
                                else R.string.smart_mic_speech_quality_critical_dhh
                            } else {
                                if (isHearingUser) R.string.smart_mic_speech_quality_warning_hearing
                                else R.string.smart_mic_speech_quality_warning_dhh
                            }
                        )
                    } else if (avaApplication.backgroundNoise == "warning" || avaApplication.backgroundNoise == "critical") {
                        val isCritical = avaApplication.backgroundNoise == "critical"
                        microphone_popover.text = getString(
                            if (isCritical) {
                                if (isHearingUser) R.string.smart_mic_background_noise_critical_hearing
                                else R.string.smart_mic_background_noise_critical_dhh
                            } else {
                                if (isHearingUser) R.string.smart_mic_background_noise_warning_hearing
                                else R.string.smart_mic_background_noise_warning_dhh
                            }
                        )
                    }
                }
                microphone_popover.setOnClickListener(ConversationClickListener(this, 11))
                showMicrophonePopover()
            } else {
                hideMicrophonePopover()
            }
        } else if (avaApplication.micDisabledStatus) {
            val micDisabledReason = avaApplication.micDisabledReason
            // Reason 0 shows the mic-off popover, and reasons 2, 3 and 4 hide it. Any other reason
            // leaves the popover as it was.
            if (micDisabledReason != 0) {
                if (micDisabledReason == 2 || micDisabledReason == 3 || micDisabledReason == 4) {
                    hideMicrophonePopover()
                }
            } else {
                showOffMicrophonePopover(hasMicPermission, isHearingUser)
            }
        } else if (avaApplication.micStatus && hasMicPermission) {
            if (AvaApplication.getInstance().micPopoverTextForConvoLeaverOpened != null) {
                microphone_popover.text = AvaApplication.getInstance().micPopoverTextForConvoLeaverOpened
            } else {
                microphone_popover.text = mContext.getString(
                    if (isHearingUser) R.string.mic_on_popover_ongoing_hearing
                    else if (isSolo) R.string.mic_on_popover_ongoing_dhh_solo
                    else R.string.mic_on_popover_ongoing_dhh_group
                )
            }
            // While the mic is on, the popover appears only before the milestone and while neither
            // the keyboard nor full screen is active.
            if (!hasReachedMicPopoverMilestone && !hasShownKeyboard && !triggeredFullScreen) {
                showMicrophonePopover()
            }
        } else {
            showOffMicrophonePopover(hasMicPermission, isHearingUser)
        }
    }

    fun updateMicrophonePopoverColor(textColor: Int, backgroundResId: Int) {
        microphone_popover.background = l0.c_2.l(mContext, backgroundResId)
        microphone_popover.setTextColor(textColor)
    }

    fun updateTopBannerColor(color: Int) {
        // Opaque black falls back to the drawable background instead of a flat color.
        if (color != Color.parseColor("#000000")) {
            speaker_bar_layout.setBackgroundColor(color)
        } else {
            speaker_bar_layout.setBackgroundResource(R.drawable.top_banner_color)
        }
        ((convo_rounded_header.background as LayerDrawable).findDrawableByLayerId(R.id.shape) as GradientDrawable)
            .setStroke(AppRelated.convertDipToPixels(mContext, 10.0f), color)
    }

    /***
     * End Actions
     */
    /***
     * Start Listeners
     */

    inner class mGestureListener : GestureDetector.SimpleOnGestureListener() {
        private val SWIPE_THRESHOLD: Int = 200
        private val SWIPE_VELOCITY_THRESHOLD: Int = 200

        /**
         * A fling counts only when horizontal movement beats vertical and both the distance and
         * the X velocity exceed 200 px. For example, a drag of dx = -250, dy = 40 at 300 px/s
         * qualifies.
         */
        override fun onFling(
            e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float
        ): Boolean {
            var result = false
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                if (abs(diffX) > abs(diffY)) {
                    if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        // Any qualifying fling returns true, in either direction, even when
                        // nothing is cleared. Only role 4 with fewer than 100 total words clears,
                        // and full screen is left first with code 0.
                        if (diffX <= 0) {
                            // a left swipe clears a short conversation
                            if (avaApplication.currentUserRole == 4 && getAllBlocsTotalWords() < 100) {
                                fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(0))
                                invokeClearConvo()
                            }
                        }
                        result = true
                    }
                }
            } catch (exception: Exception) {
            }
            return result
        }
    }

    /**
     * Message codes: 0 cancels any pending countdown and leaves full screen, 1 starts the 5 s
     * countdown, and 2 arrives when that countdown finishes.
     */
    inner class FullScreenHandler : Handler() {

        override fun handleMessage(msg: Message) {
            // Messages can arrive after the fragment is gone, so every code is dropped unless the
            // fragment is still usable.
            if (!AppRelated.isSafeFragment(selfFragment)) {
                return
            }

            val eventCode = msg.what
            when (eventCode) {
                0 -> {
                    isTriggeringFullScreen = false
                    fullScreenCountdownTimer.cancel()
                    if (isTriggeredFullScreen) {
                        leaveFullScreen()
                    }
                }

                1 -> {
                    isTriggeringFullScreen = true
                    fullScreenCountdownTimer.start()
                }

                // Full screen is entered only if the activity has focus, no popup is showing and
                // there is at least one bloc. Otherwise the pending trigger is cleared, so a later
                // message 1 must start a fresh countdown.
                2 -> {
                    // proceed if screen is active within a dim period
                    if (listener.isActivityHasFocus() && !listener.onCheckAnyPopupShow() && blocItems2!!.isNotEmpty()) {
                        isTriggeringFullScreen = false
                        invokeEnterFullScreen()
                    } else {
                        isTriggeringFullScreen = false
                        clearTriggeredFullScreen()
                    }
                }
            }
        }
    }

    /***
     * End Listeners
     */

}
