/*
 * Runs one of many unrelated deferred actions, chosen by an integer code fixed at construction.
 * Each instance stores three untyped arguments, and the run method casts them to the types its
 * case expects, so the code and the argument order must match or a ClassCastException is thrown.
 * Cases include forwarding media playback events to analytics and listeners, settling task
 * completion sources, loading an emoji font, fetching translations over HTTP, writing local
 * database mutations and reporting performance session metrics. Any code without its own case
 * falls through to the gauge metric report.
 */
package app.core

import media.pipeline.AnalyticsCollector
import analytics.AnalyticsEvent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.os.Handler
import android.util.Pair
import android.view.SurfaceView
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.t1_2
import androidx.fragment.app.e_2
import androidx.media3.common.b_2
import androidx.media3.exoplayer.c1_2
import androidx.media3.exoplayer.f0_2
import androidx.media3.exoplayer.g_2
import androidx.media3.exoplayer.s0_2
import androidx.media3.exoplayer.y_2
import androidx.media3.ui.g0_2
import audio.AudioEventDispatcher
import app.localization.ActionRunnable
import com.facebook.FacebookException
import com.facebook.FacebookServiceException
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.tasks.Task
import com.google.common.collect.ImmutableList
import com.google.common.collect.k1_2
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.local.QueryPurpose
import com.google.firebase.messaging.EnhancedIntentService
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.parse.boltsinternal.CancellationToken
import com.parse.boltsinternal.TaskCompletionSource
import com.ixmevel.android.sdk.FailedUpdateException
import com.ixmevel.android.sdk.MissingVersionException
import com.ixmevel.android.sdk.repo.PhraseDiskCache
import com.mivatia.ava_beta.handlers.ConnectHandler
import com.mivatia.ava_beta.handlers.QRCodeHandler
import com.mivatia.ava_beta.handlers.SubscriptionHandler
import config.ConfigContainer
import drm.EventListener
import drm.ListenerEvent
import emoji.EmojiCompatInitializer
import events.MediaEventInfo
import firestorecore.FirestoreClient
import firestorecore.ListenerCallback
import firestorecore.QueryTarget
import fontloading.FontCallback
import fontloading.FontRequestHolder
import fonts.FontProviderLoader
import holder.DispatcherRef
import app.multi.PreferenceProperty
import io.intercom.android.sdk.overlay.OverlayPresenter
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import listeners.FailureListener
import locale.LocaleBundle
import localstore.LocalStore
import localstore.LocalWriteResult
import localstore.QueryData
import localstore.TargetRecord
import logging.Logger2
import mediasource.MediaLoadEvent
import mediasource.MediaPeriodId
import mediasource.MediaSourceListener
import mutation.Mutation
import perfproto.CpuMetricMessage
import perfproto.GaugeMessage
import perfproto.NetworkMetricMessage
import perfproto.SessionInfoMessage
import perfreporting.PerfSessionReporter
import player.TimelinePeriod
import retrofit2.h_2
import retrofit2.n0_2
import retrofit2.n_2
import tasks.ValueCallback
import translation.TranslationUpdater
import translationstore.TranslationPrefs
import translationstore.UpToDate
import translationstore.UpdateFailure
import translationstore.UpdateSuccess
import util.SurfaceRegistry

/**
 * Runnable whose action is selected by [type]; [receiver], [input] and [extra] carry its arguments.
 */
class DispatchRunnable : Runnable {
    /**
     * Selects the branch in run; it never changes after construction, so one instance always
     * performs the same action.
     */
    val type: Int
    /**
     * Receiver, input and extra are kept as Any? because each case gives them a different meaning;
     * only the matching case knows their real types.
     */
    val input: Any?
    val extra: Any?
    val receiver: Any?

    constructor(token: CancellationToken?, source: TaskCompletionSource<*>?, callable: Callable<*>?) {
        // Fixes the code to 10 and stores the token, source and callable in input, extra and
        // receiver, which is exactly where case 10 reads them back.
        this.type = 10
        this.input = token
        this.extra = source
        this.receiver = callable
    }

    /**
     * General form: the caller must pass a type code whose case expects these three values in
     * these slots, otherwise run fails on a cast.
     */
    constructor(receiver: Any?, type: Int, input: Any?, extra: Any?) {
        this.type = type
        this.receiver = receiver
        this.input = input
        this.extra = extra
    }

