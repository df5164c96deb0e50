package com.mivatia.ava_beta.views

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pubnub.api.PubNub
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.AccessContactsHandler
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.LifecycleHandler
import com.mivatia.ava_beta.handlers.NotificationHandler
import com.mivatia.ava_beta.handlers.PubNubHandler
import com.mivatia.ava_beta.models.AvaContactsItem
import com.mivatia.ava_beta.models.BlocItem
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.widgets.AvaInputEditText
import com.mivatia.ava_beta.widgets.TypefaceTextView
import org.json.JSONException
import tracking.ContextInfo
import reporting.ErrorReporter
import json.ConnectLandedList
import json.ConnectionHandle

class ConversationFragment : Fragment() {
    private var mListener: OnConversationFragmentInteractionListener? = null
    private var pubnub: PubNub? = null
    private var mGestureDetector: GestureDetector? = null
    private lateinit var mScaleGestureDetector: ScaleGestureDetector
    private val fullScreenHandler = FullScreenHandler(0)
    private lateinit var conversationView: RecyclerView
    private lateinit var convo_ribbon_buzz_layout: RelativeLayout
    private lateinit var convo_ribbon_buzz_text: TypefaceTextView
    private lateinit var keyboard_layout: RelativeLayout
    private lateinit var microphone_bar_layout: RelativeLayout
    private lateinit var edit_bar_single_line_layout: RelativeLayout
    private lateinit var edit_bar_multiple_lines_layout: RelativeLayout
    private lateinit var keyboard_input_field: AvaInputEditText
    private lateinit var edit_bar_single_line_field: AvaInputEditText
    private lateinit var edit_bar_multiple_lines_field: AvaInputEditText
    private lateinit var keyboard_button: ImageButton
    private lateinit var scroll_rotate_button: ImageButton
    private lateinit var cancelRequestScribeHandler: Handler
    private lateinit var cancelRequestScribeRunnable: Runnable
    private lateinit var mContext: Context
    private lateinit var mActivity: AppCompatActivity
    private lateinit var avaCode: String
    private lateinit var scrollByUp: BroadcastReceiver
    private lateinit var avaApplication: AvaApplication

    private lateinit var speakerBarParticipants: MutableList<AvaContactsItem>
    private lateinit var recycleParticipants: MutableList<AvaContactsItem>
    private lateinit var participantsUsername: MutableSet<String>
    private lateinit var blocItems: MutableList<BlocItem>

    private var previousScaleFactor = 0.0F
    private lateinit var mScaleGestureListener : ScaleGestureDetector.OnScaleGestureListener

    private var blocTimestamp = 0L
    private lateinit var autoSplitBlocHandler: Handler
    private lateinit var autoSplitBlocRunnable: Runnable

    private lateinit var triggerFluidWordEditHandler: Handler
    private lateinit var triggerFluidWordEditRunnable: Runnable
    private lateinit var triggerFluidBlocEditHandler: Handler
    private lateinit var triggerFluidBlocEditRunnable: Runnable

    private lateinit var edit_bar_field_text_watcher_for_word: TextWatcher
    private lateinit var edit_bar_field_text_watcher_for_bloc: TextWatcher

    private lateinit var keyboardTapListener: View.OnClickListener

    interface OnConversationFragmentInteractionListener {
        fun isActivityHasFocus(): Boolean

        fun onCheckAnyPopupShow(): Boolean

        fun onConversationClickMicPopover()

        fun onConversationCloseButton()

        fun onConversationConnectButton()

        fun onConversationDisableMic(micMode: Int, reason: Int)

        fun onConversationEnableMic(micMode: Int)

        fun onConversationIsOver(reason: Int)

        fun onConversationProfileButton()

        fun onDisruptInactivity()

        fun onJoinConnectPanel(panelId: String?)

        fun onLeaveConnectPanel(panelId: String?)

        fun onMoveTapEditTutorial(blocItem: BlocItem?)

        fun onReflectMicStatus()

        fun onShowAddParticipantSheet()

        fun onStartGroupConvo()

        fun onSubmitHadSoloConvo()

        fun onTapEditTutorialInvisible(): Boolean

        fun onTriggerConnectTutorial(step: Int)

        fun onTriggerEditTutorial(step: Int)

