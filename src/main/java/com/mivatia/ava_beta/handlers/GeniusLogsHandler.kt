/*
 * Builds structured JSON log records for microphone, connection, transcript, websocket and app
 * lifecycle events, and forwards them through the socket held by AvaApplication. Each public
 * @JvmStatic entry point fills a JSON object with its own fields. It picks a level of info,
 * warning or error from its inputs and hands the object to generateLog. generateLog wraps it with
 * device and user metadata from generateMeta, plus tag, timestamp and room from generateData.
 * addLog then writes the record to logcat and either emits it or buffers it, and each entry point
 * sends any exception to Crashlytics instead of throwing to its caller.
 */
package com.mivatia.ava_beta.handlers

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.mivatia.ava_beta.applications.AvaApplication
import org.json.JSONObject as ConnectionHandle
import com.google.firebase.crashlytics.FirebaseCrashlytics

object GeniusLogsHandler {
    private const val LOG_TAG = "Genius"
    /**
     * Last color/details record logged by microphoneButtonDisplay; it starts as an empty object,
     * so a first call with both color and details null serializes to the same string and is not
     * logged.
     */
    private var micDisplayPreviousStatus = ConnectionHandle()

    @JvmStatic
    fun actionOnMicrophone(
        mContext: Context,
        event: String?,
        success: Boolean,
        reason: String?
    ) {
        try {
            val handle = ConnectionHandle()
            handle.put("event", event)
            handle.put("success", success)
            // JSONObject.put removes the key when given null, so a failure with a null reason is
            // recorded with no reason key at all rather than a JSON null.
            if (!success) {
                handle.put("reason", reason)
            }
            addLog(generateLog(mContext, "actionOnMicrophone", if (success) "info" else "error", handle))
        } catch (e: Exception) {
            // Catching here means a failure while building or sending the record never reaches the
            // microphone code that called this; it only shows up in Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    // Sends the log over the socket when connected, otherwise buffers it
    @Synchronized
    private fun addLog(content: ConnectionHandle) {
        // Every record reaches logcat first; when the application has no socket object at all,
        // neither branch below runs and logcat is the only place the record goes.
        Log.d("Genius", content.toString())
        if (AvaApplication.getInstance().socket != null) {
            if (AvaApplication.getInstance().socket.connected()) {
                // The socket receives the record as a JSON string under the event name "log",
                // whereas the buffer keeps the JSON object itself.
                AvaApplication.getInstance().socket.emit("log", content.toString())
            } else {
                AvaApplication.getInstance().geniusLogBuffer.add(content)
            }
        }
    }

    @JvmStatic
    fun appLifecycleUpdate(mContext: Context, event: String?) {
        try {
            val handle = ConnectionHandle()
            handle.put("event", event)
            addLog(generateLog(mContext, "appLifecycleUpdate", "info", handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun audioRecorderInit(
        mContext: Context,
        success: Boolean,
        reason: String?
    ) {
        try {
            val handle = ConnectionHandle()
            handle.put("success", success)
            if (!success) {
                handle.put("reason", reason)
            }
            addLog(generateLog(mContext, "audioRecorderInit", if (success) "info" else "error", handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun connectLog(
        mContext: Context,
        event: String?,
        details: ConnectionHandle?,
        success: Boolean
    ) {
        try {
            val handle = ConnectionHandle()
            handle.put("event", event)
            // details is nested as a JSON object; a null details removes the key, since put drops
            // null values.
            handle.put("details", details)
            handle.put("success", success)
            addLog(generateLog(mContext, "connectLog", if (success) "info" else "error", handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun connectivityRibbon(
        mContext: Context,
        event: String?,
        type: String?,
        reason: String?
    ) {
        try {
            val handle = ConnectionHandle()
            handle.put("event", event)
            handle.put("type", type)
            // ConnectionHandle.NULL keeps the reason key present with an explicit JSON null, where
            // passing Kotlin null would remove the key.
            handle.put("reason", if (reason == null) ConnectionHandle.NULL else reason)
            addLog(generateLog(mContext, "connectivityRibbon", "info", handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun convoWillEnd(
        mContext: Context,
        roomStatus: ConnectionHandle?,
        other: ConnectionHandle?
    ) {
        try {
            val handle = ConnectionHandle()
            handle.put("roomStatus", roomStatus)
            handle.put("other", other)
            addLog(generateLog(mContext, "convoWillEnd", "info", handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun generateData(
        context: Context,
        tag: String?,
        level: String?,
        content: ConnectionHandle?
    ): ConnectionHandle {
        // The timestamp is epoch milliseconds taken when the record is built, not when it is sent,
        // so a buffered record keeps its original time; room_id is whatever conversation channel
        // the application holds at that moment.
        val data = ConnectionHandle()
        data.put("tag", tag)
        data.put("level", level)
        data.put("timestamp", System.currentTimeMillis())
        data.put("room_id", AvaApplication.getInstance().currentConvoChannel)
        data.put("content", content)
        return data
    }

    private fun generateLog(
        context: Context,
        tag: String?,
        level: String?,
        content: ConnectionHandle?
    ): ConnectionHandle {
        // Every record has the shape {meta: {platform, user}, data: {tag, level, timestamp,
        // room_id, content}}; meta is rebuilt on each call, so it reflects the current network
        // type and stored user values.
        val handle = ConnectionHandle()
        handle.put("meta", generateMeta(context))
        handle.put("data", generateData(context, tag, level, content))
        return handle
    }

    private fun generateMeta(context: Context): ConnectionHandle {
        val platform = ConnectionHandle()
        platform.put("osType", "Android")
        platform.put("osVersion", Build.VERSION.RELEASE)
        platform.put("deviceModel", Build.MODEL)
        // appVersion is formatted from two literal values as "first (second)", not read from the
        // installed package.
        platform.put("appVersion", String.format("%s (%s)", "2.4.37", 832))
        platform.put("networkType", AvaApplication.getInstance().currentNetworkType)
        val user = ConnectionHandle()
        user.put("name", InternalDBHandler.getString(context, "userName"))
        user.put("avaId", InternalDBHandler.getString(context, "avaCode"))
        val avaName = InternalDBHandler.getString(context, "avaId")
        // An empty stored value gives null, which drops avaName from the user object.
        user.put(
            "avaName",
            if (avaName.length > 0
            ) InternalDBHandler.getString(context, "avaId") else null
        )
        // With no signed-in Firebase user the value is null and the firebaseAuthUid key is
        // omitted.
        user.put("firebaseAuthUid", if (FirebaseAuth.getInstance().currentUser != null) FirebaseAuth.getInstance().uid else null)
        val meta = ConnectionHandle()
        meta.put("platform", platform)
        meta.put("user", user)
        return meta
    }

    @JvmStatic
    fun internetStatus(
        mContext: Context,
        event: String,
        type: String?
    ) {
        try {
            val handle = ConnectionHandle()
            handle.put("event", event)
            handle.put("type", type)
            // Only the exact event string "connected" is logged at info; every other event becomes
            // a warning.
            addLog(generateLog(mContext, "internetStatus", if (event == "connected") "info" else "warning", handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun lateTranscriptReceived(
        mContext: Context,
        blocId: String?,
        timestamp: Long?
    ) {
        try {
            val handle = ConnectionHandle()
            handle.put("blocId", blocId)
            handle.put("pubNubReceivedTimestamp", timestamp)
            // Always logged at warning; a null timestamp removes the pubNubReceivedTimestamp key.
            addLog(generateLog(mContext, "lateTranscriptReceived", "warning", handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun mBackend(
        mContext: Context,
        event: String?,
        success: Boolean
    ) {
        try {
            val handle = ConnectionHandle()
            handle.put("event", event)
            handle.put("success", success)
            addLog(generateLog(mContext, "mBackend", if (success) "info" else "error", handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun microphoneButtonDisplay(
        mContext: Context,
        color: String?,
        details: String?
    ) {
        try {
            val handle = ConnectionHandle()
            handle.put("color", color)
            handle.put("details", details)
            // Only log when the displayed state actually changes
            if (micDisplayPreviousStatus.toString() != handle.toString()) {
                addLog(generateLog(mContext, "microphoneButtonDisplay", "info", handle))
                // The stored record is replaced only after addLog returns, so if building or
                // sending throws, the same state is tried again on the next call.
                micDisplayPreviousStatus = handle
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun microphoneIsOn(
        mContext: Context,
        value: String?
    ) {
        try {
            val handle = ConnectionHandle()
            handle.put("value", value)
            addLog(generateLog(mContext, "microphoneIsOn", "info", handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun offlineASR(
        mContext: Context,
        action: String?,
        success: Boolean,
        reason: String?
    ) {
        try {
            val handle = ConnectionHandle()
            handle.put("action", action)
            handle.put("success", success)
            if (!success) {
                handle.put("reason", reason)
            }
            addLog(generateLog(mContext, "offlineASR", if (success) "info" else "error", handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun pubnubSubscribe(
        mContext: Context,
        type: String?,
        action: String,
        channel: String?,
        success: Boolean,
        timeout: Boolean?
    ) {
        try {
            val handle = ConnectionHandle()
            handle.put("type", type)
            handle.put("action", action)
            handle.put("channel", channel)
            // The level starts at info and can only be raised to error, by a failed subscribe or
            // by timeout true. For example, action "unsubscribe" with success false and timeout
            // null stays info and has no success key, because success is recorded only for
            // "subscribe".
            var level = "info"
            val isSubscribe = action == "subscribe"
            if (isSubscribe) {
                handle.put("success", success)
                if (!success) {
                    level = "error"
                }
            }
            if (timeout != null) {
                handle.put("timeout", timeout)
                if (timeout) {
                    level = "error"
                }
            }
            addLog(generateLog(mContext, "pubnubSubscribe", level, handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun serviceSpeed(
        mContext: Context,
        type: String?,
        status: String
    ) {
        try {
            val handle = ConnectionHandle()
            handle.put("type", type)
            handle.put("status", status)
            // Any status other than the exact string "normal" is logged as a warning.
            addLog(generateLog(mContext, "serviceSpeed", if (status == "normal") "info" else "warning", handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun transcriptReceived(
        mContext: Context,
        blocId: String?,
        pubNubTimestamp: Long?,
        webSocketTimestamp: Long?
    ) {
        // With neither timestamp present there is nothing to compare, so nothing is logged and no
        // exception path is reached.
        if (pubNubTimestamp == null && webSocketTimestamp == null) {
            return
        }
        try {
            // A timeout is a missing timestamp or more than 2 seconds between the two channels
            val isTimeout = (pubNubTimestamp == null || webSocketTimestamp == null
                    || Math.abs(pubNubTimestamp - webSocketTimestamp) > 2000L)
            val handle = ConnectionHandle()
            handle.put("blocId", blocId)
            // NULL keeps a missing timestamp as an explicit JSON null, so the record shows which
            // channel had no arrival time.
            handle.put("pubNubReceivedTimestamp", if (pubNubTimestamp == null) ConnectionHandle.NULL else pubNubTimestamp)
            handle.put("webSocketReceivedTimestamp", if (webSocketTimestamp == null) ConnectionHandle.NULL else webSocketTimestamp)
            handle.put("timeout", isTimeout)
            // For example, 1000 and 3500 differ by 2500 ms, so timeout is true and the level is
            // error; 1000 and 2800 differ by 1800 ms and log at info.
            addLog(generateLog(mContext, "transcriptReceived", if (isTimeout) "error" else "info", handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun websocketMessage(
        mContext: Context,
        content: ConnectionHandle
    ) {
        try {
            // The caller's JSON object becomes the content as given, with no fields added and
            // always at info level.
            addLog(generateLog(mContext, "websocketMessage", "info", content))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun websocketStatus(
        mContext: Context,
        event: String?,
        success: Boolean,
        response: String?,
        error: String?,
        reason: String?
    ) {
        try {
            // If the application context is not an AvaApplication the cast throws, the catch
            // reports it to Crashlytics, and nothing is logged.
            val contextApplication = mContext.applicationContext as AvaApplication
            val handle = ConnectionHandle()
            // The url key is always present, as a JSON null when no request URL is set.
            handle.put("url", if (contextApplication.requestUrl != null) contextApplication.requestUrl else ConnectionHandle.NULL)
            handle.put("event", event)
            handle.put("success", success)
            // response, error and reason are added only when non-null, so absent values leave no
            // key rather than a JSON null.
            if (response != null) {
                handle.put("response", response)
            }
            if (error != null) {
                handle.put("error", error)
            }
            if (reason != null) {
                handle.put("reason", reason)
            }
            addLog(generateLog(mContext, "websocketStatus", if (success) "info" else "error", handle))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
