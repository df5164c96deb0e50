/*
 * Runs exactly one of twenty-nine numbered branches, or a fallback, each time run() is called,
 * choosing it by the integer kind and casting the untyped target to the type that branch expects.
 * Each branch reads or changes state only on its target or on static state it names, and the class
 * keeps no state of its own between runs because both fields are read-only. Since every branch
 * casts target without a prior check, pairing a kind with a target of another type fails only when
 * run() executes, with a cast error thrown on that thread.
 */
package androidx.activity

import media.pipeline.AnalyticsCollector
import media.pipeline.IndexedHandler
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.compose.foundation.text.m0_2
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.node.r0_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import attribution.AttributionLookup
import checks.Assertions
import codeless.CodelessSession
import codeless.SessionTask
import collections.Lists
import com.facebook.HttpMethod
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.firestore.core.OnlineState
import com.google.firebase.firestore.remote.Stream
import com.google.firebase.firestore.remote.a_2
import com.google.firebase.messaging.c0_2
import com.parse.boltsinternal.CancellationTokenSource
import com.parse.boltsinternal.Task
import com.parse.boltsinternal.TaskCompletionSource
import com.mivatia.ava_beta.audio.AudioSystem
import com.mivatia.ava_beta.handlers.WebSocketHandler
import common.DeviceInfo
import common.MessageEncoder
import concurrent.CancelledState
import constraints.ConstraintsTracker
import crash.CrashGuard
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.ScheduledFuture
import json.JsonArray
import listeners.ItemViewListener
import listeners.ViewItem
import manager.WorkRuntime
import app.multi.MultiTypeHandler
import playback.CancelableEntry
import playback.GuardedTask
import prefs.PreferenceQueue
import sdk.ApiRequest
import sdk.Sdk
import streams.StreamRunnable
import tiles.TilePreference
import tiles.TilePreferenceComparator
import tracking.TrackingTags
import util.LocaleBundle
import util.Logger

/**
 * Runs one of several small tasks against [target], selected by [kind].
 */