        fun onTriggerSmartScreenDimming(isActive: Boolean, timeout: Int)
    }

    /**
     * The guest entry "01048615" is inserted at index 0 only if it is absent, so repeated calls
     * never duplicate it.
     */
    @Synchronized
    private fun onAddGuestSpeakerBar(isAvaAvailableStatus : Boolean) {
        val avaGuestContactsItem = AccessContactsHandler.getAvaContactsItemByUserId(speakerBarParticipants, "01048615")

        if (avaGuestContactsItem == null) {
            val byteArray = ByteArray(0x20)
            byteArray.fill(0)
            // The status array is 0x20 = 32 bytes long. Index 1 holds availability: 0 when
            // available, 1 otherwise.
            speakerBarParticipants.add(0, AvaContactsItem(mContext.getString(R.string.profile_panel_account_type_temporary), null, null, null, null, false, null, "01048615", byteArray, avaApplication.getColorByUserId("01048615"), 0))
            speakerBarParticipants.get(0).status[1] = ((if (isAvaAvailableStatus) {
                0
            } else {
                1
            }).toByte())
            onInsertSpeakerBar()
        }
    }

    @Synchronized
    private fun onAddParticipant(addUserId: String) {
        Thread(ConversationStringRunnable(this@ConversationFragment, addUserId, 2)).start()
    }

    /**
     * Only index 0 is checked for the scribe. If it is there, just its availability byte is
     * refreshed and no new entry is added.
     */
    @Synchronized
    private fun onAddScribeSpeakerBar(isAvaAvailableStatus: Boolean) {
        if (speakerBarParticipants.size >= 1 && speakerBarParticipants[0].avaCode == "0000000000") {
            speakerBarParticipants[0].status[1] = ((if (isAvaAvailableStatus) {
                0
            } else {
                1
            }).toByte())
            updateSpeakerBarParticipants()
        }
        else {
            val byteArray = ByteArray(0x20)
            byteArray.fill(0)
            speakerBarParticipants.add(0, AvaContactsItem("Ava Scribe", null, null, null, null, false, null, "0000000000", byteArray, -1, 0))
            speakerBarParticipants[0].status[1] = ((if (isAvaAvailableStatus) {
                0
            } else {
                1
            }).toByte())
            onInsertSpeakerBar()
        }
    }

    /**
     * Blocs from every sender arrive here. In a solo convo every transcript is attributed to the
     * current user, whatever "speaker" says. Only JSONException is caught, so a null message
     * throws out of this method.
     */
    @Synchronized
    private fun onBroadcastConversation(broadcastMessage: ConnectionHandle?) {
        try {
            val targetBlocId = broadcastMessage!!.getString("id")
            val targetSpokenUserId = if (AvaApplication.getInstance().isSoloConvo) {
                avaCode
            } else {
                broadcastMessage!!.getString("speaker")
            }
            // Checking containsKey first makes a missing flag count as false without calling
            // getBoolean. The same holds for isFinal and isTyped.
            val isFromScribe = broadcastMessage!!.values.containsKey("asrFinal") && broadcastMessage!!.getBoolean("asrFinal")
            val isSFMOn = broadcastMessage!!.values.containsKey("isFinal") && broadcastMessage!!.getBoolean("isFinal")
            val targetTimeReceivedMs = broadcastMessage!!.getLong("timeReceivedMs")
            val isTyped = broadcastMessage!!.values.containsKey("isTyped") && broadcastMessage!!.getBoolean("isTyped")
            val languageCode = AppRelated.getCurrentLanguageCode(mContext)
            // The transcript is chosen by the device's current language code. An empty transcript
            // for that language drops the bloc instead of showing it.
            val transcript = broadcastMessage!!.getObject("text").getString(languageCode)

            if (transcript.isEmpty()) {
                return onDropBloc(broadcastMessage!!)
            }

            // The current user's own speech asks for a dimming timeout of 120, anyone else's for
            // 5.
            mListener?.onTriggerSmartScreenDimming(true,
                    if (targetSpokenUserId == avaCode) {
                        +120
                    }
                    else {
                        +5
                    }
            )

            if (InternalDBHandler.getBoolean(mContext, "hasReachedMicPopoverMilestone")) {
                hideMicrophonePopover()
            }

            val getSpeakerInfoFnc: Runnable = ConversationStringRunnable(this@ConversationFragment, targetSpokenUserId, 0)
            val getSpeakerInfoRunner = Thread(getSpeakerInfoFnc)

            // The speaker-info thread is handed to the broadcast thread and started first. Both
            // then run outside this method's lock.
            val broadcastFnc: Runnable = Runnable { onBroadcastThread(getSpeakerInfoRunner, targetBlocId, targetSpokenUserId, transcript, isTyped, isFromScribe, targetTimeReceivedMs, isSFMOn) }
            val broadcastRunner = Thread(broadcastFnc)

            getSpeakerInfoRunner.start()
            broadcastRunner.start()
        }

        catch (e: JSONException) {
            ErrorReporter.getInstance().report(e)
        }
    }