    /**
     * Does all its work synchronously on the calling thread; each case returns right after its
     * action, so no case falls into another.
     */
    override fun run() {
        when (this.type) {
            // Builds an event time from the player's collector and sends an analytics event with
            // the input and extra as payload; differs from case 15 only in the constants passed.
            22 -> {
                val dispatcher = receiver as AudioEventDispatcher
                val player = dispatcher.listener.player
                val collector = player.Q
                val eventTime = collector.createEventTime()
                collector.sendEvent(eventTime, 1017, AnalyticsEvent(eventTime, input as b_2?, extra as g_2?, 13))
                return
            }
            // Same as case 22 but with a different event id and trailing constant, so both share
            // the dispatcher-to-collector path.
            15 -> {
                val dispatcher = receiver as AudioEventDispatcher
                val player = dispatcher.listener.player
                val collector = player.Q
                val eventTime = collector.createEventTime()
                collector.sendEvent(eventTime, 1009, AnalyticsEvent(eventTime, input as b_2?, extra as g_2?, 15))
                return
            }
            // Forwards the token, completion source and callable as a unit to the task library's
            // static helper, which receives them in this order.
            10 -> {
                val taskCompletionSource = extra as TaskCompletionSource<*>?
                val token = input as CancellationToken?
                com.parse.boltsinternal.Task.n(token, taskCompletionSource, receiver as Callable<*>?)
                return
            }
            // Loads the emoji font through the device font provider; every failure in this block,
            // including a missing provider, is reported to the listener and the executor is shut
            // down.
            18 -> {
                val initializer = receiver as EmojiCompatInitializer
                val listener = input as FailureListener
                val executor = extra as ThreadPoolExecutor
                try {
                    // A null from the loader means the platform has no provider, and it is turned
                    // into an exception so the catch below handles it the same way as other
                    // errors.
                    val fontConfig = FontProviderLoader.create(initializer.context) ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val requestHolder = fontConfig.loader as FontRequestHolder
                    // The executor is stored under the holder's lock before load starts, so the
                    // loader sees it when the callback runs.
                    synchronized(requestHolder.lock) { requestHolder.executor = executor }
                    fontConfig.loader.load(FontCallback(listener, executor))
                } catch (th: Throwable) {
                    // Reports the error first, then shuts down the executor because no load will
                    // use it after a failure.
                    listener.onFailed(th)
                    executor.shutdown()
                }
                return
            }
            // Rebuilds the tracker's period queue from the builder output and keeps its playing,
            // reading and current periods consistent with that queue.
            2 -> {
                val loader = receiver as s0_2
                val builder = input as k1_2<*>
                val list = builder.a0()
                val collector = loader.c
                val player = collector.player!!
                val tracker = collector.queueTracker!!
                // The queue is replaced by an immutable copy, so later changes to the built list
                // do not affect the tracker.
                tracker.mediaPeriodQueue = ImmutableList.copyOf(list)
                // With an empty list the playing and reading periods keep their previous values;
                // with a non-empty list the first element becomes the playing period and the extra
                // becomes the reading period.
                if (!list.isEmpty()) {
                    tracker.playingMediaPeriod = list[0] as MediaPeriodId?
                    val readingPeriod = extra as MediaPeriodId
                    tracker.readingMediaPeriod = readingPeriod
                }
                // Only recomputed when no current period is known, so an existing value survives
                // queue updates.
                if (tracker.currentPlayerMediaPeriod as MediaPeriodId? == null) {
                    tracker.currentPlayerMediaPeriod = PeriodQueueTracker.findCurrentPlayerMediaPeriod(
                        player,
                        tracker.mediaPeriodQueue as ImmutableList<*>?,
                        tracker.playingMediaPeriod as MediaPeriodId?,
                        tracker.period as TimelinePeriod?
                    )
                }
                // Timelines are refreshed last, after the queue and periods have been set.
                tracker.updateTimelines((player as f0_2).V0())
                return
            }
            // Calls the callable, expects it to return a task and chains a continuation on the
            // given executor that passes the outcome on to the completion source.
            0 -> {
                val callable = receiver as Callable<*>
                val executor = input as Executor?
                val taskCompletionSource = extra as com.google.android.gms.tasks.TaskCompletionSource<*>
                try {
                    // Any exception here, including a failed cast of the result to a task, skips
                    // the continuation and lands in the completion source instead.
                    val obj = callable.call()
                    (obj as Task<Any?>).continueWith(executor, TaskContinuation(2, taskCompletionSource))
                    return
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                    return
                }
            }
            // Hands the window index and media period of the event, plus the exception in extra,
            // to the listener's error method.
            16 -> {
                val event = receiver as ListenerEvent
                (input as EventListener).onError(event.windowIndex, event.mediaPeriodId, extra as Exception?)
                return
            }
            // Passes the window index and period id stored in the info, plus the load event in
            // extra, to the media source listener.
            19 -> {
                val info = receiver as MediaEventInfo
                val windowIndex = info.windowIndex
                val mediaPeriodId = info.mediaPeriodId as MediaPeriodId?
                (input as MediaSourceListener).onMediaLoadData(windowIndex, mediaPeriodId, extra as MediaLoadEvent?)
                return
            }
            // Unwraps the dispatcher reference to its analytics collector; the pair's first value
            // is the window index and its second is the period id.
            3 -> {
                val collector = ((receiver as DispatcherRef).target as c1_2).i as AnalyticsCollector
                val pair = input as Pair<Int, MediaPeriodId?>
                collector.onMediaLoadData(pair.first, pair.second, extra as MediaLoadEvent?)
                return
            }
            // Same unwrapping as case 3 but forwards the exception in extra to the error handler.
            4 -> {
                val collector = ((receiver as DispatcherRef).target as c1_2).i as AnalyticsCollector
                val pair = input as Pair<Int, MediaPeriodId?>
                collector.onError(pair.first, pair.second, extra as Exception?)
                return
            }
            // Delivers a value or an error to the listener; while the callback is muted the event
            // is dropped silently.
            23 -> {
                val callback = receiver as ListenerCallback
                val value = input
                val error = extra as FirebaseFirestoreException?
                if (!callback.muted) {
                    callback.listener.onEvent(value, error)
                    return
                }
                return
            }
            // Runs two handler steps in order with the request and bundle; if either throws, the
            // error is passed back through the handler's n method instead of propagating.
            8 -> {
                val handler = receiver as NativeAppLoginMethodHandler
                val request = input as LoginClient.Request
                val bundle = extra as Bundle
                try {
                    handler.i(request, bundle)
                    handler.p(request, bundle)
                    return
                } catch (serviceException: FacebookServiceException) {
                    val facebookRequestError = serviceException.requestError
                    handler.n(request, facebookRequestError.d, facebookRequestError.a(), facebookRequestError.b.toString())
                    return
                } catch (facebookException: FacebookException) {
                    handler.n(request, null, facebookException.message, null)
                    return
                }
            }
            // Fetches translations for one locale over HTTP, stores them in the disk cache and
            // posts the outcome to the updater's handler as a success, up-to-date or failure
            // result.
            1 -> {
                val updater = receiver as TranslationUpdater
                val localeBundle = input as LocaleBundle
                val localeHash = extra as String
                val prefs = updater.prefs as TranslationPrefs
                val uniqueIdProperty = prefs.uniqueId
                val uniqueIdOwner = uniqueIdProperty.owner as TranslationPrefs
                val uniqueIdKey = uniqueIdProperty.key as String
                // Reads the stored unique id; when none exists a random UUID is generated, saved
                // with apply and used, so later runs send the same id.
                val uniqueId = uniqueIdOwner.sharedPreferences.getString(uniqueIdKey, null) ?: UUID.randomUUID().toString().also { uniqueIdOwner.sharedPreferences.edit().putString(uniqueIdKey, it).apply() }
                val lastUpdateProperty = prefs.lastUpdate
                val lastUpdate = (lastUpdateProperty.owner as TranslationPrefs).sharedPreferences.getString(lastUpdateProperty.key as String, null)
                // The stored version is looked up under the locale hash itself, so each hash keeps
                // its own version value.
                val currentVersion = prefs.sharedPreferences.getString(localeHash, null)
                val config = updater.config as LocaleBundle
                val diskCache = config.third as PhraseDiskCache
                val locale = localeBundle.third as String
                val builder = Uri.Builder()
                builder.appendQueryParameter("client", "android").appendQueryParameter("unique_identifier", uniqueId).appendQueryParameter("sdk_version", "3.0.6")
                // Last update, current version and app version are added to the query only when
                // present, so a first run sends just the three fixed parameters.
                lastUpdate?.let { builder.appendQueryParameter("last_update", it) }
                currentVersion?.let { builder.appendQueryParameter("current_version", it) }
                (updater.appVersion as String?)?.let { builder.appendQueryParameter("app_version", it) }
                val query = builder.build().encodedQuery
                val connection = FirebasePerfUrlConnection.instrument(URL("https://ota.phraseapp.com/" + (config.first as String?) + "/" + (config.second as String?) + "/" + locale + "/xml" + "?" + query).openConnection()) as HttpURLConnection
                connection.requestMethod = "GET"
                connection.instanceFollowRedirects = true
                // Connect and read timeouts are both 10000 milliseconds, so a stalled server fails
                // the update after about ten seconds per phase.
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                val result = try {
                    val responseCode = connection.responseCode
                    // 200 means new content, 304 means nothing changed, and any other status is
                    // logged and thrown so it becomes a failure result.
                    if (responseCode == 200) {
                        // The version comes from the query of the connection's final URL, which
                        // after followed redirects can differ from the request URL; if it has no
                        // version parameter the update fails.
                        val url = connection.url.toString()
                        val sanitizer = UrlQuerySanitizer(url)
                        val version = sanitizer.getValue("version") ?: throw MissingVersionException()
                        val inputStream = connection.inputStream
                        // The response body is written to the cache under the locale hash and then
                        // read back, so the success result holds what was actually stored.
                        diskCache.b(localeHash, inputStream)
                        val translations = diskCache.a(localeHash)
                        UpdateSuccess(translations, version)
                    } else if (responseCode == 304) {
                        Logger2.log("Translations already up to date")
                        UpToDate
                    } else {
                        val errorText = connection.errorStream.bufferedReader().use { com.facebook.appevents.cloudbridge.c_2.q(it) }
                        Logger2.log("Could not update translations. Got status: " + connection.responseCode + ": " + errorText)
                        throw FailedUpdateException()
                    }
                } catch (e: Throwable) {
                    // Every throwable, including the missing version and failed update exceptions,
                    // is wrapped as a failure result instead of escaping run.
                    UpdateFailure(e)
                } finally {
                    // Disconnects on every path, after the body or error stream has already been
                    // consumed.
                    connection.disconnect()
                }
                (updater.handler as Handler).post(ActionRunnable(result, localeBundle, updater, localeHash, 0))
                return
            }
            // Runs handler step i and then reports the bundle through n; on an exception n
            // receives a null bundle and the exception instead.
            7 -> {
                val handler = receiver as CustomTabLoginMethodHandler
                val request = input as LoginClient.Request
                val bundle = extra as Bundle
                try {
                    handler.i(request, bundle)
                    handler.n(request, bundle, null)
                    return
                } catch (facebookException: FacebookException) {
                    handler.n(request, null, facebookException)
                    return
                }
            }
            // Passes the string and config container straight to the consumer.
            6 -> {
                (receiver as BiConsumer<String?, ConfigContainer?>).accept(input as String?, extra as ConfigContainer?)
                return
            }
            // Only acts when the view is attached to a root surface control; otherwise nothing
            // runs, not even the runnable in extra.
            5 -> {
                val surfaceHelper = receiver as g0_2
                val view = input as SurfaceView
                val rootSurfaceControl = view.rootSurfaceControl
                if (rootSurfaceControl != null) {
                    // Register the root surface in a new sync group, then apply a transaction on the next draw.
                    val syncGroup = androidx.compose.ui.text.input.c_2.i()
                    // The sync group is kept on the helper, so it stays reachable after this case
                    // returns.
                    surfaceHelper.a = syncGroup
                    SurfaceRegistry.checkState(syncGroup.add(rootSurfaceControl, ValueCallback(1)))
                    (extra as Runnable).run()
                    y_2.v(rootSurfaceControl, t1_2.e())
                    return
                }
                return
            }
            // Reports the throwable in extra as a failure of the call owned by the preference
            // property.
            21 -> {
                val call = (receiver as PreferenceProperty).owner as n_2<Any?>
                (input as h_2<Any?>).onFailure(call, extra as Throwable?)
                return
            }
            // Handles the intent and always resolves the completion source with null, even when
            // handleIntent throws; the exception still propagates after that.
            9 -> {
                val intent = input as Intent?
                val taskCompletionSource = extra as com.google.android.gms.tasks.TaskCompletionSource<Void>
                val enhancedIntentService = receiver as EnhancedIntentService
                try {
                    enhancedIntentService.handleIntent(intent)
                    return
                } finally {
                    taskCompletionSource.setResult(null)
                }
            }
            // Forwards the presenter, view group and integer to the presenter's static method.
            17 -> {
                OverlayPresenter.e(receiver as OverlayPresenter, input as ViewGroup?, extra as Int?)
                return
            }
            // Delivers a response to the callback unless the call was canceled, in which case a
            // Canceled IOException is reported instead, even if a response is present.
            20 -> {
                val call = (receiver as PreferenceProperty).owner as n_2<Any?>
                val canceled = call.b.isCanceled
                val callback = input as h_2<Any?>
                if (canceled) {
                    callback.onFailure(call, IOException("Canceled"))
                    return
                } else {
                    callback.onResponse(call, extra as n0_2<Any?>?)
                    return
                }
            }
            // Cases 11 to 14 and 25 only forward their three arguments, in slot order, to a static
            // helper.
            11 -> {
                ConnectHandler.u(receiver as AppCompatActivity?, input as Context?, extra as String?)
                return
            }
            12 -> {
                QRCodeHandler.e(receiver as Array<String>?, input as Context?, extra as String?)
                return
            }
            13 -> {
                QRCodeHandler.b(receiver as Thread?, input as Array<Bitmap>?, extra as Context?)
                return
            }
            14 -> {
                SubscriptionHandler.c(receiver as String?, input as Context?, extra as Runnable?)
                return
            }
            25 -> {
                SessionManager.b(receiver as SessionManager?, input as Context?, extra as PerfSession?)
                return
            }
            // Assigns the next target id to the record, builds listen query data for it and saves
            // that data in the target cache.
            26 -> {
                val localStore = receiver as LocalStore
                // Take the current target id and advance the generator by two.
                val generator = localStore.targetIdGenerator
                // For example, if the generator holds 4, the target gets 4 and the generator moves
                // to 6, so ids taken this way keep the parity of the start value.
                val targetId = generator.a
                generator.a = 2 + targetId
                val target = input as TargetRecord
                target.targetId = targetId
                // The sequence number is taken at the moment of allocation and stored with the
                // query data.
                val sequenceNumber = localStore.persistence.getReferenceDelegate().getCurrentSequenceNumber()
                val purpose = QueryPurpose.LISTEN
                val queryTarget = extra as QueryTarget?
                val queryData = QueryData(queryTarget, targetId, sequenceNumber, purpose)
                target.targetData = queryData
                localStore.targetCache.addTargetData(queryData)
                return
            }
            // Writes a batch of mutations locally in one transaction, records the completion
            // source for the batch, then emits the resulting changes and pushes writes to the
            // remote store.
            24 -> {
                val syncEngine = (receiver as FirestoreClient).syncEngine
                syncEngine.assertCallback("writeMutations")
                val localStore = syncEngine.localStore
                val date = Date()
                val timestamp = Timestamp(date)
                // Keys are collected in a set, so several mutations to the same document
                // contribute one key.
                val keys = HashSet<Any?>()
                val mutations = input as List<Mutation>
                for (mutation in mutations) {
                    keys.add(mutation.key)
                }
                val transaction = e_2(localStore, keys, mutations, timestamp)
                val writeResult = localStore.persistence.runTransaction("Locally write mutations", transaction) as LocalWriteResult
                val batchId = writeResult.batchId
                // Callbacks are grouped by current user and then by batch id; the user's map is
                // created on first use.
                val callbacksByUser = syncEngine.mutationCallbacks as MutableMap<Any?, Any?>
                var userCallbacks = callbacksByUser[syncEngine.currentUser] as MutableMap<Any?, Any?>?
                if (userCallbacks == null) {
                    userCallbacks = HashMap()
                    callbacksByUser[syncEngine.currentUser] = userCallbacks
                }
                // Registered before changes are emitted and writes are sent, so the source already
                // exists when the batch is acknowledged.
                userCallbacks[batchId] = extra as com.google.android.gms.tasks.TaskCompletionSource<*>?
                syncEngine.emitChanges(writeResult.changes, null)
                syncEngine.remoteStore.fillWritePipeline()
                return
            }
            // Cases 27, 28 and the default build a session info message holding one metric and
            // dispatch it with the process state from extra.
            27 -> {
                val perfSessionReporter = receiver as PerfSessionReporter
                val builder = SessionInfoMessage.newBuilder()
                // copyOnWrite runs before the instance is changed, so the builder edits its own
                // copy of the message.
                builder.copyOnWrite()
                SessionInfoMessage.setCpuMetric(builder.instance as SessionInfoMessage, input as CpuMetricMessage?)
                perfSessionReporter.dispatch(builder, extra as ApplicationProcessState?)
                return
            }
            28 -> {
                val perfSessionReporter = receiver as PerfSessionReporter
                val builder = SessionInfoMessage.newBuilder()
                builder.copyOnWrite()
                SessionInfoMessage.setNetworkMetric(builder.instance as SessionInfoMessage, input as NetworkMetricMessage?)
                perfSessionReporter.dispatch(builder, extra as ApplicationProcessState?)
                return
            }
            else -> {
                val perfSessionReporter = receiver as PerfSessionReporter
                val builder = SessionInfoMessage.newBuilder()
                builder.copyOnWrite()
                SessionInfoMessage.setGaugeMetric(builder.instance as SessionInfoMessage, input as GaugeMessage?)
                perfSessionReporter.dispatch(builder, extra as ApplicationProcessState?)
                return
            }
        }
    }
}
