package com.mivatia.ava_beta.views

import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.TextView
import broadcast.ContextInfo
import com.android.billingclient.api.c_2
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.handlers.AlertDialogHandler
import com.mivatia.ava_beta.handlers.ConnectHandler
import com.mivatia.ava_beta.handlers.InternalDBHandler
import com.mivatia.ava_beta.listeners.DrawableClickListener
import com.mivatia.ava_beta.models.AvaContactsItem
import com.mivatia.ava_beta.models.BlocItem
import com.mivatia.ava_beta.models.GroupFontSize
import com.mivatia.ava_beta.models.SoloFontSize
import com.mivatia.ava_beta.widgets.AvaInputEditText
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList
import json.ConnectionHandle
import kotlin.math.abs
import org.json.JSONException
import reporting.ErrorReporter

class ConversationFragment : androidx.fragment.app.c0_2() {
    /**
     * Inside the anonymous receivers, watchers and listeners below, `this` means the inner object,
     * so this alias is how they reach the fragment.
     */
    private val mFragment: ConversationFragment = this

    /**
     * Copy-on-write lists let receivers and handler callbacks iterate over a snapshot while
     * another callback adds or removes entries, without a ConcurrentModificationException.
     */
    private var blocItems: MutableList<BlocItem>? = CopyOnWriteArrayList()

    private var latestParticipants: MutableList<AvaContactsItem?>? = CopyOnWriteArrayList()

