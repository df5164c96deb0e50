/*
 * Keeps one WebSocket session with the backend and turns its JSON messages into app-wide state and
 * local broadcasts. Control starts at requestWebSocketUrl, which posts
 * requestWebSocketUrlRunnable. That runnable calls fetchWebSocketUrl, whose token or stored code
 * feeds doFetchWebSocketUrl, and the HTTP response then feeds createWebSocketConnection. The
 * socket listener routes each text message by its type: connection-succeeded starts the ping loop
 * and sendConnectionParams, and room-status sets hasCreatedWSConnection, which most outgoing
 * senders check. Most failure paths end by posting the same runnable again, so reconnecting is a
 * loop of that runnable, and onDestroy must be called to stop it and unregister the four local
 * receivers.
 */
package com.mivatia.ava_beta.handlers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioFormat
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Base64
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import com.neovisionaries.ws.client.WebSocketState
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseQuery
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.models.Account
import com.mivatia.ava_beta.singletons.AudioRecordSingleton
import com.mivatia.ava_beta.utils.AppRelated
import org.json.JSONObject as ConnectionHandle
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.IOException
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.TimeUnit
import org.json.JSONException

/**
 * Must be built on a thread with a Looper, because its Handlers use the no-argument constructor
 * and bind to the constructing thread. All posted runnables, including pings, watchdogs and URL
 * retries, then run on that thread, while the socket and HTTP callbacks arrive on library threads.
 */
class WebSocketHandler (private val mContext: Context) {
    companion object {
        /**
         * At 0, the no-pong timeouts below are derived from PING_INTERVAL instead.
         */
        private const val SYS_PING_INTERVAL = 0
        private const val LOG_TAG_WEBSOCKET = "WebSocket"
        private const val API_USERS = "/api/v1.1/users/me"
        private const val API_GUEST_USERS = "/api/v1/guest-users/"
        private const val LOG_TAG_CONNECTIVITY = "Connectivity"
        private const val CONNECTION_TIMEOUT = 60 * 1000

        /**
         * Held in the companion, so every instance shares one mic type; it goes into the audio
         * params as the "mic" field.
         */
        private var micType = "BUILTIN"

        /**
         * A pong whose round trip is 500 ms or more counts as slow; see onPong for how these
         * counters work together.
         */
        private const val thresholdPingPongInterval = 500L
        private const val thresholdPingPongNum = 5
        /**
         * Companion state, so the slow-pong tally is shared by all instances and persists across
         * reconnections; closeWebSocketConnection does not reset it.
         */
        private var currentPingPongOvertimeNum = 0

        @JvmStatic
        fun setMicType(micType: String) { this.micType = micType }
        @JvmStatic
        fun getMicType(): String = micType

        /**
         * Set by onRoomStatus and cleared by closeWebSocketConnection. sendPing, onPing and every
         * sender except sendConnectionParams return early while it is false. It lives in the
         * companion, so all instances share it.
         */
        private var hasCreatedWSConnection = false

        @JvmField
        var holdingScribe = false

        @JvmStatic
        fun isIndividualPaidPlan(planTypeString: String): Boolean = when (planTypeString) { "premium" -> true; else -> false }

        @JvmStatic
        fun isOrganizationPaidPlan(planTypeString: String): Boolean = when (planTypeString) { "starter", "enterprise", "welcome_pro", "pro", "event", "welcome" -> true; else -> false}

        @Suppress("UNUSED_PARAMETER")
        private fun onAccountFetched(account: Account?, e: ParseException?) {
            if (account == null) {
                return
            }

            // A missing organization stores an empty name, while a missing subscription stores
            // null for both the plan type and the subtype.
            AvaApplication.getInstance().setCurrentHostOrgName(if (account.organization != null) { account.organization.name } else { "" })
            AvaApplication.getInstance().setCurrentHostPlanType(if (account.subscription != null) { account.subscription.ongoingSubscription } else { null })
            AvaApplication.getInstance().setCurrentHostPlanSubtype(if (account.subscription != null) { account.subscription.ongoingSubscriptionSubtype } else { null })
        }

        // Relays for the Java callbacks (WebSocketAccountCallback, DispatchRunnable2).
        @JvmStatic
        fun callOnAccountFetched(account: Account?, e: ParseException?) = onAccountFetched(account, e)

        /**
         * Lets callers outside the class send on a given instance's socket; the message is dropped
         * when that socket is missing or not open.
         */
        @JvmStatic
        fun sendJsonInBackground(handler: WebSocketHandler, json: ConnectionHandle) = handler.sendJsonInBackground(json)
    }

    /**
     * WebSocket fields
     */
    private val webSocketFactory = WebSocketFactory()
    /**
     * Replaced by createWebSocketConnection and set to null by closeWebSocketConnection and
     * onDestroy; isWebSocketConnected reads its state.
     */
    private var webSocketClient: WebSocket? = null
    /**
     * Last status written to the logs handler; closeWebSocketConnection compares it against
     * "closed", so repeated closes log only once.
     */
    private var webSocketStatus = ""

    /**
     * WebSocket connection states
     */
    private val previousParticipantsUserIds : MutableSet<String> = HashSet()
    /**
     * Room id of the last room-status; a different id stamps a new join time and switches the
     * conversation channel.
     */
    private var currentRoomId: String? = null
    /**
     * Previous and latest scribe status are compared so that scribe broadcasts fire only when the
     * status changes.
     */
    private var previousScribeStatus = ""
    private var latestScribeStatus = ""
    /**
     * True while room-status messages carry a scribe object; the first message without one sends
     * AVA SCRIBE LEFT and clears it.
     */
    private var hasScribeIntegration = false

    /**
     * Recomputed from the guest field on every room-status update; an absent field means false.
     */
    private var hasGuestDetected = false

