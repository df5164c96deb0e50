/*
 * Drives the conversation screen: caption messages, presence events and typed input become an
 * ordered list of BlocItem transcripts in a RecyclerView, with a participant speaker bar above it.
 * onBroadcastConversation chains a speaker-name thread and an apply thread for each message, so
 * updates land in arrival order. Refreshes reach the adapter on the UI thread through
 * latestBlocItems, a copy of blocItems. A Handler state machine hides the bars after five idle
 * seconds, and tap or long-press edits swap the mic bar for an edit bar. onActivityCreated must
 * run first, and onDestroyView releases what it set up.
 */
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
import android.webkit.URLUtil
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
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Editable
import android.util.Log
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.ConnectHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.models.GroupFontSize
import com.mivatia.ava_beta.models.SoloFontSize
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import org.json.JSONException
import android.content.ClipData
import android.os.Build
import android.view.KeyEvent
import android.view.MotionEvent
import com.amazonaws.services.polly.model.Gender
import com.amazonaws.services.polly.model.VoiceId
import java.net.URL
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.text.method.ScrollingMovementMethod
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.transition.AutoTransition
import androidx.transition.ChangeBounds
import com.amazonaws.services.polly.model.OutputFormat
import com.amazonaws.services.polly.model.SpeechMarkType
import com.amazonaws.services.polly.model.SynthesizeSpeechPresignRequest
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.mivatia.ava_beta.models.Offset
import com.mivatia.ava_beta.widgets.SmoothScrollLinearLayoutManager
import io.intercom.android.sdk.Intercom
import java.io.BufferedReader
import java.io.InputStreamReader
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.text.Spanned
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Regions
import com.amazonaws.services.polly.model.DescribeVoicesRequest
import com.parse.GetCallback
import com.parse.ParseQuery
import com.mivatia.ava_beta.handlers.AccessContactsHandler
import com.mivatia.ava_beta.handlers.LifecycleHandler
import com.mivatia.ava_beta.handlers.NotificationHandler
import com.mivatia.ava_beta.handlers.PubNubHandler
import com.mivatia.ava_beta.models.Account
import com.mivatia.ava_beta.utils.AppRelated
import android.view.Gravity
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.mivatia.ava_beta.handlers.FirestoreHandler
import com.mivatia.ava_beta.handlers.GeniusLogsHandler
import android.os.Vibrator
import android.view.inputmethod.BaseInputConnection
import androidx.core.view.ViewCompat
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.mivatia.ava_beta.handlers.AmazonPollyHandler
import java.io.File
import android.Manifest
import java.util.regex.Pattern
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Message
import android.view.LayoutInflater
import org.json.JSONObject
import org.json.JSONArray
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.IntentFilter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.common.collect.Collections2
import androidx.recyclerview.widget.DefaultItemAnimator
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * This fragment is in charge of speaker bar and conversation view rendering.
 */
