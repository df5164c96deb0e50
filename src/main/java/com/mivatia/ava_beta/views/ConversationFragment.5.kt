package com.mivatia.ava_beta.views

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.text.Spanned
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Regions
import com.amazonaws.services.polly.AmazonPollyPresigningClient
import com.amazonaws.services.polly.model.DescribeVoicesRequest
import com.amazonaws.services.polly.model.Voice
import com.parse.GetCallback
import com.parse.ParseQuery
import com.pubnub.api.PubNub
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.AccessContactsHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.handlers.LifecycleHandler
import com.mivatia.ava_beta.handlers.NotificationHandler
import com.mivatia.ava_beta.handlers.PubNubHandler
import com.mivatia.ava_beta.listeners.DrawableClickListener
import com.mivatia.ava_beta.models.Account
import com.mivatia.ava_beta.models.AvaContactsItem
import com.mivatia.ava_beta.models.BlocItem
import com.mivatia.ava_beta.utils.AppRelated
import com.mivatia.ava_beta.widgets.AvaInputEditText
import com.mivatia.ava_beta.widgets.TypefaceTextView
import java.util.HashMap
import org.json.JSONException
import reporting.ErrorReporter

class ConversationFragment : Fragment() {

    private lateinit var mContext: Context
    private lateinit var mActivity: AppCompatActivity
    private lateinit var avaApplication: AvaApplication
    private lateinit var pubnub: PubNub
    private var mListener: OnConversationFragmentInteractionListener? = null

    /* Device-related Properties */
    private lateinit var container: ViewGroup
    private lateinit var clipboardManager: ClipboardManager

    /* User-related Properties */
    private lateinit var userName: String
    private lateinit var avaId: String
    private lateinit var avaCode: String

    /* Conversation-related Properties */
    private lateinit var speakerBarParticipants: MutableList<AvaContactsItem>
    private lateinit var recycleParticipants: MutableList<AvaContactsItem>
    /**
     * Cache from speakerId to display name, filled by loadSpeakerName and read when blocs are
     * built.
     */
    private val speakers: HashMap<String, String> = HashMap()
    private lateinit var blocItems: MutableList<BlocItem>
    private lateinit var ongoingNotificationBlocItems: MutableList<BlocItem>
    private var isUserScrolling = false

    private lateinit var autoSplitBlocHandler: Handler
    private lateinit var autoSplitBlocRunnable: Runnable

    /* Broadcasting-related Properties */
    private var amazonPollyClient: AmazonPollyPresigningClient? = null
    private var voices: MutableList<Voice>? = null

    private var triggeredFullScreen = false
    private var triggeringFullScreen = false
    private val fullScreenHandler = FullScreenHandler(0)

    private var hasShownKeyboard = false
    private var speakMode = 0

    /* Touch-related Properties */
    private var pressedX = 0f
    private var pressedY = 0f

    private var pressStartTime: Long = 0

    /* Gesture-related Properties */
    private lateinit var mGestureDetector: GestureDetector
    private lateinit var mScaleGestureDetector: ScaleGestureDetector

    /* View-related properties */
    private lateinit var conversation_layout: RelativeLayout
    private lateinit var empty_screen_in_convo: ImageView
    private lateinit var empty_screen_comment: TypefaceTextView
    private lateinit var speaker_bar_layout: RelativeLayout
    private lateinit var microphone_bar_layout: RelativeLayout
    private lateinit var convo_ribbon_buzz_layout: RelativeLayout
    private lateinit var convo_ribbon_paste_layout: RelativeLayout
    private lateinit var keyboard_toolbar_layout: LinearLayoutCompat
    private lateinit var edit_bar_single_line_layout: RelativeLayout
    private lateinit var edit_bar_multiple_lines_layout: RelativeLayout
    private lateinit var keyboard_input_field: AvaInputEditText
    private lateinit var edit_bar_single_line_field: AvaInputEditText
    private lateinit var edit_bar_multiple_lines_field: AvaInputEditText
    private lateinit var microphone_activation_background: LinearLayoutCompat
    private lateinit var conversationView: RecyclerView
    private lateinit var imm: InputMethodManager

