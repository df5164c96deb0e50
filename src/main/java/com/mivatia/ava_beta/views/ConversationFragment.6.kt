package com.mivatia.ava_beta.views

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.adapters.BlocItemsAdapter
import com.mivatia.ava_beta.adapters.SpeakerBarAdapter
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.AccessContactsHandler
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.FirestoreHandler
import com.mivatia.ava_beta.handlers.GeniusLogsHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.models.AvaContactsItem
import com.mivatia.ava_beta.models.BlocItem
import com.mivatia.ava_beta.models.Offset
import com.mivatia.ava_beta.widgets.AvaInputEditText
import com.mivatia.ava_beta.widgets.TypefaceTextView
import w2.ContextInfo
import wa.ErrorReporter

class ConversationFragment : Fragment() {
    private var mListener: OnConversationFragmentInteractionListener? = null

    private var mediaPlayer: MediaPlayer? = null

    private var speakMode = 0
    private var currentBlocItem: BlocItem? = null

    private val notifyConvoOverHandler = Handler()
    private lateinit var notifyConvoOverRunnable: Runnable

    private lateinit var mContext: Context
    private lateinit var mActivity: AppCompatActivity
    private lateinit var avaApplication: AvaApplication
    private var avaCode: String? = null

    private lateinit var latestParticipants: MutableList<AvaContactsItem>
    private lateinit var speakerBarParticipants: MutableList<AvaContactsItem>
    private lateinit var recycleParticipants: MutableList<AvaContactsItem>
    private lateinit var latestBlocItems: MutableList<BlocItem>
    private lateinit var blocItems: MutableList<BlocItem>

    private lateinit var blocItemsAdapter: BlocItemsAdapter
    private lateinit var speakerBarAdapter: SpeakerBarAdapter

    private lateinit var conversationView: RecyclerView
    private lateinit var speakerBarView: RecyclerView
    private lateinit var conversation_layout: RelativeLayout
    private lateinit var convo_ribbon_connectivity_dismiss_button: ImageView
    private lateinit var convo_ribbon_connectivity_indicator: ProgressBar
    private lateinit var convo_ribbon_connectivity_layout: RelativeLayout
    private lateinit var convo_ribbon_connectivity_text: TypefaceTextView
    private lateinit var convo_ribbon_scribe_dismiss: ImageView
    private lateinit var convo_ribbon_scribe_indicator: ProgressBar
    private lateinit var convo_ribbon_scribe_layout: RelativeLayout
    private lateinit var convo_ribbon_scribe_text: TypefaceTextView
    private lateinit var edit_bar_multiple_lines_field: AvaInputEditText
    private lateinit var edit_bar_single_line_field: AvaInputEditText
    private lateinit var keyboard_input_field: AvaInputEditText
    private lateinit var keyboard_toolbar_layout: LinearLayoutCompat
    private lateinit var keyboard_toolbar_tts_icon: ImageView
    private lateinit var keyboard_toolbar_tts_text: TypefaceTextView
    private lateinit var microphone_activation_background: LinearLayoutCompat

    private lateinit var keyboard_input_field_text_watcher: TextWatcher
    private lateinit var edit_bar_field_text_watcher_for_bloc: TextWatcher
    private lateinit var edit_bar_field_text_watcher_for_word: TextWatcher

    private var connectivityType: String? = null
    private var connectivityReason : String? = null

    companion object {
        /**
         * These edit fields live in the companion object, so every ConversationFragment instance
         * shares one copy of them.
         */
        private var editMode = 0 // 0 for no edit mode; 1 for word edit mode; 2 for bloc edit mode
        private var stuckBottomBeforeEdit = true
        private var editYOffset : Double = 0.0
        private var editBlocPos = 0 // Position of bloc item being edited
        private var cancelEdit = true

        fun refreshProfileButton(convoFragment: ConversationFragment) {
            convoFragment.updateProfileButton()
        }

        fun runPauseHideKeyboard(convoFragment: ConversationFragment) {
            convoFragment.hideKeyboardOnPause()
        }

        fun runHandleTouchDeferred(convoFragment: ConversationFragment) {
            convoFragment.runHandleTouch()
        }

        fun runNewDeferred() {
            runNew()
        }

        fun runAddBlocItemDeferred(convoFragment: ConversationFragment) {
            convoFragment.runAddBlocItem()
        }

        fun getNotifyConvoOverRunnable(convoFragment: ConversationFragment): Runnable {
            return convoFragment.notifyConvoOverRunnable
        }
    }