class ConversationFragment : Fragment() {
    /**
     * Fields in this companion are shared by every ConversationFragment instance and outlive any
     * one of them. The font sizes and the edit state read by the scale listener and the edit code
     * therefore carry over when the fragment is recreated. onActivityCreated reloads the six
     * font-size fields from InternalDBHandler each time it runs.
     */
    companion object {
        private const val LOG_FRAGMENT_TAG = "AvaFragment"
        private const val LOG_TAG = "Conversation"
        /**
         * These two constants bound the word count for which onClearConvo reports a solo
         * conversation through onSubmitHadSoloConvo: at least 15 words and fewer than 100.
         * onClearConvo writes the same bounds as the literals 15 and 100.
         */
        const val SOLO_MIN_WORDS_NUM = 15
        const val SOLO_MAX_WORDS_NUM = 100
        /**
         * Five seconds, the same span that the keyboard text watcher and applyInputMode pass as a
         * literal when they schedule the auto-split runnable.
         */
        private const val TIMEOUT_FOR_NEW_TYPING_BLOC = 5000L

        /**
         * The scale listener compares against the literals 0.01 and 5, which equal these values. A
         * change in the accumulated scale must exceed 0.01 to count as a step, and more than 5
         * counted steps in one direction move the font index by one.
         */
        private const val SCALE_INTERVAL = 0.01
        private const val ZOOM_THRESHOLD = 5

        /**
         * Indexes into SoloFontSize.values() and GroupFontSize.values(). The scale listener moves
         * them by one at a time and keeps the solo index between 0 and 11.
         */
        private var soloFontSize = 0
        private var groupFontSize = 0

        /**
         * Transcript text size taken from the table entry at the current index. The scale listener
         * checks it against the xSmall and ax5 sizes before moving the index.
         */
        private var soloTranscriptSize = 0
        private var groupTranscriptSize = 0

        /**
         * After a pinch change, the name size is the table entry's size minus 10; for example, an
         * entry of 24 gives names of 14.
         */
        private var soloNameSize = 0
        private var groupNameSize = 0

        /**
         * Set to 1 by startTapEdit and to 2 by startLongPressEdit, and reset to 0 by
         * replaceEditBarWithMicBar. scrollToEditOrLatest and submitEditBarFieldChange branch on
         * it.
         */
        private var editMode = 0
        /**
         * Stays true from the start of an edit until an edit field's text watcher sees a change.
         * Submitting a field the user never touched therefore counts as a discard rather than an
         * edit.
         */
        private var cancelEdit = true
        /**
         * Extra scroll in pixels applied after a tap edit has reached its bloc. startTapEdit
         * computes it as transcript size × offset × 3.
         */
        private var editYOffset = 0.0
        /**
         * Adapter position of the bloc being edited, which scrollToEditOrLatest scrolls to.
         */
        private var editBlocPos = 0
        /**
         * doEnterKeyAction adds to wordsTypedYou the words of each submitted line;
         * resetWordsTypedVoicedYou zeroes all four counters.
         */
        private var wordsTypedYou = 0
        private var wordsVoicedYou = 0
        private var wordsTypedYouLast = 0
        private var wordsVoicedYouLast = 0
        /**
         * Records whether the list sat at its bottom when an edit or an upward nudge began.
         * replaceEditBarWithMicBar and the resume-scroll receiver scroll back down only when it is
         * true.
         */
        private var stuckBottomBeforeEdit = true
        @JvmStatic
        fun callLambdaOnCloseConvo59(fragment: ConversationFragment) {
            fragment.closeConvo()
        }

        @JvmStatic
        fun callLambdaNew43(fragment: ConversationFragment, position: DrawableClickListener.DrawablePosition) {
            fragment.onEditBarDrawableClick(position)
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
            fragment.hideKeyboardAfterHide()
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
            fragment.scrollTapEdit()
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
            fragment.onProfileButtonUpdated(index)
        }

        @JvmStatic
        fun callLambdaOnActivityCreated9(fragment: ConversationFragment, view: View) {
            fragment.onBuzzDismissClick(view)
        }

        @JvmStatic
        fun setZoomInThreshold(fragment: ConversationFragment, zoomInThreshold: Float) {
            fragment.zoomInThreshold = zoomInThreshold
        }

        @JvmStatic
        fun callLambdaNew41(fragment: ConversationFragment, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            return fragment.onSingleLineEditorAction(view, actionId, event)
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

        @JvmStatic
        fun callDoEnterKeyAction(fragment: ConversationFragment) {
            fragment.doEnterKeyAction()
        }

        @JvmStatic
        fun callLambdaInitConversation32(fragment: ConversationFragment, view: View, event: MotionEvent): Boolean {
            return fragment.onTouchConversation(view, event)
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
            return fragment.onMultiLineEditorAction(view, actionId, event)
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
            return fragment.notificationsCount
        }

        @JvmStatic
        fun callLambdaUpdateSpeakerBarParticipants17(fragment: ConversationFragment) {
            fragment.notifySpeakerBarParticipantsChanged()
        }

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
            fragment.applySpeakButton(value)
        }

        @JvmStatic
        fun getBlocTimestamp(fragment: ConversationFragment): Long {
            return fragment.blocTimestamp
        }

        /**
         * Always passes true, so the guest entry's status byte at index 1 is set to 0.
         */
        @JvmStatic
        fun callOnAddGuestSpeakerBar(fragment: ConversationFragment) {
            fragment.onAddGuestSpeakerBar(true)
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
        fun callOnBroadcastConversation(fragment: ConversationFragment, handle: JSONObject) {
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
            fragment.showScribeRibbon(text, value, listener, flag)
        }

        @JvmStatic
        fun getConvoRibbonBuzzLayout(fragment: ConversationFragment): RelativeLayout {
            return fragment.convo_ribbon_buzz_layout
        }

        @JvmStatic
        fun callOnBuzzSomeone(fragment: ConversationFragment, handle: JSONObject) {
            fragment.onBuzzSomeone(handle)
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
            fragment.initAmazonPollyClient()
        }

        @JvmStatic
        fun getCurrentScaleFactor(fragment: ConversationFragment): Float {
            return fragment.currentScaleFactor
        }

        @JvmStatic
        fun callOnDiscard(fragment: ConversationFragment, handle: JSONObject) {
            fragment.onDiscard(handle)
        }

        @JvmStatic
        fun getEditBarMultipleLinesField(fragment: ConversationFragment): AvaInputEditText {
            return fragment.edit_bar_multiple_lines_field
        }

        @JvmStatic
        fun callOnDropBloc(fragment: ConversationFragment, handle: JSONObject) {
            fragment.onDropBloc(handle)
        }

        @JvmStatic
        fun callLambdaOnActivityCreated8(fragment: ConversationFragment, view: View) {
            fragment.onKeyboardHideClick(view)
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
            fragment.showTimeoutUpgrade(view)
        }

        @JvmStatic
        fun getFullScreenCountdownTimer(fragment: ConversationFragment): CountDownTimer {
            return fragment.fullScreenCountdownTimer
        }

        @JvmStatic
        fun callOnEdit(fragment: ConversationFragment, handle: JSONObject) {
            fragment.onEdit(handle)
        }

        @JvmStatic
        fun callLambdaOnInsertSpeakerBar18(fragment: ConversationFragment) {
            fragment.insertSpeakerBar()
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
            fragment.applyInputMode(value)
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
        fun getIsUserScrolling(fragment: ConversationFragment): Boolean {
            return fragment.isUserScrolling
        }

        @JvmStatic
        fun callOnRemoveScribeSpeakerBar(fragment: ConversationFragment) {
            fragment.onRemoveScribeSpeakerBar()
        }

        @JvmStatic
        fun callLambdaNew44(fragment: ConversationFragment, keyCode: Int, event: KeyEvent) {
            fragment.onEditBarKey(keyCode, event)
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
            fragment.handleTouchAfterHide()
        }

        @JvmStatic
        fun getMContext(fragment: ConversationFragment): Context {
            return fragment.mContext
        }

        /**
         * Passes false, so text sent through this relay is broadcast with final and isFinal set to
         * false.
         */
        @JvmStatic
        fun callOnTypeTranscript(fragment: ConversationFragment, text: String) {
            fragment.onTypeTranscript(text, false)
        }

        @JvmStatic
        fun callLambdaUpdateMicrophonePopover64(fragment: ConversationFragment) {
            fragment.hideMicrophonePopoverIfOff()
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
        fun getMListener(fragment: ConversationFragment): OnConversationFragmentInteractionListener? {
            return fragment.mListener
        }

        @JvmStatic
        fun callReplaceEditBarWithMicBar(fragment: ConversationFragment) {
            fragment.replaceEditBarWithMicBar()
        }

        @JvmStatic
        fun callLambdaOnActivityCreated6(fragment: ConversationFragment, view: View) {
            fragment.onAddParticipantSheetClick(view)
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
        fun callLambdaOnActivityCreated10(fragment: ConversationFragment, view: View) {
            fragment.onPasteClick(view)
        }

        @JvmStatic
        fun getMicrophoneDot2(fragment: ConversationFragment): ImageView {
            return fragment.microphone_dot_2
        }

        @JvmStatic
        fun callShowKeyboardForLongPressEdit(fragment: ConversationFragment, text: String, value: Int) {
            fragment.showKeyboardForLongPressEdit(text, value)
        }
        /**
         * Message code 0 for FullScreenHandler, which cancels a pending countdown and leaves full
         * screen. onLayoutChangedForKeyboard sends it when the keyboard opens during or after the
         * countdown.
         */
        private const val MSG_FULL_SCREEN_EXECUTE = 0

        /**
         * A press shorter than this many milliseconds can count as a tap in onTouchConversation,
         * provided it also moved less than MAX_CLICK_DISTANCE.
         */
        const val MAX_CLICK_DURATION = 1000
        // Pressed then released while dragged less than this still counts as a click
        const val MAX_CLICK_DISTANCE = 15

        fun refreshProfileButton(convoFragment: ConversationFragment) {
            convoFragment.updateProfileButton()
        }

        fun runPauseHideKeyboard(convoFragment: ConversationFragment) {
            convoFragment.hideKeyboardOnPause()
        }

        fun runHandleTouchDeferred(convoFragment: ConversationFragment) {
            convoFragment.handleTouchAfterHideAgain()
        }

        fun runNewDeferred() {
        }

        fun runAddBlocItemDeferred(convoFragment: ConversationFragment) {
            convoFragment.scrollToLatestBlocItem()
        }

        fun getNotifyConvoOverRunnable(convoFragment: ConversationFragment): Runnable {
            return convoFragment.notifyConvoOverRunnable
        }
        /**
         * Returns a fragment with an empty arguments bundle.
         */
        @JvmStatic
        fun newInstance(param1: String?, param2: String?): ConversationFragment {
            val fragment = ConversationFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        // Relays for the Java dispatchers (ConversationActionRunner, ConversationClickListener,
        // ConversationClickRunnable, ConversationScrollRunnable, ConversationStringRunnable,
        // ConversationRunnable, FocusChangeDispatcher, BlocItemPredicate), each reaching the
        // private member that holds the job.
        @JvmStatic
        fun forwardFluidEditBloc(fragment: ConversationFragment) = fragment.fluidEditBloc()

        @JvmStatic
        fun forwardSmoothScrollToBottom(fragment: ConversationFragment) = fragment.smoothScrollToBottomNow()

        @JvmStatic
        fun forwardDoScrollToBottom(fragment: ConversationFragment) = fragment.scrollToBottomNow()

        @JvmStatic
        fun runActivityCreatedLambda(fragment: ConversationFragment) = fragment.afterHideKeyboardOnCreate()

        @JvmStatic
        fun forwardKeyboardLongPressEdit(fragment: ConversationFragment) = fragment.scrollLongPressEdit()

        @JvmStatic
        fun forwardUpdateEmptyScreen(fragment: ConversationFragment) = fragment.updateEmptyScreen()

        @JvmStatic
        fun runInitConversationSecond(fragment: ConversationFragment) = fragment.scrollToEditOrLatest()

        @JvmStatic
        fun forwardUpdateBlocItems2(fragment: ConversationFragment) = fragment.notifyBlocItemsChanged()

        @JvmStatic
        fun runHandleTouch(fragment: ConversationFragment) = fragment.handleTouchAfterHide()

        @JvmStatic
        fun runRemoveSpeakerBarLambda(fragment: ConversationFragment) = fragment.removeSpeakerBarParticipants()

        @JvmStatic
        fun forwardBroadcastConversation(fragment: ConversationFragment) = fragment.refreshConversationState()

        @JvmStatic
        fun forwardReplaceEditBarWithMicBar(fragment: ConversationFragment) = fragment.replaceEditBarWithMicBarSingle()

        @JvmStatic
        fun forwardReplaceEditBarWithMicBarSecond(fragment: ConversationFragment) = fragment.replaceEditBarWithMicBarMultiple()

        @JvmStatic
        fun forwardClearConvo(fragment: ConversationFragment) = fragment.clearConvo()

        @JvmStatic
        fun forwardShowOffMicrophonePopover(fragment: ConversationFragment) = fragment.hideMicrophonePopoverIfOff()

        @JvmStatic
        fun forwardUpdateMicrophonePopover(fragment: ConversationFragment) = fragment.setSmartMicOff()

        @JvmStatic
        fun runUpdateMicrophonePopover(fragment: ConversationFragment) = fragment.setSmartMicOn()

        @JvmStatic
        fun forwardNewClick(fragment: ConversationFragment, view: View) = fragment.onCloseConvoClick(view)

        @JvmStatic
        fun forwardNewSecondClick(fragment: ConversationFragment, view: View) = fragment.onScrollToBottomClick(view)

        @JvmStatic
        fun runActivityCreatedTapLambda(fragment: ConversationFragment, view: View) = fragment.onAddParticipantSheetTap(view)

        @JvmStatic
        fun runOnActivityCreatedViewA(fragment: ConversationFragment, view: View) = fragment.onPasteDismissClick(view)

        @JvmStatic
        fun runOnActivityCreatedViewD(fragment: ConversationFragment, view: View) = fragment.onPasteDismissClickAgain(view)

        @JvmStatic
        fun forwardActivityViewClick(fragment: ConversationFragment, view: View) = fragment.onMicBackgroundClick(view)

        @JvmStatic
        fun forwardMicrophonePopoverClick(fragment: ConversationFragment, view: View) = fragment.resetSmartMicStatus(view)

        @JvmStatic
        fun forwardOffMicrophonePopoverClick(fragment: ConversationFragment, view: View) = fragment.dismissMicrophonePopoverClick(view)

        // The ribbon callers pass a null listener when a tap does nothing (see NavigationActivity).
        @JvmStatic
        fun runFirstPostedAction(fragment: ConversationFragment, text: String, color: Int, listener: View.OnClickListener?, flag: Boolean) =
            fragment.showConnectivityRibbon(text, color, listener ?: View.OnClickListener { }, flag)

        @JvmStatic
        fun runSecondPostedAction(fragment: ConversationFragment, text: String, color: Int, listener: View.OnClickListener?, flag: Boolean) =
            fragment.showScribeRibbon(text, color, listener ?: View.OnClickListener { }, flag)

        @JvmStatic
        fun runRemoveBlocItemLambda(fragment: ConversationFragment, position: Int) = fragment.removeBlocItemFromList(position)

        @JvmStatic
        fun runShowKeyboardForLongPressEdit(fragment: ConversationFragment, blocId: Int) = fragment.startLongPressEdit(blocId)

        @JvmStatic
        fun runBroadcastLambda(fragment: ConversationFragment, speakerId: String) = fragment.loadSpeakerName(speakerId)

        @JvmStatic
        fun runRemoveParticipant(fragment: ConversationFragment, userId: String) = fragment.removeParticipant(userId)

        @JvmStatic
        fun forwardAddParticipant(fragment: ConversationFragment, userId: String) = fragment.addParticipantByUserId(userId)

        @JvmStatic
        fun runInitConversation(fragment: ConversationFragment) = fragment.initConversationScroll()

        // The keyboard field's focus listener does nothing (ignoreFocusChange); it needs no fragment.
        @JvmStatic
        fun runFocusChange(view: View, hasFocus: Boolean) {}

        // The pure matches of matchesBlocId and matchesSpeakerTyping, for the predicate that has no fragment.
        @JvmStatic
        fun matchesBlocItem(blocId: String?, blocItem: BlocItem): Boolean = blocItem.blocId != null && blocItem.blocId == blocId

        @JvmStatic
        fun matchesTypingSpeaker(speakerId: String?, blocItem: BlocItem): Boolean =
            blocItem.speakerId != null && blocItem.speakerId == speakerId && blocItem.isTyping

        @JvmStatic
        fun compareBlocItems(fragment: ConversationFragment, first: BlocItem, second: BlocItem): Int = fragment.doSortBlocItems(first, second)
        // Relays for AsyncCallbackRunnable kinds 10 and 11, DeferredCallRunner kind 1 and
        // TaskRunnable kind 0.
        @JvmStatic
        fun forwardUpdateBlocItemLambda(fragment: ConversationFragment, blocItem: BlocItem) {
            fragment.notifyBlocItemChanged(blocItem)
        }

        @JvmStatic
        fun forwardPollyUrls(fragment: ConversationFragment, URLs: Array<URL?>) {
            fragment.fetchSpeechMarks(URLs)
        }

        @JvmStatic
        fun runSynthesizeSpeechLambda(fragment: ConversationFragment, text: String, voice: VoiceId, URLs: Array<URL?>) {
            fragment.synthesizeSpeechUrls(text, voice, URLs)
        }

        /**
         * The argument order differs from the callee: startSynthesizeSpeech takes the text first,
         * then the word map, then the int.
         */
        @JvmStatic
        fun runStartSynthesizeSpeechWithMap(fragment: ConversationFragment, blocId: Int, wordList: HashMap<Int, Offset>, text: String) {
            fragment.startSynthesizeSpeech(text, wordList, blocId)
        }
    }

    /* View-related properties */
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
    // Empty screen
    private lateinit var empty_screen_in_convo: ImageView
    private lateinit var convo_ribbon_limited_convo_max_time_button: TypefaceTextView
    private lateinit var microphone_popover: TypefaceTextView
    /**
     * showConvoRibbonForLimitedConvoTime shows the first message with its button and hides the
     * second. updateConvoRibbonForLimitedConvoTime writes the remaining time only into whichever
     * message is visible.
     */
    private lateinit var convo_ribbon_limited_convo_max_time_message: TypefaceTextView
    private lateinit var convo_ribbon_limited_convo_max_time_message_2: TypefaceTextView
    // Microphone
    private lateinit var microphone_activation_background: LinearLayoutCompat
    /* Microphone bar view */
    private lateinit var microphone_bar_layout: RelativeLayout
    /**
     * Animation for the microphone popover.
     */
    private lateinit var microphone_popover_animation: TranslateAnimation
    // Buzz Ribbon
    private lateinit var convo_ribbon_buzz_layout: RelativeLayout
    // Limited conversation time ribbon
    private lateinit var convo_ribbon_limited_convo_max_time_layout: RelativeLayout
    // Conversation Ribbon (Connectivity Ribbon)
    private lateinit var convo_ribbon_connectivity_layout: RelativeLayout
    // Scribe Ribbon
    private lateinit var convo_ribbon_scribe_layout: RelativeLayout
    // Paste Ribbon
    private lateinit var convo_ribbon_paste_layout: RelativeLayout
    private lateinit var convo_ribbon_connectivity_dismiss_button: ImageView
    private lateinit var dismiss_paste_ribbon_button: ImageView
    private lateinit var convo_ribbon_scribe_dismiss: ImageView
    private lateinit var dismiss_paste_ribbon_layout: LinearLayout
    private lateinit var convo_ribbon_buzz_text: TypefaceTextView
    private lateinit var convo_ribbon_paste_text: TypefaceTextView
    private lateinit var convo_ribbon_connectivity_text: TypefaceTextView
    private lateinit var convo_ribbon_scribe_text: TypefaceTextView
    /**
     * The five dots are shown in full screen. micDotsResponsiveListener swaps their images by
     * volume, and updateMicDotsColorListener tints them from the mic status config.
     */
    private lateinit var microphone_dot_1: ImageView
    private lateinit var microphone_dot_2: ImageView
    private lateinit var microphone_dot_3: ImageView
    private lateinit var microphone_dot_4: ImageView
    private lateinit var microphone_dot_5: ImageView
    /* Edit bar views */
    private lateinit var edit_bar_single_line_layout: RelativeLayout
    /**
     * The single-line bar edits one tapped word. The multi-line bar below edits a whole
     * long-pressed bloc and shows up to 3 lines.
     */
    private lateinit var edit_bar_single_line_field: AvaInputEditText
    private lateinit var edit_bar_multiple_lines_layout: RelativeLayout
    private lateinit var edit_bar_multiple_lines_field: AvaInputEditText
    // Keyboard State
    private lateinit var keyboard_layout: RelativeLayout
    private lateinit var keyboard_toolbar_layout: LinearLayoutCompat
    /**
     * Keyboard input field to support typing
     */
    private lateinit var keyboard_input_field: AvaInputEditText
    private lateinit var keyboard_text: TypefaceTextView
    private lateinit var keyboard_button: ImageButton
    private lateinit var keyboard_toolbar_tts_icon: ImageView
    private lateinit var keyboard_toolbar_tts_text: TypefaceTextView
    private lateinit var convo_ribbon_connectivity_indicator: ProgressBar
    private lateinit var convo_ribbon_scribe_indicator: ProgressBar
    private lateinit var microphone_dots_layout: LinearLayout
    /**
     * Transcript list whose adapter reads latestBlocItems. Its scroll position is driven by the
     * scroll helpers and the layout-change listener.
     */
    private lateinit var conversationView: RecyclerView
    private lateinit var notification_convo: TypefaceTextView
    private lateinit var convoReminderLayout: RelativeLayout
    /**
     * Set in onActivityCreated. updateSpeakerBarParticipants checks isInitialized before using it;
     * other members read it directly.
     */
    private lateinit var mActivity: AppCompatActivity
    private lateinit var mContext: Context
    private lateinit var pubnub: PubNub
    /* Device-related Properties */
    private lateinit var container: ViewGroup
    private lateinit var avaApplication: AvaApplication
    /**
     * True while full screen is on. enterFullScreen sets it; leaveFullScreen, or message 2 when it
     * refuses, clears it.
     */
    private var triggeredFullScreen = false
    /**
     * True while the five-second countdown toward full screen runs. The poller starts no further
     * countdown while it is set.
     */
    private var triggeringFullScreen = false
    private val fullScreenHandler = FullScreenHandler()
    /**
     * Polls every 500 ms. It sends message 1, which starts the countdown, only when neither flag
     * is set, at least one bloc exists and the keyboard is hidden. It keeps reposting itself until
     * enterFullScreen, onPause or onDestroyView removes it.
     */
    private val fullScreenRunnable = object : Runnable {
        override fun run() {
            if (!triggeredFullScreen
                && !triggeringFullScreen
            ) {
                if (blocItems.isNotEmpty()
                    && !hasShownKeyboard
                ) {
                    fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(1))
                }
            }
            // The repost is unconditional, so one post keeps the chain alive. leaveFullScreen
            // removes any existing chain before posting, so two chains never poll at once.
            fullScreenHandler.postDelayed(this, 500L)
        }
    }

    /**
     * The timer runs 5000 ms and its 500 ms ticks are ignored. Only onFinish acts, sending the
     * same message 2 that handleTouch sends directly.
     */
    // enters full screen once the countdown has finished
    private val fullScreenCountdownTimer = object :
        CountDownTimer(5000L, 500L) {
        override fun onTick(millisUntilFinished: Long) {
        }

        // Message 2 enters full screen only if the activity has focus, no popup shows and blocs
        // exist; otherwise it resets both flags.
        override fun onFinish() {
            fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(2))
        }
    }

    /* Broadcasting-related Properties */
    private var amazonPollyClient: AmazonPollyPresigningClient? = null
    /**
     * Voices returned by describeVoices, used to pick a voice for languages other than en-US. Null
     * until initAmazonPollyClient succeeds.
     */
    private var voices: List<Voice>? = null
    /**
     * Running sum of (1 − scale factor) over one pinch; a positive value means the fingers have
     * moved closer overall. onScaleEnd resets it to 0.
     */
    private var currentScaleFactor = 0f
    /* Touch-related Properties */
    private var pressedX = 0.0f
    private var pressedY = 0.0f
    private var pressStartTime: Long = 0
    /**
     * Scroll-to-bottom button. It is shown rotated by −90 degrees while the user drags away from
     * the bottom, and hidden once the list is back at the bottom.
     */
    private lateinit var scroll_rotate_button: ImageButton
    /**
     * Built once in initAnimations and reused by enterFullScreen and leaveFullScreen respectively.
     */
    private lateinit var enterFullScreenTransitionSet: TransitionSet
    private lateinit var existFullScreenTransitionSet: TransitionSet
    /* Speaker bar view */
    // View groups
    private lateinit var speaker_bar_layout: RelativeLayout
    /**
     * Reads latestParticipants, never speakerBarParticipants directly.
     */
    private lateinit var speakerBarAdapter: SpeakerBarAdapter
    // RecyclerViews
    private lateinit var speakerBarView: RecyclerView
    private lateinit var blocItemsAdapter: BlocItemsAdapter
    /**
     * Adds the guest entry to the front of the speaker bar, marked available.
     */
    private val guestDetectorDetectedListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            callOnAddGuestSpeakerBar(this@ConversationFragment)
        }
    }
    /**
     * Removes the guest entry from the speaker bar, if it is present.
     */
    private val guestDetectorRemoveListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            callOnRemoveGuestSpeakerBar(this@ConversationFragment)
        }
    }

    /**
     * True only while the list is in SCROLL_STATE_DRAGGING; the scroll listener also clears it
     * when the list reaches its bottom. Automatic scrolls toward new blocs are skipped while it is
     * set.
     */
    private var isUserScrolling: Boolean = false
    private lateinit var clipboardManager: ClipboardManager

    // Variable for zoom in - zoom out functionality
    private var previousScaleFactor = 0f
    /**
     * Counters of counted steps in each direction. More than 5 steps in one direction change the
     * font index by one and reset that counter to 0.
     */
    private var zoomInThreshold = 0f
    private var zoomOutThreshold = 0f
    private lateinit var mScaleGestureDetector: ScaleGestureDetector
    /**
     * Id of the bloc being typed: the time of its first typed character in milliseconds, or 0 when
     * no typed bloc is open. Typed blocs are looked up by the decimal text of this value.
     */
    private var blocTimestamp: Long = 0
    /**
     * Apply-step thread of the most recent broadcast. The next broadcast's speaker-name thread
     * joins it, which keeps updates in order.
     */
    private var lastBroadcastRunner: Thread? = null
    /**
     * The bloc being read aloud. Its highlight, speaking flag and word offsets change as Polly
     * playback proceeds.
     */
    private var currentBlocItem: BlocItem? = null
    /**
     * Set only by onLayoutChangedForKeyboard from the measured height of the visible frame, not by
     * the show and hide calls.
     */
    private var hasShownKeyboard = false
    /**
     * Last mode applied by applySpeakButton. 0 gives the faded speak button with no click action.
     */
    private var speakMode = 0

    /* Gesture-related Properties */
    private lateinit var mGestureDetector: GestureDetector
    private lateinit var mAudioManager: AudioManager
    private lateinit var convo_settings_button: ImageButton
    private lateinit var convo_settings_layout: RelativeLayout
    private lateinit var add_participant_button: ImageButton
    // Header buttons
    private lateinit var add_participant_layout: RelativeLayout
    private lateinit var avaId: String
    /**
     * This user's code, read from InternalDBHandler. It is compared with speaker ids to tell this
     * user's blocs and presence events from everyone else's.
     */
    private lateinit var avaCode: String
    /* User-related Properties */
    private lateinit var userName: String
    /**
     * Display names added through updateGuestList. The set is synchronized because participants
     * are added from background threads.
     */
    private var participantsUsername: MutableSet<String> =
        Collections.synchronizedSet(HashSet())
    /**
     * Player for presigned Polly audio. playSpeech, onSpeechCompleted and stopSynthesizeSpeech
     * release it and set it back to null.
     */
    private var mediaPlayer: MediaPlayer? = null


    /**
     * Ends the highlight of any bloc currently being spoken, then starts Polly on the newly chosen
     * bloc's transcript. Without internet it returns first and leaves the current bloc untouched.
     * An id with no match leaves currentBlocItem null, and nothing is spoken.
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
     * Goes through the id overload, so the bloc is looked up again in blocItems. Its blocId must
     * parse as Long.
     */
    private fun synthesizeSpeech(item: BlocItem?) {
        if (!avaApplication.isInternetAvailable()) {
            return
        }
        item?.let { synthesizeSpeech(it.blocId.toLong()) }
    }

    /**
     * Hides the soft keyboard for the typing field without scheduling any follow-up.
     */
    fun hideKeyboard() {
        hideKeyboard(keyboard_input_field, null)
    }

    /**
     * Also hides the empty-screen image. The follow-up runnable is posted on the field itself 200
     * ms later, which gives the layout time to settle after the keyboard closes.
     */
    private fun hideKeyboard(text: EditText, then: Runnable?) {
        empty_screen_in_convo.visibility = View.GONE
        imm!!.hideSoftInputFromWindow(text.windowToken, 0)
        text.clearFocus()
        when (then) {
            null -> return
            else -> text.postDelayed(
                then,
                200L
            )
        }
    }
    /**
     * Alias for this, used by the anonymous receivers and listeners, which mostly go through the
     * companion relays.
     */
    private val mFragment: ConversationFragment = this

    /**
     * Master list of blocs, ordered by numeric id. A CopyOnWriteArrayList lets broadcast threads
     * add items while the UI iterates; the adapter reads latestBlocItems instead.
     */
    private var blocItems: MutableList<BlocItem> = CopyOnWriteArrayList()

    /**
     * Copy of speakerBarParticipants read by SpeakerBarAdapter. Only
     * notifySpeakerBarParticipantsChanged refills it, on the UI thread.
     */
    private var latestParticipants: MutableList<AvaContactsItem> = CopyOnWriteArrayList()

    /**
     * Forwards a scribe request to the web socket; it changes no UI state itself.
     */
    private val requestScribeListener: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            AvaApplication.getInstance().getWebSocketHandler().sendRequestScribe()
        }
    }

    /**
     * Runs onCancelRequestScribe for this fragment, which ends the scribe session and clears the
     * ribbon and the speaker-bar entry.
     */
    private val cancelRequestScribeListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                callOnCancelRequestScribe(mFragment)
            }
        }

    /**
     * 180000 ms is three minutes.
     */
    private val CANCEL_REQUEST_SCRIBE_TIMEOUT: Int = 180000

    /**
     * Holds the pending cancel-request runnable; scribeReadyListener and onCancelRequestScribe
     * remove it.
     */
    private val cancelRequestScribeHandler: Handler = Handler()
    private val cancelRequestScribeRunnable: Runnable = ConversationActionRunner(this, 0)

    private val scribePendingListener: BroadcastReceiver =
        ScribeRequestReceiver(this)

    private val scribeReadyListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                // The ribbon, the timer and the requesting flag change only on the device whose
                // saved avaCode equals the scribe requester id. The speaker-bar entry and the mic
                // status update on every device.
                if (getAvaApplication(mFragment).getScribeRequesterId() != null
                    && getAvaApplication(mFragment)
                        .getScribeRequesterId()
                        .equals(
                            InternalDBHandler.getString(
                                getMContext(
                                    mFragment
                                ), "avaCode"
                            )
                        )
                ) {
                    // In this call, the argument updateScribeRibbon names expires carries a color
                    // resource, true is the temporary flag, and null gives the ribbon no tap
                    // action.
                    mFragment.updateScribeRibbon(
                        getMContext(
                            mFragment
                        )
                            .getString(R.string.conversation_ribbon_connectivity_connected), true,
                        R.color.ava_green_color, null
                    )
                    getCancelRequestScribeHandler(mFragment)
                        .removeCallbacks(getCancelRequestScribeRunnable(mFragment))
                    getAvaApplication(mFragment).updateRequestingScribe(false)
                }
                // false is passed as the availability flag, so the scribe entry's status byte at
                // index 1 becomes 1.
                callOnAddScribeSpeakerBar(mFragment, false)
                getMListener(mFragment)?.onReflectMicStatus()
            }
        }

    private val endScribeListener: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            // Forwards the end-scribe request to the web socket.
            AvaApplication.getInstance().getWebSocketHandler().sendEndScribe()
        }
    }

    private val scribeLeavingListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                // Only the device that requested the scribe shows the blue, non-temporary
                // switched-back ribbon; every device refreshes its mic status.
                if (getAvaApplication(mFragment).getScribeRequesterId() != null
                    && getAvaApplication(mFragment)
                        .getScribeRequesterId()
                        .equals(
                            InternalDBHandler.getString(
                                getMContext(
                                    mFragment
                                ), "avaCode"
                            )
                        )
                ) {
                    mFragment.updateScribeRibbon(
                        getMContext(
                            mFragment
                        )
                            .getString(R.string.scribe_user_switched_to_default_convo), false,
                        R.color.ava_blue_color, null
                    )
                }
                getMListener(mFragment)?.onReflectMicStatus()
            }
        }

    private val scribeLeftListener: BroadcastReceiver = ScribeStatusReceiver(this)

    /**
     * Parses the TRANSCRIPT JSON OBJECT extra and sends it through the bloc pipeline. A missing
     * extra is ignored, and malformed JSON is dropped without a record.
     */
    protected var deployTranscriptListener: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            try {
                val script: String? = intent.getStringExtra("TRANSCRIPT JSON OBJECT")
                if (script == null) {
                    return
                }
                val conversationPayload: JSONObject = JSONObject(script)
                callOnBroadcastConversation(mFragment, conversationPayload)
            } catch (e: JSONException) {
            }
        }
    }

    private val updateMicDotsColorListener: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            try {
                // An intent without the color extra changes nothing.
                if (intent == null || !intent.hasExtra("LATEST MIC DOTS COLOR")) return

                val micStatus: String? = Objects.requireNonNull<String?>(
                    intent.getStringExtra(
                        "LATEST MIC DOTS COLOR"
                    )
                )

                // For "off" and "forbidden_muted" the dots also switch to the no-volume image; any
                // other status only changes their tint.
                if (micStatus == "off" || micStatus == "forbidden_muted") {
                    getMicrophoneDot1(mFragment).setImageResource(R.drawable.ic_no_volume)
                    getMicrophoneDot2(mFragment).setImageResource(R.drawable.ic_no_volume)
                    mFragment.microphone_dot_3.setImageResource(R.drawable.ic_no_volume)
                    mFragment.microphone_dot_4.setImageResource(R.drawable.ic_no_volume)
                    mFragment.microphone_dot_5.setImageResource(R.drawable.ic_no_volume)
                }

                // Each dot is tinted with the colour stored at the status name, then full_screen,
                // then mic_color in the mic status config. A missing key throws JSONException,
                // which is swallowed and leaves the remaining dots untinted.
                getMicrophoneDot1(mFragment).setColorFilter(
                    Color.parseColor(
                        getAvaApplication(mFragment).getMicStatusConfig()
                            .getJSONObject(micStatus).getJSONObject("full_screen").getString("mic_color")
                    ),
                    PorterDuff.Mode.SRC_IN
                )
                getMicrophoneDot2(mFragment).setColorFilter(
                    Color.parseColor(
                        getAvaApplication(mFragment).getMicStatusConfig()
                            .getJSONObject(micStatus).getJSONObject("full_screen").getString("mic_color")
                    ),
                    PorterDuff.Mode.SRC_IN
                )
                mFragment.microphone_dot_3.setColorFilter(
                    Color.parseColor(
                        getAvaApplication(mFragment).getMicStatusConfig()
                            .getJSONObject(micStatus).getJSONObject("full_screen").getString("mic_color")
                    ),
                    PorterDuff.Mode.SRC_IN
                )
                mFragment.microphone_dot_4.setColorFilter(
                    Color.parseColor(
                        getAvaApplication(mFragment).getMicStatusConfig()
                            .getJSONObject(micStatus).getJSONObject("full_screen").getString("mic_color")
                    ),
                    PorterDuff.Mode.SRC_IN
                )
                mFragment.microphone_dot_5.setColorFilter(
                    Color.parseColor(
                        getAvaApplication(mFragment).getMicStatusConfig()
                            .getJSONObject(micStatus).getJSONObject("full_screen").getString("mic_color")
                    ),
                    PorterDuff.Mode.SRC_IN
                )
            } catch (e: JSONException) {
            }
        }
    }

    private val micDotsResponsiveListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                // Volume images change only while the mic is on and the full-screen dots are
                // visible.
                if (getAvaApplication(mFragment).getMicStatus() && mFragment.microphone_dots_layout.getVisibility() == View.VISIBLE
                ) {
                    // For example, 0.3 gives no-volume on every dot, 1.0 gives some-volume on
                    // every dot, and 3.0 gives the mixed high pattern that peaks at the middle
                    // dot.
                    val micVolume: Float = intent.getFloatExtra("micVolume", 0f)
                    if (micVolume < 0.5) {
                        getMicrophoneDot1(mFragment).setImageResource(R.drawable.ic_no_volume)
                        getMicrophoneDot2(mFragment).setImageResource(R.drawable.ic_no_volume)
                        mFragment.microphone_dot_3.setImageResource(R.drawable.ic_no_volume)
                        mFragment.microphone_dot_4.setImageResource(R.drawable.ic_no_volume)
                        mFragment.microphone_dot_5.setImageResource(R.drawable.ic_no_volume)
                    } else if (micVolume < 2.5) {
                        getMicrophoneDot1(mFragment).setImageResource(R.drawable.ic_some_volume)
                        getMicrophoneDot2(mFragment).setImageResource(R.drawable.ic_some_volume)
                        mFragment.microphone_dot_3.setImageResource(R.drawable.ic_some_volume)
                        mFragment.microphone_dot_4.setImageResource(R.drawable.ic_some_volume)
                        mFragment.microphone_dot_5.setImageResource(R.drawable.ic_some_volume)
                    } else {
                        getMicrophoneDot1(mFragment).setImageResource(R.drawable.ic_high_volume)
                        getMicrophoneDot2(mFragment).setImageResource(R.drawable.ic_some_volume)
                        mFragment.microphone_dot_3.setImageResource(R.drawable.ic_highest_volume)
                        mFragment.microphone_dot_4.setImageResource(R.drawable.ic_some_volume)
                        mFragment.microphone_dot_5.setImageResource(R.drawable.ic_high_volume)
                    }
                }
            }
        }

    private val showAddParticipantSheetListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                // Simulates a tap on the add-participant layout, so the same click listener runs
                // as for a user tap.
                getAddParticipantLayout(mFragment).performClick()
            }
        }

    private val reflectBluetoothSCOStatusListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                // The settings icon turns blue while the Bluetooth SCO connection extra is true; a
                // missing extra leaves the icon as it was.
                if (intent != null && intent.hasExtra("btSCOConnectionStatus")) {
                    getConvoSettingsButton(mFragment)
                        .setImageResource(if (intent.getBooleanExtra("btSCOConnectionStatus", false)) R.drawable.ic_convo_settings_blue_24dp else R.drawable.ic_convo_settings)
                }
            }
        }

    private val replaceEditWithMicBar: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            callReplaceEditBarWithMicBar(mFragment)
        }
    }

    private val showKBForTapEdit: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            // Missing extras arrive as −1, which showKeyboardForTapEdit treats as no edit.
            mFragment.showKeyboardForTapEdit(
                intent.getStringExtra("WORD"),
                intent.getIntExtra("BLOC POSITION", -1),
                intent.getIntExtra("LINE", -1)
            )
        }
    }

    private val showKBForLongPress: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            // A missing BLOC POSITION arrives as −1, and showKeyboardForLongPressEdit then returns
            // without opening the bar.
            callShowKeyboardForLongPressEdit(
                mFragment,
                intent.getStringExtra("WORD"),
                intent.getIntExtra("BLOC POSITION", -1)
            )
        }
    }

    private val resumeScrollBottom: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            // Scrolls back down only if the list was at its bottom when the last edit or upward
            // nudge began.
            if (stuckBottomBeforeEdit) {
                callDoScrollToBottom(mFragment)
            }
        }
    }

    private val scrollByUp: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            callScrollByUp(mFragment)
        }
    }

    private val conversationSubscribeListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                // Messages missing either extra are dropped before any parsing.
                if (!intent.hasExtra("CHANNEL") || !intent.hasExtra("MESSAGE")) return

                val payloadChannel: String? = intent.getStringExtra("CHANNEL")
                val messagePayload: String? = intent.getStringExtra("MESSAGE")
                // Only messages on the current conversation channel are handled; those for any
                // other channel are ignored.
                if (messagePayload == null || payloadChannel == null || payloadChannel != (getAvaApplication(
                        mFragment
                    )
                        .getCurrentConvoChannel())
                ) return

                try {
                    val conPayload: JSONObject = JSONObject(messagePayload)
                    val requestType: String? = conPayload.getString("requestCommand")
                    // Unknown commands are ignored. A payload without requestCommand throws
                    // JSONException, which is recorded to Crashlytics.
                    when (requestType) {
                        "discard word" -> callOnDiscard(mFragment, conPayload)
                        "edit word" -> callOnEdit(mFragment, conPayload)
                        "drop bloc" -> callOnDropBloc(mFragment, conPayload)
                        "buzzRequest" -> {
                            // A buzz is skipped when the user has turned on
                            // notificationNoPayYourAttention.
                            if (!InternalDBHandler.getBoolean(
                                    getMContext(
                                        mFragment
                                    ), "notificationNoPayYourAttention"
                                )
                            ) {
                                callOnBuzzSomeone(mFragment, conPayload)
                            }
                        }
                    }
                } catch (jse: JSONException) {
                    FirebaseCrashlytics.getInstance().recordException(jse)
                }
            }
        }

    private val conversationPresenceListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                // Presence events are ignored entirely while ConnectHandler reports a merge in
                // progress.
                if (ConnectHandler.isIsMerging()) return

                val userId: String? = intent.getStringExtra("UUID")
                val presenceEvent: String? = intent.getStringExtra("EVENT")
                val channel: String? = intent.getStringExtra("CHANNEL")
                val redirectedChannel: String? = if (intent.hasExtra("REDIRECT")
                ) intent.getStringExtra("REDIRECT")
                else null

                Log.d("Conversation", userId + ", " + presenceEvent + ", " + channel)
                if (userId == null || presenceEvent == null || channel == null || channel != (getAvaApplication(
                        mFragment
                    )
                        .getCurrentConvoChannel())
                ) return

                // Ids that start with "backend-" never change the participant list.
                if (userId.startsWith("backend-")) return

                if (presenceEvent.equals("join")) {
                    // In role 3, a join by anyone other than this user removes that user from the
                    // pending connect-request record.
                    if (getAvaApplication(mFragment).getCurrentUserRole() == 3
                        && !userId.equals(getAvaCode(mFragment))
                    ) {
                        getAvaApplication(mFragment).getConnectRequestRecord().remove(userId)
                    }
                    // This user's own join triggers a full participant sync from the room status,
                    // instead of adding a single participant.
                    if (userId == (getAvaCode(mFragment))) {
                        callOnSyncParticipants(mFragment)
                    } else {
                        // In role 2, a join by a user whose id begins the current channel name
                        // cancels the pending conversation-over runnable.
                        if (getAvaApplication(mFragment).getCurrentUserRole() == 2
                            && getAvaApplication(mFragment).getCurrentConvoChannel()
                                .startsWith(userId)
                        ) {
                            mFragment.notifyConvoOverHandler
                                .removeCallbacks(getNotifyConvoOverRunnable(mFragment))
                        }
                        callOnAddParticipant(mFragment, userId)
                        // Close the connect request sheet in case it is showing.
                        LocalBroadcastManager.getInstance(
                                getMContext(
                                    mFragment
                                )
                            ).sendBroadcast(Intent("AVA DISMISS CONNECT SHEET"))
                    }
                } else if (presenceEvent.equals("leave") || presenceEvent.equals("timeout")) {
                    // This user's own leave or timeout is ignored.
                    if (userId == (getAvaCode(mFragment))) return

                    // In role 2, when the host leaves with a REDIRECT channel, the app is asked to
                    // switch to that channel rather than remove the host.
                    if (getAvaApplication(mFragment).getCurrentUserRole() == 2
                        && userId == (getAvaApplication(mFragment)
                            .getCurrentHostUserId()) && redirectedChannel != null
                    ) {
                        LocalBroadcastManager.getInstance(getMContext(mFragment))
                            .sendBroadcast(
                                Intent("AVA SWITCH NEW CONVO CHANNEL")
                                    .putExtra("newConvoChannel", redirectedChannel)
                                    .putExtra("joinMethod", "Connect Request")
                            )
                    } else {
                        callOnRemoveParticipant(mFragment, userId)
                    }
                }
            }
        }

    private val updateProfileButtonListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                refreshProfileButton(mFragment)
            }
        }

    private val resizeConversationReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                // Copies the four stored sizes into the application and refreshes the blocs; the
                // companion size fields keep their values.
                getAvaApplication(mFragment).updateSoloNameSize(
                    InternalDBHandler.getInt(
                        context,
                        "soloNameSize"
                    )
                )
                getAvaApplication(mFragment).updateSoloTranscriptSize(
                    InternalDBHandler.getInt(
                        context,
                        "soloTranscriptSize"
                    )
                )
                getAvaApplication(mFragment).updateGroupNameSize(
                    InternalDBHandler.getInt(
                        context,
                        "groupNameSize"
                    )
                )
                getAvaApplication(mFragment).updateGroupTranscriptSize(
                    InternalDBHandler.getInt(
                        context,
                        "groupTranscriptSize"
                    )
                )
                mFragment.updateBlocItems()
            }
        }

    /**
     * Holds notifyConvoOverRunnable. The presence receiver, removeParticipant and onDestroyView
     * remove it.
     */
    private val notifyConvoOverHandler: Handler = Handler()
    private val notifyConvoOverRunnable: Runnable = object : Runnable {
        public override fun run() {
            getMListener(mFragment)?.onConversationIsOver(4)
        }
    }

    /**
     * Snapshot of blocItems handed to BlocItemsAdapter. Each notify helper refills it from
     * blocItems just before notifying, so the adapter sees a list that matches the notification.
     */
    private var latestBlocItems: MutableList<BlocItem> = CopyOnWriteArrayList()

    /* Conversation-related Properties */
    private var speakerBarParticipants: MutableList<AvaContactsItem> = CopyOnWriteArrayList()

    /**
     * Participants who have left. addParticipantByUserId reuses an entry from here when the same
     * user returns, and getSpeakerBarAllParticipants appends them after the current ones.
     */
    private var recycleParticipants: MutableList<AvaContactsItem> = CopyOnWriteArrayList()

    /**
     * Handled by ScribeTranscriptReceiver, registered for AVA UPDATE TRANSCRIPT LANG.
     */
    protected var updateTranscriptLangListener: BroadcastReceiver =
        ScribeTranscriptReceiver(this)

    /**
     * Cache of display names by speaker id, filled by loadSpeakerName. An id it cannot resolve has
     * no entry, so new blocs from that speaker get a null username.
     */
    private val speakers: HashMap<String, String> = HashMap()

    /**
     * The most recent blocs (at most 8) received while the app was in the background, handed to
     * the ongoing notification.
     */
    private var ongoingNotificationBlocItems: MutableList<BlocItem> = ArrayList()

    protected var onClickBlocSpaceListener: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            // A tap on empty bloc space is treated like a tap on the list.
            callHandleTouch(mFragment)
        }
    }

    protected var onClickBlocTextListener: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            // A tap on bloc text can leave full screen and resets inactivity and dimming, but
            // unlike a list tap it never starts full screen.
            if (mFragment.triggeredFullScreen) {
                getFullScreenHandler(mFragment).sendMessage(
                    getFullScreenHandler(
                        mFragment
                    ).obtainMessage(0)
                )
            }

            getMListener(mFragment)?.onDisruptInactivity()
            getMListener(mFragment)?.onTriggerSmartScreenDimming(true, 120)
        }
    }

    private val mScaleGestureListener: ScaleGestureDetector.OnScaleGestureListener =
        object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            private var wasBottom: Boolean = false

            public override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Each event adds (1 − scale factor). For example, three events at 0.98 give 0.02,
                // 0.04 and 0.06; each moves more than 0.01 from the previous value, so each counts
                // as a zoom-in step.
                mFragment.currentScaleFactor = 1 - detector.getScaleFactor() + getCurrentScaleFactor(
                        mFragment
                    )
                // Steps too small to pass the 0.01 test still update previousScaleFactor at the
                // end, so slow pinches can stay under the threshold throughout.
                if (abs(getCurrentScaleFactor(mFragment) - mFragment.previousScaleFactor) > 0.01) {
                    // The direction comes from the sign of the running sum, not of this one step,
                    // so reversing mid-pinch keeps counting zoom-in steps until the sum drops
                    // below 0.
                    if (getCurrentScaleFactor(mFragment) > 0) {
                        setZoomInThreshold(
                            mFragment, mFragment.zoomInThreshold + 1
                        )
                    } else {
                        setZoomOutThreshold(
                            mFragment, mFragment.zoomOutThreshold + 1
                        )
                    }

                    // After more than 5 zoom-in steps the font index drops by one and the counter
                    // resets, so six counted steps shrink the text by one table entry.
                    if (mFragment.zoomInThreshold > 5) {
                        if (getAvaApplication(mFragment).getCurrentUserRole() == 4) {
                            // In role 4 the solo sizes change; in any other role the group sizes
                            // change. The index moves only while the current size is above the
                            // smallest table entry.
                            if (soloTranscriptSize > SoloFontSize.xSmall.size && soloFontSize > 0) {
                                soloFontSize = soloFontSize - 1
                                soloNameSize = (
                                    SoloFontSize.values()
                                        .get(soloFontSize).size - 10
                                )
                                soloTranscriptSize = (
                                    SoloFontSize.values()
                                        .get(soloFontSize).size
                                )
                            }
                        } else {
                            if (groupTranscriptSize > GroupFontSize.xSmall.size) {
                                groupFontSize = groupFontSize - 1
                                groupNameSize = (
                                    GroupFontSize.values()
                                        .get(groupFontSize).size - 10
                                )
                                groupTranscriptSize = (
                                    GroupFontSize.values()
                                        .get(groupFontSize).size
                                )
                            }
                        }
                        mFragment.updateFontSize()
                        setZoomInThreshold(mFragment, 0.0f)
                    } else if (mFragment.zoomOutThreshold > 5) {
                        if (getAvaApplication(mFragment).getCurrentUserRole() == 4) {
                            // The index moves up only while the size is below the ax5 entry and
                            // the index is below 11.
                            if (soloTranscriptSize < SoloFontSize.ax5.size && soloFontSize < 11) {
                                soloFontSize = soloFontSize + 1
                                soloNameSize = (
                                    SoloFontSize.values()
                                        .get(soloFontSize).size - 10
                                )
                                soloTranscriptSize = (
                                    SoloFontSize.values()
                                        .get(soloFontSize).size
                                )
                            }
                        } else {
                            if (groupTranscriptSize < GroupFontSize.ax5.size && groupFontSize < 11) {
                                groupFontSize = groupFontSize + 1
                                groupNameSize = (
                                    GroupFontSize.values()
                                        .get(groupFontSize).size - 10
                                )
                                groupTranscriptSize = (
                                    GroupFontSize.values()
                                        .get(groupFontSize).size
                                )
                            }
                        }
                        mFragment.updateFontSize()
                        setZoomOutThreshold(mFragment, 0.0f)
                    }
                }
                // Stored after every event, so the 0.01 test measures the change since the last
                // event rather than since the pinch began.
                setPreviousScaleFactor(mFragment, getCurrentScaleFactor(mFragment))
                return true
            }


            public override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                // Records whether the list was at its bottom before text resizing moves it;
                // onScaleEnd uses this to scroll back down.
                wasBottom = !getConversationView(
                    mFragment
                ).canScrollVertically(1)
                // Any open tap-word popup is dismissed, since resizing moves the word it points
                // at.
                callDismissEditPopup(mFragment)
                return true
            }


            // Both counters and the running sum restart at 0, so the next pinch begins afresh.
            public override fun onScaleEnd(detector: ScaleGestureDetector) {
                setZoomOutThreshold(mFragment, 0.0f)
                setZoomInThreshold(mFragment, 0.0f)
                mFragment.currentScaleFactor = 0.0f

                // Only the set for the current role is saved, under the same keys that
                // onActivityCreated reads back.
                if (getAvaApplication(mFragment).getCurrentUserRole() == 4) {
                    InternalDBHandler.putInt(
                        getMContext(mFragment),
                        "soloFontSize", soloFontSize
                    )
                    InternalDBHandler.putInt(
                        getMContext(mFragment),
                        "soloNameSize", soloNameSize
                    )
                    InternalDBHandler.putInt(
                        getMContext(mFragment),
                        "soloTranscriptSize", soloTranscriptSize
                    )
                } else {
                    InternalDBHandler.putInt(
                        getMContext(mFragment),
                        "groupFontSize", groupFontSize
                    )
                    InternalDBHandler.putInt(
                        getMContext(mFragment),
                        "groupNameSize", groupNameSize
                    )
                    InternalDBHandler.putInt(
                        getMContext(mFragment),
                        "groupTranscriptSize", groupTranscriptSize
                    )
                }
                // Returns to the bottom only if the pinch started there.
                if (wasBottom) {
                    callDoScrollToBottom(mFragment)
                }
            }
        }

    /**
     * Type and reason last logged by showConnectivityRibbon; hideConversationRibbon reads the type
     * when logging the hide.
     */
    private var connectivityType: String? = null

    private var connectivityReason: String? = null

    /**
     * Five seconds, which the ribbon methods pass as a literal when hideDelay is true.
     */
    private val HIDE_TIMEOUT: Int = 5000

    /**
     * Each ribbon has its own handler, so hiding one does not cancel the other's timer.
     */
    private val hideMainRibbonHandler: Handler = Handler()
    private val hideMainRibbonRunnable: Runnable = HideRibbonRunnable(this)

    private val hideScribeRibbonHandler: Handler = Handler()
    private val hideScribeRibbonRunnable: Runnable = DismissRibbonRunnable(this)

    // Keyboard input field text change listener.
    private val keyboard_input_field_text_watcher: TextWatcher = object : TextWatcher {
        public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Any pending auto-split is cancelled before each edit, so the split fires only after
            // five quiet seconds.
            getAutoSplitBlocHandler(mFragment).removeCallbacks(getAutoSplitBlocRunnable(mFragment))

            // In role 4, typing while someone else's bloc is last first submits the text already
            // typed, so this user's new text starts a fresh bloc below the other speaker's.
            if (AvaApplication.getInstance().getCurrentUserRole() == 4 && getBlocItems(mFragment).size > 0
                && !getBlocItems(mFragment).get(getBlocItems(mFragment).size - 1)
                    .getSpeakerId()
                    .equals(
                        InternalDBHandler.getString(
                            getMContext(mFragment),
                            "avaCode"
                        )
                    )
            ) {
                callDoEnterKeyAction(mFragment)
            }
        }

        public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        public override fun afterTextChanged(editable: Editable) {
            getMListener(mFragment)?.onDisruptInactivity()
            // Clearing the field after typing has started drops the typed bloc. The check on a
            // non-zero timestamp means an empty field with nothing typed drops nothing.
            if (editable.length == 0 && getBlocTimestamp(mFragment) != 0L) {
                // Do not create a Bloc item when input field is blank.
                callOnDropTranscript(mFragment)
                mFragment.updateSpeakButton(0)
            } else if (editable.length > 0 && !editable.toString().contains("\n")) {
                getAutoSplitBlocHandler(mFragment).postDelayed(
                    getAutoSplitBlocRunnable(mFragment),
                    (5 * 1000).toLong()
                )
                // The first character fixes the bloc id; later characters reuse it until
                // doEnterKeyAction resets it to 0.
                if (getBlocTimestamp(mFragment) == 0L) {
                    mFragment.blocTimestamp = System.currentTimeMillis()
                }
                callOnTypeTranscript(mFragment, editable.toString())
                // The speak button becomes active only once the last bloc in the list is this
                // typed bloc; until then it stays faded.
                mFragment.updateSpeakButton(if ((getBlocItems(
                            mFragment
                        ).size > 0
                                && getBlocItems(mFragment)
                            .get(getBlocItems(mFragment).size - 1).blocId
                            .equals(java.lang.Long.toString(getBlocTimestamp(mFragment)))
                            )
                    ) 1 else 0
                )
            }
        }
    }

    // Keyboard input field focus change listener.
    private val keyboard_input_field_focus_listener: View.OnFocusChangeListener =
        FocusChangeDispatcher(0)

    // Keyboard input field editor action listener.
    private val keyboard_input_field_editor_listener: TextView.OnEditorActionListener =
        EditorActionDispatcher(this, 0)

    /**
     * Holds the auto-split runnable. Keyboard edits remove and reschedule it, and onDestroyView
     * and prepareSynthesizeSpeech remove it.
     */
    private val autoSplitBlocHandler: Handler = Handler()
    private val autoSplitBlocRunnable: Runnable = ConversationActionRunner(this, 1)

    /**
     * The same two characters that addTokenRevisedTranscript uses as markers (~ around discarded
     * words, ` around edited ones); the edit-bar filter keeps users from typing them.
     */
    private val blockCharacterSet: String = "~`"
    // Edit mode input field text input filter.
    private val edit_bar_field_text_input_filter: InputFilter =
        InputFilter { source, start, end, dest, dstart, dend -> filterTildeAndBacktick(source, start, end, dest, dstart, dend) }

    // Edit mode input field drawable listener.
    private val edit_bar_field_drawable_listener: DrawableClickListener =
        ConversationInputListener(this)
    // Edit mode input field IME change listener.
    private val edit_bar_field_ime_listener: AvaInputEditText.KeyImeChange =
        ConversationInputListener(this)
    private val edit_bar_multiple_field_editor_listener: TextView.OnEditorActionListener =
        EditorActionDispatcher(this, 1)

    /**
     * Three seconds without typing in an edit bar before the fluid-edit broadcast is sent.
     */
    private val TRIGGER_FLUID_EDIT_TIMEOUT: Int = 3000

    private val triggerFluidWordEditHandler: Handler = Handler()
    private val triggerFluidWordEditRunnable: Runnable = ConversationActionRunner(this, 3)

    private val triggerFluidBlocEditHandler: Handler = Handler()
    private val triggerFluidBlocEditRunnable: Runnable =
        ConversationActionRunner(this, 4)

    private val edit_bar_field_text_watcher_for_bloc: TextWatcher = object : TextWatcher {
        // The first change marks the edit as real (cancelEdit false) and turns the cross drawable
        // into a check, so the drawable tap then submits instead of discarding.
        public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            triggerFluidBlocEditHandler.removeCallbacks(triggerFluidBlocEditRunnable)
            cancelEdit = false
            getEditBarMultipleLinesField(mFragment).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.edit_bar_drawable_right_check,
                0
            )
        }

        public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Each change is sent trimmed for live preview, and the fluid-edit runnable is re-armed so
        // it fires three seconds after the last keystroke.
        public override fun afterTextChanged(editable: Editable) {
            mFragment.updateEditBloc(editable.toString().trim { it <= ' ' })
            triggerFluidBlocEditHandler.postDelayed(
                triggerFluidBlocEditRunnable,
                TRIGGER_FLUID_EDIT_TIMEOUT.toLong()
            )
        }
    }

    private val edit_bar_field_text_watcher_for_word: TextWatcher = object : TextWatcher {
        // Same behaviour as the bloc watcher, applied to the single-line word field.
        public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            triggerFluidWordEditHandler.removeCallbacks(triggerFluidWordEditRunnable)
            cancelEdit = false
            getEditBarSingleLineField(mFragment).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.edit_bar_drawable_right_check,
                0
            )
        }

        public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // The word is trimmed before it is broadcast, so leading and trailing spaces never reach
        // the tapped-word update.
        public override fun afterTextChanged(editable: Editable) {
            mFragment.updateEditWord(editable.toString().trim { it <= ' ' })
            triggerFluidWordEditHandler.postDelayed(
                triggerFluidWordEditRunnable,
                TRIGGER_FLUID_EDIT_TIMEOUT.toLong()
            )
        }
    }

    /**
     * Handled by GenderVoicingClickListener, whose code is elsewhere.
     */
    private val textToSpeechTapListener: View.OnClickListener = GenderVoicingClickListener(this)

    private val closeConvoTapListener: View.OnClickListener = ConversationClickListener(this, 0)

    private val showConvoSettingsListener: View.OnClickListener = object : View.OnClickListener {
        public override fun onClick(v: View) {
            LocalBroadcastManager.getInstance(
                    getMContext(
                        mFragment
                    )
                ).sendBroadcast(Intent("AVA SHOW CONVERSATION SETTINGS POPUP"))
        }
    }

    private val showAccuracyListener: View.OnClickListener = object : View.OnClickListener {
        public override fun onClick(v: View) {
            LocalBroadcastManager.getInstance(getMContext(mFragment)).sendBroadcast(Intent("AVA SHOW ACCURACY POPUP"))
        }
    }

    private val showSmartMicTroubleShootListener: View.OnClickListener = object : View.OnClickListener {
        public override fun onClick(v: View) {
            LocalBroadcastManager.getInstance(getMContext(mFragment)).sendBroadcast(Intent("AVA SHOW SMART MIC TROUBLESHOOT POPUP"))
        }
    }

    /**
     * Bound to scroll_rotate_button in onActivityCreated.
     */
    private val scrollToBottomListener: View.OnClickListener = ConversationClickListener(this, 1)

    // There are two different milestones, one for group, one for solo.
    private val WORD_GROUP_MIC_POPOVER_MILESTONE: Int = 15

    /**
     * refreshConversationState uses the literals 15 and 5, which equal these two milestones.
     */
    private val WORD_SOLO_MIC_POPOVER_MILESTONE: Int = 5

    /**
     * Two seconds, the delay passed as a literal before the popover runners in onResume and
     * showOffMicrophonePopover.
     */
    private val MIC_POPOVER_SHOW_TIMEOUT: Int = 2000

    private val keyboardTapListener: View.OnClickListener = object : View.OnClickListener {
        public override fun onClick(v: View) {
            // Every other role and mode goes straight to enableInputMode(0), which may show the
            // keyboard tutorial first.
            if (getAvaApplication(mFragment).getCurrentUserRole() == 2
                && getAvaApplication(mFragment).getCurrentHostConvoMode() == 3
            ) {
                // Keyboard input is not allowed for this role in a public muted conversation.
                AlertDialogHandler.showPublicMutedReminderForKB(
                    getMActivity(
                        mFragment
                    ), getMContext(mFragment)
                )
            } else {
                // Other scenarios: Can enter keyboard inputs.
                enableInputMode(0)
            }
        }
    }

    /**
     * Handled by ConversationClipboardListener. It is added in onActivityCreated and removed in
     * onDestroyView.
     */
    private val mPrimaryClipChangedListener: ClipboardManager.OnPrimaryClipChangedListener = ConversationClipboardListener()

    /**
     * Kept so that onDestroyView can remove the same instance from Intercom.
     */
    private var unreadCountListener: ConversationInputListener? = null

    /**
     * Thread that retrieves the Amazon Polly presigned URLs.
     */
    private lateinit var getURLs: Thread
    /**
     * Waits for getURLs, then downloads the speech marks; stopSynthesizeSpeech interrupts both
     * threads.
     */
    private lateinit var getOffset: Thread

    /**
     * Set in onAttach and cleared in onDetach. Many paths dereference it with !!, so they assume
     * the fragment is attached.
     */
    private var mListener: OnConversationFragmentInteractionListener? = null

    // Picks a Polly voice for the saved gender and speech language, then starts the speech threads
    private fun RunAmazonPollySynthesizeSpeech(text: String) {
        if (amazonPollyClient == null) {
            AlertDialogHandler.showFailedPlaySpeech(mActivity, mContext, null)
        }
        // genderType 0 selects Male, and any other stored value selects Female.
        val gender: Gender =
            if (InternalDBHandler.getInt(mContext, "genderType") == 0) Gender.Male else Gender.Female
        val speechLanguage = InternalDBHandler.getString(mContext, "speechLanguage")
        var voiceId = VoiceId.Joey
        val voices = this.voices
        // For a language other than en-US, the first described voice whose gender and language
        // both match and whose id exists in VoiceId wins. With no match the voice stays Joey. When
        // voices is null, the en-US rule applies: Joey for male, Joanna for female.
        if (!speechLanguage.equals("en-US") && voices != null) {
            for (voice in voices) {
                if (voice.gender.equals(gender.toString()) && voice.languageCode.equals(speechLanguage)) {
                    try {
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
        // The two threads share this two-slot array: index 0 receives the MP3 URL and index 1 the
        // speech-mark URL.
        val urls = arrayOfNulls<URL>(2)
        // Both threads start together; fetchSpeechMarks joins getURLs before reading the array.
        getURLs = Thread { synthesizeSpeechUrls(text, voiceId, urls) }
        getOffset = Thread { fetchSpeechMarks(urls) }
        getURLs.start()
        getOffset.start()
    }

    @Synchronized
    private fun addBlocItem(blocItem: BlocItem) {
        // The last id is read before the add, so an out-of-order arrival can be detected
        // afterwards; an empty list gives −1.
        val lastBlocId =
            if (blocItems.size > 0) blocItems[blocItems.size - 1].getBlocId().toLong() else -1.toLong()
        // Reassigns the item's own highlight value through its setter.
        blocItem.setShowHighlight(blocItem.getShowHighlight())
        blocItems.add(blocItem)
        var showUsername = true
        // The username is hidden when the bloc just above belongs to the same speaker, so
        // consecutive blocs from one person show the name once.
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
        // Posts the refresh to the UI thread; this method may be called from a broadcast thread.
        updateBlocItems()
        // The runner posted here runs on the UI thread after the list refresh has been queued.
        mActivity.runOnUiThread(ConversationActionRunner(this, 8))
        if (mListener != null) mListener!!.onMoveTapEditTutorial(blocItem)
    }

    /**
     * Rebuilds a transcript with edit markers from the bloc's maps, matching each map entry to a
     * word by both its index and its text. For example, "hello big world" with discard map {1:
     * "big"} gives "hello ~big~ world". An entry whose word no longer matches at that index is
     * dropped from the output.
     */
    private fun addTokenRevisedTranscript(blocItem: BlocItem, blocTranscript: String): String {
        // Newlines are removed and the ends trimmed before splitting, so submitted text ending in
        // "\n" yields no empty trailing word.
        val revisedTranscript = blocTranscript.replace("\n", "").trim { it <= ' ' }

        val tokenTranscriptBuilder = StringBuilder()
        val discardWordsMap = blocItem.getDiscardWordsMap()
        val editWordsMap = blocItem.getEditWordsMap()
        val discardEditWordsMap = blocItem.getDiscardEditWordsMap()

        // Break up transcript
        var wordIndex = 0
        var textIndex = -1
        // Splitting on runs of whitespace makes word indexes ignore repeated spaces: "a  b" has b
        // at index 1.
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
        // Words are joined by single spaces, so the original spacing is not kept.
        return tokenTranscriptBuilder.toString().trim { it <= ' ' }
    }

    // Restores the normal layout once the keyboard is gone
    private fun afterHideKeyboard(editText: EditText) {
        // Clearing focus first keeps the field from pulling the soft keyboard back up.
        editText.clearFocus()
        keyboard_toolbar_layout.setVisibility(View.GONE)
        (mActivity as NavigationActivity).showMicLayout(0L)
        speaker_bar_layout.setVisibility(View.VISIBLE)
        microphone_bar_layout.setVisibility(View.VISIBLE)
        // Undoes the full-screen and input-mode layout: the list is placed between the speaker bar
        // and the mic bar again and no longer pinned to the top.
        val conversationLayoutParams = conversation_layout.layoutParams as RelativeLayout.LayoutParams
        conversationLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        conversationLayoutParams.addRule(RelativeLayout.BELOW, R.id.speaker_bar_layout)
        conversationLayoutParams.addRule(RelativeLayout.ABOVE, R.id.microphone_bar_layout)
        conversation_layout.layoutParams = conversationLayoutParams
        enableKeyboardClick()
        // The mic popover comes back 300 ms later, only while the mic is on, the word milestone is
        // unreached and full screen is off.
        if (avaApplication.getMicStatus() && !InternalDBHandler.getBoolean(mContext, "hasReachedMicPopoverMilestone")
            && !triggeredFullScreen
        ) {
            microphone_popover.postDelayed(ConversationActionRunner(this, 22), 300L)
        }
        convo_ribbon_paste_layout.setVisibility(View.GONE)
        updateEmptyScreen()
    }

    private fun clearClipboard() {
        val clipboardManager = this.clipboardManager ?: return
        try {
            // From API 28 (P) the clip is cleared outright; earlier versions overwrite it with an
            // empty plain-text clip. Any exception is swallowed.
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
        // The receiver of this broadcast performs the deletion; this method only sends it.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA DELETE TAPPED WORD"))
    }

    // Sends the request to dismiss the tap word popup
    private fun dismissEditPopup() {
        // Sent when a pinch begins, so any open tap-word popup closes.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA DISMISS TAP WORD POPUP"))
    }

    // Submits the text typed in the keyboard input field
    private fun doEnterKeyAction() {

        //get the keyboard text, add new line, trigger adding new bloc
        val text = keyboard_input_field.text!!
        // Only text longer than one character is submitted; a single character is cleared without
        // creating a bloc.
        if (text.toString().length > 1) {
            val editTypedInputText = keyboard_input_field.text.toString()
            // The trailing "\n" marks the bloc as submitted, and true sets final and isFinal on
            // the broadcast.
            onTypeTranscript("$editTypedInputText\n", true)
            // For example, "see you soon" adds 3 to wordsTypedYou; a double space adds an empty
            // word in the middle, while empty words at the end are dropped.
            wordsTypedYou += editTypedInputText.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray().size
        }
        // Resetting to 0 makes the next keystroke open a new bloc with a fresh timestamp id.
        blocTimestamp = 0
        // The watcher is detached while the field is cleared. Otherwise the clear would re-enter
        // beforeTextChanged and afterTextChanged, possibly submitting again or dropping the bloc
        // just sent.
        keyboard_input_field.removeTextChangedListener(keyboard_input_field_text_watcher)
        keyboard_input_field.setText("")
        keyboard_input_field.addTextChangedListener(keyboard_input_field_text_watcher)
    }

    private fun doScrollToBottom() {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread.
        val handler = Handler()
        // The 50 ms delay lets a just-notified adapter lay out before the scroll runs.
        handler.postDelayed(ConversationActionRunner(this, 10), 50)
    }

    private fun doSmoothScrollToBottom() {
        val handler = Handler()
        handler.postDelayed(ConversationActionRunner(this, 5), 50)
    }

    /**
     * Returns 1 when a has the larger numeric id and −1 otherwise, so equal ids also compare as
     * −1.
     */
    private fun doSortBlocItems(a: BlocItem, b: BlocItem): Int {
        return if (a.getBlocId().toLong() > b.getBlocId().toLong()) 1 else -1
    }

    // Switches the conversation to full screen
    private fun enterFullScreen() {
        // The poller stops because full screen is now on; leaveFullScreen starts it again.
        fullScreenHandler.removeCallbacks(fullScreenRunnable)
        triggeredFullScreen = true

        // Hide the mic toolbar
        (mActivity as NavigationActivity).hideMicLayout()

        // Hide status bar and navigation bar
        this.hideStatusNavigationBars()

        // Set Conversation Layout
        val conversationLayoutParams = conversation_layout.layoutParams as RelativeLayout.LayoutParams
        // The list is pinned to the top and above the dots row, so it takes the space freed by the
        // bars.
        conversationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        conversationLayoutParams.addRule(RelativeLayout.ABOVE, R.id.microphone_dots_layout)
        conversation_layout.layoutParams = conversationLayoutParams

        // Animate
        TransitionManager.beginDelayedTransition(container, enterFullScreenTransitionSet)

        // Hide items
        speaker_bar_layout.setVisibility(View.GONE)
        // The popover is hidden with the bars so it does not float over the full-screen
        // transcript.
        microphone_bar_layout.setVisibility(View.GONE)
        hideMicrophonePopover()

        // Show microphone dots
        microphone_dots_layout.setVisibility(View.VISIBLE)
    }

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
        // A vertical list that starts from the top; new blocs are reached by explicit scrolling,
        // not by stacking from the end.
        val layoutManager = SmoothScrollLinearLayoutManager(mContext)
        layoutManager.reverseLayout = false
        layoutManager.stackFromEnd = false
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Turning off change animations makes notifyItemChanged rebind a bloc in place, so live
        // transcript updates do not cross-fade.
        if (conversationView.itemAnimator != null) {
            (conversationView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        conversationView.layoutManager = layoutManager
        // Fixed size lets item updates skip re-measuring the RecyclerView itself.
        conversationView.setHasFixedSize(true)
        // When the view's bottom moves up, for example as the keyboard opens,
        // onLayoutChangedScroll jumps to the last bloc.
        conversationView.addOnLayoutChangeListener { v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int -> onLayoutChangedScroll(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) }
        conversationView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, scrollState: Int) {
                // True only during a finger drag; flings and programmatic scrolls leave it false.
                isUserScrolling = scrollState == RecyclerView.SCROLL_STATE_DRAGGING
            }

            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                mListener?.onDisruptInactivity()
                // The button shows only when the list can still scroll down and the user is
                // dragging. Reaching the bottom hides it and ends the drag state, which re-enables
                // automatic scrolling.
                if (view.canScrollVertically(1)) {
                    if (isUserScrolling) {
                        scroll_rotate_button.rotation = -90f
                        scroll_rotate_button.visibility = View.VISIBLE
                    }
                } else {
                    isUserScrolling = false
                    scroll_rotate_button.visibility = View.GONE
                }
            }
        })
        setScaleGestureDetector()
        setGestureDetector()
        // Touches go to ViewTouchListener, whose code is elsewhere; onTouchConversation holds the
        // tap and gesture logic.
        conversationView.setOnTouchListener(ViewTouchListener(this, 0))
        // The adapter is handed latestBlocItems, the copy refreshed before each notify, not
        // blocItems.
        blocItemsAdapter = BlocItemsAdapter(mContext, latestBlocItems)
        conversationView.adapter = blocItemsAdapter
        // A fresh start clears everything. A restore takes the lists kept in AvaApplication, which
        // outlive the fragment.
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
        // Moves the popover up by half its height and back, 500 ms each way with no end, until
        // hideMicrophonePopover clears the animation.
        microphone_popover_animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.5f)
        microphone_popover_animation.duration = 500
        microphone_popover_animation.fillAfter = true
        microphone_popover_animation.repeatCount = Animation.INFINITE
        microphone_popover_animation.repeatMode = Animation.REVERSE
        microphone_popover_animation.interpolator = LinearInterpolator()
    }

    /**
     * Initializes the enter full screen animation.
     */
    private fun initializeEnterFullScreenAnimation() {
        // The list's bounds change over 300 ms together with the mic bar and dots; the transition
        // named microphoneDotsChangeBounds targets the speaker bar and starts 200 ms late.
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
        // On exit, the speaker bar returns over 200 ms, the list follows after 100 ms, and the mic
        // bar and dots take 300 ms.
        val speakerBarChangeBounds = ChangeBounds()
        val microphoneBarChangeBounds = AutoTransition()
        val microphoneDotsChangeBounds = AutoTransition()
        existFullScreenTransitionSet = TransitionSet()
        existFullScreenTransitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER)
        microphoneDotsChangeBounds.setDuration(200)
        microphoneDotsChangeBounds.addTarget(speaker_bar_layout)
        speakerBarChangeBounds.setDuration(200)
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
        // These views belong to the activity layout, so they are looked up through mActivity
        // rather than the fragment's own view.
        edit_bar_single_line_layout = mActivity.findViewById(R.id.edit_bar_single_line_layout)
        edit_bar_single_line_field = mActivity.findViewById(R.id.edit_bar_single_line_field)
        edit_bar_single_line_field.setTypeface(Typeface.createFromAsset(mContext.assets, "fonts/SourceSansPro-Regular.otf"))
        edit_bar_single_line_layout.setVisibility(View.GONE)
        edit_bar_single_line_field.setSingleLine(true)
        // The flags keep the keyboard from going full-screen and put Done on its action key.
        edit_bar_single_line_field.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE)
        edit_bar_single_line_field.setLines(1)
        edit_bar_single_line_field.setMaxLines(1)
        edit_bar_single_line_field.setVerticalScrollBarEnabled(false)
        // Both edit bars share one filter that rejects the marker characters ~ and `.
        edit_bar_single_line_field.setFilters(arrayOf<InputFilter>(edit_bar_field_text_input_filter))
        edit_bar_single_line_field.setDrawableClickListener(edit_bar_field_drawable_listener)
        edit_bar_single_line_field.setKeyImeChangeListener(edit_bar_field_ime_listener)
        edit_bar_multiple_lines_layout = mActivity.findViewById(R.id.edit_bar_multiple_lines_layout)
        edit_bar_multiple_lines_field = mActivity.findViewById(R.id.edit_bar_multiple_lines_field)
        edit_bar_multiple_lines_field.setTypeface(Typeface.createFromAsset(mContext.assets, "fonts/SourceSansPro-Regular.otf"))
        edit_bar_multiple_lines_layout.setVisibility(View.GONE)
        edit_bar_multiple_lines_field.setSingleLine(false)
        edit_bar_multiple_lines_field.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE)
        edit_bar_multiple_lines_field.setLines(1)
        // Starts at one line and grows to three before scrolling inside the field.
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
        // A single-line field whose Done key runs onSingleLineEditorAction through the editor
        // listener.
        keyboard_input_field.setSingleLine(true)
        keyboard_input_field.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE)
        keyboard_input_field.setInputType(InputType.TYPE_CLASS_TEXT)
        keyboard_input_field.setLines(1)
        keyboard_input_field.setMaxLines(1)
        keyboard_input_field.setVerticalScrollBarEnabled(false)
        // The text watcher is attached here and detached around every programmatic clear.
        keyboard_input_field.addTextChangedListener(keyboard_input_field_text_watcher)
        keyboard_input_field.setOnFocusChangeListener(keyboard_input_field_focus_listener)
        keyboard_input_field.setOnEditorActionListener(keyboard_input_field_editor_listener)
    }

    /**
     * Initialize speaker bar.
     */
    private fun initSpeakerBar(savedInstanceState: Bundle?) {
        // After recreation, the lists kept in AvaApplication are reused, so the speaker bar
        // survives. On a fresh start, this fragment's empty lists are published there.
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
        // The adapter reads latestParticipants, which notifySpeakerBarParticipantsChanged refills
        // from speakerBarParticipants.
        speakerBarAdapter = SpeakerBarAdapter(mContext, latestParticipants)
        speakerBarView.layoutManager = SmoothScrollLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        speakerBarView.adapter = speakerBarAdapter
        if (savedInstanceState == null) {
            resetSpeakerBar()
        }
    }

    /**
     * With blocs present: an open keyboard closes; full screen leaves; otherwise the poller and
     * countdown stop and message 2 enters full screen at once. With no blocs: a closed keyboard
     * opens input mode 0 and an open one closes. Every tap then resets inactivity and sets 120
     * seconds of dimming.
     */
    private fun handleTouch() {
        if (blocItems.isNotEmpty()) {
            if (hasShownKeyboard) {
                hideKeyboard(keyboard_input_field, ConversationActionRunner(this, 14))
            } else if (triggeredFullScreen) {
                fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(0))
            } else {
                fullScreenHandler.removeCallbacks(fullScreenRunnable)
                triggeringFullScreen = false
                fullScreenCountdownTimer.cancel()
                // If message 2 refuses, the poller stays stopped until leaveFullScreen or onResume
                // posts it again.
                fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(2))
            }
        } else if (!hasShownKeyboard) {
            enableInputMode(0)
        } else {
            hideKeyboard(keyboard_input_field, ConversationActionRunner(this, 15))
        }
        mListener?.onDisruptInactivity()
        mListener?.onTriggerSmartScreenDimming(true, 120)
    }

    private fun scrollToLatestBlocItem() {
        // Scrolls only when the list is not already at its bottom and the user is not dragging, so
        // someone reading older blocs is not pulled down.
        if (isScrollable && !isUserScrolling) {
            conversationView.smoothScrollToPosition(blocItems.size)
        }
    }

    /**
     * Forces scroll on the conversation.
     */
    private fun forceScrollToBottom() {
        // Any exception from scheduling the scroll is swallowed.
        try {
            doScrollToBottom()
        } catch (ignored: Exception) {
        }
    }

    private val isScrollable: Boolean
        /**
         * True when the list can scroll further down, which means it is not at its bottom.
         */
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
        // Guava's filter returns a live view, so only the first match is read, through the
        // iterator. The cast assumes the list holds no nulls.
        val items = Collections2.filter(blocItems) { blocItem -> matchesBlocIdAndSpeaker(blocId, speakerId, blocItem as BlocItem) }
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
    internal fun getBlocItemByBlocId(blocItems: List<BlocItem?>, blocId: String): BlocItem? {
        // BlocItemPredicate with kind 0 matches on the given bloc id.
        val items = Collections2.filter(blocItems, BlocItemPredicate(blocId, 0))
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
        val items = Collections2.filter(blocItems, BlocItemPredicate(speakerId, 1))
        val list: MutableList<BlocItem?> = ArrayList(items)
        // Typing blocs from this speaker are sorted by id and the last one returned. For example,
        // typing blocs 1700 and 1500 return 1700.
        Collections.sort(list, BlocItemComparator(this, 0))
        return if (list.isEmpty()) {
            null
        } else list[list.size - 1]
    }

    private val notificationsCount: Int
        /**
         * Intercom's unread count plus one when the app's notifications are disabled;
         * updateProfileButton adds one more in some cases.
         */
        private get() = Intercom.client().unreadConversationCount + if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) 1 else 0

    /**
     * Checks whether the volume is qualified for matching the targeted level, 0 - 100.
     * @param targetLevel Maximum level is 100.
     * @return true if current volume is at or above the target level.
     */
    private fun isVolumeLevelQualified(targetLevel: Int): Boolean {
        // Integer percent of the music stream. For example, 7 of 15 gives 700/15 = 46, below 50; 8
        // of 15 gives 53, which qualifies.
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) >= targetLevel
    }

    private fun hasDataInClipboard(): Boolean {
        var hasData = false
        try {
            val clipboardManager = this.clipboardManager
            // A clipboard access that throws counts as empty.
            hasData = (clipboardManager != null && clipboardManager.primaryClip != null
                    && clipboardManager.primaryClip!!.itemCount > 0)
        } catch (ignored: Exception) {
        }
        return hasData
    }

    private fun fluidEditBloc() {
        // The receiver reads the pending fluid edit; this method is reached three seconds after
        // the last keystroke in the bloc field.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA FLUID EDIT BLOC"))
    }

    private fun fluidEditWord() {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA FLUID EDIT WORD"))
    }

    /**
     * Synthesize the text and speech marks.
     */
    private fun synthesizeSpeechUrls(text: String, voice: VoiceId, URLs: Array<URL?>) {
        try {
            // Presigning builds signed URLs locally without a synthesis request; the fetch of
            // index 1 and the playback of index 0 do the network work.
            var presignedSynthesizeSpeechRequest = SynthesizeSpeechPresignRequest()
                    .withText(text)
                    .withVoiceId(voice)
                    .withOutputFormat(OutputFormat.Mp3)
            URLs[0] = amazonPollyClient!!.getPresignedSynthesizeSpeechUrl(presignedSynthesizeSpeechRequest)
            presignedSynthesizeSpeechRequest = SynthesizeSpeechPresignRequest()
                    .withOutputFormat(OutputFormat.Json)
                    .withSpeechMarkTypes(SpeechMarkType.Word.toString())
                    .withVoiceId(voice)
                    .withText(text)
            URLs[1] = amazonPollyClient!!.getPresignedSynthesizeSpeechUrl(presignedSynthesizeSpeechRequest)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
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
            response.use {
            // The body holds one JSON mark per line. For example, marks at times 0, 350 and 900 ms
            // give a map with those three keys and a total of 1900 ms.
            if (response.isSuccessful) {
                val offsets = HashMap<Int, Offset>()
                val currentWord = BufferedReader(InputStreamReader(response.body!!.byteStream()))
                var totalTime = 0
                while (true) {
                    val stampStr = currentWord.readLine() ?: break
                    val speechMarkStamp = JSONObject(stampStr)
                    val timeStamp = speechMarkStamp.getInt("time")
                    val startIdx = speechMarkStamp.getInt("start")
                    val endIdx = speechMarkStamp.getInt("end")
                    // A later mark with the same time replaces the earlier one in the map.
                    offsets[timeStamp] = Offset(startIdx, endIdx)
                    totalTime = speechMarkStamp.getInt("time")
                }
                // Add one extra second to the total time.
                totalTime += 1000

                // The MP3 URL string, the word offsets and the total time are passed on.
                // startSynthesizeSpeech treats a network URL as playable and hands the int to
                // playSpeech as the duration.
                startSynthesizeSpeech(URLs[0]!!.toString(), offsets, totalTime)
            }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
    /**
     * Set in onActivityCreated; the keyboard helpers use it to show and hide the soft input.
     */
    private lateinit var imm: InputMethodManager

    private fun applyInputMode(numOfLine: Int) {
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        imm.showSoftInput(keyboard_input_field, InputMethodManager.SHOW_IMPLICIT)

        // The paste ribbon appears only when the clipboard has at least one item.
        if (hasDataInClipboard()) {
            convo_ribbon_paste_layout.visibility = View.VISIBLE
        }

        (mActivity as NavigationActivity).hideMicLayout()
        speaker_bar_layout.visibility = View.GONE
        microphone_bar_layout.visibility = View.GONE
        hideMicrophonePopover()

        val id: Int

        // 1 opens the single-line word bar, 2 opens the multi-line bloc bar, 3 opens the typing
        // toolbar and also prepares speech, and any other value opens the typing toolbar alone.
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
                // Arming the auto-split here closes the current typed bloc if nothing more is
                // typed within five seconds.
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
        // The list fills the space from the top down to whichever bar was opened.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.ABOVE, id)
        conversation_layout.layoutParams = params

        // Waits 200 ms so the keyboard has begun resizing the layout before the scroll position is
        // chosen.
        empty_screen_in_convo.postDelayed({scrollToEditOrLatest()}, 200)
    }

    private fun scrollToBottomNow() {
        // Jumps without animation. With no blocs the position is −1.
        conversationView.scrollToPosition(blocItems.size - 1)
    }

    private fun smoothScrollToBottomNow() {
        // Animated scroll to the last bloc.
        conversationView.smoothScrollToPosition(blocItems.size - 1)
    }

    private fun matchesBlocId(blocId: String, blocItem: BlocItem): Boolean {
        // A bloc with a null id never matches.
        return blocItem.blocId != null && blocItem.blocId == blocId
    }

    private fun matchesBlocIdAndSpeaker(
        blocId: String,
        speakerId: String,
        blocItem: BlocItem
    ): Boolean {
        // The speaker id is compared too, so a bloc id reused by another speaker is not changed.
        return blocItem.blocId != null && blocItem.blocId == blocId &&
                blocItem.speakerId == speakerId
    }

    private fun matchesSpeakerTyping(speakerId: String, blocItem: BlocItem): Boolean {
        // Only blocs still marked typing match.
        return blocItem.speakerId != null && blocItem.speakerId == speakerId &&
                blocItem.isTyping
    }

    /**
     * This and the next two methods all restore the normal layout for the typing field; each is a
     * separate entry point for a relay.
     */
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
        // Adds the tap-edit offset once the smooth scroll has reached the bloc, so the edited line
        // sits clear of the edit bar.
        conversationView.scrollBy(0, editYOffset.toInt())
    }

    private fun scrollToEditOrLatest() {
        try {
            if (blocItems.size > 0) {
                // Mode 1 scrolls to the bloc and 300 ms later adds the line offset. Mode 2 only
                // scrolls to the bloc. Mode 0 jumps to the last bloc. Any other value does
                // nothing.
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
            FirebaseCrashlytics.getInstance().recordException(e)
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
       // Only a shrinking view, such as the keyboard opening, triggers the jump to the last bloc;
       // growing or unchanged bounds are ignored.
       if (bottom < oldBottom) {
           conversationView.postDelayed({
               scrollToBottomNow()
           }, 100)
       }
   }


    private fun onTouchConversation(view: View, event: MotionEvent): Boolean {
        // Down records where and when the press began, for the tap test on release.
        if (event.action == MotionEvent.ACTION_DOWN) {
            pressStartTime = System.currentTimeMillis()
            pressedX = event.x
            pressedY = event.y
        }
        if (event.action == MotionEvent.ACTION_UP) {
            val pressDuration = System.currentTimeMillis() - pressStartTime
            // A tap needs less than 1000 ms and less than MAX_CLICK_DISTANCE as measured by
            // AppRelated.distance; longer or farther presses count as scrolls or gestures.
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
        // Both detectors see every event, including taps, so a pinch or fling can also act during
        // the same touch.
        mScaleGestureDetector.onTouchEvent(event)
        mGestureDetector.onTouchEvent(event)

        // Returning false leaves the RecyclerView to handle the event as well, so normal scrolling
        // still works.
        return false
    }

    private fun ignoreFocusChange(v: View, hasFocus: Boolean) {}

    private fun onSingleLineEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Either the Done action or a hardware Enter key-down submits; Enter key-up is left
        // unhandled.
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
        // The whole source is tested, so a lone ~ or ` typed is rejected, while a longer paste
        // that merely contains one is let through. Returning null accepts the input unchanged.
        if (source != null && "~`".contains("$source")) {
            return ""
        }
        return null
    }

    private fun onEditBarDrawableClick(target: DrawableClickListener.DrawablePosition) {
        // Any tap on the edit bar's drawable submits or discards; the drawable position is not
        // checked.
        submitEditBarFieldChange()
    }

    private fun onEditBarKey(keyCode: Int, event: KeyEvent) {
        // Back on key-down submits, so leaving the keyboard with Back also ends the edit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            submitEditBarFieldChange()
        }
    }

    private fun onMultiLineEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Without a key event: Done submits, Next and Go are consumed with no action, and other
        // actions are not consumed. A key event with IME_NULL, such as Enter, is consumed, so no
        // newline is inserted.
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
        // Closing hides the keyboard first; the close itself runs from the follow-up runner.
        onCloseConvo()
    }

    private fun onScrollToBottomClick(v: View) {
        // Goes through the 50 ms delayed scroll so the button works even while a layout is
        // pending.
        doScrollToBottom()
    }

    private fun noOp() {}

    private fun initAmazonPollyClient() {
        // describeVoices is a blocking network call, so this must run off the UI thread. Any
        // failure is swallowed; voices stays null, and so does the client if its creation failed.
        try {
            amazonPollyClient = AmazonPollyPresigningClient(
                AppRelated.getCognitoCredentialsProvider(
                    mContext,
                    "YOUR_COGNITO_IDENTITY_POOL_ID",
                    Regions.US_EAST_1
                )
            )
            // When the hosts.aws system property is set, the client's endpoint is replaced with
            // its value.
            System.getProperty("hosts.aws")?.let { amazonPollyClient?.setEndpoint(it) }
            val describeVoicesRequest =
                DescribeVoicesRequest()
            val describeVoicesResult = amazonPollyClient!!.describeVoices(describeVoicesRequest)

            voices = describeVoicesResult.voices
        } catch (ignored: Exception) {}
    }

    private fun afterHideKeyboardOnCreate() {
        afterHideKeyboard(keyboard_input_field)
    }

    private fun onPasteDismissClickAgain(v: View) {
        // Dismissing also clears the clipboard, so the same text does not bring the ribbon back.
        clearClipboard()
        convo_ribbon_paste_layout.visibility = View.GONE
    }

    private fun onMicBackgroundClick(v: View) {
        // Hides the mic activation overlay without asking for the permission.
        microphone_activation_background.visibility = View.GONE
    }

    private fun onProfileButtonUpdated(role: Int) {
        // The role argument is not used for the refresh.
        updateProfileButton()
    }

    private fun onLayoutChangedForKeyboard() {
        val r = Rect()
        // The visible frame excludes the area covered by the soft keyboard.
        container.getWindowVisibleDisplayFrame(r)

        val screenHeight = container.rootView.height

        // The difference between the root height and the visible frame height
        // is the space taken by the soft keypad.
        val keypadHeight = screenHeight - (r.bottom - r.top)

        // A gap under 500 pixels counts as closed. For example, a 2000 px root with a visible
        // frame of 1100 px gives 900, so the keyboard is open.
        if (keypadHeight < 500) {
            // keyboard is closed
            if (hasShownKeyboard) {
                hasShownKeyboard = false
                updateEmptyScreen()
                // Restores the layout 200 ms after the keyboard is gone, once the window has
                // resized.
                keyboard_input_field.postDelayed({
                    afterHideKeyboardOnCreate()
                }, 200)
            }
        } else {
            // keyboard is opened
            if (!hasShownKeyboard) {
                hasShownKeyboard = true
                updateEmptyScreen()

                // An opening keyboard cancels a running countdown and leaves full screen through
                // message 0.
                if (triggeringFullScreen || triggeredFullScreen) {
                    fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(MSG_FULL_SCREEN_EXECUTE))
                }
            }
        }
    }

    private fun onAddParticipantSheetClick(v: View) {
        // The layout is restored before the sheet opens, so it does not open over a keyboard
        // layout.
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
        // The profile opens only after the keyboard is hidden and the 200 ms delay has passed.
        hideKeyboard(keyboard_input_field, Runnable {
            onConversationProfileClicked()
        })
    }

    private fun onBuzzDismissClick(v: View) {
        convo_ribbon_buzz_layout.visibility = View.GONE
    }

    private fun onPasteClick(v: View) {
        // Only the first clip item is pasted, coerced to text, so non-text clips paste as their
        // text form.
        val primaryClip = clipboardManager.primaryClip
        if (primaryClip != null && primaryClip.itemCount > 0) {
            val pastedText = primaryClip.getItemAt(0).coerceToText(mContext).toString()
            // Runs of whitespace collapse to single spaces, so "a\n\nb  c" becomes "a b c".
            // setText fires the text watcher, which broadcasts the paste as a typed bloc.
            keyboard_input_field.setText(pastedText.replace("\\s+".toRegex(), " "))
            updateSpeakButton(1)
        }

        clearClipboard()
        convo_ribbon_paste_layout.visibility = View.GONE
    }

    private fun onPasteDismissClick(v: View) {
        clearClipboard()
        convo_ribbon_paste_layout.visibility = View.GONE
    }

    private fun addParticipantByUserId(userId: String) {
        // participantsUserId guards against duplicates, so a second join event for the same user
        // changes nothing.
        if (avaApplication.participantsUserId.contains(userId)) {
            return
        }

        // The id is recorded before the speaker bar is checked, so repeat joins are blocked even
        // while the Parse lookup is still pending.
        avaApplication.participantsUserId.add(userId)
        updateConnectedList(userId)

        // New entries go in at index 1 when the scribe entry added by onAddScribeSpeakerBar is
        // first, which keeps it in front; otherwise they go in at index 0.
        val insertIndex = if (speakerBarParticipants.size < 1 ||
            speakerBarParticipants[0].avaCode != "0000000000") 0 else 1

        mListener!!.onTriggerSmartScreenDimming(true, 120)

        // A user already shown in the speaker bar is not added again.
        if (AccessContactsHandler.getAvaContactsItemByUserId(
                speakerBarParticipants, userId
            ) != null) {
            return
        }

        /* Check if the new user is available in recycle list */
        val recycledParticipant =
            AccessContactsHandler.getAvaContactsItemByUserId(recycleParticipants, userId)

        // A returning user's old entry is reused from the recycle list instead of building a new
        // one.
        if (recycledParticipant != null) {
            basicRecycledParticipant(recycledParticipant, userId, insertIndex)
            return
        }

        // A user already in the contact list becomes an existing participant.
        val participant = AccessContactsHandler.getAvaContactsItemByUserId(
            avaApplication.avaContacts, userId
        )

        if (participant != null) {
            existingParticipant(participant, userId, insertIndex)
            return
        }

        /* Create new user */
        val query = ParseQuery.getQuery<Account>("Account")
        // The lookup runs in the background and calls back later. An unknown account adds nobody,
        // though the id stays in participantsUserId.
        query.whereEqualTo("avaId", userId)
        query.addDescendingOrder("avaId")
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
        // The recent-contact time is refreshed both in memory and in the stored contact, which is
        // inserted if missing.
        recycledParticipant.updateRecentContact(System.currentTimeMillis())

        if (AccessContactsHandler.isExisted(mContext, recycledParticipant.avaCode)) {
            AccessContactsHandler.updateByUserId(
                mContext, recycledParticipant.avaCode, "recentContact",
                System.currentTimeMillis()
            )
        } else {
            AccessContactsHandler.add(mContext, recycledParticipant)
        }
        // The recycle list keeps its copy of the entry; only the speaker bar gains one.
        speakerBarParticipants.add(insertIndex, recycledParticipant)
        onInsertSpeakerBar()
        mListener!!.onJoinConnectPanel(userId)
    }

    private fun existingParticipant(
        participant: AvaContactsItem,
        userId: String,
        insertIndex: Int
    ) {
        // The status array is changed in place before the entry is shown; the meaning of its slots
        // is set outside this file.
        participant.status[15] = 0
        // The colour comes from the id, so the same user keeps the same colour across
        // conversations.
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
        // The participant is also recorded in the conversation's participant list for this
        // session.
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
        // A stored photo is saved as "<avaCode>.png" in private app storage, and its file URI
        // becomes the contact's photo. Any failure leaves the photo empty.
        if (userPhoto != null) {
            try {
                val photoData = userPhoto.data
                val bMap = BitmapFactory.decodeByteArray(photoData, 0,
                    photoData.size)
                val outputStream = mContext.openFileOutput(
                    account.avaCode + ".png", Context.MODE_PRIVATE
                )
                // PNG is lossless, so the quality value has no effect; use closes the stream even
                // if compress throws.
                outputStream.use { bMap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                photoUri = Uri.fromFile(
                    mContext.getFileStreamPath(account.avaCode + ".png")
                ).toString()
            } catch (ignored: Exception) {}
        }

        // A fresh 32-byte status array with two slots set to 1, passed unchanged to the new
        // contact.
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

        // Subscribes to the new contact's presence channel, named by its code plus "_presence".
        PubNubHandler.subscribeSingleContactPresence(
            mContext, pubnub, newRecentContact.avaCode.plus("_presence")
        )

        // Inserted at 0 or 1 by the same rule as insertIndex, so the scribe entry stays first.
        speakerBarParticipants.add(
            if (insertIndex == 0) 0 else 1, newRecentContact
        )
        onInsertSpeakerBar()

        mListener!!.onJoinConnectPanel(account.avaCode)
        updateGuestList(newRecentContact)
    }

    private fun loadSpeakerName(speakerId: String) {
        try {
            // Each speaker is resolved once; later calls for a cached id do nothing.
            if (!speakers.containsKey(speakerId)) {
                val connectList = AvaApplication.getInstance().roomStatus.getJSONArray("speakers")
                // This user's own id maps to the stored user name without consulting the room
                // status.
                if (speakerId == avaCode) {
                    speakers[avaCode] = userName
                } else {
                    var i = 0
                    while (i < connectList.length()) {
                        val cb = connectList.getJSONObject(i)
                        // The first speaker in the room status whose avaId matches supplies the
                        // name. Ids that do not start with "speaker_" also get a colour assigned
                        // as a side effect of getColorByUserId.
                        if ((cb.getString("avaId")) == speakerId) {
                            speakers[speakerId] = cb.getString("userName")
                            if (!speakerId.startsWith("speaker_")) {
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
        // The same scroll rule as scrollToLatestBlocItem: only when not at the bottom and not
        // dragging.
        if (isScrollable && !isUserScrolling) {
            conversationView.smoothScrollToPosition(blocItems.size)
        }

        empty_screen_in_convo.visibility = View.GONE
        empty_screen_comment.visibility = View.GONE

        // Determine if microphone popover should be displayed
        if (!InternalDBHandler.getBoolean(mContext, "hasReachedMicPopoverMilestone") &&
            avaApplication.micStatus) {
            if (avaApplication.currentUserRole == 2 ||
                avaApplication.currentUserRole == 3) {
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
            // An interrupted join is tried once more; a second interrupt interrupts the speaker
            // thread and goes on without waiting for it.
            previousThread.join()
        } catch (e: InterruptedException) {
            try {
                previousThread.join()
            } catch (f: InterruptedException) {
                previousThread.interrupt()
            }
        }

        // The bloc is looked up only after the speaker step has finished, so the cached name is
        // ready for a new bloc.
        targetBloc = getBlocItemByBlocId(blocItems, blocId)

        // Add the new Bloc if not exist. Otherwise, update the existing Bloc
        if (targetBloc == null) {
            // The flags come from onBroadcastConversation: isNewBloc carries the message's
            // isTyped, and isFinalBloc carries asrFinal.
            val newBloc = BlocItem(
                0, blocId, speakerId, speakers[speakerId], newTranscript,
                false, true, false, isNewBloc, isFinalBloc
            ).also {
                it.updateTimeReceived(timeReceived)
            }

            // addBlocItem also sorts when an older id arrives after a newer one.
            addBlocItem(newBloc)

            // Reset the speak button once the latest Bloc is no longer typing
            if (!blocItems[blocItems.size - 1].isTyping && speakMode != 0) {
                updateSpeakButton(0)
            }

            // While the app is in the background, new blocs are kept for the ongoing notification.
            if (!LifecycleHandler.isAvaInForeground()) {
                ongoingNotificationBlocItems.add(newBloc)
                // Once a ninth bloc is added the oldest is removed, so at most 8 remain.
                if (ongoingNotificationBlocItems.size > 8) {
                    ongoingNotificationBlocItems.removeAt(0)
                }
            }
        } else {
            // An update older than the one already applied is dropped, and this call ends without
            // the tutorial or refresh steps. A time of 0 always applies.
            if (timeReceived > 0 && timeReceived < targetBloc.timeReceived) {
                return
            }

            targetBloc.updateTimeReceived(timeReceived)

            // Join ad hoc conversation with the new tokens
            val mergedTranscript = addTokenRevisedTranscript(targetBloc, newTranscript)

            // Update speaker if not matched
            if (speakerId != targetBloc.speakerId) {
                // A changed speaker id takes the cached name for the new speaker.
                targetBloc.speakerId = speakerId
                targetBloc.setSpeakerUsername(speakers[speakerId])
            }

            // Trigger hide username if necessary
            val blocPos = blocItems.indexOf(targetBloc)
            // The username is recomputed, because a speaker change can alter whether the bloc
            // above has the same speaker.
            val isSameSpeakerAsUpperBloc = blocPos > 0 &&
                    blocItems[blocPos - 1].speakerId == targetBloc.speakerId

            targetBloc.setShowUsername(!isSameSpeakerAsUpperBloc)
            targetBloc.updateBlocHighlightedStatus(false)
            targetBloc.setShowHighlight(true)

            // Mark the Bloc as final if either flag is set
            targetBloc.setIsFinal(isFinalBloc || isFinished)
            // The merged transcript keeps the ~ and ` markers, so earlier discards and edits
            // survive updates.
            targetBloc.transcript = mergedTranscript
            updateBlocItem(targetBloc)
        }

        // Runs for both new and updated blocs; targetBloc is null here only when a new bloc was
        // added.
        if (mListener != null && blocItems.size > 0) {
            mListener!!.onDisruptInactivity() // Inactivity detection

            // Move the tap-edit tutorial
            mListener!!.onMoveTapEditTutorial(targetBloc)

            // Trigger Connect tutorial
            if (getAllBlocsTotalWords() >= 20) {
                // With at least 20 words, the connect tutorial is offered with 5000 passed as its
                // step.
                mListener!!.onTriggerConnectTutorial(5000)
            }
            // With at least 30 words, a finished last bloc and the tap-edit tutorial hidden, the
            // edit tutorial targets the last bloc.
            if (getAllBlocsTotalWords() >= 30 && blocItems[blocItems.size - 1].isFinal &&
                mListener!!.onTapEditTutorialInvisible()) {
                mListener!!.onTriggerEditTutorial(blocItems.size - 1)
            }
        }

        if (mActivity != null && blocItems.size > 0) {
            // The scroll and popover checks touch views, so they run on the UI thread.
            mActivity.runOnUiThread {
                refreshConversationState()
            }
        }

        // While the app is in the background in roles 2 or 3, each finished bloc refreshes the
        // ongoing notification, unless the user has opted out.
        if (!InternalDBHandler.getBoolean(mContext, "notificationNoBackgroundGroupMessage") &&
            !LifecycleHandler.isAvaInForeground() &&
            (avaApplication.currentUserRole == 2 ||
                    avaApplication.currentUserRole == 3) &&
            (isFinalBloc || isFinished)) {
            avaApplication.setOngoingNotificationBlocItems(ongoingNotificationBlocItems)
            NotificationHandler.showOngoingNotification(mContext)
        }
    }

    private fun clearConvo() {
        // Clear keyboard input field
        keyboard_input_field.removeTextChangedListener(keyboard_input_field_text_watcher)
        // The field is cleared with its watcher detached, so the clear does not drop or submit a
        // bloc.
        keyboard_input_field.setText("")
        keyboard_input_field.addTextChangedListener(keyboard_input_field_text_watcher)

        // Clear all Bloc items
        blocItems.clear()
        // Posts the adapter refresh and the empty-screen update to the UI thread.
        updateBlocItems()

        // Clear conversation milestones
        InternalDBHandler.putBoolean(mContext, "hasReachedMicPopoverMilestone", false)
        InternalDBHandler.putBoolean(mContext, "hasShownMicOffPopoverPerConvo", false)

        // Set up empty screen
        updateEmptyScreen()

        // Update convo UI
        updateMicrophonePopover()
        // With no typed text left, the speak button is faded.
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
            // The list is scrolled to the front, where new participants are inserted.
            speakerBarView.scrollToPosition(0)

            updateSpeakerBarParticipants()

            if (speakerBarParticipants.isNotEmpty()) {
                // In roles 1 and 4 the first participant starts a group conversation, and the
                // blocs are refreshed to pick up group sizes.
                if (avaApplication.currentUserRole == 1 || avaApplication.currentUserRole == 4) {
                    mListener?.onStartGroupConvo()

                    // Group conversation decorations
                    updateBlocItems()
                }

                // After host or co-host joins conversation on their device
                if (avaApplication.currentHostUserId == avaCode &&
                    (avaApplication.currentUserRole == 1 || avaApplication.currentUserRole == 4)) {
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
        // Restores the normal layout, for use when the activity pauses.
        afterHideKeyboard(keyboard_input_field)
    }

    private fun removeParticipant (userId: String) {
        // Only users recorded as participants can be removed, so a repeat leave changes nothing.
        if (userId !in avaApplication.participantsUserId) return
        avaApplication.participantsUserId.remove(userId)

        // In role 2, the host leaving ends the conversation with reason 2 and skips the
        // speaker-bar update.
        if (userId == avaApplication.currentHostUserId && avaApplication.currentUserRole == 2) {
            notifyConvoOverHandler.removeCallbacks(notifyConvoOverRunnable)
            mListener?.onConversationIsOver(2)
        } else {
            // Remove participant in the Speaker Bar
            val participant =
                AccessContactsHandler.getAvaContactsItemByUserId(speakerBarParticipants, userId)
            if (participant != null) {
                val participantPosition = speakerBarParticipants.indexOf(participant)
                // A negative index means another thread already removed the entry.
                if (participantPosition < 0) return

                speakerBarParticipants.removeAt(participantPosition)
                onRemoveSpeakerBar(participantPosition)

                val participantInRecyclers = AccessContactsHandler.getAvaContactsItemByUserId(recycleParticipants, userId)
                if (participantInRecyclers == null) {
                    // The recycle list takes the entry only once, so repeated leaves do not
                    // duplicate it.
                    recycleParticipants.add(participant)  // Add participant that has just left conversation into RecycleBar
                }

                // Conclude participant-joined conversation on host's device
                if (speakerBarParticipants.size == 0 && avaApplication.currentUserRole == 3 &&
                    (avaApplication.currentHostConvoMode == 0 || avaApplication.currentHostConvoMode == 2)) {  // If the last participant in the conversation has left, conclude this conversation
                    mListener?.onConversationIsOver(3)
                }
            }

            mListener?.onLeaveConnectPanel(userId)
        }
    }

    private fun removeSpeakerBarParticipants() {
        try {
            // The refresh is posted to the UI thread; any exception from posting is swallowed.
            updateSpeakerBarParticipants()
        } catch (e: Exception) {}
    }

    private fun removeBlocItemFromList(position: Int) {
        // latestBlocItems is refreshed from blocItems before the adapter is notified. Callers
        // remove the item from blocItems first and pass the index it had. A bubble that the
        // adapter already dropped (its own Delete) is not removed from the view a second time.
        val alreadyDropped = latestBlocItems.size == blocItems.size
        // For example, if blocItems went from 5 to 4 and the copy still has 5, the copy is
        // refilled and only that one position is animated out.
        latestBlocItems.clear()
        latestBlocItems.addAll(blocItems)
        if (alreadyDropped) blocItemsAdapter.notifyDataSetChanged() else blocItemsAdapter.notifyItemRemoved(position)
    }

    /**
     * Restores the layout for whichever edit field was open; the relay picks the single- or
     * multi-line variant.
     */
    private fun replaceEditBarWithMicBarSingle() { afterHideKeyboard(edit_bar_single_line_field) }

    private fun replaceEditBarWithMicBarMultiple() { afterHideKeyboard(edit_bar_multiple_lines_field) }

    private fun showTimeoutUpgrade(view : View) {
        // Full screen is left before the upgrade screen opens.
        leaveFullScreen ()
        (activity as NavigationActivity).onTriggerUpgrading("timeout")
    }

    private fun startLongPressEdit(blocItemPos: Int) {
        editMode = 2

        // Resetting here means only typing after the edit starts can mark it as a real edit.
        cancelEdit = true
        edit_bar_multiple_lines_field.setSelection(edit_bar_multiple_lines_field.text?.length ?: 0)
        // The whole bloc is selected, so the first keystroke replaces it.
        edit_bar_multiple_lines_field.selectAll()
        // The watcher is added after the field was filled, so the initial text does not count as
        // an edit.
        edit_bar_multiple_lines_field.addTextChangedListener(edit_bar_field_text_watcher_for_bloc)

        ConversationFragment.Companion.editBlocPos = blocItemPos
        // Records whether the list was at its bottom, so it returns there once the edit ends.
        stuckBottomBeforeEdit = !conversationView.canScrollVertically(1)
    }

    private fun scrollLongPressEdit() {
        // A 20 px nudge upward keeps the edited bloc visible above the bar.
        conversationView.scrollBy(0, -20)
    }

    private fun startTapEdit(blocItemPos: Int, offset: Int) {
        editMode = 1

        cancelEdit = true
        edit_bar_single_line_field.setSelection(edit_bar_single_line_field.text?.length ?: 0)
        edit_bar_single_line_field.selectAll()
        edit_bar_single_line_field.addTextChangedListener(edit_bar_field_text_watcher_for_word)

        ConversationFragment.Companion.editBlocPos = blocItemPos
        // For example, a transcript size of 20 and an offset of 2 give 120 px of extra scroll.
        editYOffset = (avaApplication.blocTranscriptSize * offset * 3).toDouble()
        // Records the bottom state so replaceEditBarWithMicBar can return there.
        stuckBottomBeforeEdit = !conversationView.canScrollVertically(1)
    }

    private fun scrollTapEdit() {
        conversationView.scrollBy(0, -20)
    }

    private fun dismissMicrophonePopoverClick(view: View) {
        // Hides the overlay and tells the host the popover was tapped.
        microphone_activation_background.visibility = View.GONE
        mListener?.onConversationClickMicPopover()
    }

    private fun hideMicrophonePopoverIfOff() {
        // The popover hides only while the mic is off.
        if (!avaApplication.micStatus) hideMicrophonePopover()
    }

    private fun onSpeechCompleted(player: MediaPlayer) {
        // The player is released once playback completes, and the mic is re-enabled with code 9.
        mediaPlayer?.release()
        mediaPlayer = null
        mListener?.onConversationEnableMic(9)
    }

    // Highlights the spoken word whose offsets are stored at the given playback time
    private fun highlightSpokenWord(highlightOffsets: HashMap<Int, Offset>, offset: Int) {
        currentBlocItem?.showHighlight = false
        currentBlocItem?.isSpeaking = true
        // The map entry for this playback time must exist, since it is dereferenced with !!; the
        // keys come from the same map that scheduled the call.
        currentBlocItem?.startOffset = highlightOffsets[offset]!!.startOffset
        currentBlocItem?.endOffset = highlightOffsets[offset]!!.endOffset
        // The adapter is updated so the word at these offsets shows as spoken.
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
        // The countdown starts with playback; its finish clears the highlight and turns the button
        // to Repeat.
        countDownTimer.start()
        // A replay (mode 3) shows the blue Repeat look (4), while a first play shows the blue
        // Speak look (2).
        updateSpeakButton(if (speakMode == 3) 4 else 2)

        val handler = Handler()
        // One delayed post per word, timed from the moment playback starts, lights each word at
        // its mark time.
        for (offset in highlightOffsets.keys) {
            handler.postDelayed(Runnable { highlightSpokenWord(highlightOffsets, offset) },
                offset.toLong())
        }
    }

    private lateinit var countDownTimer : CountDownTimer
    private fun playSpeech(sentenceDuration: Int, highlightOffsets: HashMap<Int, Offset>, url: String) {
        // A previous countdown is cancelled so an old finish cannot reset the new playback.
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
        // Runs for the given duration with 1 ms ticks that do nothing; only onFinish acts.
        countDownTimer = object : CountDownTimer(sentenceDuration.toLong(), 1) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                if (currentBlocItem != null) {
                    currentBlocItem?.showHighlight = false
                    currentBlocItem?.isSpeaking = false
                    this@ConversationFragment.updateBlocItem(currentBlocItem!!)
                    this@ConversationFragment.updateSpeakButton(3)
                }
            }
        }
        try {
            // An earlier player is stopped and released first, and the mic re-enabled with code 8,
            // so two speeches never overlap.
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
            // Preparation runs asynchronously, and onSpeechPrepared starts playback once the
            // stream is ready.
            mediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            AlertDialogHandler.showFailedPlaySpeech(mActivity, mContext, null)
        }
    }

    private fun notifyBlocItemChanged(blocItem: BlocItem) {
        // The copy is refilled before notifying, so the position matches what the adapter reads.
        latestBlocItems.clear()
        latestBlocItems.addAll(blocItems)
        blocItemsAdapter.notifyItemChanged(blocItems.indexOf(blocItem))
    }

    private fun notifyBlocItemsChanged() {
        latestBlocItems.clear()
        latestBlocItems.addAll(blocItems)
        // Rebinds every row, for example after a clear, a sort or a font change.
        blocItemsAdapter.notifyDataSetChanged()
    }

    private fun showConnectivityRibbon(
        title: String,
        color: Int,
        tapListener: View.OnClickListener,
        hideDelay: Boolean
    ) {
        // Any pending hide is cancelled, so a new message gets its full display time.
        hideMainRibbonHandler.removeCallbacks(hideMainRibbonRunnable)

        // The old title is read before the text is replaced, so the change test below can compare
        // them.
        val oldRibbonTitle = convo_ribbon_connectivity_text.text.toString()
        convo_ribbon_connectivity_text.text = title
        convo_ribbon_connectivity_layout.setBackgroundColor(ContextCompat.getColor(mContext, color))

        // Slides the ribbon in from the top only when it was not already showing.
        if (convo_ribbon_connectivity_layout.visibility != View.VISIBLE) {
            val transition: Transition = Slide(Gravity.TOP)
            transition.duration = 300
            transition.addTarget(convo_ribbon_connectivity_layout)
            TransitionManager.beginDelayedTransition(conversation_layout, transition)
            convo_ribbon_connectivity_layout.visibility = View.VISIBLE
        }

        // A log entry is written only when the title changes, so repeated updates with the same
        // text log once.
        if (convo_ribbon_connectivity_layout.visibility == View.VISIBLE && oldRibbonTitle != title) {
            connectivityType = null
            connectivityReason = null
            if (title == getString(R.string.conversation_ribbon_connectivity_disconnected)) {
                connectivityType = "disconnected"
                // A disconnect is blamed on the backend when the internet is reachable, and on the
                // internet otherwise.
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

            connectivityType?.let {
                GeniusLogsHandler.connectivityRibbon(
                    mContext, "shown", it,
                    connectivityReason
                )
            }
        }

        convo_ribbon_connectivity_layout.setOnClickListener(tapListener)
        convo_ribbon_connectivity_text.setOnClickListener(tapListener)
        // Only the slow-connection ribbon shows the dismiss cross; every other title hides it.
        convo_ribbon_connectivity_dismiss_button.visibility =
            if (title == mContext.getString(R.string.conversation_ribbon_connectivity_slow_connection)) View.VISIBLE else View.INVISIBLE
        // The spinner shows only for the slow-services and reconnecting titles.
        convo_ribbon_connectivity_indicator.visibility =
            if (title == mContext.getString(R.string.conversation_ribbon_connectivity_slow_ava_services) || title == mContext.getString(
                    R.string.conversation_ribbon_connectivity_reconnecting
                )
            ) View.VISIBLE else View.INVISIBLE
        // With hideDelay, the ribbon hides after 5000 ms through hideMainRibbonRunnable.
        if (hideDelay) hideMainRibbonHandler.postDelayed(hideMainRibbonRunnable, 5000)
    }

    private fun setSmartMicOff() {
        // The flag is stored locally and mirrored to Firestore under the user's code.
        InternalDBHandler.putBoolean(mContext, "smart-mic", false)
        FirestoreHandler.updateFlag(InternalDBHandler.getString(mContext, "avaCode"), "smart-mic", false)
    }

    private fun setSmartMicOn() {
        InternalDBHandler.putBoolean(mContext, "smart-mic", true)
        // Turning smart mic on also clears the troubleshooter key, so the next reset asks again.
        InternalDBHandler.removeKey(mContext, "shouldAskDisableMicTroubleshooter")
        FirestoreHandler.updateFlag(InternalDBHandler.getString(mContext, "avaCode"), "smart-mic", true)
    }

    private fun resetSmartMicStatus(view: View) {
        // The first reset only stores the key and broadcasts; later resets also show the
        // troubleshooter dialog.
        if (!InternalDBHandler.isKeyExisted(mContext, "shouldAskDisableMicTroubleshooter")) {
            InternalDBHandler.putBoolean(mContext, "shouldAskDisableMicTroubleshooter", true)
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA RESET SMART MIC STATUS"))
        } else {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA RESET SMART MIC STATUS"))
            AlertDialogHandler.disableMicTroubleshooter(
                mActivity, mContext, ConversationActionRunner(this, 27),
                ConversationActionRunner(this, 28)
            )
        }
    }

    private fun showScribeRibbon(
        title: String,
        color: Int,
        tapListener: View.OnClickListener,
        hideDelay: Boolean
    ) {
        // Any pending hide is cancelled, so a new message gets its full display time.
        hideScribeRibbonHandler.removeCallbacks(hideScribeRibbonRunnable)

        convo_ribbon_scribe_text.text = title
        convo_ribbon_scribe_layout.setBackgroundColor(ContextCompat.getColor(mContext, color))

        // The pending-connection title shows both the dismiss cross and the spinner; the
        // switched-back title shows only the spinner; any other title shows neither.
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

        // The show animation plays only when the ribbon was not already visible.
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
        // With hideDelay, the ribbon hides after 5000 ms through hideScribeRibbonRunnable.
        if (hideDelay) hideScribeRibbonHandler.postDelayed(hideScribeRibbonRunnable, 5000)
    }

    private fun applySpeakButton(mode: Int) {
        // 1 is navy Speak and clickable; 2 is blue Speak with no click action; 3 is navy Repeat
        // and 4 blue Repeat, both clickable; any other value is faded Speak with no click action.
        // speakMode records the value.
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
        // The copy is refilled and the adapter notified together, on the UI thread.
        latestParticipants.clear()
        latestParticipants.addAll(speakerBarParticipants)
        speakerBarAdapter.notifyDataSetChanged()
    }

    /**
     * Define the listener used to receiving command from Conversation Fragment
     */
    interface OnConversationFragmentInteractionListener {
        fun isActivityHasFocus(): Boolean

        fun onCheckAnyPopupShow(): Boolean

        fun onConversationClickMicPopover()

        fun onConversationCloseButton()

        fun onConversationConnectButton()

        /**
         * micMode and reason are codes for the host; this file passes 0 with 11 when speech
         * starts.
         */
        fun onConversationDisableMic(micMode: Int, reason: Int)

        fun onConversationEnableMic(micMode: Int)

        fun onConversationIsOver(reason: Int)

        fun onConversationProfileButton()

        //disrupt inactivity status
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

        // screen dimming listener
        fun onTriggerSmartScreenDimming(isActive: Boolean, timeout: Int)
    }

    @Synchronized
    private fun onAddGuestSpeakerBar(isAvaAvailableStatus : Boolean) {
        // Only one guest entry exists at a time; if one is already shown, nothing changes.
        val avaGuestContactsItem = AccessContactsHandler.getAvaContactsItemByUserId(speakerBarParticipants, "01048615")

        if (avaGuestContactsItem == null) {
            val byteArray = ByteArray(0x20)
            byteArray.fill(0)
            // The guest is inserted at index 0, ahead of every other entry, with an empty status
            // array and no recent-contact time.
            speakerBarParticipants.add(0, AvaContactsItem(mContext.getString(R.string.profile_panel_account_type_temporary), null, null, null, null, false, null, "01048615", byteArray, avaApplication.getColorByUserId("01048615"), 0))
            // Available gives 0 and unavailable gives 1 in the status byte at index 1.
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
        // The add runs on a new thread so the Parse lookup and storage writes stay off the
        // caller's thread; the lock covers only starting that thread.
        Thread(ConversationStringRunnable(this@ConversationFragment, addUserId, 2)).start()
    }

    @Synchronized
    private fun onAddScribeSpeakerBar(isAvaAvailableStatus: Boolean) {
        // An existing scribe entry at the front only changes its status; otherwise a new entry is
        // inserted at index 0.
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

    @Synchronized
    private fun onBroadcastConversation(broadcastMessage: JSONObject?) {
        try {
            // The message must carry id, timeReceivedMs and text; a missing one throws
            // JSONException and is recorded.
            val targetBlocId = broadcastMessage!!.getString("id")
            // In a solo conversation every bloc is credited to this user, whatever the message's
            // speaker field says.
            val targetSpokenUserId = if (AvaApplication.getInstance().isSoloConvo) {
                avaCode
            } else {
                broadcastMessage!!.getString("speaker")
            }
            val isFromScribe = broadcastMessage!!.has("asrFinal") && broadcastMessage!!.getBoolean("asrFinal")
            val isSFMOn = broadcastMessage!!.has("isFinal") && broadcastMessage!!.getBoolean("isFinal")
            val targetTimeReceivedMs = broadcastMessage!!.getLong("timeReceivedMs")
            val isTyped = broadcastMessage!!.has("isTyped") && broadcastMessage!!.getBoolean("isTyped")
            val languageCode = AppRelated.getCurrentLanguageCode(mContext)
            // The transcript is read for the app's current language code; a message without that
            // language throws and is dropped.
            val transcript = broadcastMessage!!.getJSONObject("text").getString(languageCode)

            // An empty transcript removes the bloc instead of showing an empty one.
            if (transcript.isEmpty()) {
                // onDropBloc reads the bloc's id under "blocId", as the room's drop messages carry it.
                broadcastMessage.put("blocId", targetBlocId)
                return onDropBloc(broadcastMessage!!)
            }

            // This user's own speech keeps the screen awake for 120, and other speakers' for 5.
            mListener?.onTriggerSmartScreenDimming(true,
                    if (targetSpokenUserId == avaCode) {
                        +120
                    }
                    else {
                        +5
                    }
            )

            // Past the milestone, incoming speech hides the popover.
            if (InternalDBHandler.getBoolean(mContext, "hasReachedMicPopoverMilestone")) {
                hideMicrophonePopover()
            }

            val getSpeakerInfoFnc: Runnable = ConversationStringRunnable(this@ConversationFragment, targetSpokenUserId, 0)
            // Each bloc update waits for the one before it, so updates apply in the order they came.
            val previousBroadcastRunner = lastBroadcastRunner
            // The speaker step first waits for the previous message's apply step, so names and
            // updates apply in the order the messages arrived.
            val getSpeakerInfoRunner = Thread { previousBroadcastRunner?.join(); getSpeakerInfoFnc.run() }

            // The apply step joins this message's speaker step inside
            // onBroadcastConversationDelayed before touching the list.
            val broadcastFnc: Runnable = Runnable { onBroadcastConversationDelayed(getSpeakerInfoRunner, targetBlocId, targetSpokenUserId, transcript, isTyped, isFromScribe, targetTimeReceivedMs, isSFMOn) }
            val broadcastRunner = Thread(broadcastFnc)
            // Stored before the threads start, under this method's lock, so the next message
            // always chains onto this one.
            lastBroadcastRunner = broadcastRunner

            getSpeakerInfoRunner.start()
            broadcastRunner.start()
        }

        catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /*
     * Shows the buzz ribbon and vibrates when this user is buzzed, or a notification when in background
     */
    private fun onBuzzSomeone(buzzingMessage: JSONObject)
    {
        try
        {
            val buzzFromUserName = buzzingMessage.getString("buzzFromUserName");
            // Only the buzzed user reacts; buzzes meant for others are ignored.
            if (buzzingMessage.getString("buzzToUserId") == avaCode)
            {
                if (LifecycleHandler.isAvaInForeground())
                {
                    mListener!!.onTriggerSmartScreenDimming(true,  +120)
                    // The "%@" placeholder in the reminder text is replaced with the buzzing
                    // user's name.
                    convo_ribbon_buzz_text.text = mContext.getString(R.string.conversation_ribbon_buzz_reminder).replaceFirst("%@", buzzFromUserName!!, false);
                    convo_ribbon_buzz_layout.visibility = View.VISIBLE;
                    // The buzz ribbon hides by itself after five seconds.
                    Handler().postDelayed({
                        convo_ribbon_buzz_layout.visibility = View.GONE;
                    }, 5000)

                    val vibratorService = mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // Starts at once, then alternates 100 ms on with 500 ms off five times; a
                    // repeat index of −1 plays the pattern once.
                    val toVibrateArray = longArrayOf(0, 100, 500, 100, 500, 100, 500, 100, 500, 100, 500)
                    vibratorService.vibrate(toVibrateArray, -1)
                }
                else
                {
                    // In the background, a notification is shown instead of the ribbon.
                    NotificationHandler.showBuzzNotification(mContext, buzzFromUserName)
                }
            }
        }
        catch (e: JSONException)
        {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun onCancelRequestScribe() {
        // The three-minute cancel timer is removed first, so a manual cancel does not run a second
        // time.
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
        // Any speech in progress stops before the list is cleared.
        stopSynthesizeSpeech()
        val wordCount = getAllBlocsTotalWords()
        // 15 to 99 words counts as a solo conversation worth reporting.
        if (wordCount >= 15 && wordCount < 100) {
            mListener!!.onSubmitHadSoloConvo()
        }

        val runnable: Runnable = ConversationActionRunner(this@ConversationFragment, 24)
        // The clear runs 200 ms later, posted on the keyboard field.
        keyboard_input_field.postDelayed(runnable, 200)
    }

    /*
     * Hides the keyboard before closing the conversation
     */
    private fun onCloseConvo() {
        // The close runs after the keyboard has hidden.
        hideKeyboard(keyboard_input_field, ConversationActionRunner(this@ConversationFragment, 25))
    }

    /*
     * Replaces a bloc's transcript with the revised transcript
     */
    @Synchronized
    private fun onDiscard(discardMessage: JSONObject?)
    {
        try
        {
            val speakerIdToDiscard: String = discardMessage!!.getString("speakerId")
            val blocIdToDiscard = discardMessage.getString("blocId")
            val revisedTranscript = discardMessage.getString("revisedTranscript")

            // Both bloc id and speaker id must match; otherwise the message is ignored.
            val bloc = getBlocItemByBlocIdSpeakerId(blocItems, blocIdToDiscard, speakerIdToDiscard)

            if (bloc != null)
            {
                // The highlight is cleared only when the transcript actually changes.
                if (bloc.isBlocHighlighted && bloc.transcript != revisedTranscript)
                {
                    bloc.updateBlocHighlightedStatus(false)
                }
                bloc.showHighlight = false
                // The revised transcript replaces the old one and is shown as given.
                bloc.transcript = revisedTranscript
                updateBlocItem(bloc)
            }
        }
        catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /** Removes the bloc whose id is in the message
     *  @param dropMessage message holding the bloc's ID
     */
    @Synchronized
    private fun onDropBloc(dropMessage: JSONObject?)
    {
        try
        {
            // The id is read as a string; a numeric id, as onDropTranscript puts it, converts to
            // its decimal text and still matches.
            val blocIdToDrop = dropMessage!!.getString("blocId")
            val blocToDrop = getBlocItemByBlocId(blocItems, blocIdToDrop)

            if (blocToDrop != null)
            {
                val indexToDrop = blocItems.indexOf(blocToDrop)

                // The bloc leaves blocItems here; removeBlocItem updates the adapter on the UI
                // thread.
                if (indexToDrop > -1) {
                    blocItems.removeAt(indexToDrop)
                    removeBlocItem(indexToDrop)
                }

                // The empty screen comes back once the last bloc is dropped.
                updateEmptyScreen()
            }
        }
        catch (e : Exception)
        {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Drops the current bloc, through PubNub unless the current user role is 4
     *
     */
    @Synchronized
    private fun onDropTranscript()
    {
        // In role 4 the drop is applied locally; other roles announce it over PubNub for the room
        // to apply.
        if (avaApplication.currentUserRole != 4) {
            PubNubHandler.notifyDropBloc(pubnub, avaApplication.currentConvoChannel, blocTimestamp, avaCode)
        }
        else {
            try
            {
                val message : JSONObject = JSONObject()

                message.put("requestCommand", "drop bloc")
                // blocTimestamp is the typed bloc's id, so this drops the bloc being typed.
                message.put("blocId", blocTimestamp)
                message.put("speakerId", avaCode)

                onDropBloc(message)
            }
            catch (e: JSONException)
            {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /*
     * Updates a bloc's transcript with the revised transcript of an edit
     */
    @Synchronized
    private fun onEdit(editMessage: JSONObject?)
    {
        try
        {
            // Reading editorUserId means a message without it fails here and edits nothing.
            editMessage!!.getString("editorUserId")
            val speakerIdToEdit: String = editMessage!!.getString("speakerId")
            val blocIdToEdit = editMessage!!.getString("blocId")
            val revisedTranscript = editMessage!!.getString("revisedTranscript")

            val bloc = getBlocItemByBlocIdSpeakerId(blocItems, blocIdToEdit, speakerIdToEdit)

            if (bloc != null) {
                // The highlight is cleared only when the text actually changes.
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
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun onInsertSpeakerBar() {
        // Message 0 cancels a pending countdown and leaves full screen, so new participants are
        // seen.
        fullScreenHandler.sendMessage((fullScreenHandler.obtainMessage(0)))
        // The speaker-bar view updates on the UI thread.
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
            // In role 3 with host convo mode other than 1, an empty speaker bar returns the role
            // to 4.
            if (speakerBarParticipants.size == 0 && avaApplication.currentUserRole == 3 && avaApplication.currentHostConvoMode != 1) {
                avaApplication.currentUserRole = 4
            }
            onRemoveSpeakerBar(index)
        }
    }

    @Synchronized
    private fun onRemoveParticipant(removeParticipant: String) {
        // The removal runs on a new thread; the lock covers only starting it.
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

            if (speakerBarParticipants.size == 0 && avaApplication.currentUserRole == 3 && avaApplication.currentHostConvoMode != 1) {
                avaApplication.currentUserRole = 4
            }
            onRemoveSpeakerBar(index)
        }
    }

    private fun onRemoveSpeakerBar(index: Int) {
        // The index is not used; the refresh is done on the UI thread by the runner.
        mActivity.runOnUiThread(ConversationActionRunner(this@ConversationFragment, 16))
    }

    @Synchronized
    private fun onSyncParticipants()
    {
        val participantsToAdd: MutableList<String> = mutableListOf()

        // Without a participants array in the room status, the list stays empty.
        if ((avaApplication.roomStatus != null) && (avaApplication.roomStatus!!.has("participants")))
        {
            try
            {
                val participants : JSONArray = avaApplication.roomStatus!!.getJSONArray("participants")

                if (participants.length() > 0)
                {
                    for (i in 0..participants.length()-1)
                    {
                        val participant = participants.getJSONObject(i)

                        // This user and duplicate ids are skipped, so each other participant is
                        // considered once.
                        if ((participant.getString("avaId") != InternalDBHandler.getString(mContext, "avaCode")) && (!participantsToAdd.contains(participant.getString("avaId"))))
                        {
                            participantsToAdd.add(participant.getString("avaId"))
                        }
                    }
                }
            }
            catch (e: JSONException)
            {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        // Participants are added only when this user is the host or the host is among them;
        // otherwise the conversation is treated as ended.
        if ((avaCode == avaApplication.currentHostUserId) || (participantsToAdd.contains(avaApplication.currentHostUserId)))
        {
            for (each in participantsToAdd)
            {
                // Users already present are skipped, so a sync does not create duplicates.
                if (!avaApplication.participantsUserId.contains(each))
                {
                    onAddParticipant(each);
                }
            }
        }
        else
        {
            // The abnormal end is recorded with the channel, host and participant list, then the
            // conversation ends with reason 1.
            FirebaseCrashlytics.getInstance().recordException(Throwable(String.format("Convo ends abnormally: %s, %s, %s", avaApplication.currentConvoChannel, avaApplication.currentHostUserId, participantsToAdd)))
            mListener!!.onConversationIsOver(1);
        }
    }

    /*
     * Broadcasts the typed transcript locally as the current bloc
     */
    private fun onTypeTranscript(transcript: String, updateBlocHighlightedStatus: Boolean) {
        val bloc = getBlocItemByBlocId(blocItems, blocTimestamp.toString())
        // A new typed bloc just has its newlines removed. An existing one keeps its discard and
        // edit markers through addTokenRevisedTranscript.
        val transcriptToDisplay = when(bloc) {
            null -> transcript.replace("\n", "")
            else -> addTokenRevisedTranscript(bloc, transcript)
        }
        // Always sent as a draft and as typing, so it goes over PubNub and Firestore as well as
        // into the local list.
        onRoomBroadcastLocally(blocTimestamp, transcriptToDisplay, updateBlocHighlightedStatus, true, false)
    }

    /*
     * Shows the dialog explaining that Scribe is unavailable
     */
    private fun onUnavailableScribe() {
        // The pending ribbon is dismissed before the explanation dialog opens.
        dismissScribeRibbon()
        AlertDialogHandler.explainScribeUnavailable(mActivity, mContext)
    }

    internal fun prepareSynthesizeSpeech()
    {
        // A muted phone or a music volume under 50 percent cancels the auto-split and asks the
        // user to raise the volume instead of speaking.
        if ((AppRelated.isMuted(mContext)) || (!isVolumeLevelQualified(50)))
        {
            autoSplitBlocHandler.removeCallbacks(autoSplitBlocRunnable)
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA ADJUST PHONE VOLUME"))
        }
        else
        {
            // Speaks this user's newest typing bloc; with none, nothing happens.
            val bloc = getBlocItemBySpeakerIdIsTyping(blocItems, avaCode)

            if (bloc != null) {
                synthesizeSpeech(bloc)
            }
        }
    }

    private fun removeBlocItem(position : Int) {
        // The adapter removal happens on the UI thread.
        mActivity.runOnUiThread(ConversationScrollRunnable(this@ConversationFragment, position, 1))
    }

    private fun replaceEditBarWithMicBar() {
        when (editMode) {
            1 -> {
                // The watcher is detached before clearing, so the clear does not broadcast an
                // empty edit or re-arm the fluid timer.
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

        // Both edit bars hide whichever mode was active, and the mic bar returns.
        edit_bar_single_line_layout.visibility = View.GONE
        edit_bar_multiple_lines_layout.visibility = View.GONE
        microphone_bar_layout.visibility = View.VISIBLE
        disableInputMode()
        // The keyboard controls get their normal tap action back.
        keyboard_button.setOnClickListener(keyboardTapListener)
        keyboard_layout.setOnClickListener(keyboardTapListener)
        editMode = 0
        // The list scrolls back down only if it was at the bottom when the edit began.
        if (stuckBottomBeforeEdit) {
            forceScrollToBottom()
        }
    }

    private fun resetSpeakerBar()
    {
        // Empties all three participant lists and the shared id set, then refreshes the bar.
        speakerBarParticipants.clear()
        recycleParticipants.clear()
        participantsUsername.clear()
        AvaApplication.getInstance().participantsUserId.clear()
        updateSpeakerBarParticipants()
    }

    /*
     * Scrolls the conversation view up a little and remembers whether it was at the bottom
     */
    private fun scrollByUp() {
        try {
            // Records whether the list was at its bottom before moving it, so a later resume can
            // scroll back.
            stuckBottomBeforeEdit = !conversationView.canScrollVertically(+1)
            conversationView.scrollBy(0, -20)
        }
        catch (e: Exception) {}
    }

    /*
     * Creates the gesture detector
     */
    private fun setGestureDetector() {
        // Uses the inner mGestureListener, so its swipe can clear this fragment's conversation.
        mGestureDetector = GestureDetector(mContext, mGestureListener());
    }

    private fun setScaleGestureDetector() {
        // Uses mScaleGestureListener, so pinches resize the transcript text.
        mScaleGestureDetector = ScaleGestureDetector(mContext, mScaleGestureListener)
    }

    /**
     * Every lateinit receiver must be assigned before this runs, or reading it throws
     * UninitializedPropertyAccessException. All receivers register against the one LocalBroadcastManager
     * instance for mContext.
     */
    private fun setupLocalBroadcastReceivers() {
        // Registration happens in onActivityCreated after the views are looked up, because several
        // receivers touch views as soon as a broadcast arrives.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(updateProfileButtonListener, IntentFilter("AVA UPDATE AVATAR"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(conversationSubscribeListener, IntentFilter("AVA CONVERSATION SUBSCRIPTION"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(conversationPresenceListener, IntentFilter("AVA CONVERSATION PRESENCE"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(resizeConversationReceiver, IntentFilter("AVA RESIZE CONVERSATION"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(micDotsResponsiveListener, IntentFilter("AVA MICROPHONE RESPONSIVENESS"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(updateMicDotsColorListener, IntentFilter("AVA UPDATE MIC WAVE COLOR"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(replaceEditWithMicBar, IntentFilter("AVA REPLACE EDIT MIC BAR"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showKBForTapEdit, IntentFilter("AVA SHOW KEYBOARD TAP EDIT"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showKBForLongPress, IntentFilter("AVA SHOW KEYBOARD LONG PRESS EDIT"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(resumeScrollBottom, IntentFilter("AVA RESUME SCROLL BOTTOM"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(scrollByUp, IntentFilter("AVA SCROLL BY UP"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onClickBlocSpaceListener, IntentFilter("AVA CLICK ITEM SPACE"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onClickBlocTextListener, IntentFilter("AVA CLICK ITEM TEXT"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(requestScribeListener, IntentFilter("AVA REQUEST SCRIBE"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(cancelRequestScribeListener, IntentFilter("AVA CANCEL REQUEST SCRIBE"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(scribePendingListener, IntentFilter("AVA SCRIBE PENDING"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(scribeReadyListener, IntentFilter("AVA SCRIBE ONGOING"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(endScribeListener, IntentFilter("AVA END SCRIBE"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(scribeLeavingListener, IntentFilter("AVA SCRIBE LEAVING"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(scribeLeftListener, IntentFilter("AVA SCRIBE LEFT"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(guestDetectorDetectedListener, IntentFilter("AVA GUEST DETECTOR DETECTED"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(guestDetectorRemoveListener, IntentFilter("AVA GUEST DETECTOR REMOVE"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showAddParticipantSheetListener, IntentFilter("AVA SHOW ADD PARTICIPANT SHEET"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(reflectBluetoothSCOStatusListener, IntentFilter("AVA REFLECT BT SCO STATUS"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(deployTranscriptListener, IntentFilter("AVA DEPLOY TRANSCRIPT"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(updateTranscriptLangListener, IntentFilter("AVA UPDATE TRANSCRIPT LANG"))
    }

    /**
     * Receivers are removed through the same LocalBroadcastManager instance they were registered with.
     */
    private fun unregisterAllLocalBroadcastReceivers() {
        // Every receiver that setupLocalBroadcastReceivers registers is removed here, in
        // onDestroyView.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(micDotsResponsiveListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateMicDotsColorListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(reflectBluetoothSCOStatusListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateProfileButtonListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(conversationSubscribeListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(conversationPresenceListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(resizeConversationReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(replaceEditWithMicBar)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(showKBForTapEdit)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(showKBForLongPress)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(resumeScrollBottom)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(scrollByUp)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(requestScribeListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(scribePendingListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(scribeReadyListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(endScribeListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(scribeLeavingListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(scribeLeftListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onClickBlocSpaceListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onClickBlocTextListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(deployTranscriptListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateTranscriptLangListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(cancelRequestScribeListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(guestDetectorDetectedListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(guestDetectorRemoveListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(showAddParticipantSheetListener)
    }

    private fun showKeyboardForLongPressEdit(message: String, blocId: Int) {
        // A missing bloc position (−1) opens nothing.
        if (blocId == -1) return

        enableInputMode(2)

        edit_bar_single_line_layout.visibility = View.GONE
        // The text is set before the watcher is attached, so filling the field does not count as
        // an edit.
        edit_bar_multiple_lines_field.setText(message)
        // The cross shows that submitting now discards; the first real change turns it into a
        // check.
        edit_bar_multiple_lines_field.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.edit_bar_drawable_right_cross,
            0
        )
        edit_bar_multiple_lines_field.setSelectAllOnFocus(true)

        // 200 ms later, the bloc's stored scale and alignment are copied onto the field so it
        // matches the bloc's look.
        edit_bar_multiple_lines_field.postDelayed({
            if (avaApplication.contentScale[blocId] != null) {
                ViewCompat.setScaleX(
                    edit_bar_multiple_lines_field,
                    avaApplication.contentScale[blocId]!!
                )
                ViewCompat.setScaleY(
                    edit_bar_multiple_lines_field,
                    avaApplication.contentScale[blocId]!!
                )
            }
            if (avaApplication.contentAlignment[blocId] != null) edit_bar_multiple_lines_field.textAlignment =
                avaApplication.contentAlignment[blocId]!!
        }, 200)

        // The edit state starts one second later, once the keyboard and the scroll have settled.
        conversationView.postDelayed({ startLongPressEdit(blocId) }, 1000)
    }

    private fun showKeyboardForTapEdit(inWord: String, blocId: Int, wordId: Int) {
        // A missing bloc or word position (−1) opens nothing.
        if (blocId == -1 || wordId == -1) return

        enableInputMode(1)

        edit_bar_multiple_lines_layout.visibility = View.GONE

        // The word is set before the watcher is attached, so it does not count as an edit.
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
                    avaApplication.contentScale[blocId]!!
                )
                ViewCompat.setScaleY(
                    edit_bar_single_line_field,
                    avaApplication.contentScale[blocId]!!
                )
            }
            if (avaApplication.contentAlignment[blocId] != null) edit_bar_single_line_field.textAlignment =
                avaApplication.contentAlignment[blocId]!!
        }, 200)

        // The LINE value arrives here as wordId and becomes the offset that startTapEdit turns
        // into extra scroll.
        conversationView.postDelayed({ startTapEdit(blocId, wordId) }, 1000)
    }

    private fun showStatusNavigationBars() {
        // clearing all flags shows the status and navigation bars again
        @Suppress("DEPRECATION")
        mActivity.window!!.decorView.systemUiVisibility = 0
    }

    fun disableInputMode() {
        // Hides the soft keyboard, dismisses the paste ribbon and gives the keyboard button its
        // normal tap action.
        imm.hideSoftInputFromWindow(keyboard_input_field.windowToken, 0)
        convo_ribbon_paste_layout.visibility = View.GONE
        keyboard_button.setOnClickListener(keyboardTapListener)

        // The popover returns only while the mic is on, the milestone is unreached and full screen
        // is off.
        if (avaApplication.micStatus && !InternalDBHandler.getBoolean(mContext, "hasReachedMicPopoverMilestone") && !triggeredFullScreen)
            showMicrophonePopover()

        updateEmptyScreen()
    }

    fun afterDismissKeyboardTutorial() {
        // Restores the speaker bar that beforeShowKeyboardTutorial hid.
        speaker_bar_layout.visibility = View.VISIBLE
        updateEmptyScreen()
    }

    fun beforeShowKeyboardTutorial() {
        speaker_bar_layout.visibility = View.GONE
        // An empty conversation shows the keyboard picture behind the tutorial.
        if (blocItems.size == 0) {
            empty_screen_in_convo.setImageResource(R.drawable.ic_empty_screen_keyboard)
            empty_screen_in_convo.visibility = View.VISIBLE
        }
    }

    private fun simulateEnterKey() {
        val kLocalDispatchMode = true

        val ic = BaseInputConnection(keyboard_input_field, kLocalDispatchMode)
        ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }

    private fun sort(a: BlocItem, b: BlocItem): Int {
        val ad: Long = a.blocId.toLong()
        val bd: Long = b.blocId.toLong()
        // Equal ids compare as −1, the same as doSortBlocItems.
        return if (ad > bd) {
            1 // if a > b, a should be behind b
        } else {
            -1 // if a < b, a should be ahead of b
        }
    }

    private fun sortBlocItems() {
        // Reorders in place by numeric id; addBlocItem calls it when a bloc arrives out of order.
        blocItems.sortWith { a: BlocItem, b: BlocItem ->
            sort(
                a,
                b
            )
        }
    }

    private fun startSynthesizeSpeech(text: String, wordList: HashMap<Int, Offset>, blocId: Int) {
        mActivity.runOnUiThread(Runnable {
            // The Polly handler is created on first use and kept in AvaApplication.
            if (avaApplication.amazonPollyHandler == null) avaApplication.amazonPollyHandler =
                AmazonPollyHandler(mContext)
            // A request that comes while another synthesis runs is dropped, not queued.
            if (avaApplication.isSynthesizingSpeech) return@Runnable

            // Any application-level player is reset first, so two speeches do not overlap.
            if (avaApplication.mediaPlayer != null) avaApplication.resetMediaPlayer()
            // A presigned URL comes with its word offsets and the sentence's length
            // (fetchSpeechMarks), so it plays here and its words light up in turn.
            if (URLUtil.isNetworkUrl(text)) playSpeech(blocId, wordList, text)
            else avaApplication.amazonPollyHandler.synthesizeSpeech(text, wordList, blocId)
        })
    }

    private fun submitEditBarFieldChange() {
        // editMode 1 edits a single word, editMode 2 edits a whole bloc
        if (editMode == 1) {
            if (!cancelEdit) {
                // A changed word that is blank after trimming deletes the word; otherwise the edit
                // is submitted.
                if (edit_bar_single_line_field.text.toString().trim { it <= ' ' }.isEmpty()) {
                    deleteTappedWord()
                } else {
                    submitEditedWord()
                }
            } else {
                // An untouched field counts as a discard for the stats and is logged.
                AvaApplication.getInstance().conversation.wordsDiscardedYou =
                    AvaApplication.getInstance().conversation.wordsDiscardedYou + 1
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA LOG DISCARD WORD"))
            }
            // Both modes reset the edit range and return to the mic bar; mode 0 does nothing.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA RESET EDIT START END"))
            replaceEditBarWithMicBar()
        } else if (editMode == 2) {
            if (!cancelEdit) {
                submitEditedBloc()
            } else {
                AvaApplication.getInstance().conversation.blocsDiscardedYou =
                    AvaApplication.getInstance().conversation.blocsDiscardedYou + 1
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA LOG DISCARD BLOC"))
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA LOG DISCARD WORD"))
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA RESET EDIT START END"))
            replaceEditBarWithMicBar()
        }
    }


    private fun submitEditedBloc() {
        // The fluid timer is cancelled so it cannot send after the submit.
        triggerFluidBlocEditHandler.removeCallbacks(triggerFluidBlocEditRunnable)
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA SUBMIT EDITED BLOC"))
    }

    private fun submitEditedWord() {
        // The fluid timer is cancelled so it cannot send after the submit.
        triggerFluidWordEditHandler.removeCallbacks(triggerFluidWordEditRunnable)
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA SUBMIT EDITED WORD"))
    }

    private fun updateBlocItem(blocItem: BlocItem) {
        // The refresh for this single bloc is posted to the UI thread, so broadcast threads can
        // call this method.
        mActivity.runOnUiThread(
            AsyncCallbackRunnable(
                10,
                this,
                blocItem
            )
        )
    }

    private fun updateBlocItems() {
        // The shown list is refreshed from blocItems on the UI thread.
        mActivity.runOnUiThread(Runnable {
            // The copy is refilled and the adapter notified together on the UI thread, so the
            // adapter never sees a list changed mid-layout.
            notifyBlocItemsChanged()
            updateEmptyScreen()
        })
    }

    private fun updateConnectedList(displayName: String) {
        // The stored list is read into a set, so an id already present is not added twice before
        // writing back.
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
        // Live preview of the bloc text while the user types.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
            Intent("AVA UPDATE EDITING BLOC")
                .putExtra("updateBloc", message)
        )
    }

    private fun updateEditWord(message: String) {
        // Live preview of the word while the user types.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
            Intent("AVA UPDATE TAPPED WORD")
                .putExtra("updateWords", message)
        )
    }

    @Synchronized
    private fun updateEmptyScreen() {
        // Does nothing while blocs exist; only an empty conversation shows the placeholder.
        if (blocItems.size > 0) return

        if (empty_screen_in_convo.visibility != View.VISIBLE) {
            empty_screen_in_convo.visibility = View.VISIBLE
        }

        // With the keyboard open the keyboard picture shows with its comment. Otherwise
        // hearingProfile 2 picks the hearing picture, and any other value the other one.
        val resource: Int = if (!hasShownKeyboard) {
            if (InternalDBHandler.getInt(
                    mContext,
                    "hearingProfile"
                ) == 2
            ) R.drawable.ic_empty_screen_hearing else R.drawable.ic_empty_screen_dhh
        } else {
            R.drawable.ic_empty_screen_keyboard
        }

        empty_screen_in_convo.setImageResource(resource)
        empty_screen_comment.visibility = if (!hasShownKeyboard) View.GONE else View.VISIBLE
    }

    private fun updateFontSize() {
        // Role 4 sends the solo sizes to the application and any other role the group sizes, then
        // refreshes the list.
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
        // The key combines name, code and, when present, avaName, for example "Guest / 12345". A
        // contact already listed under the same key is not added again.
        var fullName: String = guest.displayName + " / " + guest.avaCode
        if (guest.avaName != null && !guest.avaName.isEmpty()) fullName += " / " + guest.avaName
        if (!AvaApplication.getInstance().conversation.participantList.contains(fullName)) {
            AvaApplication.getInstance().conversation.participants.add(guest)
            AvaApplication.getInstance().conversation.participantList.add(fullName)
            // The count always equals the size of the key list.
            AvaApplication.getInstance().conversation.participantCount =
                AvaApplication.getInstance().conversation.participantList.size
            participantsUsername.add(guest.displayName)
        }
    }

    private fun updateProfileButton() {
        // For example, 2 unread messages with notifications off give 3, and a missing avatar file
        // or a letter name adds 1 for a badge of 4.
        var notificationCount = notificationsCount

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

        // A letter-name user gets the anonymous avatar, and Picasso is not used.
        if (InternalDBHandler.getBoolean(mContext, "hasUsedLetterName")) {
            convo_profile_button.setImageResource(R.drawable.anonymous_avatar)
        } else {
            val requestCreator: RequestCreator = Picasso.get().load(myUri)
            // Caching is off, so a newly saved avatar file shows at once.
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE)
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE)
            requestCreator.fit()
            requestCreator.noFade()
            requestCreator.tag(mContext)
            requestCreator.into(convo_profile_button, object : Callback {
                override fun onSuccess() {
                    // On success the count is taken again without the missing-photo bump.
                    val count: Int = notificationsCount
                    if (count > 0) {
                        notification_convo.text = "" + count
                        notification_convo.visibility = View.VISIBLE
                    } else {
                        notification_convo.visibility = View.INVISIBLE
                    }
                }

                override fun onError(e: Exception) {
                    // On failure the count shows one more than the unread total.
                    notification_convo.text = "" + (notificationsCount + 1)
                    notification_convo.visibility = View.VISIBLE

                    FirebaseCrashlytics.getInstance().recordException(e)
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
        // Posted to the UI thread with the ribbon flag 1, so receivers on any thread can call it.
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
        // The button change happens on the UI thread, whichever thread calls this.
        mActivity.runOnUiThread(
            ConversationScrollRunnable(
                this,
                flag,
                2
            )
        )
    }

    private fun updateSpeakerBarParticipants() {
        // Skipped before onActivityCreated has set the activity.
        if (!::mActivity.isInitialized) return

        mActivity.runOnUiThread {
            notifySpeakerBarParticipantsChanged()
        }
    }
    private var text_to_speech_button: ImageButton? = null


    fun dismissConvoRibbonForLimitedConvoTime() {
        // The ribbon hides only if it is visible.
        if (convo_ribbon_limited_convo_max_time_layout!!.visibility == View.VISIBLE) {
            convo_ribbon_limited_convo_max_time_layout!!.visibility = View.GONE
        }
    }

    fun dismissMicrophoneActivationBackground() {
        microphone_activation_background!!.visibility = View.GONE
    }

    fun dismissScribeRibbon() {
        // Slides the scribe ribbon out from the top over 300 ms when it is showing.
        if (convo_ribbon_scribe_layout!!.visibility == View.VISIBLE) {
            TransitionManager.beginDelayedTransition(conversation_layout, Slide(Gravity.TOP).apply {
                duration = 300
                addTarget(convo_ribbon_scribe_layout)
            })
            convo_ribbon_scribe_layout!!.visibility = View.GONE
        }
    }

    fun doEnableInputMode(delay: Int) {
        // The runner posted 300 ms later carries the mode value, after the field has taken focus.
        empty_screen_in_convo!!.visibility = View.GONE
        keyboard_input_field!!.requestFocus()
        keyboard_input_field!!.postDelayed(ConversationScrollRunnable(this, delay, 3), 300L)
    }

    fun enableInputMode(delay: Int) {
        // The first use shows the keyboard tutorial instead of opening input.
        if (InternalDBHandler.getBoolean((mContext)!!, "hasShownKeyboardTutorial")) {
            this.doEnableInputMode(delay)
        } else {
            LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(Intent("AVA SHOW KEYBOARD TUTORIAL"))
        }
    }

    fun enableKeyboardClick() {
        // Both the icon and its layout open the keyboard.
        keyboard_button!!.setOnClickListener(keyboardTapListener)
        keyboard_layout!!.setOnClickListener(keyboardTapListener)
    }

    @Synchronized
    fun getAllBlocsTotalWords(): Int {
        var totalWords = 0
        for (item in blocItems!!) {
            // Counts by splitting on single spaces, so "hi  there" with a double space counts 3.
            totalWords += Pattern.compile(" ").split(item.transcript!!).size
        }
        return totalWords
    }

    fun getBlocItems(): MutableList<BlocItem> {
        return blocItems
    }

    fun getBlocItemsAdapter(): BlocItemsAdapter? {
        return blocItemsAdapter
    }

    val conversationRibbonText: String
        get() = convo_ribbon_connectivity_text!!.text.toString().trim()

    fun getFirstSentence(): String? {
        val blocItems = this.blocItems
        // Returns the first bloc's transcript, or null when there are no blocs.
        if (blocItems != null && blocItems.size > 0) {
            return blocItems[0].transcript
        }
        return null
    }

    fun getSpeakerBarAllParticipants(): List<AvaContactsItem> {
        // A new list with current participants first and departed ones after.
        return ArrayList<AvaContactsItem>().apply {
            this.addAll(speakerBarParticipants!!)
            this.addAll(recycleParticipants!!)
        }
    }

    fun hideConversationRibbon(systemDismissed: Boolean) {
        // Slides the ribbon out and logs its last type as hidden, giving system or user as the
        // reason.
        if (this.convo_ribbon_connectivity_layout!!.visibility == View.VISIBLE) {
            TransitionManager.beginDelayedTransition(conversation_layout, Slide(Gravity.TOP).apply {
                duration = 300
                addTarget(this@ConversationFragment.convo_ribbon_connectivity_layout)
            })
            this.convo_ribbon_connectivity_layout!!.visibility = View.GONE
            val connectivityType = this.connectivityType
            if (connectivityType != null) GeniusLogsHandler.connectivityRibbon(mContext!!, "hidden", connectivityType, if (systemDismissed) "system" else "user")
        }
    }

    fun hideKeyboardProperly() {
        // Hides the keyboard and then runs the follow-up runner.
        this.hideKeyboard(keyboard_input_field!!, ConversationActionRunner(this, 23))
    }

    fun hideMicrophonePopover() {
        if (microphone_popover == null) {
            return
        }
        if (microphone_popover!!.visibility != View.VISIBLE) {
            return
        }
        // While smart mic has triggered, the popover stays unless full screen is on or starting.
        if (AvaApplication.getInstance().isTriggeredSmartMic() && !triggeredFullScreen && !triggeringFullScreen) {
            return
        }
        // Clears the stored text for leaving conversations so the next show uses the normal text.
        AvaApplication.getInstance().setMicPopoverTextForConvoLeaverOpened(null)
        microphone_popover!!.animation = null
        microphone_popover!!.visibility = View.GONE
    }

    fun hideMiniConvoBar() {
        convoReminderLayout!!.visibility = View.GONE
    }

    fun isFullScreen(): Boolean {
        return triggeredFullScreen
    }

    fun isShownKeyboard(): Boolean {
        return hasShownKeyboard
    }

    fun leaveFullScreen() {
        // Clears the flag before the layout change so pollers see full screen as off.
        triggeredFullScreen = false
        showStatusNavigationBars()
        val params = conversation_layout!!.layoutParams as RelativeLayout.LayoutParams
        // Puts the list back between the speaker bar and the mic bar.
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.BELOW, R.id.speaker_bar_layout)
        params.addRule(RelativeLayout.ABOVE, R.id.microphone_bar_layout)
        conversation_layout!!.layoutParams = params
        TransitionManager.beginDelayedTransition(container, existFullScreenTransitionSet)
        speaker_bar_layout!!.visibility = View.VISIBLE
        microphone_bar_layout!!.visibility = View.VISIBLE
        microphone_dots_layout!!.visibility = View.GONE
        // A chain already polling is removed first, so repeated calls keep a single one.
        fullScreenHandler.removeCallbacks(fullScreenRunnable)
        fullScreenHandler.post(fullScreenRunnable)
        (mActivity as NavigationActivity).showMicLayout(300L)
    }

    /**
     * Looks up the views, loads the settings and registers listeners. The speaker bar must be set
     * up before the conversation: on a fresh start resetConversation refreshes the speaker bar,
     * which needs speakerBarAdapter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // mContext and mActivity come first, because almost every later step reads them.
        mContext = requireContext()
        mActivity = getActivity() as AppCompatActivity
        Log.d("AvaFragment", "Conversation onActivityCreated")

        avaApplication = mContext!!.applicationContext as AvaApplication
        pubnub = avaApplication!!.pubNub
        // A ConversationActionRunner starts on its own thread, so its work stays off the UI
        // thread.
        Thread(ConversationActionRunner(this, 13)).start()

        imm = mContext!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mAudioManager = mContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        clipboardManager = mContext!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Registered on every onActivityCreated call and removed again in onDestroyView.
        clipboardManager!!.addPrimaryClipChangedListener(mPrimaryClipChangedListener)

        userName = InternalDBHandler.getString((mContext)!!, "userName")
        avaId = InternalDBHandler.getString((mContext)!!, "avaId")
        avaCode = InternalDBHandler.getString((mContext)!!, "avaCode")
        // Loads the shared companion font fields; the scale listener changes them and onScaleEnd
        // saves them.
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
        // This callback fires on every layout pass; onLayoutChangedForKeyboard acts only when the
        // keyboard state flips.
        container!!.viewTreeObserver.addOnGlobalLayoutListener { this.onLayoutChangedForKeyboard() }
        speaker_bar_layout = mActivity!!.findViewById(R.id.speaker_bar_layout)
        convo_rounded_header = mActivity!!.findViewById(R.id.convo_rounded_header)
        convoReminderLayout = mActivity!!.findViewById(R.id.convoReminderLayout)
        speakerBarView = mActivity!!.findViewById(R.id.speaker_bar_view)

        speakerBarView!!.itemAnimator = DefaultItemAnimator()
        // The speaker bar shows participants but takes no input.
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
        convo_ribbon_connectivity_indicator!!.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext!!, R.color.white_color), PorterDuff.Mode.SRC_ATOP)
        // INVISIBLE rather than GONE; the show methods test for != VISIBLE and still run their
        // entrance animation the first time.
        convo_ribbon_connectivity_layout!!.setVisibility(View.INVISIBLE)
        convo_ribbon_scribe_layout = mActivity!!.findViewById(R.id.convo_ribbon_scribe_layout)
        convo_ribbon_scribe_text = mActivity!!.findViewById(R.id.convo_ribbon_scribe_text)
        convo_ribbon_scribe_dismiss = mActivity!!.findViewById(R.id.convo_ribbon_scribe_dismiss)
        convo_ribbon_scribe_indicator = mActivity!!.findViewById(R.id.convo_ribbon_scribe_indicator)
        convo_ribbon_scribe_indicator!!.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext!!, R.color.white_color), PorterDuff.Mode.SRC_ATOP)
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
        // checkSelfPermission returns 0, which is PERMISSION_GRANTED, when recording is allowed,
        // so the activation overlay shows only without that permission.
        microphone_activation_background!!.visibility = if (ContextCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.RECORD_AUDIO
            ) == 0
        ) View.GONE else View.VISIBLE
        microphone_activation_background!!.setOnClickListener(ConversationClickListener(this, 9))
        microphone_popover = mActivity!!.findViewById(R.id.microphone_popover)
        microphone_popover!!.background = ContextCompat.getDrawable(mContext!!, R.drawable.microphone_popover_white)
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
        // The toolbar starts with the faded Speak look.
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
        // The TTS listener set on keyboard_layout here is replaced a few steps later by
        // enableKeyboardClick, so only text_to_speech_button keeps it.
        keyboard_layout!!.setOnClickListener(textToSpeechTapListener)
        text_to_speech_button!!.setOnClickListener(textToSpeechTapListener)
        keyboard_input_field = mActivity!!.findViewById(R.id.keyboard_input_field)
        initKeyboardInputField()
        initEditInputFields()
        enableKeyboardClick()
        initAnimations()
        // Receivers are registered after every view exists.
        setupLocalBroadcastReceivers()
        unreadCountListener = ConversationInputListener(this)
        // The same instance is removed in onDestroyView.
        Intercom.client().addUnreadConversationCountListener(unreadCountListener!!)
        initSpeakerBar(savedInstanceState)
        initConversation(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the interaction listener, or attaching fails with a
        // RuntimeException.
        if (context is OnConversationFragmentInteractionListener) {
            mListener = context
            Log.d("AvaFragment", "Conversation onAttach")
        } else {
            throw RuntimeException("$context must implement OnConnectBottomSheetListener")
        }
    }

    fun onConvoUpdateUserName(userId: String, displayName: String) {
        val ava = AccessContactsHandler.getAvaContactsItemByUserId(speakerBarParticipants, userId)
        ava?.let {
            // The speaker-bar name and every bloc by that speaker are updated, then both lists
            // refresh.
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
            // Only the speaker-bar entry's photo changes; blocs are untouched.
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
        // The fragment instance is kept across configuration changes, so its fields survive a
        // rotation.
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
        // The adapter made for this view stops acting on broadcasts; the next view makes its own.
        blocItemsAdapter.unregisterLocalBroadcastReceivers()
        // Every pending runnable on this fragment's handlers is removed, so none fires after the
        // view is gone.
        notifyConvoOverHandler.removeCallbacks(notifyConvoOverRunnable)

        hideMainRibbonHandler.removeCallbacks(hideMainRibbonRunnable)

        autoSplitBlocHandler.removeCallbacks(autoSplitBlocRunnable)

        triggerFluidBlocEditHandler.removeCallbacks(triggerFluidBlocEditRunnable)
        triggerFluidWordEditHandler.removeCallbacks(triggerFluidWordEditRunnable)

        fullScreenHandler.removeCallbacks(fullScreenRunnable)
        // The clipboard and Intercom listeners are removed, undoing what onActivityCreated added.
        clipboardManager.removePrimaryClipChangedListener(mPrimaryClipChangedListener)
        unreadCountListener?.let { Intercom.client().removeUnreadConversationCountListener(it) }
        unreadCountListener = null

        unregisterAllLocalBroadcastReceivers()
    }

    override fun onDetach() {
        super.onDetach()
        // mListener is cleared, so later callbacks through ?. do nothing.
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

    fun onRoomBroadcastLocally(
        blocId: Long, text: String, autocompleteMode: Boolean, draft: Boolean, autocapitalize: Boolean
    ) {
        try {
            // The same time is written as both timePublished and timeReceivedMs.
            val timeStamp: Long = System.currentTimeMillis()
            val messageBlocItem = JSONObject()
            messageBlocItem.put("requestCommand", "room broadcast")
            messageBlocItem.put("blocId", blocId)
            messageBlocItem.put("id", blocId.toString())
            messageBlocItem.put("speakerId", avaCode)
            messageBlocItem.put("speaker", avaCode)
            messageBlocItem.put("putLast", true)
            messageBlocItem.put("transcript", text)
            messageBlocItem.put("final", autocompleteMode)
            // isTyping is the inverse of the autocapitalize flag.
            messageBlocItem.put("isTyping", !autocapitalize)
            messageBlocItem.put("isTyped", true)
            messageBlocItem.put("timePublished", timeStamp)

            messageBlocItem.put("useAppleASR", false)
            messageBlocItem.put("useOfflineASR", autocapitalize)
            // onBroadcastConversation reads a bloc in the caption server's fields: the text by
            // language code, the time it was received, and isFinal.
            messageBlocItem.put("text", JSONObject().put(AppRelated.getCurrentLanguageCode(mContext), text))
            messageBlocItem.put("timeReceivedMs", timeStamp)
            // final and isFinal both come from autocompleteMode.
            messageBlocItem.put("isFinal", autocompleteMode)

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
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("AvaFragment", "Conversation onPause")
        // The countdown is cancelled so full screen cannot start while paused.
        fullScreenCountdownTimer.cancel()

        // leaveFullScreen posts the poller again, so the removal must come after it.
        leaveFullScreen()
        fullScreenHandler.removeCallbacks(fullScreenRunnable)

        // hide microphone popover
        hideMicrophonePopover()
        // Hides the keyboard with a follow-up runner.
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
        // Interrupts both speech threads, stops the timer and player, and re-enables the mic with
        // code 8. Any exception ends the method early.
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
        // Runs the close button's own click listener.
        close_convo_button.performClick()
    }

    fun performClickConnectButton() {
        // Runs the add-participant layout's own click listener.
        add_participant_layout.performClick()
    }

    fun resetConversation() {
        // Clears participants and blocs, then publishes the lists to AvaApplication so a recreated
        // fragment finds them.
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
        // Sets up the ribbon only when it is hidden, so repeated calls do not reset it.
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
        // Showing again does not restart the animation.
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
        // Without permission, the popover asks for the mic and acts on tap, and shows only while
        // the keyboard is hidden and full screen is off.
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
                // The explanation shows once, is marked as seen, and a runner is posted 2 seconds
                // later.
                InternalDBHandler.putBoolean(mContext, "hasOnboardedTurnOffMic", true)
                microphone_popover.postDelayed(ConversationActionRunner(this, 26), 2000L)
            }
        }
    }

    fun updateAccuracyTextBadge(showTroubleshoot: Boolean) {
        // The badge, text and tap action switch together between troubleshoot and accuracy.
        accuracy_badge.visibility = if (showTroubleshoot) View.VISIBLE else View.GONE
        accuracy_text.text = getString(
            if (showTroubleshoot) R.string.convo_navigation_troubleshoot else R.string.convo_navigation_accuracy
        )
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
        // Posted to the UI thread with the ribbon flag 0.
        mActivity.runOnUiThread(ConversationClickRunnable(this, message, ribbonType, listener, showRibbon, 0))
    }

    fun updateConvoRibbonForLimitedConvoTime(durationLeft: String) {
        // Only visible messages get the remaining time.
        if (convo_ribbon_limited_convo_max_time_message.visibility == View.VISIBLE) {
            convo_ribbon_limited_convo_max_time_message.text = "${mContext.getString(R.string.convo_limit_ribbon_title)} $durationLeft"
        }

        if (convo_ribbon_limited_convo_max_time_message_2.visibility == View.VISIBLE) {
            convo_ribbon_limited_convo_max_time_message_2.text =
                "${mContext.getString(R.string.convo_limit_ribbon_title)} $durationLeft"
        }
    }

    fun updateMicrophonePopover() {
        val hearingProfile = InternalDBHandler.getInt(mContext, "hearingProfile")
        val isHearingUser = hearingProfile == 2
        val hasMicPermission = ContextCompat.checkSelfPermission(
            mContext, "android.permission.RECORD_AUDIO"
        ) == PackageManager.PERMISSION_GRANTED
        val isSolo = avaApplication.currentUserRole != 2 && avaApplication.currentUserRole != 3
        val hasReachedMicPopoverMilestone =
            InternalDBHandler.getBoolean(mContext, "hasReachedMicPopoverMilestone")
        microphone_popover.setOnClickListener(null)
        // Smart mic alerts come first. Mic on with a warning or critical speech quality turns the
        // popover orange, and the text follows the background-noise level; mic off hides it.
        if (avaApplication.isTriggeredSmartMic) {
            if (avaApplication.micStatus) {
                if (avaApplication.speechQuality == "info") {
                    hideMicrophonePopover()
                } else if (avaApplication.speechQuality == "critical" || avaApplication.speechQuality == "warning") {
                    microphone_popover.setBackgroundResource(R.drawable.microphone_popover_orange)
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
            if (micDisabledReason != 0) {
                if (micDisabledReason == 2 || micDisabledReason == 3 || micDisabledReason == 4) {
                    hideMicrophonePopover()
                }
            } else {
                showOffMicrophonePopover(hasMicPermission, isHearingUser)
            }
        } else if (avaApplication.micStatus && hasMicPermission) {
            // A stored text for leaving conversations takes priority over the profile-based text.
            if (AvaApplication.getInstance().micPopoverTextForConvoLeaverOpened != null) {
                microphone_popover.text = AvaApplication.getInstance().micPopoverTextForConvoLeaverOpened
            } else {
                microphone_popover.text = mContext.getString(
                    if (isHearingUser) R.string.mic_on_popover_ongoing_hearing
                    else if (isSolo) R.string.mic_on_popover_ongoing_dhh_solo
                    else R.string.mic_on_popover_ongoing_dhh_group
                )
            }
            // The on popover shows only before the milestone, with the keyboard hidden and full
            // screen off.
            if (!hasReachedMicPopoverMilestone && !hasShownKeyboard && !triggeredFullScreen) {
                showMicrophonePopover()
            }
        } else {
            showOffMicrophonePopover(hasMicPermission, isHearingUser)
        }
    }

    fun updateMicrophonePopoverColor(textColor: Int, backgroundResId: Int) {
        // Only the colours change; text and visibility stay.
        microphone_popover.background = ContextCompat.getDrawable(mContext, backgroundResId)
        microphone_popover.setTextColor(textColor)
    }

    fun updateTopBannerColor(color: Int) {
        // Black selects the default banner drawable; any other colour fills the banner.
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
         * A horizontal swipe counts only beyond 200 px with a speed over 200 px per second.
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
                        // A left swipe in role 4 with fewer than 100 words leaves full screen and
                        // clears the conversation.
                        if (diffX <= 0) {
                            // a left swipe clears a short conversation
                            if (avaApplication.currentUserRole == 4 && getAllBlocsTotalWords() < 100) {
                                fullScreenHandler.sendMessage(fullScreenHandler.obtainMessage(0))
                                clearConvo()
                            }
                        }
                        // Any swipe that qualifies is consumed, whatever its direction or effect.
                        result = true
                    }
                }
            } catch (exception: Exception) {
            }
            return result
        }
    }

    /**
     * Runs the full-screen state machine on the UI thread. Message 0 cancels and leaves, 1 starts
     * the countdown, and 2 enters full screen.
     */
    inner class FullScreenHandler : Handler() {

        override fun handleMessage(msg: Message) {
            // Messages are ignored once AppRelated reports the fragment unsafe to touch.
            if (!AppRelated.isSafeFragment(this@ConversationFragment)) {
                return
            }

            val eventCode = msg.what
            when (eventCode) {
                // Message 0 cancels the countdown and leaves full screen if it is on.
                0 -> {
                    triggeringFullScreen = false
                    fullScreenCountdownTimer.cancel()
                    if (triggeredFullScreen) {
                        leaveFullScreen()
                    }
                }

                // Message 1 marks full screen as starting and begins the five-second countdown.
                1 -> {
                    triggeringFullScreen = true
                    fullScreenCountdownTimer.start()
                }

                // Message 2 enters full screen only when the activity has focus, no popup shows
                // and blocs exist; otherwise both flags reset.
                2 -> {
                    // proceed if screen is active within a dim period
                    if (mListener!!.isActivityHasFocus() && !mListener!!.onCheckAnyPopupShow() && blocItems.isNotEmpty()) {
                        triggeringFullScreen = false
                        enterFullScreen()
                    } else {
                        triggeringFullScreen = false
                        resetTriggeredFullScreen(this@ConversationFragment)
                    }
                }
            }
        }
    }

    /***
     * End Listeners
     */

    // Accessors and relays for the receivers, runnables and click listeners outside this class.
    fun getHostContext(): Context = mContext

    /**
     * Accessors for classes outside this file that receive the fragment.
     */
    fun getHostActivity(): AppCompatActivity = mActivity

    fun getAvaApplication(): AvaApplication = avaApplication

    fun getListener(): OnConversationFragmentInteractionListener? = mListener

    fun getCancelRequestScribeHandler(): Handler = cancelRequestScribeHandler

    fun getCancelRequestScribeRunnable(): Runnable = cancelRequestScribeRunnable

    fun invokeCancelRequestScribe() = onCancelRequestScribe()

    fun addScribeSpeakerBar(isAvaAvailableStatus: Boolean) = onAddScribeSpeakerBar(isAvaAvailableStatus)

    fun removeScribeSpeakerBar() = onRemoveScribeSpeakerBar()

    fun forwardUpdateBlocItem(blocItem: BlocItem) = updateBlocItem(blocItem)

    /**
     * A Kotlin lambda is wrapped as a click listener; a null lambda gives the ribbon no tap
     * action.
     */
    fun updateScribeRibbonFor(name: String, temporary: Boolean, color: Int, onTap: (() -> Unit)?) {
        updateScribeRibbon(name, temporary, color, onTap?.let { tap -> View.OnClickListener { tap() } })
    }

}