    private fun applyInputMode(numOfLine: Int) {
        imm.showSoftInput(keyboard_input_field, InputMethodManager.SHOW_IMPLICIT)

        if (hasDataInClipboard()) {
            convo_ribbon_paste_layout.visibility = View.VISIBLE
        }

        (mActivity as NavigationActivity).hideMicLayout()
        speaker_bar_layout.visibility = View.GONE
        microphone_bar_layout.visibility = View.GONE
        hideMicrophonePopover()

        val id: Int

        // 1 shows the single-line edit bar, 2 the multi-line one, 3 the keyboard toolbar with
        // speech set up, and any other value the toolbar alone.
        when (numOfLine) {
            1 -> {
                keyboard_toolbar_layout.visibility = View.GONE
                edit_bar_single_line_layout.visibility = View.VISIBLE
                edit_bar_single_line_field.requestFocus()
                id = R.id.edit_bar_single_line_layout
            }
            2 -> {
                keyboard_toolbar_layout.visibility = View.GONE
                edit_bar_multiple_lines_layout.visibility = View.VISIBLE
                edit_bar_multiple_lines_field.requestFocus()
                id = R.id.edit_bar_multiple_lines_layout
            }
            3 -> {
                keyboard_toolbar_layout.visibility = View.VISIBLE
                updateSpeakButton(1)
                // Nothing here removes earlier postings, so each entry into mode 3 queues another
                // split.
                autoSplitBlocHandler.postDelayed(autoSplitBlocRunnable, 5000) // Split the bloc automatically after a delay
                prepareSynthesizeSpeech()
                id = R.id.keyboard_toolbar_layout
            }
            else -> {
                keyboard_toolbar_layout.visibility = View.VISIBLE
                id = R.id.keyboard_toolbar_layout
            }
        }

        // Adjust the constraints of the conversation screen
        val params = conversation_layout.layoutParams as RelativeLayout.LayoutParams
        // The conversation area spans from the parent top down to whichever bar was just shown.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.ABOVE, id)
        conversation_layout.layoutParams = params

        // The 200 ms delay lets the new layout rules take effect before scrolling.
        empty_screen_in_convo.postDelayed({scrollToEditOrLatest()}, 200)
    }

    private fun scrollToBottomNow() {
        conversationView.scrollToPosition(blocItems.size - 1)
    }

    private fun smoothScrollToBottomNow() {
        conversationView.smoothScrollToPosition(blocItems.size - 1)
    }

    private fun matchesBlocId(blocId: String, blocItem: BlocItem): Boolean {
        return blocItem.blocId != null && blocItem.blocId == blocId
    }

    private fun matchesBlocIdAndSpeaker(
        blocId: String,
        speakerId: String,
        blocItem: BlocItem
    ): Boolean {
        return blocItem.blocId != null && blocItem.blocId == blocId &&
                blocItem.speakerId == speakerId
    }

    private fun matchesSpeakerTyping(speakerId: String, blocItem: BlocItem): Boolean {
        return blocItem.speakerId != null && blocItem.speakerId == speakerId &&
                blocItem.isTyping
    }

    private fun handleTouchAfterHide() {
        afterHideKeyboard(keyboard_input_field)
    }

    private fun handleTouchAfterHideAgain() {
        afterHideKeyboard(keyboard_input_field)
    }

    private fun hideKeyboardAfterHide() {
        afterHideKeyboard(keyboard_input_field)
    }

    private fun initConversationScroll() {
        conversationView.scrollBy(0, editYOffset.toInt())
    }

    private fun scrollToEditOrLatest() {
        try {
            // An empty list does nothing. editMode 1 scrolls smoothly, then shifts by editYOffset
            // 300 ms later, once the smooth scroll has had time to settle. 2 scrolls smoothly
            // only, 0 jumps to the latest bloc, and other values do nothing.
            if (blocItems.size > 0) {
                when (editMode) {
                    1 -> {
                        conversationView.smoothScrollToPosition(editBlocPos)
                        conversationView.postDelayed({
                            initConversationScroll()
                        }, 300)
                    }
                    2 -> conversationView.smoothScrollToPosition(editBlocPos)
                    0 -> conversationView.scrollToPosition(blocItems.size - 1)
                }
            }
        } catch (e: Exception) {
            // Scroll failures are reported, not thrown, because this runs from delayed posts.
            ErrorReporter.getInstance().report(e)
        }
    }