    /*
     * Shows the buzz ribbon and vibrates when this user is buzzed, or a notification when in background
     */
    private fun onBuzzSomeone(buzzingMessage: ConnectionHandle)
    {
        try
        {
            val buzzFromUserName = buzzingMessage.getString("buzzFromUserName");
            // Only a buzz addressed to the current user has any effect.
            if (buzzingMessage.getString("buzzToUserId") == avaCode)
            {
                if (LifecycleHandler.isAvaInForeground())
                {
                    mListener!!.onTriggerSmartScreenDimming(true,  +120)
                    // Only the first "%@" in the string is replaced with the sender's name.
                    convo_ribbon_buzz_text.text = mContext.getString(R.string.conversation_ribbon_buzz_reminder).replaceFirst("%@", buzzFromUserName!!, false);
                    convo_ribbon_buzz_layout.visibility = View.VISIBLE;
                    // Handler() binds to the calling thread's Looper. The ribbon hides 5000 ms
                    // after it appears.
                    Handler().postDelayed({
                        convo_ribbon_buzz_layout.visibility = View.GONE;
                    }, 5000)

                    val vibratorService = mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // The pattern starts at 0 ms, then alternates 100 ms on and 500 ms off five
                    // times, 3000 ms in total. A repeat of -1 plays it once.
                    val toVibrateArray = longArrayOf(0, 100, 500, 100, 500, 100, 500, 100, 500, 100, 500)
                    vibratorService.vibrate(toVibrateArray, -1)
                }
                else
                {
                    NotificationHandler.showBuzzNotification(mContext, buzzFromUserName)
                }
            }
        }
        catch (e: JSONException)
        {
            ErrorReporter.getInstance().report(e)
        }
    }

    private fun onCancelRequestScribe() {
        // The pending cancel timeout is removed first so it cannot fire again after this explicit
        // cancel. Mic status is reflected last, after the scribe bar is gone.
        cancelRequestScribeHandler.removeCallbacks(cancelRequestScribeRunnable)
        AvaApplication.getInstance().webSocketHandler.sendEndScribe()
        dismissScribeRibbon()
        onRemoveScribeSpeakerBar()
        mListener!!.onReflectMicStatus()
    }

    /*
     * Resets the conversation state when the conversation is cleared.
     */
    private fun onClearConvo() {
        blocTimestamp = 0L
        stopSynthesizeSpeech()
        val wordCount = getAllBlocsTotalWords()
        // The range is half-open: 15 words submits, 100 does not. For example 14 → no, 15 → yes,
        // 99 → yes, 100 → no.
        if (wordCount >= 15 && wordCount < 100) {
            mListener!!.onSubmitHadSoloConvo()
        }

        val runnable: Runnable = ConversationActionRunner(this@ConversationFragment, 24)
        // Action 24 is posted on the input field's queue 200 ms later rather than run now.
        keyboard_input_field.postDelayed(runnable, 200)
    }

    /*
     * Hides the keyboard before closing the conversation
     */
    private fun onCloseConvo() {
        hideKeyboard(keyboard_input_field, ConversationActionRunner(this@ConversationFragment, 25))
    }

