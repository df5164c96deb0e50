package com.mivatia.ava_beta.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import broadcast.BroadcastRegistry
import com.android.billingclient.api.c_2
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.AmazonPollyHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.models.AvaContactsItem
import com.mivatia.ava_beta.models.BlocItem
import com.mivatia.ava_beta.models.Offset
import com.mivatia.ava_beta.widgets.AvaInputEditText
import com.mivatia.ava_beta.widgets.TypefaceTextView
import localbroadcast.ContextInfo
import reporting.ErrorReporter
import java.io.File

class ConversationFragment : Fragment() {

    private lateinit var avaApplication: AvaApplication
    private lateinit var conversationView: RecyclerView
    private lateinit var empty_screen_in_convo: ImageView
    private lateinit var empty_screen_comment: TypefaceTextView
    private lateinit var speaker_bar_layout: RelativeLayout
    private lateinit var convo_profile_button: ImageButton
    private lateinit var keyboard_button: ImageButton
    private lateinit var notification_convo: TypefaceTextView
    private lateinit var edit_bar_multiple_lines_layout: RelativeLayout
    private lateinit var edit_bar_single_line_layout: RelativeLayout
    private lateinit var edit_bar_multiple_lines_field: AvaInputEditText
    private lateinit var edit_bar_single_line_field: AvaInputEditText
    private lateinit var keyboard_input_field: AvaInputEditText
    private lateinit var convo_ribbon_paste_layout: RelativeLayout
    private lateinit var mContext: Context
    private lateinit var mActivity: AppCompatActivity
    private lateinit var avaCode: String
    private lateinit var imm: InputMethodManager

    private var hasShownKeyboard: Boolean = false
    private var triggeredFullScreen: Boolean = false
    private var triggeringFullScreen: Boolean = false