    private val requestScribeListener: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            AvaApplication.getInstance().getWebSocketHandler().sendRequestScribe()
        }
    }

    private val cancelRequestScribeListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                invokeCancelRequestScribe(mFragment)
            }
        }

    /**
     * Delay in milliseconds before the pending scribe request is cancelled: 180000 ms is 3
     * minutes.
     */
    private val CANCEL_REQUEST_SCRIBE_TIMEOUT: Int = 180000

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * posted runnable runs on that thread.
     */
    private val cancelRequestScribeHandler: Handler = Handler()
    private val cancelRequestScribeRunnable: Runnable = ConversationActionRunner(this, 0)

    private val scribePendingListener: BroadcastReceiver =
        ScribePendingListener(this)

    private val scribeReadyListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                // Only the device whose stored avaCode matches the scribe requester id shows the
                // connected ribbon, cancels the 3-minute cancel timeout and clears the requesting
                // flag. Every device adds the scribe speaker bar and refreshes the mic status.
                if (getAvaApplication(mFragment).getScribeRequesterId() != null
                    && getAvaApplication(mFragment)
                        .getScribeRequesterId()
                        .equals(
                            InternalDBHandler.getString(
                                getHostContext(
                                    mFragment
                                ), "avaCode"
                            )
                        )
                ) {
                    updateScribeRibbonFor(
                        mFragment,
                        getHostContext(
                            mFragment
                        )
                            .getString(R.string.conversation_ribbon_connectivity_connected), true,
                        R.color.ava_green_color, null
                    )
                    getCancelRequestScribeHandler(mFragment)
                        .removeCallbacks(getCancelRequestScribeRunnable(mFragment))
                    getAvaApplication(mFragment).updateRequestingScribe(false)
                }
                invokeAddScribeSpeakerBar(mFragment, false)
                getListener(mFragment).onReflectMicStatus()
            }
        }

    private val endScribeListener: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            AvaApplication.getInstance().getWebSocketHandler().sendEndScribe()
        }
    }

    private val scribeLeavingListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                // The ribbon is shown only to the device that requested the scribe; the mic status
                // is refreshed on every device.
                if (getAvaApplication(mFragment).getScribeRequesterId() != null
                    && getAvaApplication(mFragment)
                        .getScribeRequesterId()
                        .equals(
                            InternalDBHandler.getString(
                                getHostContext(
                                    mFragment
                                ), "avaCode"
                            )
                        )
                ) {
                    updateScribeRibbonFor(
                        mFragment,
                        getHostContext(
                            mFragment
                        )
                            .getString(R.string.scribe_user_switched_to_default_convo), false,
                        R.color.ava_blue_color, null
                    )
                }
                getListener(mFragment).onReflectMicStatus()
            }
        }

    private val scribeLeftListener: BroadcastReceiver = ScribeLeftListener(this)

    private var speakMode: Int = 0

    protected var deployTranscriptListener: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            try {
                // A missing extra is ignored, and a payload that fails to parse as JSON is dropped
                // without being reported.
                val script: String? = intent.getStringExtra("TRANSCRIPT JSON OBJECT")
                if (script == null) {
                    return
                }
                val conversationPayload: ConnectionHandle = ConnectionHandle(script)
                invokeBroadcastConversation(mFragment, conversationPayload)
            } catch (e: JSONException) {
            }
        }
    }

    private val updateMicDotsColorListener: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            try {
                // A broadcast without the colour extra leaves the dots unchanged.
                if (intent == null || !intent.hasExtra("LATEST MIC DOTS COLOR")) return

                val micStatus: String? = Objects.requireNonNull<String?>(
                    intent.getStringExtra(
                        "LATEST MIC DOTS COLOR"
                    )
                )

                // For "off" and "forbidden_muted" the dots are forced to the no-volume icon first.
                // The colour below is applied for every status.
                if (micStatus == "off" || micStatus == "forbidden_muted") {
                    getMicrophoneDot1(mFragment).setImageResource(R.drawable.ic_no_volume)
                    getMicrophoneDot2(mFragment).setImageResource(R.drawable.ic_no_volume)
                    getMicrophoneDot3(mFragment).setImageResource(R.drawable.ic_no_volume)
                    getMicrophoneDot4(mFragment).setImageResource(R.drawable.ic_no_volume)
                    getMicrophoneDot5(mFragment).setImageResource(R.drawable.ic_no_volume)
                }

                // Each dot is tinted with "mic_color" from the "full_screen" entry for this status
                // in the mic status config. A lookup that throws JSONException is swallowed and
                // leaves the remaining dots as they were.
                getMicrophoneDot1(mFragment).setColorFilter(
                    Color.parseColor(
                        getAvaApplication(mFragment).getMicStatusConfig()
                            .getObject(micStatus).getObject("full_screen").getString("mic_color")
                    ),
                    PorterDuff.Mode.SRC_IN
                )
                getMicrophoneDot2(mFragment).setColorFilter(
                    Color.parseColor(
                        getAvaApplication(mFragment).getMicStatusConfig()
                            .getObject(micStatus).getObject("full_screen").getString("mic_color")
                    ),
                    PorterDuff.Mode.SRC_IN
                )
                getMicrophoneDot3(mFragment).setColorFilter(
                    Color.parseColor(
                        getAvaApplication(mFragment).getMicStatusConfig()
                            .getObject(micStatus).getObject("full_screen").getString("mic_color")
                    ),
                    PorterDuff.Mode.SRC_IN
                )
                getMicrophoneDot4(mFragment).setColorFilter(
                    Color.parseColor(
                        getAvaApplication(mFragment).getMicStatusConfig()
                            .getObject(micStatus).getObject("full_screen").getString("mic_color")
                    ),
                    PorterDuff.Mode.SRC_IN
                )
                getMicrophoneDot5(mFragment).setColorFilter(
                    Color.parseColor(
                        getAvaApplication(mFragment).getMicStatusConfig()
                            .getObject(micStatus).getObject("full_screen").getString("mic_color")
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
                // Volume only drives the dots while the mic is on and the dots are visible. A
                // missing "micVolume" extra reads as 0 and shows no volume.
                if (getAvaApplication(mFragment).getMicStatus() && getMicrophoneDotsLayout(
                        mFragment
                    ).getVisibility() == View.VISIBLE
                ) {
                    val micVolume: Float = intent.getFloatExtra("micVolume", 0f)
                    // Bands: below 0.5 all dots show no volume; from 0.5 up to 2.5 all show some
                    // volume; 2.5 and above forms a peak that rises to the highest level at the
                    // middle dot.
                    if (micVolume < 0.5) {
                        getMicrophoneDot1(mFragment).setImageResource(R.drawable.ic_no_volume)
                        getMicrophoneDot2(mFragment).setImageResource(R.drawable.ic_no_volume)
                        getMicrophoneDot3(mFragment).setImageResource(R.drawable.ic_no_volume)
                        getMicrophoneDot4(mFragment).setImageResource(R.drawable.ic_no_volume)
                        getMicrophoneDot5(mFragment).setImageResource(R.drawable.ic_no_volume)
                    } else if (micVolume < 2.5) {
                        getMicrophoneDot1(mFragment).setImageResource(R.drawable.ic_some_volume)
                        getMicrophoneDot2(mFragment).setImageResource(R.drawable.ic_some_volume)
                        getMicrophoneDot3(mFragment).setImageResource(R.drawable.ic_some_volume)
                        getMicrophoneDot4(mFragment).setImageResource(R.drawable.ic_some_volume)
                        getMicrophoneDot5(mFragment).setImageResource(R.drawable.ic_some_volume)
                    } else {
                        getMicrophoneDot1(mFragment).setImageResource(R.drawable.ic_high_volume)
                        getMicrophoneDot2(mFragment).setImageResource(R.drawable.ic_some_volume)
                        getMicrophoneDot3(mFragment).setImageResource(R.drawable.ic_highest_volume)
                        getMicrophoneDot4(mFragment).setImageResource(R.drawable.ic_some_volume)
                        getMicrophoneDot5(mFragment).setImageResource(R.drawable.ic_high_volume)
                    }
                }
            }
        }

    private val showAddParticipantSheetListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                getAddParticipantLayout(mFragment).performClick()
            }
        }

    private val reflectBluetoothSCOStatusListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                if (intent != null && intent.hasExtra("btSCOConnectionStatus")) {
                    getConvoSettingsButton(mFragment)
                        .setImageResource(if (intent.getBooleanExtra("btSCOConnectionStatus", false)) R.drawable.ic_convo_settings_blue_24dp else R.drawable.ic_convo_settings)
                }
            }
        }

    private val replaceEditWithMicBar: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            invokeReplaceEditBarWithMicBar(mFragment)
        }
    }

    private val showKBForTapEdit: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            forwardShowKeyboardForTapEdit(
                mFragment,
                intent.getStringExtra("WORD"),
                intent.getIntExtra("BLOC POSITION", -1),
                intent.getIntExtra("LINE", -1)
            )
        }
    }

    private val showKBForLongPress: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            invokeShowKeyboardForLongPressEdit(
                mFragment,
                intent.getStringExtra("WORD"),
                intent.getIntExtra("BLOC POSITION", -1)
            )
        }
    }

    private val resumeScrollBottom: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            if (isStuckBottomBeforeEdit()) {
                invokeScrollToBottom(mFragment)
            }
        }
    }

    private val scrollByUp: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            invokeScrollByUp(mFragment)
        }
    }

    private val conversationSubscribeListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                // A message needs both extras and must belong to the current conversation channel.
                // Messages for any other channel are ignored.
                if (!intent.hasExtra("CHANNEL") || !intent.hasExtra("MESSAGE")) return

                val payloadChannel: String? = intent.getStringExtra("CHANNEL")
                val messagePayload: String? = intent.getStringExtra("MESSAGE")
                if (messagePayload == null || payloadChannel == null || payloadChannel != (getAvaApplication(
                        mFragment
                    )
                        .getCurrentConvoChannel())
                ) return

                try {
                    val conPayload: ConnectionHandle = ConnectionHandle(messagePayload)
                    val requestType: String? = conPayload.getString("requestCommand")
                    // An unknown requestCommand is ignored. A payload that fails to parse is
                    // reported rather than dropped silently.
                    when (requestType) {
                        "discard word" -> invokeDiscard(mFragment, conPayload)
                        "edit word" -> invokeEdit(mFragment, conPayload)
                        "drop bloc" -> invokeDropBloc(mFragment, conPayload)
                        "buzzRequest" -> {
                            // A buzz is suppressed when the "notificationNoPayYourAttention"
                            // preference is set.
                            if (!InternalDBHandler.getBoolean(
                                    getHostContext(
                                        mFragment
                                    ), "notificationNoPayYourAttention"
                                )
                            ) {
                                invokeBuzzSomeone(mFragment, conPayload)
                            }
                        }
                    }
                } catch (jse: JSONException) {
                    ErrorReporter.getInstance().report(jse)
                }
            }
        }

    private val conversationPresenceListener: BroadcastReceiver =
        object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                // Presence events are ignored entirely while a merge is in progress.
                if (ConnectHandler.isIsMerging()) return

                val userId: String? = intent.getStringExtra("UUID")
                val presenceEvent: String? = intent.getStringExtra("EVENT")
                val channel: String? = intent.getStringExtra("CHANNEL")
                val redirectedChannel: String? = if (intent.hasExtra("REDIRECT")
                ) intent.getStringExtra("REDIRECT")
                else null

                Log.d("Conversation", userId + ", " + presenceEvent + ", " + channel)
                // Events missing a field, or for a channel other than the current one, are
                // dropped.
                if (userId == null || presenceEvent == null || channel == null || channel != (getAvaApplication(
                        mFragment
                    )
                        .getCurrentConvoChannel())
                ) return

                // Ids starting with "backend-" are not treated as participants.
                if (userId.startsWith("backend-")) return

                // Only "join", "leave" and "timeout" are handled; any other event does nothing.
                if (presenceEvent.equals("join")) {
                    // In role 3, a join by anyone else removes that user from the connect request
                    // record.
                    if (getAvaApplication(mFragment).getCurrentUserRole() == 3
                        && !userId.equals(getAvaCode2(mFragment))
                    ) {
                        getAvaApplication(mFragment).getConnectRequestRecord().remove(userId)
                    }
                    // Our own join triggers a participant sync instead of adding ourselves as a
                    // participant.
                    if (userId == (getAvaCode2(mFragment))) {
                        invokeSyncParticipants(mFragment)
                    } else {
                        // In role 2, when the current channel name starts with the joining user's
                        // id, that user's arrival cancels the pending conversation-over callback.
                        if (getAvaApplication(mFragment).getCurrentUserRole() == 2
                            && getAvaApplication(mFragment).getCurrentConvoChannel()
                                .startsWith(userId)
                        ) {
                            getNotifyConvoOverHandler(mFragment)
                                .removeCallbacks(getNotifyConvoOverRunnable(mFragment))
                        }
                        invokeAddParticipant(mFragment, userId)
                        // Close the connect request sheet in case it is showing.
                        c_2.u(
                            "AVA DISMISS CONNECT SHEET",
                            ContextInfo.getInstance(
                                getHostContext(
                                    mFragment
                                )
                            )
                        )
                    }
                } else if (presenceEvent.equals("leave") || presenceEvent.equals("timeout")) {
                    // Our own leave or timeout never removes us from the list.
                    if (userId == (getAvaCode2(mFragment))) return

                    // In role 2, when the host leaves and supplies a redirect channel, this device
                    // switches to that channel instead of removing the host.
                    if (getAvaApplication(mFragment).getCurrentUserRole() == 2
                        && userId == (getAvaApplication(mFragment)
                            .getCurrentHostUserId()) && redirectedChannel != null
                    ) {
                        ContextInfo.getInstance(getHostContext(mFragment))
                            .sendBroadcast(
                                Intent("AVA SWITCH NEW CONVO CHANNEL")
                                    .putExtra("newConvoChannel", redirectedChannel)
                                    .putExtra("joinMethod", "Connect Request")
                            )
                    } else {
                        invokeRemoveParticipant(mFragment, userId)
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
                // The four sizes are reloaded from storage before the bloc items are redrawn, so
                // the redraw uses the saved values.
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
                forwardUpdateBlocItems(mFragment)
            }
        }

    private val notifyConvoOverHandler: Handler = Handler()
    private val notifyConvoOverRunnable: Runnable = object : Runnable {
        public override fun run() {
            getListener(mFragment).onConversationIsOver(4)
        }
    }

    private var latestBlocItems: MutableList<BlocItem> = CopyOnWriteArrayList()

    private var speakerBarParticipants: MutableList<AvaContactsItem?> = CopyOnWriteArrayList()

    private var recycleParticipants: MutableList<AvaContactsItem> = CopyOnWriteArrayList()

    private var participantsUsername: MutableSet<String> =
        Collections.synchronizedSet(HashSet())

    protected var updateTranscriptLangListener: BroadcastReceiver? =
        UpdateTranscriptLangListener(this)

    private val speakers: HashMap<String, String> = HashMap()

    private var ongoingNotificationBlocItems: MutableList<BlocItem> = ArrayList()

    private var isUserScrolling: Boolean = false

    protected var onClickBlocSpaceListener: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            invokeHandleTouch(mFragment)
        }
    }

    protected var onClickBlocTextListener: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            // Message 0 goes to the full-screen handler only when full screen has been triggered.
            // Inactivity is disrupted on every tap.
            if (isTriggeredFullScreen(mFragment)) {
                getFullScreenHandler(mFragment).sendMessage(
                    getFullScreenHandler(
                        mFragment
                    ).obtainMessage(0)
                )
            }

            getListener(mFragment).onDisruptInactivity()
            getListener(mFragment).onTriggerSmartScreenDimming(true, 120)
        }
    }

    private var previousScaleFactor: Float = 0f

    private var zoomInThreshold: Float = 0f

    private var zoomOutThreshold: Float = 0f

    private val mScaleGestureListener: ScaleGestureDetector.OnScaleGestureListener =
        object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            private var wasBottom: Boolean = false

            public override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Accumulates the gesture as 1 minus each event's scale factor. Spreading fingers
                // (factor above 1) drives the value negative, and pinching drives it positive.
                // Example: three events at factor 0.98 give roughly 0.02, 0.04, 0.06.
                setCurrentScaleFactor(
                    mFragment, 1 - detector.getScaleFactor() + getCurrentScaleFactor(
                        mFragment
                    )
                )
                // A step counts only when the accumulated value moved more than 0.01 since the
                // last event. The previous value is updated on every event either way.
                if (abs(getCurrentScaleFactor(mFragment) - getPreviousScaleFactor(mFragment)) > 0.01) {
                    // A positive total counts toward shrinking and a zero or negative total counts
                    // toward enlarging. Neither counter is reset when the direction changes, only
                    // after a step or at gesture end.
                    if (getCurrentScaleFactor(mFragment) > 0) {
                        setZoomInThreshold(
                            mFragment, getZoomInThreshold(
                                mFragment
                            ) + 1
                        )
                    } else {
                        setZoomOutThreshold(
                            mFragment, getZoomOutThreshold(
                                mFragment
                            ) + 1
                        )
                    }

                    // The font changes by one step after more than 5 counted events, so the sixth
                    // counted event applies it. The shrink counter is checked first, so only one
                    // direction applies per event.
                    if (getZoomInThreshold(mFragment) > 5) {
                        // Role 4 uses the solo sizes; every other role uses the group sizes.
                        if (getAvaApplication(mFragment).getCurrentUserRole() == 4) {
                            // The font index is never taken below 0. The name size is always kept
                            // 10 below the transcript size of the chosen entry.
                            if (getSoloTranscriptSize() > SoloFontSize.xSmall.size && getSoloFontSize() > 0) {
                                setSoloFontSize(getSoloFontSize() - 1)
                                setSoloNameSize(
                                    SoloFontSize.values()
                                        .get(getSoloFontSize()).size - 10
                                )
                                setSoloTranscriptSize(
                                    SoloFontSize.values()
                                        .get(getSoloFontSize()).size
                                )
                            }
                        } else {
                            if (getGroupTranscriptSize() > GroupFontSize.xSmall.size) {
                                setGroupFontSize(getGroupFontSize() - 1)
                                setGroupNameSize(
                                    GroupFontSize.values()
                                        .get(getGroupFontSize()).size - 10
                                )
                                setGroupTranscriptSize(
                                    GroupFontSize.values()
                                        .get(getGroupFontSize()).size
                                )
                            }
                        }
                        forwardUpdateFontSize(mFragment)
                        // Resetting the counter means the next step needs another six counted
                        // events.
                        setZoomInThreshold(mFragment, 0.0f)
                    } else if (getZoomOutThreshold(mFragment) > 5) {
                        if (getAvaApplication(mFragment).getCurrentUserRole() == 4) {
                            // The solo index is capped at 11 and the transcript size at the ax5
                            // size.
                            if (getSoloTranscriptSize() < SoloFontSize.ax5.size && getSoloFontSize() < 11) {
                                setSoloFontSize(getSoloFontSize() + 1)
                                setSoloNameSize(
                                    SoloFontSize.values()
                                        .get(getSoloFontSize()).size - 10
                                )
                                setSoloTranscriptSize(
                                    SoloFontSize.values()
                                        .get(getSoloFontSize()).size
                                )
                            }
                        } else {
                            // The group index is capped at 11 and the transcript size at the ax5
                            // size.
                            if (getGroupTranscriptSize() < GroupFontSize.ax5.size && getGroupFontSize() < 11) {
                                setGroupFontSize(getGroupFontSize() + 1)
                                setGroupNameSize(
                                    GroupFontSize.values()
                                        .get(getGroupFontSize()).size - 10
                                )
                                setGroupTranscriptSize(
                                    GroupFontSize.values()
                                        .get(getGroupFontSize()).size
                                )
                            }
                        }
                        forwardUpdateFontSize(mFragment)
                        setZoomOutThreshold(mFragment, 0.0f)
                    }
                }
                setPreviousScaleFactor(mFragment, getCurrentScaleFactor(mFragment))
                return true
            }


            public override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                // Records whether the list was at the bottom before the text reflows, so it can
                // stick to the bottom again after the size change.
                wasBottom = !getConversationView(
                    mFragment
                ).canScrollVertically(1)
                invokeDismissEditPopup(mFragment)
                return true
            }


            public override fun onScaleEnd(detector: ScaleGestureDetector) {
                // Counters and the accumulated value start from zero for the next gesture.
                setZoomOutThreshold(mFragment, 0.0f)
                setZoomInThreshold(mFragment, 0.0f)
                setCurrentScaleFactor(mFragment, 0.0f)

                // Only the sizes for the current role are persisted; the other role's stored sizes
                // are left as they were.
                if (getAvaApplication(mFragment).getCurrentUserRole() == 4) {
                    InternalDBHandler.putInt(
                        getHostContext(mFragment),
                        "soloFontSize", getSoloFontSize()
                    )
                    InternalDBHandler.putInt(
                        getHostContext(mFragment),
                        "soloNameSize", getSoloNameSize()
                    )
                    InternalDBHandler.putInt(
                        getHostContext(mFragment),
                        "soloTranscriptSize", getSoloTranscriptSize()
                    )
                } else {
                    InternalDBHandler.putInt(
                        getHostContext(mFragment),
                        "groupFontSize", getGroupFontSize()
                    )
                    InternalDBHandler.putInt(
                        getHostContext(mFragment),
                        "groupNameSize", getGroupNameSize()
                    )
                    InternalDBHandler.putInt(
                        getHostContext(mFragment),
                        "groupTranscriptSize", getGroupTranscriptSize()
                    )
                }
                if (wasBottom) {
                    invokeScrollToBottom(mFragment)
                }
            }
        }

    private var connectivityType: String? = null

    private var connectivityReason: String? = null

    /**
     * Ribbons auto-hide after 5000 ms.
     */
    private val HIDE_TIMEOUT: Int = 5000

    private val hideMainRibbonHandler: Handler = Handler()
    private val hideMainRibbonRunnable: Runnable? = HideMainRibbonRunnable(this)

    private val hideScribeRibbonHandler: Handler = Handler()
    private val hideScribeRibbonRunnable: Runnable = HideScribeRibbonRunnable(this)

    private var blocTimestamp: Long = 0

    private val keyboard_input_field_text_watcher: TextWatcher = object : TextWatcher {
        public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Any keystroke cancels the pending auto-split, so the 5-second timer restarts from
            // the latest change.
            getAutoSplitBlocHandler(mFragment).removeCallbacks(getAutoSplitBlocRunnable(mFragment))

            // In role 4, typing while the newest bloc belongs to another speaker runs the
            // enter-key action before the text changes. An empty bloc list skips this check.
            if (AvaApplication.getInstance().getCurrentUserRole() == 4 && getBlocItems2(mFragment).size > 0
                && !getBlocItems2(mFragment).get(getBlocItems2(mFragment).size - 1)
                    .getSpeakerId()
                    .equals(
                        InternalDBHandler.getString(
                            getHostContext(mFragment),
                            "avaCode"
                        )
                    )
            ) {
                invokeEnterKeyAction(mFragment)
            }
        }

        public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        public override fun afterTextChanged(editable: Editable) {
            getListener(mFragment).onDisruptInactivity()
            // Clearing the field after a typed bloc was started drops that bloc and resets the
            // speak button. A blank field with no bloc started does nothing.
            if (editable.length == 0 && getBlocTimestamp(mFragment) != 0L) {
                // Do not create a Bloc item when input field is blank.
                invokeDropTranscript(mFragment)
                runUpdateSpeakButton2(mFragment, 0)
            } else if (editable.length > 0 && !editable.toString().contains("\n")) {
                // With no further change for 5 seconds, the auto-split runnable fires.
                getAutoSplitBlocHandler(mFragment).postDelayed(
                    getAutoSplitBlocRunnable(mFragment),
                    (5 * 1000).toLong()
                )
                // The timestamp is set once, on the first character of a bloc, and stays fixed
                // while typing continues.
                if (getBlocTimestamp(mFragment) == 0L) {
                    setBlocTimestamp(mFragment, System.currentTimeMillis())
                }
                invokeTypeTranscript(mFragment, editable.toString())
                // The speak button gets state 1 only when the newest bloc's id equals the decimal
                // string of this bloc's timestamp; otherwise it gets state 0.
                runUpdateSpeakButton2(
                    mFragment, if ((getBlocItems2(
                            mFragment
                        ).size > 0
                                && getBlocItems2(mFragment)
                            .get(getBlocItems2(mFragment).size - 1).blocId
                            .equals(java.lang.Long.toString(getBlocTimestamp(mFragment)))
                            )
                    ) 1 else 0
                )
            }
        }
    }

    private val keyboard_input_field_focus_listener: View.OnFocusChangeListener =
        FocusChangeDispatcher(0)

    private val keyboard_input_field_editor_listener: TextView.OnEditorActionListener =
        EditorActionDispatcher(this, 0)

    private val autoSplitBlocHandler: Handler = Handler()
    private val autoSplitBlocRunnable: Runnable = ConversationActionRunner(this, 1)

    private val blockCharacterSet: String = "~`"
    private val edit_bar_field_text_input_filter: InputFilter =
        InputFilter { source, start, end, dest, dstart, dend -> filterEditBarInput(source, start, end, dest, dstart, dend) }

    private val edit_bar_field_drawable_listener: DrawableClickListener =
        ConversationInputListener(this)
    private val edit_bar_field_ime_listener: AvaInputEditText.KeyImeChange =
        ConversationInputListener(this)
    private val edit_bar_multiple_field_editor_listener: TextView.OnEditorActionListener =
        EditorActionDispatcher(this, 1)

    private val TRIGGER_FLUID_EDIT_TIMEOUT: Int = 3000

    private val triggerFluidWordEditHandler: Handler = Handler()
    private val triggerFluidWordEditRunnable: Runnable = ConversationActionRunner(this, 3)

    private val triggerFluidBlocEditHandler: Handler = Handler()
    private val triggerFluidBlocEditRunnable: Runnable =
        ConversationActionRunner(this, 4)

    private val edit_bar_field_text_watcher_for_bloc: TextWatcher = object : TextWatcher {
        public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // A new change cancels the pending fluid edit and switches the right drawable to the
            // check icon.
            triggerFluidBlocEditHandler.removeCallbacks(triggerFluidBlocEditRunnable)
            clearCancelEdit()
            getEditBarMultipleLinesField(mFragment).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.edit_bar_drawable_right_check,
                0
            )
        }

        public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        public override fun afterTextChanged(editable: Editable) {
            // trim with `it <= ' '` strips spaces and control characters from both ends.
            forwardUpdateEditBloc(mFragment, editable.toString().trim { it <= ' ' })
            // The fluid bloc edit fires 3000 ms after the last change, because each change cancels
            // the previous post.
            triggerFluidBlocEditHandler.postDelayed(
                triggerFluidBlocEditRunnable,
                TRIGGER_FLUID_EDIT_TIMEOUT.toLong()
            )
        }
    }

    private val edit_bar_field_text_watcher_for_word: TextWatcher = object : TextWatcher {
        public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Same cancel-and-restart pattern as the bloc watcher, applied to single-word edits.
            triggerFluidWordEditHandler.removeCallbacks(triggerFluidWordEditRunnable)
            clearCancelEdit()
            getEditBarSingleLineField(mFragment).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.edit_bar_drawable_right_check,
                0
            )
        }

        public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        public override fun afterTextChanged(editable: Editable) {
            forwardUpdateEditWord(mFragment, editable.toString().trim { it <= ' ' })
            // The fluid word edit fires 3000 ms after the last change.
            triggerFluidWordEditHandler.postDelayed(
                triggerFluidWordEditRunnable,
                TRIGGER_FLUID_EDIT_TIMEOUT.toLong()
            )
        }
    }

    private val textToSpeechTapListener: View.OnClickListener = TextToSpeechTapListener(this)

    private var currentBlocItem: BlocItem? = null

    private var getURLs: Thread? = null

    private var getOffset: Thread? = null

    private val closeConvoTapListener: View.OnClickListener = ConversationClickListener(this, 0)

    private val showConvoSettingsListener: View.OnClickListener = object : View.OnClickListener {
        public override fun onClick(v: View) {
            c_2.u(
                "AVA SHOW CONVERSATION SETTINGS POPUP",
                ContextInfo.getInstance(
                    getHostContext(
                        mFragment
                    )
                )
            )
        }
    }

    private val showAccuracyListener: View.OnClickListener = object : View.OnClickListener {
        public override fun onClick(v: View) {
            c_2.u("AVA SHOW ACCURACY POPUP", ContextInfo.getInstance(getHostContext(mFragment)))
        }
    }

    private val showSmartMicTroubleShootListener: View.OnClickListener = object : View.OnClickListener {
        public override fun onClick(v: View) {
            c_2.u(
                "AVA SHOW SMART MIC TROUBLESHOOT POPUP",
                ContextInfo.getInstance(getHostContext(mFragment))
            )
        }
    }

    private val scrollToBottomListener: View.OnClickListener = ConversationClickListener(this, 1)

    // There are two different milestones, one for group, one for solo.
    private val WORD_GROUP_MIC_POPOVER_MILESTONE: Int = 15

    private val WORD_SOLO_MIC_POPOVER_MILESTONE: Int = 5

    /**
     * The mic popover stays visible for 2000 ms.
     */
    private val MIC_POPOVER_SHOW_TIMEOUT: Int = 2000

    private var hasShownKeyboard: Boolean = false

    private val keyboardTapListener: View.OnClickListener = object : View.OnClickListener {
        public override fun onClick(v: View) {
            if (getAvaApplication(mFragment).getCurrentUserRole() == 2
                && getAvaApplication(mFragment).getCurrentHostConvoMode() == 3
            ) {
                // Keyboard input is not allowed for this role in a public muted conversation.
                AlertDialogHandler.showPublicMutedReminderForKB(
                    getHostActivity(
                        mFragment
                    ), getHostContext(mFragment)
                )
            } else {
                // Other scenarios: Can enter keyboard inputs.
                enableInputMode(0)
            }
        }
    }

    private val mPrimaryClipChangedListener: ClipboardManager.OnPrimaryClipChangedListener = ConversationClipboardListener()
}