    /*
     * Replaces a bloc's transcript with the revised transcript
     */
    @Synchronized
    private fun onDiscard(discardMessage: ConnectionHandle?)
    {
        try
        {
            val speakerIdToDiscard: String = discardMessage!!.getString("speakerId")
            val blocIdToDiscard = discardMessage.getString("blocId")
            val revisedTranscript = discardMessage.getString("revisedTranscript")

            val bloc = getBlocItemByBlocIdSpeakerId(blocItems, blocIdToDiscard, speakerIdToDiscard)

            if (bloc != null)
            {
                // The highlight status is cleared only when the text actually changes, while
                // showHighlight is always turned off. The bloc must match both blocId and
                // speakerId.
                if (bloc.isBlocHighlighted && bloc.transcript != revisedTranscript)
                {
                    bloc.updateBlocHighlightedStatus(false)
                }
                bloc.showHighlight = false
                bloc.transcript = revisedTranscript
                updateBlocItem(bloc)
            }
        }
        catch (e: Exception) {
            ErrorReporter.getInstance().report(e)
        }
    }

    /** Removes the bloc whose id is in the message
     *  @param dropMessage message holding the bloc's ID
     */
    @Synchronized
    private fun onDropBloc(dropMessage: ConnectionHandle?)
    {
        try
        {
            val blocIdToDrop = dropMessage!!.getString("blocId")
            // The lookup is by blocId only. The speaker is not checked here, unlike onEdit and
            // onDiscard.
            val blocToDrop = getBlocItemByBlocId(blocItems, blocIdToDrop)

            if (blocToDrop != null)
            {
                val indexToDrop = blocItems.indexOf(blocToDrop)

                if (indexToDrop > -1) {
                    // The list entry is removed before the view is told the same index, so the
                    // adapter sees the already-shrunk list.
                    blocItems.removeAt(indexToDrop)
                    removeBlocItem(indexToDrop)
                }

                updateEmptyScreen()
            }
        }
        catch (e : Exception)
        {
            ErrorReporter.getInstance().report(e)
        }
    }

    /**
     * Drops the current bloc, through PubNub unless the current user role is 4
     *
     */
    @Synchronized
    private fun onDropTranscript()
    {
        // For role 4 the drop is applied locally with a message of the same shape. Every other
        // role sends it through PubNub.
        if (avaApplication.currentUserRole != 4) {
            PubNubHandler.notifyDropBloc(pubnub, avaApplication.currentConvoChannel, blocTimestamp, avaCode)
        }
        else {
            try
            {
                val message : ConnectionHandle = ConnectionHandle()

                message.put("requestCommand", "drop bloc")
                message.put("blocId", blocTimestamp)
                message.put("speakerId", avaCode)

                onDropBloc(message)
            }
            catch (e: JSONException)
            {
                ErrorReporter.getInstance().report(e)
            }
        }
    }

    /*
     * Updates a bloc's transcript with the revised transcript of an edit
     */
    @Synchronized
    private fun onEdit(editMessage: ConnectionHandle?)
    {
        try
        {
            editMessage!!.getString("editorUserId")
            val speakerIdToEdit: String = editMessage!!.getString("speakerId")
            val blocIdToEdit = editMessage!!.getString("blocId")
            val revisedTranscript = editMessage!!.getString("revisedTranscript")

            val bloc = getBlocItemByBlocIdSpeakerId(blocItems, blocIdToEdit, speakerIdToEdit)

            if (bloc != null) {
                // A highlighted bloc loses its highlight status only if the revised text differs.
                // Otherwise it keeps it.
                if (bloc.isBlocHighlighted) {
                    if (bloc.transcript != revisedTranscript)
                        bloc.updateBlocHighlightedStatus(false)
                }

                bloc.showHighlight = false
                bloc.transcript = revisedTranscript

                updateBlocItem(bloc)
            }
        }

        catch (e: Exception) {
            ErrorReporter.getInstance().report(e)
        }
    }

    private fun onInsertSpeakerBar() {
        // Message 0 goes to fullScreenHandler before the UI runner 19 refreshes the bar.
        fullScreenHandler.sendMessage((fullScreenHandler.obtainMessage(0)))
        mActivity.runOnUiThread(ConversationActionRunner(this@ConversationFragment, 19))
    }