class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {
    /**
     * Selection uses the exact value of kind: 0 through 28 each have their own branch, and any
     * other value, negative ones included, reaches the else branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as ComponentActivity
                activity.invalidateMenu()
            }

            1 -> {
                val invalidationTracker = target as o_2

                // The pending runnable in b runs at most once per assignment, because it is
                // cleared right after it runs; a second dispatch with the same target finds null
                // and does nothing, but if run() throws, b is left set.
                invalidationTracker.b?.let {
                    it.run()
                    invalidationTracker.b = null
                }
            }

            2 -> {
                val viewTranslationAdapter = target as q_2
                // Kinds 2, 3, 8 and 21 to 24 do no work here beyond the cast, since each passes
                // the target to a static method on a class, so their effect depends wholly on that
                // method.
                q_2.a(viewTranslationAdapter)
            }

            3 -> {
                val rippleHostView = target as RippleHostView
                RippleHostView.a(rippleHostView)
            }

            4 -> {
                val processLifecycleOwner = target as ProcessLifecycleOwner
                // Pause and stop are gated separately: ON_PAUSE is sent only while counter b is
                // zero, and that step also sets c, which the stop step requires.
                if (processLifecycleOwner.b == 0) {
                    processLifecycleOwner.c = true
                    processLifecycleOwner.f.f(Lifecycle.Event.ON_PAUSE)
                }

                // ON_STOP needs counter a at zero and c true; for example, with b and a both 0 one
                // run sends ON_PAUSE then ON_STOP and sets d, while with b at 1 and c still false
                // nothing is sent.
                if (processLifecycleOwner.a == 0 && processLifecycleOwner.c) {
                    processLifecycleOwner.f.f(Lifecycle.Event.ON_STOP)
                    processLifecycleOwner.d = true
                }
            }

            5 -> {
                val defaultTimeBar = target as DefaultTimeBar
                defaultTimeBar.d(false)
            }

            6 -> {
                val playerControlView = target as PlayerControlView
                playerControlView.o()
            }

            7 -> {
                val playerView = target as PlayerView
                // View.invalidate only schedules a redraw; it does not draw during this call.
                playerView.invalidate()
            }

            8 -> {
                val coroutineWorker = target as CoroutineWorker
                CoroutineWorker.b(coroutineWorker)
            }

            9 -> {
                val applicationId = target as String
                // The whole branch is skipped while CrashGuard reports CodelessSession as
                // crashing, and any Throwable inside goes to CrashGuard.handle instead of escaping
                // run().
                if (!CrashGuard.isCrashing(CodelessSession::class.java)) {
                    try {
                        val publishParams = Bundle()
                        val installReferrerClient =
                            AttributionLookup.fetch(Sdk.getApplicationContext())

                        // The extinfo array is positional, so the order of put calls matters:
                        // model, attribution id or empty text, the literal "0", the emulator flag
                        // as "1" or "0", then language and country.
                        val deviceInfo = JsonArray()
                        deviceInfo.put(Build.MODEL ?: "")

                        val installReferrer = installReferrerClient?.attributionId()
                        if (installReferrer != null) {
                            deviceInfo.put(installReferrer)
                        } else {
                            deviceInfo.put("")
                        }

                        deviceInfo.put("0")

                        val alreadyInstalled =
                            if (DeviceInfo.isEmulator()) "1" else "0"
                        deviceInfo.put(alreadyInstalled)

                        var localeInstance: Locale? = null

                        // Reading the configuration locale may throw; the exception is dropped and
                        // Locale.getDefault() is used, so a locale is always present for the
                        // format below.
                        try {
                            localeInstance = Sdk.getApplicationContext()
                                .resources.configuration.locale
                        } catch (e: Exception) {
                        }
                        if (localeInstance == null) {
                            localeInstance = Locale.getDefault()
                        }

                        // Example: language en with country US gives en_US, while an empty country
                        // gives en_ with a trailing underscore.
                        var lang = String.format(
                            "%s_%s", localeInstance.language, localeInstance.country
                        )
                        deviceInfo.put(lang)
                        val extinfoParam = deviceInfo.toString()

                        publishParams.putString(
                            "device_session_id", CodelessSession.getCurrentSessionId()
                        )

                        publishParams.putString("extinfo", extinfoParam)
                        // The request path is the application id followed by
                        // /app_indexing_session; for example, id 123 gives
                        // 123/app_indexing_session.
                        val postRequest =
                            ApiRequest(
                                null,
                                String.format(
                                    Locale.US,
                                    "%s/app_indexing_session",
                                    *arrayOf(applicationId)
                                ),
                                publishParams,
                                HttpMethod.POST,
                                null
                            )

                        val response = postRequest.execute()
                        val responseJSONObject = response.jsonObject

                        // canIndex is true only when a JSON body came back and its
                        // is_app_indexing_enabled value is true; a missing body or a missing key
                        // both count as false.
                        val canIndex = !(
                                (responseJSONObject == null) ||
                                        !responseJSONObject.optBoolean("is_app_indexing_enabled", false))

                        CodelessSession.appIndexingEnabled.set(canIndex)

                        // When indexing is off the session id is cleared; when it is on, the view
                        // indexer is scheduled only if one exists.
                        if (!CodelessSession.appIndexingEnabled.get()) {
                            CodelessSession.sessionId = null
                        } else {
                            CodelessSession.viewIndexer?.let {
                                it.schedule()
                            }
                        }

                        // checkingSession is reset only on this success path; if any earlier step
                        // throws, the catch leaves the flag unchanged.
                        CodelessSession.checkingSession = false
                    } catch (e: Throwable) {
                        CrashGuard.handle(
                            CodelessSession::class.java,
                            e
                        )
                    }
                }
            }

            10 -> {
                val activateApp = target as SessionTask
                // Uses the same guard as kind 9: skipped while CrashGuard flags SessionTask, and
                // any Throwable from perform() is reported instead of being rethrown.
                if (!CrashGuard.isCrashing(SessionTask::class.java)) {
                    try {
                        activateApp.perform()
                    } catch (e: Throwable) {
                        CrashGuard.handle(
                            SessionTask::class.java,
                            e
                        )
                    }
                }
            }

            11 -> {
                val secondary = (target as MultiTypeHandler).secondary
                var streamObj = secondary as a_2
                var logTag = streamObj::class.java.simpleName

                // The identity hash is logged in hex so that log lines from different objects of
                // the same class can be told apart.
                val streamObjIdentity = System.identityHashCode(streamObj)
                Logger.debug(
                    logTag,
                    "(%x) Stream is open",
                    streamObjIdentity
                )
                // The state is set to Open before the call on m and before field a is checked.
                streamObj.i =
                    Stream.State.Open
                streamObj.m.a()
                // The call on f runs only while a is null, so a repeated dispatch never replaces a
                // value already stored in a; the listener passed is a StreamRunnable of kind 1.
                if (streamObj.a == null) {
                    var listener = StreamRunnable(streamObj, 1)
                    streamObj.a = streamObj.f.l(
                        streamObj.h, a_2.q, listener
                    )
                }
            }

            12 -> {
                val transactionTryHandler = target as r0_2
                // d is cleared first; then field c must still equal OnlineState.UNKNOWN or
                // hardAssert fails, and only after that are the message passed to b and the state
                // set to OFFLINE through method c.
                transactionTryHandler.d = null
                Assertions.hardAssert(
                    transactionTryHandler.c ==
                            OnlineState.UNKNOWN,
                    "Timer should be canceled if we transitioned to a different state."
                )

                val errorText = "Backend didn't respond within 10 seconds\n"
                transactionTryHandler.b(errorText)
                transactionTryHandler.c(OnlineState.OFFLINE)
            }

            13 -> {
                val throwable = target as Throwable
                // This branch never returns normally: an OutOfMemoryError becomes a new
                // OutOfMemoryError with the original as its cause, and any other Throwable is
                // wrapped in RuntimeException, so the error reaches whatever thread runs this
                // Runnable.
                if (throwable is OutOfMemoryError) {
                    val oomError = OutOfMemoryError(
                        "Firestore (25.0.0) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data."
                    )
                    oomError.initCause(throwable)
                    throw oomError
                } else {
                    throw RuntimeException(
                        "Internal error in Cloud Firestore (25.0.0).",
                        throwable
                    )
                }
            }

            14 -> {
                val schedulerObj = target as LocaleBundle

                val service = schedulerObj.owner as LocaleBundle
                // verifyCurrentThread runs before the future is checked, so the thread check
                // happens even when no task will run.
                service.verifyCurrentThread()
                val exec = schedulerObj.scheduledFuture as ScheduledFuture<*>?
                exec?.let {
                    schedulerObj.markDone()
                    val workTask = schedulerObj.task as Runnable
                    workTask.run()
                }

            }

            15 -> {
                val decoder = target as MessageEncoder
                val listener = (decoder.listener as ItemViewListener?)
                // When listener is null the safe call skips the whole call, including the casts of
                // item and view, so those casts are evaluated only when a listener exists.
                listener?.onItemView(decoder.item as ViewItem, decoder.view as View, true)

            }

            16 -> {
                val materialTextView = target as com.google.android.material.textfield.c_2
                materialTextView.t(true)
            }

            17 -> {
                val autoCompleteTextView = target as com.google.android.material.textfield.h_2
                // The popup state is read once and used both for t and for m, so the two cannot
                // disagree.
                val menuOpen = autoCompleteTextView.h.isPopupShowing
                autoCompleteTextView.t(menuOpen)
                autoCompleteTextView.m = menuOpen
            }

            18 -> {
                val inputLayout = target as TextInputLayout
                inputLayout.d.requestLayout()
            }

            19 -> {
                val prefUpdater = target as PreferenceQueue
                val deque = prefUpdater.queue as ArrayDeque<String>
                // The deque is locked for the whole rebuild so that code also synchronizing on it
                // cannot change it during the loop.
                synchronized(deque) {
                    val editor = (prefUpdater.preferences as SharedPreferences).edit()
                    val finalKey = prefUpdater.key as String

                    val builder = StringBuilder()
                    // Every value is followed by the separator, the last one too; for example, a
                    // and b with ";" give a;b;, and an empty deque stores a string with no
                    // characters.
                    for (value in prefUpdater.queue as ArrayDeque<String>) {
                        builder.append(value)
                        builder.append(prefUpdater.separator as String)
                    }
                    // commit() writes synchronously and blocks this thread until the write
                    // finishes.
                    editor.putString(finalKey, builder.toString()).commit()
                }
            }

            20 -> {
                val handler = target as c0_2
                val a = handler.a
                val action = a.action
                val logMessage = "Service took too long to process intent: $action finishing."
                Log.w("FirebaseMessaging", logMessage)
                val promise = handler.b
                // The intent action is logged first, then b is completed with null.
                promise.trySetResult(null)
            }

            21 -> {
                val cancellationSource = target as CancellationTokenSource
                CancellationTokenSource.a(cancellationSource)
            }

            22 -> {
                val taskCompletionSource = target as TaskCompletionSource<*>
                Task.o(taskCompletionSource)
            }

            23 -> {
                val isConnectedCallback = target as AudioSystem.isConnectedCallback
                AudioSystem.notifyWiredHeadphonesOn(isConnectedCallback)
            }

            24 -> {
                val socketHandler = target as WebSocketHandler
                WebSocketHandler.onPongTimeout(socketHandler)
            }

            25 -> {
                val analyticsCollector = target as AnalyticsCollector

                // The current event time is read once and used both as the event time and inside
                // the IndexedHandler, and the listeners are released only after that event is
                // sent.
                val playbackState = analyticsCollector.currentEventTime()
                analyticsCollector.sendEvent(
                    playbackState,
                    1028,
                    IndexedHandler(playbackState)
                )
                analyticsCollector.listeners.release()
            }

            26 -> {
                // Starts the delegate worker named in the input data once its constraints are met.
                val constraintTrackingWorker = target as ConstraintTrackingWorker
                val queryResult =
                    constraintTrackingWorker.d.a
                // When d.a already holds CancelledState, the branch returns without setting any
                // result on d.
                if (queryResult is CancelledState) {
                    return
                }

                val delegateKey =
                    constraintTrackingWorker.inputData
                        .a["androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME"]
                var className =
                    delegateKey as? String
                val log = androidx.work.o_2.d()

                // A null value, a value that is not a String, or empty text all end the work with
                // a j_2 result set on d.
                if (className.isNullOrEmpty()) {
                    log.b(
                        TrackingTags.TAG,
                        "No worker to delegate to."
                    )
                    val result =
                        androidx.work.j_2()
                    constraintTrackingWorker.d.j(result)
                    return
                }

                constraintTrackingWorker.e = constraintTrackingWorker.workerFactory.a(
                    constraintTrackingWorker.applicationContext,
                    className,
                    constraintTrackingWorker.a
                )
                // A null from workerFactory.a ends the work with the same j_2 result as a missing
                // class name.
                if (constraintTrackingWorker.e == null) {
                    val noOpLog = "No worker to delegate to."
                    log.a(TrackingTags.TAG, noOpLog)
                    val fallback = androidx.work.j_2()
                    constraintTrackingWorker.d.j(fallback)
                    return
                }

                val manager =
                    WorkRuntime.getInstance(constraintTrackingWorker.applicationContext)
                val dataHelper = manager.database
                val spec = dataHelper
                    .workSpecDao()
                    .getWorkSpec(constraintTrackingWorker.id.toString())
                // If no work spec is stored under this worker's id, the work also ends with j_2.
                if (spec == null) {
                    val missing = androidx.work.j_2()
                    constraintTrackingWorker.d.j(missing)
                    return
                }

                val constraintController =
                    ConstraintsTracker(
                        manager.trackers, constraintTrackingWorker
                    )
                // The tracker is given a one-item list holding only this spec, so
                // allConstraintsMet is checked against this worker's id alone.
                val matchingTrackers = Lists.listOf(spec)
                constraintController.replace(matchingTrackers)

                val unmetCheckLog = "Constraints not met for delegate $className. Requesting retry."
                val hasConstraints = constraintTrackingWorker.id
                    .toString()
                if (constraintController.allConstraintsMet(hasConstraints)) {
                    val metCheckLog = "Constraints met for delegate $className"
                    log.a(TrackingTags.TAG, metCheckLog)
                    try {
                        val actualWorker =
                            constraintTrackingWorker.e!!
                        // On success the branch returns without setting a result; that is left to
                        // the listener built from this worker and the future, which runs on
                        // backgroundExecutor.
                        val future = actualWorker.startWork()
                        val onSuccess = com.pubnub.api.endpoints.files.b_2(7, constraintTrackingWorker, future)
                        future.addListener(onSuccess, constraintTrackingWorker.backgroundExecutor)
                        return
                    } catch (throwable: Throwable) {
                        val errorLog = "Delegated worker "
                        val errorEnd = " threw exception in startWork."
                        val finalErrorLog = m0_2.o(errorLog, className, errorEnd)
                        if (log.a <= 3) {
                            Log.d(TrackingTags.TAG, finalErrorLog, throwable)
                        }
                        // After startWork throws, flag c decides the outcome under lock b: true
                        // sets a k_2 result and false sets j_2.
                        synchronized(constraintTrackingWorker.b) {
                            if (constraintTrackingWorker.c) {
                                log.a(
                                    TrackingTags.TAG,
                                    "Constraints were unmet, Retrying."
                                )
                                val retryResult = androidx.work.k_2()
                                constraintTrackingWorker.d.j(retryResult)
                            } else {
                                val successResult =
                                    androidx.work.j_2()
                                constraintTrackingWorker.d.j(successResult)
                            }
                        }
                    }
                    return
                }

                log.a(
                    TrackingTags.TAG,
                    unmetCheckLog
                )
                // Unmet constraints end with k_2, the same result type as the retry path above.
                val noMetFallback = androidx.work.k_2()
                constraintTrackingWorker.d.j(noMetFallback)
            }

            27 -> {
                // Flags a refresh once five minutes have accumulated, then restarts the count.
                val tilePreference = target as TilePreference
                if (tilePreference.elapsedTime >= 300000L) {
                    val facility =
                        tilePreference.facility
                    // The refresh flag is set on the facility's owner, not on tilePreference, and
                    // elapsedTime is reset only once the threshold is reached; for example, 299999
                    // is left unchanged.
                    var preference = facility.owner as TilePreferenceComparator
                    preference.refreshPending = true
                    tilePreference.elapsedTime = 0L
                }
            }

            28 -> {
                val promise = target as CancelableEntry
                var canceled = promise.canceled
                // canceled also serves as a done flag: the callback runs at most once, the entry
                // is removed from its owner's entries and then marked, so a later dispatch does
                // nothing; a null callback still gets the removal and the flag.
                if (!canceled) {
                    val task = promise.callback
                    if (task != null) {
                        task.onDone(promise.value)
                    }

                    promise.owner.entries.remove(promise)
                    promise.canceled = true
                }
            }

            else -> {
                // Any kind outside 0 to 28 ends up here, so target must be a GuardedTask; finish
                // receives null.
                val guard = target as GuardedTask
                guard.finish(null)
            }
        }
    }
}