    /***********************************************************************************************
     *                                       CALLBACKS
     **********************************************************************************************/

    private fun onLayoutChangedScroll(
       view: View,
       left: Int, top: Int, right: Int, bottom: Int,
       oldLeft: Int, oldTop: Int, oldRight: Int,
       oldBottom: Int
   ) {
       // Only a shrinking layout, such as the keyboard opening, triggers the delayed jump to the
       // bottom.
       if (bottom < oldBottom) {
           conversationView.postDelayed({
               scrollToBottomNow()
           }, 100)
       }
   }


    private fun onTouchConversation(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            pressStartTime = System.currentTimeMillis()
            pressedX = event.x
            pressedY = event.y
        }
        if (event.action == MotionEvent.ACTION_UP) {
            val pressDuration = System.currentTimeMillis() - pressStartTime
            // A tap is under 1000 ms and under 15 in the units AppRelated.distance returns.
            // Example: a 300 ms press that moves 4 counts, while a 1200 ms press does not.
            if (pressDuration < MAX_CLICK_DURATION && AppRelated.distance(
                    mContext,
                    pressedX,
                    pressedY,
                    event.x,
                    event.y
                ) < MAX_CLICK_DISTANCE
            ) {
                handleTouch()
            }
        }
        // Both detectors see every event, taps included.
        mScaleGestureDetector.onTouchEvent(event)
        mGestureDetector.onTouchEvent(event)