    @Synchronized
    private fun onRemoveGuestSpeakerBar() {
        val avaContactsItem = AccessContactsHandler.getAvaContactsItemByUserId(speakerBarParticipants,"01048615")

        if (avaContactsItem != null) {
            val index = speakerBarParticipants.indexOf(avaContactsItem)

            if (index < 0) {
                return
            }
            speakerBarParticipants.removeAt(index)
            // When removing the guest empties the bar, role 3 becomes 4 unless the host convo mode
            // is 1. The scribe removal applies the same rule.
            if (speakerBarParticipants.size == 0 && avaApplication.currentUserRole == 3 && avaApplication.currentHostConvoMode != 1) {
                avaApplication.currentUserRole = 4
            }
            onRemoveSpeakerBar(index)
        }
    }

    @Synchronized
    private fun onRemoveParticipant(removeParticipant: String) {
        val runnable = ConversationStringRunnable(this@ConversationFragment, removeParticipant, 1)
        Thread(runnable).start()
    }

    @Synchronized
    private fun onRemoveScribeSpeakerBar() {
        val scribeContactItem = AccessContactsHandler.getAvaContactsItemByUserId(
                speakerBarParticipants, "0000000000")

        if (scribeContactItem != null) {
            val index = speakerBarParticipants.indexOf(scribeContactItem)

            if (index < 0) {
                return
            }

            speakerBarParticipants.removeAt(index)

            // Same role change as for the guest: an empty bar turns role 3 into 4 unless the host
            // convo mode is 1.
            if (speakerBarParticipants.size == 0 && avaApplication.currentUserRole == 3 && avaApplication.currentHostConvoMode != 1) {
                avaApplication.currentUserRole = 4
            }
            onRemoveSpeakerBar(index)
        }
    }

    private fun onRemoveSpeakerBar(index: Int) {
        mActivity.runOnUiThread(ConversationActionRunner(this@ConversationFragment, 16))
    }

    /**
     * Collects the distinct avaIds from roomStatus, leaving out the id stored as "avaCode". If
     * roomStatus or its participant list is missing, the list stays empty, so a non-host ends the
     * convo.
     */
    @Synchronized
    private fun onSyncParticipants()
    {
        val participantsToAdd: MutableList<String> = mutableListOf()

        if ((avaApplication.roomStatus != null) && (avaApplication.roomStatus!!.values.containsKey("participants")))
        {
            try
            {
                val participants : ConnectLandedList = avaApplication.roomStatus!!.getList("participants")

                if (participants.items.size > 0)
                {
                    // 0..size-1 is inclusive, so every index is visited. For size 3 that is 0, 1,
                    // 2.
                    for (i in 0..participants.items.size-1)
                    {
                        val participant = participants.getHandle(i)

                        if ((participant.getString("avaId") != InternalDBHandler.getString(mContext, "avaCode")) && (!participantsToAdd.contains(participant.getString("avaId"))))
                        {
                            participantsToAdd.add(participant.getString("avaId"))
                        }
                    }
                }
            }
            catch (e: JSONException)
            {
                ErrorReporter.getInstance().report(e)
            }
        }

        // The sync goes on only if this user is the host or the host is among the participants.
        // Otherwise the state is reported and the convo ends with reason 1.
        if ((avaCode == avaApplication.currentHostUserId) || (participantsToAdd.contains(avaApplication.currentHostUserId)))
        {
            for (each in participantsToAdd)
            {
                // Only ids not already in participantsUserId get a lookup thread, so repeated
                // syncs don't add anyone twice.
                if (!avaApplication.participantsUserId.contains(each))
                {
                    onAddParticipant(each);
                }
            }
        }
        else
        {
            ErrorReporter.getInstance().report(Throwable(String.format("Convo ends abnormally: %s, %s, %s", avaApplication.currentConvoChannel, avaApplication.currentHostUserId, participantsToAdd)))
            mListener!!.onConversationIsOver(1);
        }
    }

    /*
     * Broadcasts the typed transcript locally as the current bloc
     */
    private fun onTypeTranscript(transcript: String, updateBlocHighlightedStatus: Boolean) {
        val bloc = getBlocItemByBlocId(blocItems, blocTimestamp.toString())
        // With no bloc for the current timestamp, newlines are stripped, so "hi\nthere" becomes
        // "hithere". Otherwise the text goes through addTokenRevisedTranscript.
        val transcriptToDisplay = when(bloc) {
            null -> transcript.replace("\n", "")
            else -> addTokenRevisedTranscript(bloc, transcript)
        }
        onRoomBroadcastLocally(blocTimestamp, transcriptToDisplay, updateBlocHighlightedStatus, true, false)
    }