    private fun clearConvo() {
        // Clear keyboard input field
        keyboard_input_field.removeTextChangedListener(keyboard_input_field_text_watcher)
        // The watcher is detached so this programmatic clear is not handled as typing; it is
        // reattached right after.
        keyboard_input_field.setText("")
        keyboard_input_field.addTextChangedListener(keyboard_input_field_text_watcher)

        // Clear all Bloc items
        blocItems.clear()
        updateBlocItems()

        // Clear conversation milestones
        InternalDBHandler.putBoolean(mContext, "hasReachedMicPopoverMilestone", false)
        // Resetting these milestones lets the mic popovers appear again in the next conversation.
        InternalDBHandler.putBoolean(mContext, "hasShownMicOffPopoverPerConvo", false)

        // Set up empty screen
        updateEmptyScreen()

        // Update convo UI
        updateMicrophonePopover()
        updateSpeakButton(0)
    }

    private fun closeConvo() {
        // Hide keyboard
        afterHideKeyboard(keyboard_input_field)

        // Redirect to Dashboard
        mListener?.onConversationCloseButton()
    }

    private fun insertSpeakerBar() {
        try {
            // Any exception here or below is swallowed, so a failed speaker bar update leaves
            // roles and milestones unchanged.
            speakerBarView.k0(0)

            updateSpeakerBarParticipants()

            if (speakerBarParticipants.isNotEmpty()) {
                // Roles 1 and 4 start a group conversation. When this device is the host's, the
                // block below then sets role 3, so later calls with participants skip both
                // branches.
                if (avaApplication.currentUserRole == 1 || avaApplication.currentUserRole == 4) {
                    mListener?.onStartGroupConvo()

                    // Group conversation decorations
                    updateBlocItems()
                }

                // After host or co-host joins conversation on their device
                if (avaApplication.currentHostUserId == avaCode &&
                    (avaApplication.currentUserRole == 1 || avaApplication.currentUserRole == 4)) {
                    // Only role 1 resets the start timestamp; role 4 keeps the existing one.
                    if (avaApplication.currentUserRole == 1) {
                        // Update host conversation start timestamp
                        avaApplication.resetConvoStartTimestamp()
                    }

                    // Reset warning popover milestone status
                    InternalDBHandler.putBoolean(mContext, "hasReachedMicPopoverMilestone", false)
                    InternalDBHandler.putBoolean(mContext, "hasShownMicOffPopoverPerConvo", false)

                    // Set host conversation join status
                    avaApplication.currentUserRole = 3
                }
            }
        } catch (e: Exception) {}
    }

    private fun hideKeyboardOnPause() {
        afterHideKeyboard(keyboard_input_field)
    }

    private fun removeParticipant (userId: String) {
        // Unknown or already removed user ids are ignored, so a repeated leave event has no
        // effect.
        if (userId !in avaApplication.participantsUserId) return
        avaApplication.participantsUserId.remove(userId)

        if (userId == avaApplication.currentHostUserId && avaApplication.currentUserRole == 2) {
            // The pending notifyConvoOverRunnable is dropped before the end is reported directly
            // with code 2.
            notifyConvoOverHandler.removeCallbacks(notifyConvoOverRunnable)
            mListener?.onConversationIsOver(2)
        } else {
            // Remove participant in the Speaker Bar
            val participant =
                AccessContactsHandler.getAvaContactsItemByUserId(speakerBarParticipants, userId)
            if (participant != null) {
                val participantPosition = speakerBarParticipants.indexOf(participant)
                // Guards against removing at -1 when the found item is not matched by indexOf.
                if (participantPosition < 0) return

                // The item is removed from the list before onRemoveSpeakerBar, which receives the
                // index it had.
                speakerBarParticipants.removeAt(participantPosition)
                onRemoveSpeakerBar(participantPosition)

                val participantInRecyclers = AccessContactsHandler.getAvaContactsItemByUserId(recycleParticipants, userId)
                // recycleParticipants holds each userId at most once.
                if (participantInRecyclers == null) {
                    recycleParticipants.add(participant)  // Add participant that has just left conversation into RecycleBar
                }

                // Conclude participant-joined conversation on host's device
                if (speakerBarParticipants.size == 0 && avaApplication.currentUserRole == 3 &&
                    (avaApplication.currentHostConvoMode == 0 || avaApplication.currentHostConvoMode == 2)) {  // If the last participant in the conversation has left, conclude this conversation
                    // The conversation ends only when the speaker bar is empty, this device has
                    // role 3 and the host mode is 0 or 2.
                    mListener?.onConversationIsOver(3)
                }
            }

            // Called for every known participant who leaves, even one not shown in the speaker
            // bar.
            mListener?.onLeaveConnectPanel(userId)
        }
    }