    /**
     * Initialize the OkHttpClient to fetch WS Connection Url.
     */
    private val dispatcher = Dispatcher()
    // Set by onDestroy, so a token fetch still in flight then starts no URL request or retry.
    private var destroyed = false
    init {
        // With only one request allowed at a time, a second URL fetch queues behind the first
        // instead of running beside it.
        dispatcher.maxRequests = 1
    }
    /**
     * Connect and read timeouts are 60 seconds each, so a stalled URL request fails after a minute
     * and reaches the retry path through onFailure.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .dispatcher(dispatcher)
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Do Pingpong periodically after connecting to WS Server.
     */
    private val PING_INTERVAL = 1 * 1000
    /**
     * Each Handler built without a Looper argument posts to the constructing thread's queue.
     */
    private val pingHandler = Handler()
    private val pingRunnable: Runnable = object : Runnable {
        // Reposts itself after each ping, so once onConnectionSucceeded starts it, the loop runs
        // until closeWebSocketConnection or onDestroy removes its callbacks. While
        // hasCreatedWSConnection is false, sendPing sends nothing but the loop keeps ticking.
        override fun run() { this@WebSocketHandler.sendPing(); pingHandler.postDelayed(this, PING_INTERVAL.toLong()) }
    }
    /**
     * Flag WebSocketConnected as false if no pong in 10 seconds.
     */
    private val noPong10Timeout = (if (SYS_PING_INTERVAL == 0) PING_INTERVAL else SYS_PING_INTERVAL) * 5 * 2
    private val noPong10Handler = Handler()
    /**
     * Only tells listeners the socket is down; the socket itself stays open. onPong is the only
     * place that arms it or arms it again.
     */
    private val noPong10Runnable: Runnable = Runnable {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA CONNECTIVITY")
            .putExtra("AVA WEBSOCKET CONNECTIVITY", false))
    }
    /**
     * Close the connection if no pong in 15 seconds.
     */
    private val noPong15Timeout = (if (SYS_PING_INTERVAL == 0) PING_INTERVAL else SYS_PING_INTERVAL) * 5 * 3
    private val noPong15Handler = Handler()
    private val noPong15Runnable = Runnable {
        // Once the library reports the disconnect through onDisconnected, that callback schedules
        // a new URL request, so a pong timeout becomes a reconnect.
        closeWebSocketConnection("pong timeout")
    }
    /**
     * Handles AVA RESET WEBSOCKET CONNECTION. It closes the socket and then, in finally and even
     * if closing throws, clears the requested flag and posts the URL runnable so that a fresh URL
     * is fetched.
     */
    private val switchBackendListener: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                closeWebSocketConnection("reset websocket connection")
            } finally {
                AvaApplication.getInstance().setHasRequestedWebSocketUrl(false)
                requestWebSocketUrlHandler.post(requestWebSocketUrlRunnable)
            }
        }
    }
    /**
     * When user switches the microphone type, we should reset the recorder.
     */
    private val updateMicrophoneTypeListener: BroadcastReceiver = object: BroadcastReceiver() {
        // Maps the stored microphone identifier to a mic type. Any value other than the built-in
        // or wired-headset identifier, including an empty one, becomes "BT".
        override fun onReceive(context: Context, intent: Intent) {
            val previousMicType = getMicType()
            if (InternalDBHandler.getString(context, "latestMicrophoneIdentifier") ==
                        context.getString(R.string.microphone_uuid_builtin)) {
                setMicType("BUILTIN")
            } else if (InternalDBHandler.getString(context,
                            "latestMicrophoneIdentifier") == context
                            .getString(R.string.microphone_uuid_wired_headset)) {
                setMicType("WIRED")
            } else {
                setMicType("BT")
            }
            // Resets the recorder and resends the audio params only when the type really changed;
            // for example, BUILTIN followed by BUILTIN does nothing.
            if (previousMicType != getMicType()) {
                AudioRecordSingleton.getInstance().resetRecording(context)
                sendConnectionParamsUpdateForAudio(context)
            }
        }
    }
    /**
     * Notify the backend of the account change.
     */
    private val accountUpdateListener = object: BroadcastReceiver() {
        // sendAccountUpdate does nothing until hasCreatedWSConnection is set, so account updates
        // that arrive before room-status are dropped.
        override fun onReceive(context: Context, intent: Intent) {
            sendAccountUpdate()
        }
    }
    /**
     * Notify recorder to be reset
     */
    private val resetAudioRecorderListener = object: BroadcastReceiver() {
        // The same reset a backend recording-change triggers: restart the recorder, then send the
        // new audio params.
        override fun onReceive(context: Context, intent: Intent) {
            resetAudioRecorder()
        }
    }
    /**
     * Delay before retrying to fetch the WebSocket URL after a failure.
     */
    private val RETRY_INTERVAL = 2 * 1000
    private val requestWebSocketUrlHandler = Handler()
    /**
     * Fetches a URL only when the internet is reachable and no socket is live. In every case it
     * then broadcasts the current connectivity, so each retry also refreshes listeners. It never
     * reschedules itself; further runs come from the callbacks that post it.
     */
    private val requestWebSocketUrlRunnable: Runnable = Runnable {
        if (AvaApplication.getInstance().isInternetAvailable && !this@WebSocketHandler.isWebSocketConnected()) {
            this@WebSocketHandler.fetchWebSocketUrl()
        }
        LocalBroadcastManager.getInstance(this@WebSocketHandler.mContext).sendBroadcast(
            Intent("AVA CONNECTIVITY")
                .putExtra(
                    "AVA WEBSOCKET CONNECTIVITY",
                    this@WebSocketHandler.isWebSocketConnected()
                )
        )
    }
    private val webSocketListener: WebSocketAdapter = object : WebSocketAdapter() {
        // Exceptions thrown inside this adapter's other callbacks arrive here and are only logged
        // and recorded.
        override fun handleCallbackError(websocket: WebSocket, cause: Throwable?) {
            if (cause != null) {
                Log.e(LOG_TAG_WEBSOCKET, "handleCallbackError: " + cause.message)
                FirebaseCrashlytics.getInstance().recordException(cause)
            }
        }

        @Suppress("UNUSED_PARAMETER")
        override fun onConnectError(websocket: WebSocket, exception: WebSocketException) {
            Log.e(LOG_TAG_WEBSOCKET, "onConnectError")
            // Failed connects are logged under the "opened" status with success false.
            GeniusLogsHandler.websocketStatus(mContext, "opened", false, null, null, exception.message)
            webSocketStatus = "opened"
            // Clearing the flag lets a later requestWebSocketUrl call through, while the delayed
            // post retries on its own after 2000 ms.
            AvaApplication.getInstance().setHasRequestedWebSocketUrl(false)
            requestWebSocketUrlHandler.postDelayed(requestWebSocketUrlRunnable, RETRY_INTERVAL.toLong())
        }

        @Suppress("UNUSED_PARAMETER")
        override fun onConnected(websocket: WebSocket, headers: Map<String?, List<String?>?>?) {
            Log.i(LOG_TAG_WEBSOCKET, "onConnected")
            // Drops any retry still queued, so no late runnable starts a URL fetch for this
            // socket.
            requestWebSocketUrlHandler.removeCallbacks(requestWebSocketUrlRunnable)
        }

        @Suppress("UNUSED_PARAMETER")
        override fun onDisconnected(websocket: WebSocket, serverCloseFrame: WebSocketFrame?,
                                     clientCloseFrame: WebSocketFrame?, closedByServer: Boolean) {
            Log.i(LOG_TAG_WEBSOCKET, "onDisconnected")
            // Tells listeners the socket is down and asks the microphone UI to refresh.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA CONNECTIVITY")
                    .putExtra("AVA WEBSOCKET CONNECTIVITY", false))
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA REFLECT MICROPHONE STATUS"))
            /**
             * Request a new WebSocket URL to reconnect.
             */
            AvaApplication.getInstance().setHasRequestedWebSocketUrl(false)
            // Posted at once, unlike the 2000 ms delay after a connect error.
            requestWebSocketUrlHandler.post(requestWebSocketUrlRunnable)
        }

        @Suppress("UNUSED_PARAMETER")
        override fun onStateChanged(websocket: WebSocket, newState: WebSocketState) {
            Log.i(LOG_TAG_WEBSOCKET, "onStateChanged: $newState")
            // Only the change to OPEN is acted on; other states are just logged. Pings and
            // connection params wait for the connection-succeeded message, not this state.
            if (newState === WebSocketState.OPEN) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA CONNECTIVITY")
                        .putExtra("AVA WEBSOCKET CONNECTIVITY", true))
                GeniusLogsHandler.websocketStatus(mContext, "opened", true, null, null, null)
                webSocketStatus = "opened"
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA REFLECT MICROPHONE STATUS"))
            }
        }

        @Suppress("UNUSED_PARAMETER")
        override fun onTextMessage(websocket: WebSocket, text: String?) {
            try {
                // Text that is not a JSON object throws here and goes to the catch; a message
                // without type is ignored.
                val message = ConnectionHandle(text)
                if (!message.has("type")) {
                    return
                }
                // Types match exactly, so the server's uppercase PING goes to onPing while
                // lowercase pong answers this client's own ping; unknown types are ignored. Any
                // exception from the handlers, including the checked ones declared by onPing,
                // onPong and the room-status handlers, is recorded by the catch below.
                when (message.getString("type")) {
                    "connection-succeeded" -> onConnectionSucceeded()
                    "room-status" -> onRoomStatus(message)
                    "room-status-update" -> onRoomStatusUpdate(message)
                    "audio-quality" -> onAudioQuality(message)
                    "transcript-edit" -> onTranscriptEdit(message)
                    "recording-change" -> onRecordingChange(message)
                    "pong" -> onPong(message)
                    "PING" -> onPing(message)
                    "error" -> onErrorData(message)
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    init {
        // The four receivers registered here stay active until onDestroy unregisters them.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(switchBackendListener, IntentFilter("AVA RESET WEBSOCKET CONNECTION"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(updateMicrophoneTypeListener, IntentFilter("AVA UPDATE MICROPHONE TYPE"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(accountUpdateListener, IntentFilter("AVA NOTIFY ACCOUNT UPDATE"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(resetAudioRecorderListener, IntentFilter("AVA RESET AUDIO RECORDER"))
    }

    /**
     * Handles connection-succeeded. It starts the ping loop first; pings stay skipped until
     * room-status sets the connected flag. With no stored avaCode it asks the UI to sign in again
     * instead of sending connection params.
     */
    private fun onConnectionSucceeded() {
        pingHandler.post(pingRunnable)
        if (InternalDBHandler.getString(mContext, "avaCode").isEmpty()) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("needAskSignInAgain"))
        } else {
            sendConnectionParams()
        }
    }

    private fun onErrorData(message: ConnectionHandle) {
        // Logs the error body, then closes the socket, which leads through onDisconnected to a new
        // URL request.
        GeniusLogsHandler.websocketStatus(mContext, "error", false, null, message.toString(), null)
        webSocketStatus = "error"
        closeWebSocketConnection("backend_error")
        Log.e(LOG_TAG_WEBSOCKET, "onErrorData: $message")
    }

    @Throws(Exception::class)
    private fun onPing(message: ConnectionHandle) {
        Log.d(LOG_TAG_WEBSOCKET, "onPing: $message")
        // Server pings go unanswered until room-status has arrived.
        if (!hasCreatedWSConnection) {
            return
        }

        val pong = ConnectionHandle()
        pong.put("type", "PONG")
        // serverTimeMs is echoed back unchanged beside the client's current time; a PING without
        // it throws, and onTextMessage records the exception.
        pong.put("serverTimeMs", message["serverTimeMs"])
        pong.put("clientTimeMs", System.currentTimeMillis())
        sendText(pong, true)
    }

    @Throws(Exception::class)
    private fun onPong(message: ConnectionHandle) {
        // Only pongs that echo an id are handled; that id is the send time in ms set by sendPing.
        if (!message.has("id")) { return }
        // Removing both watchdogs and then reposting them in finally restarts them from this pong,
        // so they fire only after 10 s or 15 s with no pong at all.
        try {
            noPong10Handler.removeCallbacks(noPong10Runnable)
            noPong15Handler.removeCallbacks(noPong15Runnable)
        } finally {
            noPong10Handler.postDelayed(noPong10Runnable, noPong10Timeout.toLong())
            noPong15Handler.postDelayed(noPong15Runnable, noPong15Timeout.toLong())
        }
        // Round trip in ms: a ping sent at 1000 and answered at 1650 gives 650, which counts as
        // slow. A non-numeric id throws here, after the watchdogs have been rearmed.
        val timeInterval = System.currentTimeMillis() - java.lang.Long.parseLong(message.getString("id"))
        // Each slow pong raises the shared counter and each fast one lowers it. Five slow pongs
        // reach 5, and the slow-service broadcast fires then and again on every further slow pong.
        // Five fast pongs then bring it back to 0, and the one that reaches 0 clears the flag. A
        // fast pong while the counter is 0 just confirms the connection.
        if (timeInterval >= thresholdPingPongInterval) {
            Log.d(LOG_TAG_CONNECTIVITY, "Latency of PingPong = $timeInterval ms.")
            currentPingPongOvertimeNum++
            if (currentPingPongOvertimeNum >= thresholdPingPongNum) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA CONNECTIVITY")
                        .putExtra("AVA SLOW SERVICE", true)
                        .putExtra("AVA SLOW SERVICE REASON", "backend"))
            }
        } else {
            if (currentPingPongOvertimeNum > 0) {
                currentPingPongOvertimeNum--
                if (currentPingPongOvertimeNum == 0) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA CONNECTIVITY")
                            .putExtra("AVA SLOW SERVICE", false)
                            .putExtra("AVA SLOW SERVICE REASON", "backend"))
                }
            } else {
                /**
                 * No overtime pending. Send broadcast to confirm the connection.
                 */
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA CONNECTIVITY")
                        .putExtra("AVA WEBSOCKET CONNECTIVITY", true))
            }
        }
    }

    /**
     * Applies backend recording settings from content. An nChannels of 2 means stereo and any
     * other number means mono; recordingMode selects an audio source, and unknown names fall back
     * to MIC. The recorder is reset once at the end, and only if either value differs from the
     * current one, for example nChannels 1 while recording in stereo.
     */
    private fun onRecordingChange(message: ConnectionHandle) {
        try {
            if (!message.has("content")) {
                return
            }
            Log.d(LOG_TAG_WEBSOCKET, message.toString())
            var needResetRecorder = false
            if (message.getJSONObject("content").has("nChannels")) {
                val audioChannel = message.getJSONObject("content").getInt("nChannels")
                // Compared before the new value is stored, so needResetRecorder reflects a real
                // change.
                if ((if (audioChannel != 2) AudioFormat.CHANNEL_IN_MONO else AudioFormat.CHANNEL_IN_STEREO) != AvaApplication.getInstance().audioChannel) {
                    needResetRecorder = true
                }
                if (audioChannel != 2) {
                    AvaApplication.getInstance().audioChannel = AudioFormat.CHANNEL_IN_MONO
                } else {
                    AvaApplication.getInstance().audioChannel = AudioFormat.CHANNEL_IN_STEREO
                }
            }
            if (message.getJSONObject("content").has("recordingMode")) {
                val recordingMode = message.getJSONObject("content").getString("recordingMode")
                val newAudioSource = when (recordingMode) {
                    "android_default" -> MediaRecorder.AudioSource.DEFAULT
                    "android_mic" -> MediaRecorder.AudioSource.MIC
                    "android_voice_uplink" -> MediaRecorder.AudioSource.VOICE_UPLINK
                    "android_voice_downlink" -> MediaRecorder.AudioSource.VOICE_DOWNLINK
                    "android_voice_call" -> MediaRecorder.AudioSource.VOICE_CALL
                    "android_camcorder" -> MediaRecorder.AudioSource.CAMCORDER
                    "android_voice_recognition" -> MediaRecorder.AudioSource.VOICE_RECOGNITION
                    "android_voice_communication" -> MediaRecorder.AudioSource.VOICE_COMMUNICATION
                    "android_remote_submix" -> MediaRecorder.AudioSource.REMOTE_SUBMIX
                    "android_unprocessed" -> MediaRecorder.AudioSource.UNPROCESSED
                    else -> MediaRecorder.AudioSource.MIC
                }
                if (AvaApplication.getInstance().getAudioSource() != newAudioSource) {
                    needResetRecorder = true
                }
                AvaApplication.getInstance().setAudioSource(newAudioSource)
            }
            if (needResetRecorder) {
                // This also resends the audio connection params after the recorder restarts.
                resetAudioRecorder()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @Throws(JSONException::class)
    private fun onReflectParticipants(newParticipants: Set<String>, currentRoomId: String, message: ConnectionHandle) {
        val joinParticipants = HashSet(newParticipants)
        joinParticipants.removeAll(previousParticipantsUserIds)
        val leaveParticipants = HashSet(previousParticipantsUserIds)
        leaveParticipants.removeAll(newParticipants)
        // send messages with joined participants
        for (joinParticipant in joinParticipants) {
            Log.d(LOG_TAG_WEBSOCKET, "Backend $joinParticipant join $currentRoomId")
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA CONVERSATION PRESENCE")
                .putExtra("CHANNEL", currentRoomId)
                .putExtra("UUID", joinParticipant)
                .putExtra("EVENT", "join")
                .putExtra("FROM", LOG_TAG_WEBSOCKET))
        }
        // send messages with leaving participants
        for (leaveParticipant in leaveParticipants) {
            Log.d(LOG_TAG_WEBSOCKET, "Backend $leaveParticipant leave $currentRoomId")
            val broadcastIntent = Intent("AVA CONVERSATION PRESENCE")
                .putExtra("CHANNEL", currentRoomId)
                .putExtra("UUID", leaveParticipant)
                .putExtra("EVENT", "leave")
                .putExtra("FROM", LOG_TAG_WEBSOCKET)
            /**
             * When the host leaves for another room, pass the room to redirect to.
             */
            if (AvaApplication.getInstance().currentHostUserId == leaveParticipant
                && message.has("redirect")
                && message.getJSONObject("redirect").has("roomId")
                && !message.getJSONObject("redirect").getString("roomId")
                    .startsWith(AvaApplication.getInstance().currentHostUserId)
            ) {
                broadcastIntent
                    .putExtra("REDIRECT", message.getJSONObject("redirect").getString("roomId"))
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent)
        }

        // Replaced only after all broadcasts, so a throw above keeps the previous set for the next
        // diff.
        previousParticipantsUserIds.clear()
        previousParticipantsUserIds.addAll(newParticipants)
    }

    @Throws(Exception::class)
    @Synchronized
    private fun onRoomStatus(message: ConnectionHandle) {
        hasCreatedWSConnection = true
        sendConnectionParamsUpdateForState(if (AvaApplication.getInstance().getCurrentUserRole() != 1) "ongoing" else "ready", null)
        onRoomStatusUpdate(message)
    }

    @Throws(Exception::class)
    @Synchronized
    private fun onRoomStatusUpdate(message: ConnectionHandle) {
        Log.d(LOG_TAG_WEBSOCKET, message.toString())
        if (!message.has("id")) {
            return
        }

        // The application receives the whole message before any field here is checked.
        AvaApplication.getInstance().updateRoomStatus(message)
        val roomId = message.getString("id")
        // A new room id stamps the join time and switches the conversation channel; the same id
        // leaves both alone.
        if (this.currentRoomId == null || this.currentRoomId != roomId) {
            AvaApplication.getInstance().setJoinRoomTimestamp(System.currentTimeMillis())
            AvaApplication.getInstance().getConversation().setConvoChannel(roomId)
            this.currentRoomId = roomId
        }
        // Both limits are read only when convoSessionRestricted is true, and both keys must then
        // be present; otherwise getLong throws and the rest of the update is skipped.
        if (message.has("restrictions") && message.getJSONObject("restrictions")
                .has("convoSessionRestricted") &&
            message.getJSONObject("restrictions").getBoolean("convoSessionRestricted")
        ) {
            AvaApplication.getInstance()
                .updateConvoSessionMs(
                    message.getJSONObject("restrictions").getLong("convoSessionMs")
                )
            AvaApplication.getInstance()
                .updateConvoWarningCountdownTimerMs(
                    message.getJSONObject("restrictions").getLong("convoWarningCountdownTimerMs")
                )
        }
        // Translation resets to false on every update and comes back only with a translation.value
        // of true, so a message without permissions turns it off.
        AvaApplication.getInstance().updateHasTranslation(false)
        if (message.has("permissions") && message.getJSONObject("permissions").has("translation")) {
            val translation = message.getJSONObject("permissions").getJSONObject("translation")
            if (translation.has("value")) {
                AvaApplication.getInstance().updateHasTranslation(translation.getBoolean("value"))
            }
        }
        if (message.has("confidential") && message.getJSONObject("confidential")
                .has("allowTranscriptsSaving")
        ) {
            AvaApplication.getInstance()
                .updateAllowTranscriptsSaving(message.getJSONObject("confidential").getBoolean("allowTranscriptsSaving"))
        }

        // A message with a reason must also carry speakers and participants arrays, because the
        // log line reads the length of both.
        if (message.has("reason")) {
            Log.d(
                LOG_TAG_WEBSOCKET, message.getString("reason") +
                        ", " + message.getJSONArray("speakers").length() +
                        ", " + message.getJSONArray("participants").length()
            )
            if (message.getString("reason") == "convo-restricted-session-warning") {
                LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(Intent("AVA CONVO TIME LIMIT WARNING"))
            }
            if (message.getString("reason") == "room-ended-due-to-convo-restricted-session") {
                LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(Intent("AVA CONVO TIME LIMIT REACHED"))
            }
        }
        // When asr is present, googleCloud true sets sponsored paid ASR and anything else clears
        // it; without asr the previous value stays.
        var hasPaidASR = false
        if (message.has("asr")) {
            val asr = message.getJSONObject("asr")
            if (asr.has("googleCloud") && asr.getBoolean("googleCloud")) {
                hasPaidASR = true
            }
            AvaApplication.getInstance().updateSponsoredPaidASR(hasPaidASR)
        }
        if (message.has("conversationMode")) {
            val convoMode = message.getString("conversationMode")
            AvaApplication.getInstance().getConversation().setConversationMode(convoMode)
            AvaApplication.getInstance().currentHostConvoMode = AppRelated.getConvoMode(mContext, convoMode)
            // The stored room-status mode changes only when the new mode differs, and only then
            // does role 2 get the mode-change broadcast.
            if (AvaApplication.getInstance().getConversationModeOfRoomStatus() == null
                || AvaApplication.getInstance()
                    .getConversationModeOfRoomStatus() != convoMode
            ) {
                AvaApplication.getInstance()
                    .updateConversationModeByRoomStatus(convoMode)
                if (AvaApplication.getInstance().getCurrentUserRole() == 2) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(
                        "AVA NOTIFY UPDATE CONVO MODE"))
                }
            }
        }
        if (message.has("host")) {
            val host = message.getJSONObject("host")
            if (host.has("avaId")) {
                val avaId = host.getString("avaId")
                // Host details are reloaded only when the host avaId changes. For the user's own
                // id they come from local storage; otherwise an asynchronous Parse query fetches
                // them, and its result arrives later in onAccountFetched.
                if (AvaApplication.getInstance()
                        .getCurrentHostUserId() != avaId
                ) {
                    /**
                     * Get account basic info of the host.
                     */
                    if (avaId == InternalDBHandler.getString(mContext, "avaCode")) {
                        AvaApplication.getInstance().setCurrentHostOrgName(InternalDBHandler.getString(
                            mContext, "organizationName"))
                        AvaApplication.getInstance().setCurrentHostPlanType(InternalDBHandler.getString(
                            mContext, "ongoingSubscription"))
                        AvaApplication.getInstance().setCurrentHostPlanSubtype(InternalDBHandler.getString(
                            mContext,
                            "ongoingSubscriptionSubtype"
                        ))
                    } else {
                        val query = ParseQuery.getQuery<Account>("Account")
                        query.whereEqualTo("avaId", avaId)
                        query.addDescendingOrder("avaId")
                        query.include("subscription")
                        query.include("organization")
                        query.getFirstInBackground(GetCallback<Account> { account, e -> onAccountFetched(account, e) })
                    }
                }
                // Stored even when unchanged, and before the participants loop, so
                // onReflectParticipants compares leavers against this host.
                AvaApplication.getInstance().currentHostUserId = avaId
            }
            if (host.has("avaName")) {
                AvaApplication.getInstance().setCurrentHostAvaName(host.getString("avaName"))
            }
            if (host.has("userName")) {
                AvaApplication.getInstance().setCurrentHostUsername(host.getString("userName"))
            }
        }

        val clients: MutableSet<String> = HashSet()
        if (message.has("participants")) {
            val participants = message.getJSONArray("participants")
            // Role 4 is set when the array has exactly one entry, counted before scribe members
            // are skipped.
            if (participants.length() == 1) { AvaApplication.getInstance().setCurrentUserRole(4) }
            for (i in 0 until participants.length()) {
                val member = participants.getJSONObject(i)
                // Scribe members are left out of presence tracking entirely.
                if (member.has("scribe") && member.getBoolean("scribe")) { continue }
                if (member.has("avaId")) {
                    clients.add(member.getString("avaId"))
                    /**
                     * Save flags of self.
                     */
                    if (member.getString("avaId") == InternalDBHandler.getString(mContext,
                                    "avaCode")) {
                        // The user's own entry must carry a flags object, or getJSONObject throws.
                        val flags = member.getJSONObject("flags")
                        AvaApplication.getInstance().setFlags(flags)
                        // Can only turn saving off. When saving is already false it stays false;
                        // when it is true it becomes false only if forbid-conversation-saving is
                        // present and true.
                        if (AvaApplication.getInstance().getAllowTranscriptsSaving()) {
                            AvaApplication.getInstance()
                                .updateAllowTranscriptsSaving(!flags.has("forbid-conversation-saving") || !flags.getBoolean(
                                        "forbid-conversation-saving"))
                        }
                    }
                    /**
                     * Save flags of host.
                     */
                    if (roomId.startsWith(member.getString("avaId"))) {
                        val flags = member.getJSONObject("flags")
                        AvaApplication.getInstance().updateHostAllowSaveTranscript(flags.has("saveTranscript") && flags.getBoolean("saveTranscript"))
                    }
                }
            }
        }
        // Stream owners join the same set, so speakers count as present even when missing from
        // participants.
        if (message.has("audioStreams")) {
            val audios = message.getJSONArray("audioStreams")
            for (i in 0 until audios.length()) {
                val member = audios.getJSONObject(i)
                if (member.has("avaId")) {
                    clients.add(member.getString("avaId"))
                    /**
                     * Save the ongoing paid asr choice.
                     */
                    if (member.getString("avaId") == InternalDBHandler.getString(mContext,
                                    "avaCode")) {
                        if (member.has("usePaidASR")) {
                            AvaApplication.getInstance().updateIndividualPaidASR(member
                                    .getBoolean("usePaidASR"))
                        }
                    }
                    /**
                     * If the backend force-muted an unmuted own stream, mute the microphone.
                     */
                    if (member.getString("avaId") == InternalDBHandler.getString(mContext, "avaCode")) {
                        // The user's own stream must carry both muted and forceMuted; the
                        // broadcast fires only for a stream that is unmuted yet force-muted.
                        if (!member.getBoolean("muted") && member.getBoolean("forceMuted")) {
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA FORCE MICROPHONE MUTED"))
                        }
                    }
                }
            }
        }
        // fakeId is removed before the diff, so it never produces join or leave broadcasts.
        clients.remove("fakeId")
        onReflectParticipants(clients, roomId, message) // broadcast joins and leaves of all clients, speakers included

        if (message.has("links")) {
            val deepLinks = message.getJSONObject("links")
            if (deepLinks.has("deepLinkFallback")) { AvaApplication.getInstance().setFallbackUrl(deepLinks.getString("deepLinkFallback")) }
        }

        // A scribe object must carry status; its requestor may be absent, in which case null is
        // stored.
        if (message.has("scribe")) { hasScribeIntegration = true
            val scribe = message.getJSONObject("scribe")
            val scribeStatus = scribe.getString("status")
            val scribeRequester = if (scribe.has("requestor")) scribe.getString("requestor") else null
            AvaApplication.getInstance().updateScribeRequesterId(scribeRequester)
            previousScribeStatus = latestScribeStatus
            latestScribeStatus = scribeStatus
            Log.d(LOG_TAG_WEBSOCKET, scribe.toString())
            // Broadcasts fire only when the status changes, and only for pending, ongoing and
            // leaving; other statuses are stored silently. Example: pending, pending, ongoing
            // sends PENDING once, then ONGOING.
            if (previousScribeStatus != latestScribeStatus) {
                when (scribeStatus) {
                    "pending" -> LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(Intent("AVA SCRIBE PENDING"))
                    "ongoing" -> LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(Intent("AVA SCRIBE ONGOING"))
                    "leaving" -> LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(Intent("AVA SCRIBE LEAVING"))
                }
            }
        } else if (hasScribeIntegration && !message.has("scribe")) {
            // Reached only on the first message without scribe after one that had it; the
            // broadcast carries the last status seen, then all scribe state is cleared.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                Intent("AVA SCRIBE LEFT").putExtra("AVA SCRIBE STATUS",
                    latestScribeStatus)
            )
            hasScribeIntegration = false
            latestScribeStatus = ""
            previousScribeStatus = ""
        }

        if (message.has("guest") && message.getBoolean("guest")) {
            hasGuestDetected = true
        } else {
            hasGuestDetected = false
        }

        // The guest broadcast needs role 4, no scribe and a host convo mode other than 3; it
        // repeats on every update while all of these hold.
        if (hasGuestDetected && AvaApplication.getInstance().getCurrentUserRole() == 4 && !hasScribeIntegration && AvaApplication.getInstance().getCurrentHostConvoMode() != 3) {
            LocalBroadcastManager.getInstance(mContext)
                .sendBroadcast(Intent("AVA GUEST DETECTOR DETECTED"))
        }

        /**
         * Write the message to internal log.
         */
        GeniusLogsHandler.websocketMessage(mContext, message)
    }

    /**
     * Transcripts edited at the client, by transcript id.
     */
    private val mapOfTranscripts = HashMap<String, ConnectionHandle?>()

    /**
     * Rebuilds each edited transcript from a chain of mutations and broadcasts the result. Each
     * transcript keeps its last mutationId. A mutation whose parent is "lucy" starts or restarts
     * the chain; any other mutation applies only if its parent equals the stored id, and is
     * dropped otherwise. For a new transcript whose first mutation is not a chain start, getString
     * finds no mutationId and throws, so the edit is recorded and skipped.
     */
    private fun onTranscriptEdit(message: ConnectionHandle) {
        try {
            Log.d(LOG_TAG_WEBSOCKET, message.toString())
            val data = message.getJSONObject("data")
            val transcriptId = data.getString("transcriptId")
            var backendTranscript: ConnectionHandle?
            if (!mapOfTranscripts.containsKey(transcriptId)) {
                backendTranscript = ConnectionHandle()
                backendTranscript.put("id", transcriptId)
                mapOfTranscripts[transcriptId] = backendTranscript
            } else {
                backendTranscript = mapOfTranscripts[transcriptId]
            }
            val mutation = data.getJSONObject("mutation")
            val type = mutation.getString("type")
            val currentId = mutation.getString("parent")
            val latestId = mutation.getString("id")
            // The id advances before the type is checked, so updateField and unknown types still
            // move the chain forward.
            if (currentId == "lucy") {
                backendTranscript!!.put("mutationId", latestId)
            } else {
                if (backendTranscript!!.getString("mutationId") != currentId) { return }
                backendTranscript.put("mutationId", latestId)
            }
            val backendTranscriptData = mutation.getJSONObject("data")
            when (type) {
                "insert" -> {
                    val lang = backendTranscriptData.getString("lang")
                    if (!backendTranscript.has("text")) {
                        backendTranscript.put("text", ConnectionHandle())
                    }
                    // Text is kept per language under text; a language not seen yet starts empty.
                    var text = if (backendTranscript.has("text") && backendTranscript.getJSONObject("text").has(lang)) backendTranscript.getJSONObject("text").getString(lang) else ""
                    val index = backendTranscriptData.getInt("index")
                    val content = backendTranscriptData.getString("text")
                    val textStringBuilder = StringBuilder(text)
                    // The index is a char offset: "helo" with index 3 and content "l" becomes
                    // "hello". An index past the text length throws and the edit is dropped.
                    textStringBuilder.insert(index, content)
                    text = textStringBuilder.toString()
                    backendTranscript.getJSONObject("text").put(lang, text)
                }
                "delete" -> {
                    val lang1 = backendTranscriptData.getString("lang")
                    if (!backendTranscript.has("text")) {
                        backendTranscript.put("text", ConnectionHandle())
                    }
                    var text1 = if (backendTranscript.has("text") && backendTranscript.getJSONObject("text").has(lang1)) backendTranscript.getJSONObject("text").getString(lang1) else ""
                    val index1 = backendTranscriptData.getInt("index")
                    val length = backendTranscriptData.getInt("length")
                    val textStringBuilder1 = StringBuilder(text1)
                    // Removes length chars starting at index: "hello" with index 1 and length 2
                    // gives "hlo". StringBuilder clips an end past the text, but a start index
                    // past the end throws.
                    textStringBuilder1.delete(index1, index1 + length)
                    text1 = textStringBuilder1.toString()
                    backendTranscript.getJSONObject("text").put(lang1, text1)
                }
                "changeSpeaker" -> {
                    backendTranscript.put("speaker", backendTranscriptData.getString("speakerId"))
                    // With no text entry yet, the speaker is stored but nothing is broadcast.
                    if (!backendTranscript.has("text") || backendTranscript.getString("text").isEmpty()) { return }
                }
                "updateField" -> {
                    // Field updates are stored without a broadcast; the next broadcast of this
                    // transcript carries them.
                    when (backendTranscriptData.getString("field")) {
                        "speakerId" -> backendTranscript.put("speaker", backendTranscriptData.getString("value"))
                        "final" -> backendTranscript.put("isFinal", backendTranscriptData.getBoolean("value"))
                        "asr.final" -> backendTranscript.put("asrFinal", backendTranscriptData.getBoolean("value"))
                        "asr.timeReceivedMs" -> backendTranscript.put("timeReceivedMs", backendTranscriptData.getLong("value"))
                        "speechLang" -> backendTranscriptData.getString("value")
                    }
                    return
                }
                else -> { return }
            }

            /**
             * Send Back to Adapter to realize the display.
             */
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA DEPLOY TRANSCRIPT")
                .putExtra("TRANSCRIPT JSON OBJECT", backendTranscript.toString()))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Forwards speech and background-noise levels only in a solo conversation with smart mic
     * enabled and not forbidden. Each level defaults to "info" when absent, so content without
     * level resets both to info before the broadcast.
     */
    private fun onAudioQuality(message: ConnectionHandle) {
        try {
            /**
             * Disable audio quality analysis of non-solo-convo mode.
             */
            if (!AvaApplication.getInstance().isSoloConvo()) { return }
            if (!message.has("content")) { return }
            if (AvaApplication.getInstance().forbidSmartMic() || !AvaApplication.getInstance().useSmartMic()) { return }
            Log.d(LOG_TAG_WEBSOCKET, message.toString())
            val content = message.getJSONObject("content")
            var speechQuality = "info"
            var backgroudNoiseQuality = "info"
            if (content.has("quality")) { val audioQuality = content.getInt("quality") }
            if (content.has("voiceAverageLogPower")) { val voiceAverageLogPower = content.getInt("voiceAverageLogPower") }
            if (content.has("noiseAverageLogPower")) { val noiseAverageLogPower = content.getInt("noiseAverageLogPower") }
            if (content.has("speechRatio")) { val speechRatio = content.getInt("speechRatio") }
            if (content.has("level") && content.getJSONObject("level").has("speech")) { speechQuality = content.getJSONObject("level").getString("speech") }
            if (content.has("level") && content.getJSONObject("level").has("backgroundNoise")) { backgroudNoiseQuality = content.getJSONObject("level").getString("backgroundNoise") }
            AvaApplication.getInstance().updateSpeechQuality(speechQuality)
            AvaApplication.getInstance().updateBackgroundNoise(backgroudNoiseQuality)
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA REFLECT AUDIO QUALITY"))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Replaces any existing socket: the old one is disconnected and dropped, then a new one is
     * created for the URL and connected in the background, with results reported to
     * webSocketListener. Failures while creating it, such as a malformed URL, are only recorded
     * and schedule no retry here.
     */
    private fun createWebSocketConnection(url: String) {
        try {
            Log.d(LOG_TAG_WEBSOCKET, url)
            if (webSocketClient != null) {
                webSocketClient!!.disconnect()
                webSocketClient = null
            }
            // Uses the URL's host as the server name sent during the TLS handshake.
            webSocketFactory.setServerNames(arrayOf(Uri.parse(url).host))
            // A ping interval of 0 turns off the library's own pings; pingRunnable sends the pings
            // instead.
            webSocketClient = webSocketFactory.createSocket(url).setPingInterval(0)
            webSocketClient!!.addListener(webSocketListener)
            webSocketClient!!.connectAsynchronously()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun onFetchUrlRequested(data: GetTokenResult) {
        // A token that arrives after onDestroy is ignored.
        if (destroyed) { return }
        doFetchWebSocketUrl(data.token)
    }

    /**
     * Token failures take the same delayed retry as HTTP failures, unless the handler is
     * destroyed.
     */
    private fun onFetchUrlError(e: Exception) { if (!destroyed) handleRequestUrlFailure(response = null, errorMessage = e.message) }

    /**
     * Builds and enqueues the HTTP request for the socket URL. Members call the users endpoint
     * with avaId, Firebase UID, channel and app version as query parameters; guests get the token
     * appended to the guest-users path. In both cases the token goes in a Basic Authorization
     * header as firebase-mobile:token encoded in Base64. Any exception while building, including a
     * null current user, goes to handleRequestUrlFailure.
     */
    private fun doFetchWebSocketUrl(token: String?) {
        try {
            /**
             * Check if user is still in Guest Mode.
             */
            val isMember = !FirebaseAuthHandler.isAnonymous()

            val backendEndpoint = getBackendUrl()
            // The else branch covers API_GUEST_USERS + token as a whole, so only guests get the
            // token in the path: endpoint + /api/v1/guest-users/<token> versus endpoint +
            // /api/v1.1/users/me.
            val requestUrl = backendEndpoint +
                    if (isMember) API_USERS else API_GUEST_USERS + token

            AvaApplication.getInstance().setBackendEndpoint(backendEndpoint)
            AvaApplication.getInstance().setRequestUrl(requestUrl)

            // An unparseable URL throws here, and the outer catch turns it into a failure with a
            // retry.
            val httpBuilder = requestUrl.toHttpUrlOrNull()?.newBuilder() ?: throw NullPointerException()

            if (isMember) {
                httpBuilder.addQueryParameter("avaId",
                    InternalDBHandler.getString(mContext, "avaCode"))
                val firebaseAuthUid = Objects.requireNonNull(FirebaseAuth.getInstance().currentUser).uid
                httpBuilder.addQueryParameter("firebaseAuthUID", firebaseAuthUid)
                httpBuilder.addQueryParameter("channel", "android")
                httpBuilder.addQueryParameter("appVersion", "2.4.37")
            }

            val httpRequest: Request = Request.Builder()
                .url(httpBuilder.build())
                .addHeader("Authorization", "Basic " + String(Base64.encode("firebase-mobile:$token".toByteArray(), Base64.NO_WRAP)))
                .get()
                .build()
            FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(httpRequest), object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Calls that onDestroy's dispatcher.cancelAll has cancelled end here without a
                    // retry.
                    if (call.isCanceled()) return
                    handleRequestUrlFailure(response = null, errorMessage = e.message)
                }

                override fun onResponse(call: Call, response: Response) {
                    // A cancelled call can still deliver a response; closing it releases the
                    // connection.
                    if (call.isCanceled()) { response.close(); return }
                    val body = response.body
                    if (body == null) {
                        handleRequestUrlFailure(response = null, errorMessage = "got null response")
                        return
                    }

                    var bodyAsString = ""
                    try {
                        bodyAsString = body.string()
                        val json = ConnectionHandle(bodyAsString)

                        // Success needs both a 2xx status and ok true; a 200 with ok false goes to
                        // the error-code branch.
                        if (response.isSuccessful && json.getBoolean("ok")) {
                            if (json.has("wsUrl")) {
                                val wsUrl = json.getString("wsUrl")
                                createWebSocketConnection(wsUrl)
                                GeniusLogsHandler.websocketStatus(mContext, "request url", true, bodyAsString, null, null)
                                webSocketStatus = "request url"
                            } else {
                                handleRequestUrlFailure(bodyAsString, "response does not contain wsUrl")
                            }
                        } else {
                            // A missing custom_error_code throws JSONException and leads to a
                            // retry. Codes 101 to 105 ask the user to sign in again, or to
                            // re-authenticate for 103, and schedule no retry; any other code
                            // retries after 2000 ms.
                            when (val customErrorCode = json.getInt("custom_error_code")) {
                                in 101..105 -> {
                                        if (customErrorCode == 103) {
                                            FirebaseCrashlytics.getInstance()
                                                .recordException(Throwable(json.toString()))
                                            LocalBroadcastManager.getInstance(mContext)
                                                .sendBroadcast(Intent("needAskAuthenticateAgain"))
                                        } else {
                                            FirebaseCrashlytics.getInstance()
                                                .recordException(Throwable(json.toString()))
                                            LocalBroadcastManager.getInstance(mContext)
                                                .sendBroadcast(Intent("needAskSignInAgain"))
                                        }
                                    }
                                else -> {
                                    handleRequestUrlFailure(bodyAsString, "failed to request url")
                                }
                            }
                        }
                    } catch (e: IOException) {
                        // Failures reading the body or a null value retry like other failures;
                        // JSON errors put the raw body in the message.
                        handleRequestUrlFailure(response = null, errorMessage = "cannot parse response")
                    } catch (e: NullPointerException) {
                        handleRequestUrlFailure(response = null, errorMessage = "cannot parse response")
                    } catch (e: JSONException) {
                        handleRequestUrlFailure(response = null, errorMessage = "cannot cast $bodyAsString as JSON")
                    }
                }
            })
        } catch (e: Exception) {
            handleRequestUrlFailure(response = null, errorMessage = e.message)
        }
    }

    /**
     * Chooses the credential. With no user or an anonymous one, the stored avaCode serves as the
     * token. A signed-in user gets an ID token, cached unless a refresh is needed, delivered
     * asynchronously to onFetchUrlRequested or onFetchUrlError.
     */
    private fun fetchWebSocketUrl() {
        /**
         * Signed-in users fetch their firebase token to obtain WebSocket Url.
         */
        val user = FirebaseAuth.getInstance().currentUser

        if (user == null || user.isAnonymous) {
            val avaCode = InternalDBHandler.getString(mContext, "avaCode")
            doFetchWebSocketUrl(avaCode)
        } else {
            user.getIdToken(/* force refresh token = */ false)
                .addOnSuccessListener { result: GetTokenResult -> this.onFetchUrlRequested(result) }
                .addOnFailureListener { e: Exception -> this.onFetchUrlError(e) }
        }
    }
    /**
     * Builds the audio block used in connection params and audio updates. A JSON error in the
     * required fields returns what was filled so far. A curse-word filter value that cannot be
     * read is replaced in storage by 2, and 2 is sent. Translation is added only when a
     * translation language is stored.
     */
    private fun generateRequiredAudioJSONObject(context: Context): ConnectionHandle {
        val audio = ConnectionHandle()
        try {
            audio.put("mic", micType)
            audio.put("format", "opus")
            audio.put("channels", AudioRecordSingleton.getInstance().getNumChannels())
            audio.put("sampleRateHz", AudioRecordSingleton.SAMPLE_RATE)
            audio.put("chunkLengthMs", AudioRecordSingleton.FRAME_SIZE_MS)
            audio.put("recordingMode", AppRelated.convertUserConfigAudioSourceString(context))
            audio.put("lang", InternalDBHandler.getString(context, "speechLanguage"))
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            return audio
        }

        /**
         * Send the curse word filter; a stored value that cannot be read is reset to 2.
         */
        try {
            // Any failure while reading, not only a JSON one, takes the reset path.
            audio.put("pFilter", InternalDBHandler.getInt(context, "curseWordFilter"))
        } catch (e: Exception) {
            try {
                InternalDBHandler.removeKey(context, "curseWordFilter")
                InternalDBHandler.putInt(context, "curseWordFilter", 2)
                audio.put("pFilter", 2)
            } catch (e1: JSONException) {
                FirebaseCrashlytics.getInstance().recordException(e1)
                return audio
            }
        }

        try {
            if (InternalDBHandler.getString(context, "translationLanguage").isNotEmpty()) {
                val translation = ConnectionHandle()
                translation.put("target", InternalDBHandler.getString(context, "translationLanguage"))
                audio.put("translation", translation)
            }
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return audio
    }
    /**
     * Returns the system property of that name, or the built-in default when the property is
     * unset.
     */
    private fun getBackendUrl(): String {
        AvaApplication.getInstance().getEndpointsList()
        return System.getProperty("hosts.api-production.example", "https://api-production.example")
    }

    /**
     * Common failure path for URL fetching: records the reason, logs it with the raw response if
     * there is one, and retries the runnable after 2000 ms. The requested flag stays set, so
     * requestWebSocketUrl calls stay blocked while this retry loop runs.
     */
    private fun handleRequestUrlFailure(response: String?, errorMessage: String?) {
        val throwable = Throwable("Failed to fetch WS Url. Reason: [$errorMessage]")
        FirebaseCrashlytics.getInstance().recordException(throwable)
        GeniusLogsHandler.websocketStatus(mContext, "request url", false, response, null,
                throwable.message)
        webSocketStatus = "request url"
        requestWebSocketUrlHandler.postDelayed(requestWebSocketUrlRunnable, RETRY_INTERVAL.toLong())
    }

    /**
     * True when either the individual or the organization check matches.
     */
    private fun isPaidPlan(planTypeString: String): Boolean = isIndividualPaidPlan(planTypeString) || isOrganizationPaidPlan(planTypeString)

    /**
     * Reads the field once, so the check and the send use the same socket even if another thread
     * replaces the field meanwhile; a missing or closed socket drops the message.
     */
    private fun sendJsonInBackground(json: ConnectionHandle) {
        val client = this.webSocketClient
        if (client != null && client.isOpen) {
            client.sendText(json.toString())
        }
    }

    /**
     * Checks the socket on the caller's thread and again on the new thread that sends, so a
     * message can still be dropped if the socket closes in between. isReliable only decides
     * whether the message is logged; pings pass false to keep the log quiet.
     */
    private fun sendText(json: ConnectionHandle, isReliable: Boolean) {
        if (this.webSocketClient == null || this.webSocketClient?.isOpen == false) { return }
        if (isReliable) { Log.d(LOG_TAG_WEBSOCKET, json.toString()) }
        Thread { sendJsonInBackground(json) }.start()
    }

    /**
     * Functional methods
     */
    fun closeWebSocketConnection(reason: String) {
        // Also broadcasts connectivity false, whatever the previous state was.
        Log.d(LOG_TAG_WEBSOCKET, "Close WebSocket Connection with the reason: $reason")
        // Senders stop at once, since most of them check this flag.
        hasCreatedWSConnection = false
        AvaApplication.getInstance().resetRoomStatus()
        /**
         * Do not forget to reset the states of PingRunnable.
         */
        pingHandler.removeCallbacks(pingRunnable)
        // Repeated closes log the closed status only once.
        if (webSocketStatus != "closed") {
            GeniusLogsHandler.websocketStatus(mContext, "closed", true, null, null, reason)
        }
        webSocketStatus = "closed"
        if (webSocketClient != null) {
            // The listener stays on this socket, so the onDisconnected it reports leads to a new
            // URL request.
            webSocketClient!!.disconnect()
            webSocketClient = null
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("AVA CONNECTIVITY")
                .putExtra("AVA WEBSOCKET CONNECTIVITY", false))
    }

    /**
     * Empty until a scribe object arrives, and again after the scribe leaves.
     */
    fun getLatestScribeStatus(): String {
        return latestScribeStatus
    }

    /**
     * Reflects only the latest room-status update.
     */
    fun hasGuestDetected(): Boolean {
        return hasGuestDetected
    }

    fun hasScribeIntegration(): Boolean {
        return hasScribeIntegration
    }

    /**
     * Counts every state except CLOSING and CLOSED as connected, so a socket that is still CREATED
     * or CONNECTING already reports true and blocks a new URL fetch.
     */
    fun isWebSocketConnected(): Boolean = try {
        when {
            this.webSocketClient == null -> false
            this.webSocketClient!!.state == null -> false
            else -> this.webSocketClient!!.state != WebSocketState.CLOSING && this.webSocketClient!!.state != WebSocketState.CLOSED
        }
    } catch (e: NullPointerException) {
        false
    }

    fun onDestroy() {
        // Stops the ping loop, the no-pong watchdogs, pending URL retries and in-flight URL
        // requests before the receivers and socket go.
        destroyed = true
        pingHandler.removeCallbacksAndMessages(null)
        noPong10Handler.removeCallbacksAndMessages(null)
        noPong15Handler.removeCallbacksAndMessages(null)
        requestWebSocketUrlHandler.removeCallbacksAndMessages(null)
        dispatcher.cancelAll()
        // Unregisters the same four receivers the init block registered.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(switchBackendListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateMicrophoneTypeListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(accountUpdateListener)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(resetAudioRecorderListener)
        if (webSocketClient != null) {
            webSocketClient!!.disconnect()
            webSocketClient = null
        }
    }

    fun requestWebSocketUrl() {
        /**
         * Ensure the WebSocket URL is requested only once until it is reset.
         */
        if (AvaApplication.getInstance().isHasRequestedWebSocketUrl()) { return }
        // The flag lives in the application object; onConnectError, onDisconnected and the reset
        // listener clear it, which reopens this entry point.
        AvaApplication.getInstance().setHasRequestedWebSocketUrl(true)
        try {
            // Removing before posting leaves exactly one pending run, however often this is
            // reached.
            requestWebSocketUrlHandler.removeCallbacks(requestWebSocketUrlRunnable)
        } finally {
            requestWebSocketUrlHandler.post(requestWebSocketUrlRunnable)
        }
    }
    /**
     * Sends the full connection-params message after connection-succeeded. It does not check
     * hasCreatedWSConnection, which is still false at that point, and relies on sendText's
     * open-socket check instead.
     */
    private fun sendConnectionParams() {
        /**
         * If app does not have a room id yet, generate one.
         */
        try {
            if (AvaApplication.getInstance().getCurrentConvoChannel() == null
                    || AvaApplication.getInstance().getCurrentConvoChannel().isEmpty()) {
                // A generated room id is stored in the application before it is put into the
                // message.
                AvaApplication.getInstance().currentConvoChannel = AppRelated.generateRoomId(
                    mContext)
            }
            val json = ConnectionHandle()
            json.put("type", "connection-params")
            // speakerId is the stored avaCode, which onConnectionSucceeded has already checked is
            // not empty.
            json.put("speakerId", InternalDBHandler.getString(mContext, "avaCode"))
            json.put("roomId", AvaApplication.getInstance().getCurrentConvoChannel())
            json.put("username", InternalDBHandler.getString(mContext, "userName"))

            val state = ConnectionHandle()
            // The initial state is always ready; onRoomStatus later sends ongoing unless the role
            // is 1.
            state.put("value", "ready")
            json.put("state", state)

            // Permissions
            val avaSaveTranscriptFlag = if (InternalDBHandler.getBoolean(
                    mContext,
                    "organizationPropertySensitive"
                )
            ) {
                false
            } else {
                if (InternalDBHandler.isKeyExisted(
                        mContext,
                        mContext.getString(R.string.permissionSaveTranscript)
                    )
                ) {
                    InternalDBHandler.getBoolean(
                        mContext, mContext
                            .getString(R.string.permissionSaveTranscript)
                    )
                } else {
                    null
                }
            }
            // saveTranscript has three outcomes: false for a sensitive organization, the stored
            // permission when its key exists, and left out when neither applies.
            if (avaSaveTranscriptFlag != null) { json.put("saveTranscript", avaSaveTranscriptFlag) }

            // client information
            val client = ConnectionHandle()
            client.put("type", "android")
            client.put("appVersion", "2.4.37")
            client.put("system", "Android")
            client.put("os", android.os.Build.VERSION.RELEASE)
            client.put("device", android.os.Build.MODEL)
            json.put("client", client)
            // The same audio block that later audio updates send.
            json.put("audio", generateRequiredAudioJSONObject(mContext))

            // Conversation mode
            json.put("conversationMode", AppRelated.getConvoModeName(mContext))

            /**
             * Ask for paid ASR when qualified and chosen.
             */
            if (SubscriptionHandler.isQualifiedPremiumASR(mContext)
                    && InternalDBHandler.getInt(mContext, "accuracyLevel") == 1) {
                // Sent only when the qualification check passes and accuracy level 1 is stored;
                // otherwise the field is absent, not false.
                json.put("usePaidASR", true)
            }
            sendText(json, true)
            GeniusLogsHandler.websocketMessage(mContext, json)
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Each ping's id is its send time in ms as a string; onPong subtracts it from the receive time
     * to get latency. Pings are sent without logging.
     */
    private fun sendPing() {
        if (!hasCreatedWSConnection) { return }
        try {
            val id = System.currentTimeMillis().toString()
            val json = ConnectionHandle()
            json.put("type", "ping")
            json.put("id", id)
            sendText(json, false)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Connection parameter specific
     */
    private fun sendAccountUpdate() {
        // Carries only its type.
        if (!hasCreatedWSConnection) { return }
        try {
            val json = ConnectionHandle()
            json.put("type", "account-update")
            sendText(json, true)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Reset the recorder and send the new audio params.
     */
    private fun resetAudioRecorder() {
        AudioRecordSingleton.getInstance().resetRecording(mContext)
        // Order matters: the audio block is built after the reset, so the channel count is read
        // from the restarted recorder.
        sendConnectionParamsUpdateForAudio(mContext)
    }

    /**
     * Sends a one-key connection-params-update, dropped before room-status arrives. Setting roomId
     * also sends state ready: key roomId with value r1 gives type, roomId r1 and state {value:
     * ready}. The message goes to the internal log even if sendText then drops it because the
     * socket is closed.
     */
    fun sendConnectionParamsUpdate(key: String, value: Any?) {
        if (!hasCreatedWSConnection) { return }
        try {
            val json = ConnectionHandle()
            json.put("type", "connection-params-update")
            json.put(key, value)
            if (key == "roomId") {
                val state = ConnectionHandle()
                state.put("value", "ready")
                json.put("state", state)
            }
            sendText(json, true)
            GeniusLogsHandler.websocketMessage(mContext, json)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * @param context   The context for reading the audio settings
     */
    fun sendConnectionParamsUpdateForAudio(context: Context) {
        // Reads the audio settings through the given context at call time.
        sendConnectionParamsUpdate("audio", generateRequiredAudioJSONObject(context))
    }

    fun sendConnectionParamsUpdateForPaidASR(usePaidASR: Boolean) {
        sendConnectionParamsUpdate("usePaidASR", usePaidASR)
    }

    fun sendConnectionParamsUpdateForSaveTranscript(saveTranscript: Boolean) {
        sendConnectionParamsUpdate("saveTranscript", saveTranscript)
    }

    /**
     * Wraps the state as value plus msg, leaving msg out when null, and goes through the same
     * connected check.
     */
    fun sendConnectionParamsUpdateForState(value: String, msg: String?) {
        try {
            val state = ConnectionHandle()
            state.put("value", value)
            if (msg != null) { state.put("msg", msg) }
            sendConnectionParamsUpdate("state", state)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Puts the given content unchanged under content, with type edit.
     */
    fun sendEdit(content: ConnectionHandle) {
        if (!hasCreatedWSConnection) { return }
        try {
            val edit = ConnectionHandle()
            edit.put("type", "edit")
            edit.put("content", content)
            sendText(edit, true)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * holdingScribe is cleared only once the connected check passes, whether or not building or
     * sending then fails; before room-status the call changes nothing.
     */
    fun sendEndScribe() {
        if (!hasCreatedWSConnection) { return }
        try {
            val json = ConnectionHandle()
            json.put("type", "end-scribe")
            sendText(json, true)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        } finally {
            holdingScribe = false
        }
    }

    /**
     * Like the other senders, does nothing before room-status sets the connected flag.
     */
    fun sendRequestScribe() {
        if (!hasCreatedWSConnection) { return }
        try {
            /**
             * {
             *  "type": "request-scribe"
             * }
             */
            val json = ConnectionHandle()
            json.put("type", "request-scribe")
            sendText(json, true)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Sends the string as content under type mbackend, without logging, like pings.
     */
    fun sendmBackend(message: String) {
        if (!hasCreatedWSConnection) { return }
        try {
            val json = ConnectionHandle()
            json.put("type", "mbackend")
            json.put("content", message)
            sendText(json, false)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