        // Returning false lets the view keep its own touch handling, including scrolling.
        return false
    }

    private fun ignoreFocusChange(v: View, hasFocus: Boolean) {}

    private fun onSingleLineEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Both the IME Done action and a hardware Enter key-down submit, and the event is
        // consumed.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
            (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            doEnterKeyAction()
            return true
        }
        return false
    }

    private fun filterTildeAndBacktick(
        source: CharSequence?,
        start: Int, end: Int,
        dest: Spanned,
        dstart: Int, dend: Int
    ): CharSequence? {
        // Rejects input whose text is contained in "~`", such as a lone tilde or backtick. Longer
        // pastes like "a~" pass through. Returning null keeps the input as typed.
        if (source != null && "~`".contains("$source")) {
            return ""
        }
        return null
    }

    private fun onEditBarDrawableClick(target: DrawableClickListener.DrawablePosition) {
        submitEditBarFieldChange()
    }

    private fun onEditBarKey(keyCode: Int, event: KeyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            submitEditBarFieldChange()
        }
    }

    private fun onMultiLineEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // With no key event, Done submits, Next and Go are consumed without action, and anything
        // else is passed on. With a key event, only IME_NULL is consumed.
        if (event == null) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitEditBarFieldChange()
            } else if (actionId != EditorInfo.IME_ACTION_NEXT &&
                actionId != EditorInfo.IME_ACTION_GO) {
                return false
            }
        } else if (actionId == EditorInfo.IME_NULL) {
            if (event.action == KeyEvent.ACTION_DOWN) {

            }
        } else {
            return false
        }
        return true
    }

    private fun onCloseConvoClick(v: View) {
        onCloseConvo()
    }

    private fun onScrollToBottomClick(v: View) {
        doScrollToBottom()
    }

    private fun noOp() {}

    private fun initAmazonPollyClient() {
        try {
            amazonPollyClient = AmazonPollyPresigningClient(
                CognitoCachingCredentialsProvider(
                    mContext,
                    "YOUR_COGNITO_IDENTITY_POOL_ID",
                    Regions.US_EAST_1
                )
            )
            val describeVoicesRequest =
                DescribeVoicesRequest()
            // describeVoices is a synchronous service call on the calling thread. Any failure
            // leaves voices null and the client possibly set.
            val describeVoicesResult = amazonPollyClient!!.describeVoices(describeVoicesRequest)

            voices = describeVoicesResult.voices
        } catch (ignored: Exception) {}
    }

    private fun afterHideKeyboardOnCreate() {
        afterHideKeyboard(keyboard_input_field)
    }

    private fun onPasteDismissClickAgain(v: View) {
        clearClipboard()
        convo_ribbon_paste_layout.visibility = View.GONE
    }

    private fun onMicBackgroundClick(v: View) {
        microphone_activation_background.visibility = View.GONE
    }

    private fun onProfileButtonUpdated(role: Int) {
        updateProfileButton()
    }

    private fun onLayoutChangedForKeyboard() {
        val r = Rect()
        container.getWindowVisibleDisplayFrame(r)

        val screenHeight = container.rootView.height

        // The difference between the root height and the visible frame height
        // is the space taken by the soft keypad.
        val keypadHeight = screenHeight - (r.bottom - r.top)

        // The keypad is treated as open when it takes 500 px or more. Example: root height 2000
        // with a visible frame from 0 to 1400 gives 600, so open. hasShownKeyboard makes each open
        // or close transition act once.
        if (keypadHeight < 500) {
            // keyboard is closed
            if (hasShownKeyboard) {
                hasShownKeyboard = false
                updateEmptyScreen()
                keyboard_input_field.postDelayed({
                    afterHideKeyboardOnCreate()
                }, 200)
            }
        } else {
            // keyboard is opened
            if (!hasShownKeyboard) {
                hasShownKeyboard = true
                updateEmptyScreen()

                // The full screen message is sent only on the transition to open, not on every
                // layout pass while open.
                if (triggeringFullScreen || triggeredFullScreen) {
                    fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(MSG_FULL_SCREEN_EXECUTE))
                }
            }
        }
    }

    private fun onAddParticipantSheetClick(v: View) {
        afterHideKeyboard(keyboard_input_field)
        mListener!!.onShowAddParticipantSheet()
    }

    private fun onAddParticipantSheetTap(v: View) {
        afterHideKeyboard(keyboard_input_field)
        mListener!!.onShowAddParticipantSheet()
    }

    private fun onConversationProfileClicked() {
        afterHideKeyboard(keyboard_input_field)
        mListener!!.onConversationProfileButton()
    }

    private fun onKeyboardHideClick(v: View) {
        hideKeyboard(keyboard_input_field, Runnable {
            onConversationProfileClicked()
        })
    }

    private fun onBuzzDismissClick(v: View) {
        convo_ribbon_buzz_layout.visibility = View.GONE
    }

    private fun onPasteClick(v: View) {
        val primaryClip = clipboardManager.primaryClip
        if (primaryClip != null && primaryClip.itemCount > 0) {
            val pastedText = primaryClip.getItemAt(0).coerceToText(mContext).toString()
            // Every run of whitespace becomes a single space; "a\n\n b" is pasted as "a b".
            keyboard_input_field.setText(pastedText.replace("\\s+".toRegex(), " "))
            updateSpeakButton(1)
        }

        // The clipboard is cleared and the ribbon hidden even when there was nothing to paste.
        clearClipboard()
        convo_ribbon_paste_layout.visibility = View.GONE
    }

    private fun onPasteDismissClick(v: View) {
        clearClipboard()
        convo_ribbon_paste_layout.visibility = View.GONE
    }

    private fun addParticipantByUserId(userId: String) {
        // Each userId is registered once; repeat calls stop here. The id is recorded before any
        // lookup, so if the Parse query below finds no account, it stays registered with no
        // speaker bar entry.
        if (avaApplication.participantsUserId.contains(userId)) {
            return
        }

        avaApplication.participantsUserId.add(userId)
        updateConnectedList(userId)

        // Inserts at 0, unless the first speaker bar entry has that avaCode, in which case it goes
        // to 1 so that entry stays first. An empty bar gives 0.
        val insertIndex = if (speakerBarParticipants.size < 1 ||
            speakerBarParticipants[0].avaCode != "0000000000") 0 else 1

        mListener!!.onTriggerSmartScreenDimming(true, 120)

        // Already on the speaker bar: registration and dimming have happened, but no second entry
        // is added.
        if (AccessContactsHandler.getAvaContactsItemByUserId(
                speakerBarParticipants, userId
            ) != null) {
            return
        }

        /* Check if the new user is available in recycle list */
        val recycledParticipant =
            AccessContactsHandler.getAvaContactsItemByUserId(recycleParticipants, userId)

        // Lookup order is the recycle list, then the local contacts, then the remote Account
        // query.
        if (recycledParticipant != null) {
            basicRecycledParticipant(recycledParticipant, userId, insertIndex)
            return
        }

        val participant = AccessContactsHandler.getAvaContactsItemByUserId(
            avaApplication.avaContacts, userId
        )

        if (participant != null) {
            existingParticipant(participant, userId, insertIndex)
            return
        }

        /* Create new user */
        val query = ParseQuery.getQuery<Account>("Account")
        query.whereEqualTo("avaId", userId)
        query.addDescendingOrder("avaId")
        // Runs later on a callback; insertIndex was computed before the query and is passed on
        // unchanged.
        query.getFirstInBackground(GetCallback { account, _ ->
            if (account != null) {
                newParticipant(account, userId, insertIndex)
            }
        })
    }

    private fun basicRecycledParticipant(
        recycledParticipant: AvaContactsItem,
        userId: String,
        insertIndex: Int
    ) {
        recycledParticipant.updateRecentContact(System.currentTimeMillis())

        if (AccessContactsHandler.isExisted(mContext, recycledParticipant.avaCode)) {
            AccessContactsHandler.updateByUserId(
                mContext, recycledParticipant.avaCode, "recentContact",
                System.currentTimeMillis()
            )
        } else {
            AccessContactsHandler.add(mContext, recycledParticipant)
        }
        speakerBarParticipants.add(insertIndex, recycledParticipant)
        onInsertSpeakerBar()
        mListener!!.onJoinConnectPanel(userId)
    }

    private fun existingParticipant(
        participant: AvaContactsItem,
        userId: String,
        insertIndex: Int
    ) {
        participant.status[15] = 0
        participant.setColorResId(avaApplication.getColorByUserId(userId))
        participant.updateRecentContact(System.currentTimeMillis())

        if (AccessContactsHandler.isExisted(mContext, participant.avaCode)) {
            AccessContactsHandler.updateByUserId(
                mContext, participant.avaCode, "recentContact",
                System.currentTimeMillis()
            )
        } else {
            AccessContactsHandler.add(mContext, participant)
        }
        speakerBarParticipants.add(insertIndex, participant)
        onInsertSpeakerBar()
        mListener!!.onJoinConnectPanel(userId)
        updateGuestList(participant)
    }

    private fun newParticipant(account: Account, userId: String, insertIndex: Int) {
        /* Guest User section */
        if ((account.avaId == null || account.avaId == "") &&
            account.userName == "Guest") {
            avaApplication.updateWebGuestList(account.avaCode)
        }

        var photoUri = ""
        val userPhoto = account.getParseFile("userPhoto")
        if (userPhoto != null) {
            // Any failure while fetching, decoding or writing the photo is swallowed. photoUri
            // then keeps its initial value and the contact is still created. The file is named
            // after avaCode in private app storage, so a later write replaces it.
            try {
                val photoData = userPhoto.data
                val bMap = BitmapFactory.decodeByteArray(photoData, 0,
                    photoData.size)
                val outputStream = mContext.openFileOutput(
                    account.avaCode + ".png", Context.MODE_PRIVATE
                )
                bMap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.close()
                photoUri = Uri.fromFile(
                    mContext.getFileStreamPath(account.avaCode + ".png")
                ).toString()
            } catch (ignored: Exception) {}
        }

        val avaStatus = ByteArray(32) { 0x0.toByte() }
        avaStatus[8] = 0x1.toByte()
        avaStatus[0] = 0x1.toByte()

        val newRecentContact = AvaContactsItem(
            account.userName, account.phoneNumber, null, account.facebookUserId,
            photoUri, true, account.avaId, account.avaCode, avaStatus,
            avaApplication.getColorByUserId(userId), System.currentTimeMillis()
        )
        avaApplication.avaContacts.add(newRecentContact)
        AccessContactsHandler.add(mContext, newRecentContact)

        // Presence is watched on a channel named avaCode followed by "_presence".
        PubNubHandler.subscribeSingleContactPresence(
            mContext, pubnub, newRecentContact.avaCode.plus("_presence")
        )

        speakerBarParticipants.add(
            if (insertIndex == 0) 0 else 1, newRecentContact
        )
        onInsertSpeakerBar()

        mListener!!.onJoinConnectPanel(account.avaCode)
        updateGuestList(newRecentContact)
    }

    private fun loadSpeakerName(speakerId: String) {
        try {
            // Names are cached in speakers, and the room status is read only on the first lookup
            // per id. The user's own avaCode maps to the local userName. An id not found adds no
            // entry, so it is looked up again next time. JSON errors leave the cache unchanged.
            if (!speakers.containsKey(speakerId)) {
                val connectList = AvaApplication.getInstance().roomStatus.getArray("speakers")
                if (speakerId == avaCode) {
                    speakers[avaCode] = userName
                } else {
                    var i = 0
                    while (i < connectList.list.size) {
                        val cb = connectList.getObject(i)
                        if ((cb.getString("avaId")) == speakerId) {
                            speakers[speakerId] = cb.getString("userName")
                            if (!speakerId.startsWith("speaker_")) {
                                // Called for its side effect; the returned colour is not used. Ids
                                // starting with "speaker_" get no colour assigned.
                                avaApplication.getColorByUserId(speakerId)
                            }
                            return
                        }
                        i++
                    }
                }
            }
        } catch (ignored: JSONException) {}
    }

    private fun refreshConversationState() {
        if (isScrollable() && !isUserScrolling) {
            conversationView.smoothScrollToPosition(blocItems.size)
        }

        empty_screen_in_convo.visibility = View.GONE
        empty_screen_comment.visibility = View.GONE

        // Determine if microphone popover should be displayed
        if (!InternalDBHandler.getBoolean(mContext, "hasReachedMicPopoverMilestone") &&
            avaApplication.micStatus) {
            if (avaApplication.currentUserRole == 2 ||
                avaApplication.currentUserRole == 3) {
                // Roles 2 and 3 need 15 words in total, others need 5. Once the milestone is
                // stored, this branch is skipped for good. With the mic off, the popover is hidden
                // on every refresh.
                if (getAllBlocsTotalWords() >= 15) {
                    InternalDBHandler.putBoolean(mContext, "hasReachedMicPopoverMilestone", true)
                    hideMicrophonePopover()
                }
            } else {
                if (getAllBlocsTotalWords() >= 5) {
                    InternalDBHandler.putBoolean(mContext, "hasReachedMicPopoverMilestone", true)
                    hideMicrophonePopover()
                }
            }
        } else if (!avaApplication.micStatus) {
            hideMicrophonePopover()
        }
    }

    /* Add a new Bloc or update the existing one once the previous thread has finished */
    private fun onBroadcastConversationDelayed(
        previousThread: Thread,
        blocId: String,
        speakerId: String,
        newTranscript: String,
        isNewBloc: Boolean,
        isFinalBloc: Boolean,
        timeReceived: Long,
        isFinished: Boolean
    ) {
        // Variable that holds the target Bloc
        var targetBloc: BlocItem?

        // Join the previous Bloc's thread
        try {
            // Blocks until the previous bloc's thread ends, so updates are applied in the order
            // they arrived. If interrupted, it waits once more. On a second interruption it
            // interrupts that thread and carries on without waiting. UI work below goes through
            // runOnUiThread.
            previousThread.join()
        } catch (e: InterruptedException) {
            try {
                previousThread.join()
            } catch (f: InterruptedException) {
                previousThread.interrupt()
            }
        }

        // A null result means this blocId has not been seen yet, so a new bloc is created instead
        // of merged.
        targetBloc = getBlocItemByBlocId(blocItems, blocId)

        // Add the new Bloc if not exist. Otherwise, update the existing Bloc
        if (targetBloc == null) {
            val newBloc = BlocItem(
                0, blocId, speakerId, speakers[speakerId], newTranscript,
                false, true, false, isNewBloc, isFinalBloc
            ).also {
                it.updateTimeReceived(timeReceived)
            }

            addBlocItem(newBloc)

            // Reset the speak button once the latest Bloc is no longer typing
            if (!blocItems[blocItems.size - 1].isTyping && speakMode != 0) {
                updateSpeakButton(0)
            }

            if (!LifecycleHandler.isAvaInForeground()) {
                ongoingNotificationBlocItems.add(newBloc)
                // Keeps at most 8 blocs for the ongoing notification, dropping the oldest first;
                // adding a ninth removes index 0.
                if (ongoingNotificationBlocItems.size > 8) {
                    ongoingNotificationBlocItems.removeAt(0)
                }
            }
        } else {
            // Drops stale updates. A positive timeReceived older than the bloc's stored time is
            // ignored, while zero or negative always applies. Example: with a stored time of 1000,
            // an update at 900 returns here, but an update at 0 goes through and stores 0.
            if (timeReceived > 0 && timeReceived < targetBloc.timeReceived) {
                return
            }

            targetBloc.updateTimeReceived(timeReceived)

            // Join ad hoc conversation with the new tokens
            val mergedTranscript = addTokenRevisedTranscript(targetBloc, newTranscript)

            // Update speaker if not matched
            if (speakerId != targetBloc.speakerId) {
                targetBloc.speakerId = speakerId
                targetBloc.setSpeakerUsername(speakers[speakerId])
            }

            // Trigger hide username if necessary
            val blocPos = blocItems.indexOf(targetBloc)
            // The username is shown only when the bloc directly above has a different speaker. The
            // first bloc, or one indexOf cannot find (-1), always shows it.
            val isSameSpeakerAsUpperBloc = blocPos > 0 &&
                    blocItems[blocPos - 1].speakerId == targetBloc.speakerId

            targetBloc.setShowUsername(!isSameSpeakerAsUpperBloc)
            targetBloc.updateBlocHighlightedStatus(false)
            targetBloc.setShowHighlight(true)

            // Mark the Bloc as final if either flag is set
            targetBloc.setIsFinal(isFinalBloc || isFinished)
            targetBloc.transcript = mergedTranscript
            // Called after speaker, flags and transcript are all set, so one update covers every
            // change.
            updateBlocItem(targetBloc)
        }

        // The tutorials only run while a listener is attached and at least one bloc exists.
        if (mListener != null && blocItems.size > 0) {
            mListener!!.onDisruptInactivity() // Inactivity detection

            // Move the tap-edit tutorial
            mListener!!.onMoveTapEditTutorial(targetBloc)

            // Trigger Connect tutorial
            if (getAllBlocsTotalWords() >= 20) {
                mListener!!.onTriggerConnectTutorial(5000)
            } else if (getAllBlocsTotalWords() >= 30 && blocItems[blocItems.size - 1].isFinal &&
                mListener!!.onTapEditTutorialInvisible()) {
                mListener!!.onTriggerEditTutorial(blocItems.size - 1)
            }
        }

        if (mActivity != null && blocItems.size > 0) {
            mActivity.runOnUiThread {
                refreshConversationState()
            }
        }

        // Shown only if the user has not turned this notification off, the app is in the
        // background, the role is 2 or 3, and the bloc has ended.
        if (!InternalDBHandler.getBoolean(mContext, "notificationNoBackgroundGroupMessage") &&
            !LifecycleHandler.isAvaInForeground() &&
            (avaApplication.currentUserRole == 2 ||
                    avaApplication.currentUserRole == 3) &&
            (isFinalBloc || isFinished)) {
            avaApplication.setOngoingNotificationBlocItems(ongoingNotificationBlocItems)
            NotificationHandler.showOngoingNotification(mContext)
        }
    }

    companion object {
        private const val MSG_FULL_SCREEN_EXECUTE = 0

        const val MAX_CLICK_DURATION = 1000
        const val MAX_CLICK_DISTANCE = 15

        /**
         * Companion state, so it is shared by every instance of this fragment, not reset per
         * instance.
         */
        private var editYOffset = 0.0
        private var editMode = 0
        private var editBlocPos = 0
    }
}