    private fun removeSpeakerBarParticipants() {
        try {
            updateSpeakerBarParticipants()
        } catch (e: Exception) {}
    }

    private fun removeBlocItemFromList(position: Int) {
        // latestBlocItems is refreshed from blocItems before the adapter is notified. Callers
        // remove the item from blocItems first and pass the index it had.
        latestBlocItems.clear()
        latestBlocItems.addAll(blocItems)
        blocItemsAdapter.notifyItemRemoved(position)
    }

    private fun replaceEditBarWithMicBarSingle() { afterHideKeyboard(edit_bar_single_line_field) }

    private fun replaceEditBarWithMicBarMultiple() { afterHideKeyboard(edit_bar_multiple_lines_field) }

    private fun showTimeoutUpgrade(view : View) {
        leaveFullScreen ()
        (activity as NavigationActivity).onTriggerUpgrading("timeout")
    }

    private fun startLongPressEdit(blocItemPos: Int) {
        editMode = 2

        // Starts as true for every new edit session.
        cancelEdit = true
        edit_bar_multiple_lines_field.setSelection(edit_bar_multiple_lines_field.text.length)
        edit_bar_multiple_lines_field.selectAll()
        edit_bar_multiple_lines_field.addTextChangedListener(edit_bar_field_text_watcher_for_bloc)

        ConversationFragment.Companion.editBlocPos = blocItemPos
        // canScrollVertically(1) is false when the list cannot scroll further down, so this
        // records whether the view sat at the bottom when editing began.
        stuckBottomBeforeEdit = !conversationView.canScrollVertically(1)
    }

    private fun scrollLongPressEdit() {
        // Moves the list 20 px up on each call.
        conversationView.scrollBy(0, -20)
    }

    private fun startTapEdit(blocItemPos: Int, offset: Int) {
        editMode = 1

        cancelEdit = true
        edit_bar_single_line_field.setSelection(edit_bar_single_line_field.text.length)
        edit_bar_single_line_field.selectAll()
        edit_bar_single_line_field.addTextChangedListener(edit_bar_field_text_watcher_for_word)

        ConversationFragment.Companion.editBlocPos = blocItemPos
        // The product is computed as an Int before conversion. For example, blocTranscriptSize 16
        // and offset 2 give 96.0.
        editYOffset = (avaApplication.blocTranscriptSize * offset * 3).toDouble()
        stuckBottomBeforeEdit = !conversationView.canScrollVertically(1)
    }

    private fun scrollTapEdit() {
        conversationView.scrollBy(0, -20)
    }

    private fun dismissMicrophonePopoverClick(view: View) {
        microphone_activation_background.visibility = View.GONE
        mListener?.onConversationClickMicPopover()
    }

    private fun hideMicrophonePopoverIfOff() {
        if (!avaApplication.micStatus) hideMicrophonePopover()
    }

    /**
     * Re-enables the mic that onSpeechPrepared switched off while the speech played.
     */
    private fun onSpeechCompleted(player: MediaPlayer) {
        mediaPlayer?.release()
        mListener?.onConversationEnableMic(9)
    }

    // Highlights the spoken word whose offsets are stored at the given playback time
    private fun highlightSpokenWord(highlightOffsets: HashMap<Int, Offset>, offset: Int) {
        currentBlocItem?.showHighlight = false
        currentBlocItem?.isSpeaking = true
        currentBlocItem?.startOffset = highlightOffsets[offset]!!.startOffset
        currentBlocItem?.endOffset = highlightOffsets[offset]!!.endOffset
        updateBlocItem(currentBlocItem!!)
    }

    private fun onSpeechPrepared(highlightOffsets: HashMap<Int, Offset>, player: MediaPlayer) {
        currentBlocItem?.showHighlight = false
        currentBlocItem?.isSpeaking = true
        updateBlocItem(currentBlocItem!!)

        // Disable user microphone while the speech plays
        mListener?.onConversationDisableMic(0, 11)

        // Play string text immediately
        mediaPlayer?.start()
        // The timer starts together with playback, so its onFinish, after sentenceDuration ms,
        // marks the end of the spoken sentence.
        countDownTimer.start()
        // Mode 4 is used when the current sentence is being repeated (button was in mode 3);
        // otherwise mode 2 is used.
        updateSpeakButton(if (speakMode == 3) 4 else 2)

        val handler = Handler()
        for (offset in highlightOffsets.keys) {
            // Each key of highlightOffsets doubles as a delay in milliseconds from the start of
            // playback. For example, key 0 highlights its word at once and key 1200 highlights it
            // 1.2 s later.
            handler.postDelayed(androidx.media3.exoplayer.y0_2(this, highlightOffsets, offset, 2),
                offset.toLong())
        }
    }