    /**
     * These two receivers are built when the fragment is constructed, unlike the lateinit
     * receivers below.
     */
    private val guestDetectorDetectedListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            addGuestSpeakerBar()
        }
    }

    private val guestDetectorRemoveListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            removeGuestSpeakerBar()
        }
    }

    private lateinit var requestScribeListener: BroadcastReceiver
    private lateinit var cancelRequestScribeListener: BroadcastReceiver
    private lateinit var scribePendingListener: BroadcastReceiver
    private lateinit var scribeReadyListener: BroadcastReceiver
    private lateinit var endScribeListener: BroadcastReceiver
    private lateinit var scribeLeavingListener: BroadcastReceiver
    private lateinit var scribeLeftListener: BroadcastReceiver

    protected lateinit var deployTranscriptListener: BroadcastReceiver
    private lateinit var updateMicDotsColorListener: BroadcastReceiver
    private lateinit var micDotsResponsiveListener: BroadcastReceiver
    private lateinit var showAddParticipantSheetListener: BroadcastReceiver
    private lateinit var reflectBluetoothSCOStatusListener: BroadcastReceiver
    private lateinit var replaceEditWithMicBar: BroadcastReceiver
    private lateinit var showKBForTapEdit: BroadcastReceiver
    private lateinit var showKBForLongPress: BroadcastReceiver
    private lateinit var resumeScrollBottom: BroadcastReceiver
    private lateinit var scrollByUp: BroadcastReceiver
    private lateinit var conversationSubscribeListener: BroadcastReceiver
    private lateinit var conversationPresenceListener: BroadcastReceiver
    private lateinit var updateProfileButtonListener: BroadcastReceiver
    private lateinit var resizeConversationReceiver: BroadcastReceiver
    private lateinit var participantsUsername: MutableSet<String>

    protected lateinit var updateTranscriptLangListener: BroadcastReceiver

    private lateinit var blocItems: MutableList<BlocItem>
    private var isUserScrolling = false
    protected lateinit var onClickBlocSpaceListener: BroadcastReceiver
    protected lateinit var onClickBlocTextListener: BroadcastReceiver

    private var currentScaleFactor = 0f
    private var zoomInThreshold = 0f
    private var zoomOutThreshold = 0f

    private var blocTimestamp: Long = 0

    private lateinit var triggerFluidWordEditHandler: Handler
    private lateinit var triggerFluidWordEditRunnable: Runnable

    private lateinit var triggerFluidBlocEditHandler: Handler
    private lateinit var triggerFluidBlocEditRunnable: Runnable

    private lateinit var keyboardTapListener: View.OnClickListener

    /**
     * These values live in the companion object, so every instance of this fragment shares them
     * and they outlive a recreated view. With cancelEdit true, submitEditBarFieldChange treats the
     * edit as discarded.
     */
    companion object {
        private var cancelEdit = true
        private var editMode = 0
        private var groupFontSize = 0
        private var groupNameSize = 0
        private var groupTranscriptSize = 0
        private var soloNameSize = 0
        private var soloTranscriptSize = 0
        private var stuckBottomBeforeEdit = true
    }

    /**
     * Every lateinit receiver must be assigned before this runs, or reading it throws
     * UninitializedPropertyAccessException. All receivers register against the one ContextInfo
     * instance for mContext.
     */
    private fun setupLocalBroadcastReceivers() {
        BroadcastRegistry.register("AVA UPDATE AVATAR", ContextInfo.getInstance(mContext), updateProfileButtonListener)
        BroadcastRegistry.register("AVA CONVERSATION SUBSCRIPTION", ContextInfo.getInstance(mContext), conversationSubscribeListener)
        BroadcastRegistry.register("AVA CONVERSATION PRESENCE", ContextInfo.getInstance(mContext), conversationPresenceListener)
        BroadcastRegistry.register("AVA RESIZE CONVERSATION", ContextInfo.getInstance(mContext), resizeConversationReceiver)
        BroadcastRegistry.register("AVA MICROPHONE RESPONSIVENESS", ContextInfo.getInstance(mContext), micDotsResponsiveListener)
        BroadcastRegistry.register("AVA UPDATE MIC WAVE COLOR", ContextInfo.getInstance(mContext), updateMicDotsColorListener)
        BroadcastRegistry.register("AVA REPLACE EDIT MIC BAR", ContextInfo.getInstance(mContext), replaceEditWithMicBar)
        BroadcastRegistry.register("AVA SHOW KEYBOARD TAP EDIT", ContextInfo.getInstance(mContext), showKBForTapEdit)
        BroadcastRegistry.register("AVA SHOW KEYBOARD LONG PRESS EDIT", ContextInfo.getInstance(mContext), showKBForLongPress)
        BroadcastRegistry.register("AVA RESUME SCROLL BOTTOM", ContextInfo.getInstance(mContext), resumeScrollBottom)
        BroadcastRegistry.register("AVA SCROLL BY UP", ContextInfo.getInstance(mContext), scrollByUp)
        BroadcastRegistry.register("AVA CLICK ITEM SPACE", ContextInfo.getInstance(mContext), onClickBlocSpaceListener)
        BroadcastRegistry.register("AVA CLICK ITEM TEXT", ContextInfo.getInstance(mContext), onClickBlocTextListener)
        BroadcastRegistry.register("AVA REQUEST SCRIBE", ContextInfo.getInstance(mContext), requestScribeListener)
        BroadcastRegistry.register("AVA CANCEL REQUEST SCRIBE", ContextInfo.getInstance(mContext), cancelRequestScribeListener)
        BroadcastRegistry.register("AVA SCRIBE PENDING", ContextInfo.getInstance(mContext), scribePendingListener)
        BroadcastRegistry.register("AVA SCRIBE ONGOING", ContextInfo.getInstance(mContext), scribeReadyListener)
        BroadcastRegistry.register("AVA END SCRIBE", ContextInfo.getInstance(mContext), endScribeListener)
        BroadcastRegistry.register("AVA SCRIBE LEAVING", ContextInfo.getInstance(mContext), scribeLeavingListener)
        BroadcastRegistry.register("AVA SCRIBE LEFT", ContextInfo.getInstance(mContext), scribeLeftListener)
        BroadcastRegistry.register("AVA GUEST DETECTOR DETECTED", ContextInfo.getInstance(mContext), guestDetectorDetectedListener)
        BroadcastRegistry.register("AVA GUEST DETECTOR REMOVE", ContextInfo.getInstance(mContext), guestDetectorRemoveListener)
        BroadcastRegistry.register("AVA SHOW ADD PARTICIPANT SHEET", ContextInfo.getInstance(mContext), showAddParticipantSheetListener)
        BroadcastRegistry.register("AVA REFLECT BT SCO STATUS", ContextInfo.getInstance(mContext), reflectBluetoothSCOStatusListener)
        BroadcastRegistry.register("AVA DEPLOY TRANSCRIPT", ContextInfo.getInstance(mContext), deployTranscriptListener)
        BroadcastRegistry.register("AVA UPDATE TRANSCRIPT LANG", ContextInfo.getInstance(mContext), updateTranscriptLangListener)
    }

    /**
     * Receivers are removed through the same ContextInfo instance they were registered with.
     */
    private fun unregisterAllLocalBroadcastReceivers() {
        ContextInfo.getInstance(mContext).unregisterReceiver(micDotsResponsiveListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(updateMicDotsColorListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(reflectBluetoothSCOStatusListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(updateProfileButtonListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(conversationSubscribeListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(conversationPresenceListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(resizeConversationReceiver)
        ContextInfo.getInstance(mContext).unregisterReceiver(replaceEditWithMicBar)
        ContextInfo.getInstance(mContext).unregisterReceiver(showKBForTapEdit)
        ContextInfo.getInstance(mContext).unregisterReceiver(showKBForLongPress)
        ContextInfo.getInstance(mContext).unregisterReceiver(resumeScrollBottom)
        ContextInfo.getInstance(mContext).unregisterReceiver(scrollByUp)
        ContextInfo.getInstance(mContext).unregisterReceiver(requestScribeListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(scribePendingListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(scribeReadyListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(endScribeListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(scribeLeavingListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(scribeLeftListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(onClickBlocSpaceListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(onClickBlocTextListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(deployTranscriptListener)
        ContextInfo.getInstance(mContext).unregisterReceiver(updateTranscriptLangListener)
    }

    /**
     * A blocId of -1 is ignored, and nothing on screen changes.
     */
    private fun showKeyboardForLongPressEdit(message: String, blocId: Int) {
        if (blocId == -1) return

        // Input mode 2 goes with the whole-bloc editor here, as mode 1 goes with the word editor
        // in showKeyboardForTapEdit.
        enableInputMode(2)

        // Only one edit bar is visible at a time, so the single-line bar is hidden for a bloc
        // edit.
        edit_bar_single_line_layout.visibility = View.GONE
        edit_bar_multiple_lines_field.setText(message)
        edit_bar_multiple_lines_field.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.edit_bar_drawable_right_cross,
            0
        )
        // The bloc text starts out selected on focus, so the first keystroke replaces all of it.
        edit_bar_multiple_lines_field.setSelectAllOnFocus(true)

        // Per-bloc scale and alignment are applied 200 ms later. With no entry for blocId in a
        // map, the field keeps its current value.
        edit_bar_multiple_lines_field.postDelayed({
            if (avaApplication.contentScale[blocId] != null) {
                ViewCompat.setScaleX(
                    edit_bar_multiple_lines_field,
                    avaApplication.contentScale[blocId]
                )
                ViewCompat.setScaleY(
                    edit_bar_multiple_lines_field,
                    avaApplication.contentScale[blocId]
                )
            }
            // The !! depends on the null check of the same key just before it.
            if (avaApplication.contentAlignment[blocId] != null) edit_bar_multiple_lines_field.textAlignment =
                avaApplication.contentAlignment[blocId]!!
        }, 200)

        // The scroll is posted at 1000 ms, after the 200 ms styling pass above.
        conversationView.postDelayed({ scrollToGivenEditingBloc(blocId, 0) }, 1000)
    }

    private fun showKeyboardForTapEdit(inWord: String, blocId: Int, wordId: Int) {
        // If either id is -1, nothing happens.
        if (blocId == -1 || wordId == -1) return

        enableInputMode(1)

        edit_bar_multiple_lines_layout.visibility = View.GONE

        edit_bar_single_line_field.setText(inWord)
        edit_bar_single_line_field.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.edit_bar_drawable_right_cross,
            0
        )
        edit_bar_single_line_field.setSelectAllOnFocus(true)

        edit_bar_single_line_field.postDelayed({
            if (avaApplication.contentScale[blocId] != null) {
                ViewCompat.setScaleX(
                    edit_bar_single_line_field,
                    avaApplication.contentScale[blocId]
                )
                ViewCompat.setScaleY(
                    edit_bar_single_line_field,
                    avaApplication.contentScale[blocId]
                )
            }
            if (avaApplication.contentAlignment[blocId] != null) edit_bar_single_line_field.textAlignment =
                avaApplication.contentAlignment[blocId]!!
        }, 200)

        // The 1000 ms delay is longer than the 200 ms styling pass above.
        conversationView.postDelayed({ scrollToGivenEditingWord(blocId, wordId, 0) }, 1000)
    }

    private fun showStatusNavigationBars() {
        // clearing all flags shows the status and navigation bars again
        @Suppress("DEPRECATION")
        mActivity.window!!.decorView.systemUiVisibility = 0
    }

    /**
     * The mic popover appears only when the mic is on, the milestone flag is unset and full screen
     * was not triggered. The empty screen is refreshed last.
     */
    fun disableInputMode() {
        imm.hideSoftInputFromWindow(keyboard_input_field.windowToken, 0)
        convo_ribbon_paste_layout.visibility = View.GONE
        keyboard_button.setOnClickListener(keyboardTapListener)

        if (avaApplication.micStatus && !InternalDBHandler.getBoolean(mContext, "hasReachedMicPopoverMilestone") && !triggeredFullScreen)
            showMicrophonePopover()

        updateEmptyScreen()
    }

    /**
     * This undoes beforeShowKeyboardTutorial. updateEmptyScreen then chooses the image from the
     * current state.
     */
    fun afterDismissKeyboardTutorial() {
        speaker_bar_layout.visibility = View.VISIBLE
        updateEmptyScreen()
    }

    fun beforeShowKeyboardTutorial() {
        speaker_bar_layout.visibility = View.GONE
        // The keyboard image is forced only when there are no blocs to cover it.
        if (blocItems.size == 0) {
            empty_screen_in_convo.setImageResource(R.drawable.ic_empty_screen_keyboard)
            empty_screen_in_convo.visibility = View.VISIBLE
        }
    }

    private fun simulateEnterKey() {
        val kLocalDispatchMode = true

        // The second BaseInputConnection argument marks the connection as a full editor.
        val ic = BaseInputConnection(keyboard_input_field, kLocalDispatchMode)
        ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }

    /**
     * This orders blocs by ascending blocId, with ids widened to Long first. For example, ids 3,
     * 1, 2 sort to 1, 2, 3.
     */
    private fun sort(a: BlocItem, b: BlocItem): Int {
        val ad: Long = a.blocId.toLong()
        val bd: Long = b.blocId.toLong()
        return if (ad > bd) {
            1 // if a > b, a should be behind b
        } else {
            -1 // if a < b, a should be ahead of b
        }
    }

    private fun sortBlocItems() {
        blocItems.sortWith { a: BlocItem, b: BlocItem ->
            sort(
                a,
                b
            )
        }
    }

    /**
     * Everything here runs on the UI thread. The Polly handler is created once and kept on the
     * application. A request that arrives while synthesis is running is dropped, not queued.
     */
    private fun startSynthesizeSpeech(text: String, wordList: HashMap<Int, Offset>, blocId: Int) {
        mActivity.runOnUiThread(Runnable {
            if (avaApplication.amazonPollyHandler == null) avaApplication.amazonPollyHandler =
                AmazonPollyHandler(mContext)
            if (avaApplication.isSynthesizingSpeech) return@Runnable

            // Any existing player is reset before new speech is synthesized.
            if (avaApplication.mediaPlayer != null) avaApplication.resetMediaPlayer()
            avaApplication.amazonPollyHandler.synthesizeSpeech(text, wordList, blocId)
        })
    }

    private fun submitEditBarFieldChange() {
        // editMode 1 edits a single word, editMode 2 edits a whole bloc
        if (editMode == 1) {
            if (!cancelEdit) {
                // The trim drops spaces and control characters, so a word edited to "  " deletes
                // the tapped word instead of being submitted.
                if (edit_bar_single_line_field.text.toString().trim { it <= ' ' }.isEmpty()) {
                    deleteTappedWord()
                } else {
                    submitEditedWord()
                }
            } else {
                // A cancelled word edit adds 1 to wordsDiscardedYou.
                AvaApplication.getInstance().conversation.wordsDiscardedYou =
                    AvaApplication.getInstance().conversation.wordsDiscardedYou + 1
                c_2.u(
                    "AVA LOG DISCARD WORD",
                    ContextInfo.getInstance(mContext)
                )
            }
            // Submitted or discarded, the word edit ends the same way and returns to the mic bar.
            c_2.u(
                "AVA RESET EDIT START END",
                ContextInfo.getInstance(mContext)
            )
            replaceEditBarWithMicBar()
        } else if (editMode == 2) {
            if (!cancelEdit) {
                submitEditedBloc()
            } else {
                // A cancelled bloc edit adds 1 to blocsDiscardedYou.
                AvaApplication.getInstance().conversation.blocsDiscardedYou =
                    AvaApplication.getInstance().conversation.blocsDiscardedYou + 1
                c_2.u(
                    "AVA LOG DISCARD BLOC",
                    ContextInfo.getInstance(mContext)
                )
                c_2.u(
                    "AVA LOG DISCARD WORD",
                    ContextInfo.getInstance(mContext)
                )
            }
            c_2.u(
                "AVA RESET EDIT START END",
                ContextInfo.getInstance(mContext)
            )
            replaceEditBarWithMicBar()
        }
    }


    private fun submitEditedBloc() {
        // The pending fluid bloc edit is removed so it cannot run after the submit.
        triggerFluidBlocEditHandler.removeCallbacks(triggerFluidBlocEditRunnable)
        c_2.u(
            "AVA SUBMIT EDITED BLOC",
            ContextInfo.getInstance(mContext)
        )
    }

    private fun submitEditedWord() {
        // The pending fluid word edit is removed so it cannot run after the submit.
        triggerFluidWordEditHandler.removeCallbacks(triggerFluidWordEditRunnable)
        c_2.u(
            "AVA SUBMIT EDITED WORD",
            ContextInfo.getInstance(mContext)
        )
    }

    private fun updateBlocItem(blocItem: BlocItem) {
        mActivity.runOnUiThread(
            AsyncCallbackRunnable(
                10,
                this,
                blocItem
            )
        )
    }

    private fun updateBlocItems() {
        // The list is replaced wholesale on the UI thread, in whatever order the map's values come
        // out. conversation.blocItems must be non-null, or the !! throws.
        mActivity.runOnUiThread(Runnable {
            blocItems.clear()
            blocItems.addAll(ArrayList<BlocItem>(avaApplication.conversation.blocItems!!.values))
            updateEmptyScreen()
        })
    }

    /**
     * connectedList is saved as a set, so adding a name that is already stored changes nothing.
     */
    private fun updateConnectedList(displayName: String) {
        val setAvaContacts: HashSet<String> = HashSet(
            InternalDBHandler.getStringArray(
                mContext,
                "connectedList"
            )
        )
        setAvaContacts.add(displayName)
        InternalDBHandler.putStringArray(mContext, "connectedList", setAvaContacts)
    }

    private fun updateEditBloc(message: String) {
        ContextInfo.getInstance(mContext).sendBroadcast(
            Intent("AVA UPDATE EDITING BLOC")
                .putExtra("updateBloc", message)
        )
    }

    private fun updateEditWord(message: String) {
        ContextInfo.getInstance(mContext).sendBroadcast(
            Intent("AVA UPDATE TAPPED WORD")
                .putExtra("updateWords", message)
        )
    }

    /**
     * This returns at once when there are blocs. It only ever shows the image and never hides it.
     */
    @Synchronized
    private fun updateEmptyScreen() {
        if (blocItems.size > 0) return

        if (empty_screen_in_convo.visibility != View.VISIBLE) {
            empty_screen_in_convo.visibility = View.VISIBLE
        }

        val resource: Int = if (!hasShownKeyboard) {
            // A stored hearingProfile of 2 picks ic_empty_screen_hearing, and any other value
            // picks ic_empty_screen_dhh.
            if (InternalDBHandler.getInt(
                    mContext,
                    "hearingProfile"
                ) == 2
            ) R.drawable.ic_empty_screen_hearing else R.drawable.ic_empty_screen_dhh
        } else {
            R.drawable.ic_empty_screen_keyboard
        }

        empty_screen_in_convo.setImageResource(resource)
        // The comment text shows only once the keyboard has been shown.
        empty_screen_comment.visibility = if (!hasShownKeyboard) View.GONE else View.VISIBLE
    }

    private fun updateFontSize() {
        // Role 4 uses the solo sizes and every other role uses the group sizes. Then the bloc list
        // is reloaded so it picks up the new sizes.
        if (avaApplication.currentUserRole == 4) {
            avaApplication.updateSoloNameSize(soloNameSize)
            avaApplication.updateSoloTranscriptSize(soloTranscriptSize)
        } else {
            avaApplication.updateGroupNameSize(groupNameSize)
            avaApplication.updateGroupTranscriptSize(groupTranscriptSize)
        }
        updateBlocItems()
    }

    @Synchronized
    private fun updateGuestList(guest: AvaContactsItem) {
        // The participant key is "displayName / avaCode", with " / avaName" appended when avaName
        // is non-empty.
        var fullName: String = guest.displayName + " / " + guest.avaCode
        if (guest.avaName != null && !guest.avaName.isEmpty()) fullName += " / " + guest.avaName
        // A key already in the list is skipped, so participants and participantList grow together
        // and participantCount stays equal to the list size.
        if (!AvaApplication.getInstance().conversation.participantList.contains(fullName)) {
            AvaApplication.getInstance().conversation.participants.add(guest)
            AvaApplication.getInstance().conversation.participantList.add(fullName)
            AvaApplication.getInstance().conversation.participantCount =
                AvaApplication.getInstance().conversation.participantList.size
            // participantsUsername is keyed by displayName alone, so two guests with the same
            // display name count once here.
            participantsUsername.add(guest.displayName)
        }
    }

    private fun updateProfileButton() {
        // The badge counts notifications, plus one when there is no avatar file or a letter name
        // is in use. For example, 2 notifications and no avatar file show "3".
        var notificationCount = getNotificationsCount()

        val file: File = mContext.getFileStreamPath("$avaCode.png")
        val myUri = Uri.parse(Uri.fromFile(file).toString())
        if (!file.exists() || InternalDBHandler.getBoolean(
                mContext,
                "hasUsedLetterName"
            )
        ) notificationCount++

        if (notificationCount > 0) {
            notification_convo.text = "" + notificationCount
            notification_convo.visibility = View.VISIBLE
        } else {
            notification_convo.visibility = View.INVISIBLE
        }

        // With a letter name there is no image load, and the badge keeps the +1 added above.
        if (InternalDBHandler.getBoolean(mContext, "hasUsedLetterName")) {
            convo_profile_button.setImageResource(R.drawable.anonymous_avatar)
        } else {
            // The avatar file loads with both Picasso caches bypassed, so a replaced file on disk
            // is shown instead of a cached image.
            val requestCreator: RequestCreator = Picasso.get().load(myUri)
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE)
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE)
            requestCreator.h()
            requestCreator.c = true
            requestCreator.tag(mContext)
            requestCreator.into(convo_profile_button, object : Callback {
                // The image loaded, so the badge is recomputed without the extra one.
                override fun onSuccess() {
                    val count: Int = getNotificationsCount()
                    if (count > 0) {
                        notification_convo.text = "" + count
                        notification_convo.visibility = View.VISIBLE
                    } else {
                        notification_convo.visibility = View.INVISIBLE
                    }
                }

                override fun onError(e: Exception) {
                    // A failed load counts like a missing avatar, adding one to the notifications.
                    notification_convo.text = "" + (getNotificationsCount() + 1)
                    notification_convo.visibility = View.VISIBLE

                    ErrorReporter.getInstance().recordException(e)
                }
            })
        }
    }

    private fun updateScribeRibbon(
        name: String,
        temporary: Boolean,
        expires: Int,
        untilTapListener: View.OnClickListener?
    ) {
        mActivity.runOnUiThread(
            ConversationClickRunnable(
                this,
                name,
                expires,
                untilTapListener,
                temporary,
                1
            )
        )
    }

    private fun updateSpeakButton(flag: Int) {
        mActivity.runOnUiThread(
            ConversationScrollRunnable(
                this,
                flag,
                2
            )
        )
    }

    private fun updateSpeakerBarParticipants() {
        // This guards against a call before mActivity is assigned, when reading the lateinit would
        // throw.
        if (!::mActivity.isInitialized) return

        mActivity.runOnUiThread {
        }
    }
}