    /*
     * Shows the dialog explaining that Scribe is unavailable
     */
    private fun onUnavailableScribe() {
        dismissScribeRibbon()
        AlertDialogHandler.explainScribeUnavailable(mActivity, mContext)
    }

    private fun prepareSynthesizeSpeech()
    {
        // When muted or the volume fails the level-50 check, the pending auto-split is cancelled
        // and nothing is spoken.
        if ((AppRelated.isMuted(mContext)) || (!isVolumeLevelQualified(50)))
        {
            autoSplitBlocHandler.removeCallbacks(autoSplitBlocRunnable)
            com.android.billingclient.api.c_2.u("AVA ADJUST PHONE VOLUME", ContextInfo.from(mContext))
        }
        else
        {
            // Only the bloc the current user is typing is spoken. If there is none, nothing
            // happens.
            val bloc = getBlocItemBySpeakerIdIsTyping(blocItems, avaCode)

            if (bloc != null) {
                synthesizeSpeech(bloc)
            }
        }
    }

    private fun removeBlocItem(position : Int) {
        mActivity.runOnUiThread(ConversationScrollRunnable(this@ConversationFragment, position, 1))
    }

    /**
     * Each watcher is removed before setText(""), because setText fires TextWatchers and would
     * otherwise treat the clearing as an edit. editMode values other than 1 or 2 skip straight to
     * the layout swap.
     */
    private fun replaceEditBarWithMicBar() {
        when (editMode) {
            1 -> {
                edit_bar_single_line_field.removeTextChangedListener(edit_bar_field_text_watcher_for_word)
                edit_bar_single_line_field.setText("")
                hideKeyboard(edit_bar_single_line_field, ConversationActionRunner(this@ConversationFragment, 20))
            }

            2 -> {
                edit_bar_multiple_lines_field.removeTextChangedListener(edit_bar_field_text_watcher_for_bloc)
                edit_bar_multiple_lines_field.setText("")
                hideKeyboard(edit_bar_multiple_lines_field, ConversationActionRunner(this@ConversationFragment, 21))
            }
        }

        edit_bar_single_line_layout.visibility = View.GONE
        edit_bar_multiple_lines_layout.visibility = View.GONE
        microphone_bar_layout.visibility = View.VISIBLE
        disableInputMode()
        keyboard_button.setOnClickListener(keyboardTapListener)
        keyboard_layout.setOnClickListener(keyboardTapListener)
        editMode = 0
        // stuckBottomBeforeEdit is recorded in scrollByUp, so the view only snaps back if it was
        // at the bottom before editing.
        if (stuckBottomBeforeEdit) {
            forceScrollToBottom()
        }
    }

    private fun resetSpeakerBar()
    {
        speakerBarParticipants.clear()
        recycleParticipants.clear()
        participantsUsername.clear()
        // This also clears the application-wide participantsUserId, so the next sync starts
        // lookups for every participant again.
        AvaApplication.getInstance().participantsUserId.clear()
        updateSpeakerBarParticipants()
    }

    /*
     * Scrolls the conversation view up a little and remembers whether it was at the bottom
     */
    private fun scrollByUp() {
        try {
            stuckBottomBeforeEdit = !conversationView.canScrollVertically(+1)
            conversationView.scrollBy(0, -20)
        }
        catch (e: Exception) {}
    }

    /*
     * Creates the gesture detector
     */
    private fun setGestureDetector() {
        mGestureDetector = GestureDetector(mContext, mGestureListener(0));
    }

    private fun setScaleGestureDetector() {
        mScaleGestureDetector = ScaleGestureDetector(mContext, mScaleGestureListener)
    }

    /**
     * These fields live in the companion object, so all instances share them and they outlive any
     * single fragment.
     */
    companion object {
        private var stuckBottomBeforeEdit = true
        private var editMode = 0
        private var soloFontSize = 0
        private var groupFontSize = 0
        private var groupNameSize = 0
        private var groupTranscriptSize = 0

        @JvmStatic
        fun newInstance(param1: String?, param2: String?): ConversationFragment {
            val fragment = ConversationFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