    private lateinit var countDownTimer : CountDownTimer
    private fun playSpeech(sentenceDuration: Int, highlightOffsets: HashMap<Int, Offset>, url: String) {
        // The tick interval is 1 ms and onTick is empty; only onFinish matters. It clears the
        // speaking state and turns the button into repeat mode 3.
        countDownTimer = object : CountDownTimer(sentenceDuration.toLong(), 1) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                if (currentBlocItem != null) {
                    currentBlocItem?.showHighlight = false
                    currentBlocItem?.isSpeaking = false
                    forwardUpdateBlocItem(this@ConversationFragment, currentBlocItem!!)
                    forwardUpdateSpeakButton2(this@ConversationFragment, 3)
                }
            }
        }
        try {
            // A player left over from an earlier sentence is stopped and dropped, and the mic is
            // re-enabled, before a new player is built.
            if (mediaPlayer != null) {
                try {
                    // Stop the previous speech if it is still playing
                    countDownTimer.cancel()
                    mediaPlayer?.reset()
                    mediaPlayer?.release()
                    mediaPlayer = null
                    // Enable mic
                    mListener?.onConversationEnableMic(8)
                } catch (e: Exception) {}
            }
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setOnCompletionListener { player : MediaPlayer -> onSpeechCompleted(player)}
            mediaPlayer?.setOnPreparedListener { player : MediaPlayer -> onSpeechPrepared(highlightOffsets, player) }
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer?.setDataSource(url)
            // This returns before the audio is ready; playback, the mic switch-off and the
            // highlighting all start in onSpeechPrepared.
            mediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            ErrorReporter.getInstance().logException(e)
            AlertDialogHandler.showFailedPlaySpeech(mActivity, mContext, null)
        }
    }

    private fun notifyBlocItemChanged(blocItem: BlocItem) {
        latestBlocItems.clear()
        latestBlocItems.addAll(blocItems)
        blocItemsAdapter.notifyItemChanged(blocItems.indexOf(blocItem))
    }

    private fun notifyBlocItemsChanged() {
        latestBlocItems.clear()
        latestBlocItems.addAll(blocItems)
        blocItemsAdapter.notifyDataSetChanged()
    }

    private lateinit var hideMainRibbonHandler: Handler
    private lateinit var hideMainRibbonRunnable: Runnable

    private fun showConnectivityRibbon(
        title: String,
        color: Int,
        tapListener: View.OnClickListener,
        hideDelay: Boolean
    ) {
        // A pending auto-hide is cancelled first, so a hide scheduled for an earlier title cannot
        // remove this one early.
        hideMainRibbonHandler.removeCallbacks(hideMainRibbonRunnable)

        // Read before the text is replaced, so the change check below compares against the title
        // that was shown.
        val oldRibbonTitle = convo_ribbon_connectivity_text.text.toString()
        convo_ribbon_connectivity_text.text = title
        convo_ribbon_connectivity_layout.setBackgroundColor(ContextCompat.getColor(mContext, color))

        if (convo_ribbon_connectivity_layout.visibility != View.VISIBLE) {
            // The slide-in runs only when the ribbon is not already visible, so a title change on
            // a shown ribbon does not animate again.
            val transition: Transition = Slide(Gravity.TOP)
            transition.duration = 300
            transition.addTarget(convo_ribbon_connectivity_layout)
            TransitionManager.beginDelayedTransition(conversation_layout, transition)
            convo_ribbon_connectivity_layout.visibility = View.VISIBLE
        }

        // Logging happens only when the title changes, so repeated calls with the same title log
        // once.
        if (convo_ribbon_connectivity_layout.visibility == View.VISIBLE && oldRibbonTitle != title) {
            connectivityType = null
            connectivityReason = null
            if (title == getString(R.string.conversation_ribbon_connectivity_disconnected)) {
                connectivityType = "disconnected"
                // A disconnect is put down to the backend when internet is available, otherwise to
                // the internet.
                connectivityReason = if (avaApplication.isInternetAvailable()) {
                    "backend"
                } else {
                    "internet"
                }
            } else if (title == getString(R.string.conversation_ribbon_connectivity_reconnecting)) {
                connectivityType = "reconnecting"
                connectivityReason = null
            } else if (title == getString(R.string.conversation_ribbon_connectivity_slow_connection)) {
                connectivityType = "slow internet"
                connectivityReason = "internet"
            } else if (title == getString(R.string.conversation_ribbon_connectivity_connected)) {
                connectivityType = "connected"
                connectivityReason = null
            }

            // Titles not matched above, such as the slow services title, leave connectivityType
            // null and log nothing.
            connectivityType?.let {
                GeniusLogsHandler.connectivityRibbon(
                    mContext, "shown", it,
                    connectivityReason
                )
            }
        }

        convo_ribbon_connectivity_layout.setOnClickListener(tapListener)
        convo_ribbon_connectivity_text.setOnClickListener(tapListener)
        // The dismiss button is shown only for a slow connection. The progress indicator is shown
        // only for slow services and reconnecting.
        convo_ribbon_connectivity_dismiss_button.visibility =
            if (title == mContext.getString(R.string.conversation_ribbon_connectivity_slow_connection)) View.VISIBLE else View.INVISIBLE
        convo_ribbon_connectivity_indicator.visibility =
            if (title == mContext.getString(R.string.conversation_ribbon_connectivity_slow_ava_services) || title == mContext.getString(
                    R.string.conversation_ribbon_connectivity_reconnecting
                )
            ) View.VISIBLE else View.INVISIBLE
        // With hideDelay, the ribbon hides 5000 ms after the latest call.
        if (hideDelay) hideMainRibbonHandler.postDelayed(hideMainRibbonRunnable, 5000)
    }

    private fun setSmartMicOff() {
        InternalDBHandler.putBoolean(mContext, "smart-mic", false)
        // The flag is written both locally and to Firestore under the stored avaCode.
        FirestoreHandler.updateFlag(InternalDBHandler.getString(mContext, "avaCode"), "smart-mic", false)
    }

    private fun setSmartMicOn() {
        InternalDBHandler.putBoolean(mContext, "smart-mic", true)
        // Removing the key makes the next resetSmartMicStatus take the first-time branch again.
        InternalDBHandler.removeKey(mContext, "shouldAskDisableMicTroubleshooter")
        FirestoreHandler.updateFlag(InternalDBHandler.getString(mContext, "avaCode"), "smart-mic", true)
    }

    private fun resetSmartMicStatus(view: View) {
        // The first call only sets the key. Later calls, while the key exists, also open the
        // troubleshooter dialog.
        if (!InternalDBHandler.isKeyExisted(mContext, "shouldAskDisableMicTroubleshooter")) {
            InternalDBHandler.putBoolean(mContext, "shouldAskDisableMicTroubleshooter", true)
            com.android.billingclient.api.c_2.u("AVA RESET SMART MIC STATUS", ContextInfo.from(mContext))
        } else {
            com.android.billingclient.api.c_2.u("AVA RESET SMART MIC STATUS", ContextInfo.from(mContext))
            AlertDialogHandler.disableMicTroubleshooter(
                mActivity, mContext, ConversationActionRunner(this, 27),
                ConversationActionRunner(this, 28)
            )
        }
    }

    private lateinit var hideScribeRibbonHandler: Handler
    private lateinit var hideScribeRibbonRunnable: Runnable

    private fun showScribeRibbon(
        title: String,
        color: Int,
        tapListener: View.OnClickListener,
        hideDelay: Boolean
    ) {
        // Cancels a pending auto-hide so it cannot hide the new title early.
        hideScribeRibbonHandler.removeCallbacks(hideScribeRibbonRunnable)

        convo_ribbon_scribe_text.text = title
        convo_ribbon_scribe_layout.setBackgroundColor(ContextCompat.getColor(mContext, color))

        // Only the pending-connection title can be dismissed. It and the switched-to-default title
        // show the progress indicator.
        if (title == mContext.getString(R.string.scribe_pending_scribe_connection) ) {
            convo_ribbon_scribe_dismiss.visibility = View.VISIBLE
            convo_ribbon_scribe_indicator.visibility = View.VISIBLE
        } else if (title == mContext.getString(R.string.scribe_user_switched_to_default_convo)) {
            convo_ribbon_scribe_dismiss.visibility = View.INVISIBLE
            convo_ribbon_scribe_indicator.visibility = View.VISIBLE
        } else {
            convo_ribbon_scribe_dismiss.visibility = View.INVISIBLE
            convo_ribbon_scribe_indicator.visibility = View.INVISIBLE
        }

        // The show animation runs only when the ribbon becomes visible, not on a title change.
        if (convo_ribbon_scribe_layout.visibility != View.VISIBLE) {
            convo_ribbon_scribe_layout.startAnimation(
                AnimationUtils.loadAnimation(
                    mContext.applicationContext,
                    R.anim.view_show
                )
            )
            convo_ribbon_scribe_layout.visibility = View.VISIBLE
        }
        convo_ribbon_scribe_layout.setOnClickListener(tapListener)
        convo_ribbon_scribe_text.setOnClickListener(tapListener)
        if (hideDelay) hideScribeRibbonHandler.postDelayed(hideScribeRibbonRunnable, 5000)
    }

    private lateinit var textToSpeechTapListener: View.OnClickListener

    /**
     * Mode 1 is speak in navy; mode 2 is speak in blue with no tap action; mode 3 is repeat in
     * navy; mode 4 is repeat in blue. Any other value shows a faded speak button with no tap
     * action. The chosen mode is kept in speakMode.
     */
    private fun applySpeakButton(mode: Int) {
        when (mode) {
            1 -> {
                keyboard_toolbar_tts_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_say_it))
                DrawableCompat.setTint(keyboard_toolbar_tts_icon.drawable, ContextCompat.getColor(mContext, R.color.ava_navy_color))
                keyboard_toolbar_tts_text.text = getString(R.string.keyboard_tts_speak_button_title)
                keyboard_toolbar_tts_text.setTextColor(ContextCompat.getColor(mContext, R.color.ava_navy_color))
                keyboard_toolbar_layout.setOnClickListener(textToSpeechTapListener)
                speakMode = mode
            }
            2 -> {
                keyboard_toolbar_tts_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_say_it))
                DrawableCompat.setTint(keyboard_toolbar_tts_icon.drawable, ContextCompat.getColor(mContext, R.color.ava_blue_color))
                keyboard_toolbar_tts_text.text = getString(R.string.keyboard_tts_speak_button_title)
                keyboard_toolbar_tts_text.setTextColor(ContextCompat.getColor(mContext, R.color.ava_blue_color))
                keyboard_toolbar_layout.setOnClickListener(null)
                speakMode = mode
            }
            3 -> {
                keyboard_toolbar_tts_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_repeat_it))
                DrawableCompat.setTint(keyboard_toolbar_tts_icon.drawable, ContextCompat.getColor(mContext, R.color.ava_navy_color))
                keyboard_toolbar_tts_text.text = getString(R.string.keyboard_tts_repeat_button_title)
                keyboard_toolbar_tts_text.setTextColor(ContextCompat.getColor(mContext, R.color.ava_navy_color))
                keyboard_toolbar_layout.setOnClickListener(textToSpeechTapListener)
                speakMode = mode
            }
            4 -> {
                keyboard_toolbar_tts_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_repeat_it))
                DrawableCompat.setTint(keyboard_toolbar_tts_icon.drawable, ContextCompat.getColor(mContext, R.color.ava_blue_color))
                keyboard_toolbar_tts_text.text = getString(R.string.keyboard_tts_repeat_button_title)
                keyboard_toolbar_tts_text.setTextColor(ContextCompat.getColor(mContext, R.color.ava_blue_color))
                keyboard_toolbar_layout.setOnClickListener(textToSpeechTapListener)
                speakMode = mode
            }
            else -> {
                keyboard_toolbar_tts_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_say_it))
                DrawableCompat.setTint(keyboard_toolbar_tts_icon.drawable, ContextCompat.getColor(mContext, R.color.opacity_navy_color))
                keyboard_toolbar_tts_text.text = getString(R.string.keyboard_tts_speak_button_title)
                keyboard_toolbar_tts_text.setTextColor(ContextCompat.getColor(mContext, R.color.opacity_navy_color))
                keyboard_toolbar_layout.setOnClickListener(null)
                speakMode = mode
            }
        }
    }

    private fun notifySpeakerBarParticipantsChanged() {
        // latestParticipants is refreshed from speakerBarParticipants before the full adapter
        // refresh.
        latestParticipants.clear()
        latestParticipants.addAll(speakerBarParticipants)
        speakerBarAdapter.notifyDataSetChanged()
    }
}
