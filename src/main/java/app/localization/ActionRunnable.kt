/*
 * Runs one of five jobs, chosen by kind, using four untyped slots whose meaning changes with kind.
 * The jobs are: publishing a fetched locale result and recording its version and fetch time,
 * attaching a draw listener to a window's decor view, running click-event prediction on a view's
 * text, scheduling a transport event on its backend, and waiting for a task before initialising a
 * component. Every branch casts its slots without checking, so callers must pair kind and slot
 * types correctly. The secondary constructor fixes kind 2 for the prediction job.
 */
package app.localization

import android.content.Context
import android.view.Window

import appinfo.LocaleUtility

import auth.AuthUser

import background.StoreTask

import callbacks.ScheduleCallback

import com.facebook.appevents.ml.ModelManager.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.n_2
import com.google.firebase.perf.util.b_2

import core.WorkQueue

import decorators.EventDecorator

import io.sentry.android.core.y_2

import java.util.Locale
import java.util.concurrent.ExecutionException

import json.JsonData

import ml.ModelRunner

import persistence.EventStore

import phrase.LocaleFetchError
import phrase.LocaleFetched
import phrase.LocaleNotModified
import phrase.VersionStore

import repository.LocaleRepository

import safety.CrashShield

import scheduling.EventScheduler

import sdk.SdkContext

import setup.ComponentInitializer

import suggest.ClickObserver
import suggest.FeatureExtractor
import suggest.PredictionHistory

import transport.EventRecord
import transport.EventTarget

/**
 * Slot order here is subject, owner, data, label, and each branch reads them in its own roles.
 */
class ActionRunnable(
    val subject: Any?,
    val owner: Any?,
    val data: Any?,
    val label: Any?,
    val kind: Int
) : Runnable {

    /**
     * The parameters are given in a different order from the primary constructor: label comes
     * second here but is stored in the fourth slot.
     */
    constructor(subject: JsonData, label: String, owner: ClickObserver, data: String) :
        this(subject, owner, data, label, 2)

    override fun run() {
        when (kind) {
            0 -> {

                val apiResult = subject as com.facebook.appevents.cloudbridge.c_2

                val localeBundle = owner as WorkQueue

                val task = data as LocaleRepository

                val localeHash = label as String

                // Only LocaleFetched changes anything; not-modified and error results leave the
                // current cache and stored values untouched.
                when (apiResult) {
                    is LocaleFetched -> {

                        // The fetched result is wrapped with the work queue and installed on the
                        // shared LocaleCache.current holder through a new provider.
                        val localeEntry =
                            LocaleEntry(
                                apiResult.result,
                                localeBundle
                            )
                        val holder =
                            LocaleCache.current
                        val entryProvider =
                            LocaleEntryProvider(localeEntry)
                        holder.b = entryProvider

                        val localeEntryStore =
                            task.versionStore as VersionStore

                        // The version is stored under the locale hash key; apply() saves it in the
                        // background without blocking this thread.
                        localeEntryStore.preferences.edit().putString(
                            localeHash,
                            apiResult.version
                        ).apply()


                        // Whole seconds since the epoch as text; for example, 12345678 ms becomes
                        // "12345".
                        val mills =
                            (System.currentTimeMillis() / 1000L).toString()

                        // The fetch time goes to the store and key held by lastUpdated, which need
                        // not be the version entry's key.
                        val value =
                            localeEntryStore.lastUpdated

                        val preferencesStore =
                            value.store

                        (preferencesStore as VersionStore).preferences
                            .edit()
                            .putString(
                                value.key as String,
                                mills
                            )
                            .apply()
                    }

                    is LocaleNotModified -> {
                    }

                    is LocaleFetchError -> {
                    }
                }
            }

            1 -> {
                val nCallback =
                    subject as Window

                val decorView =
                    nCallback.peekDecorView()

                // peekDecorView returns null when the decor view does not exist yet, and in that
                // case neither the callback nor the listener is installed.
                if (decorView != null) {

                    // The window callback is replaced before the draw listener is attached.
                    nCallback.callback = owner as Window.Callback

                    // The listener is built from the decor view and the data Runnable, then added
                    // to the decor view's tree observer.
                    val observer =
                        b_2(
                            decorView,
                            data as Runnable
                        )

                    label as y_2

                    decorView.viewTreeObserver
                        .addOnDrawListener(observer)
                }
            }

            2 -> {
                val goBody = subject as JsonData

                val resultEntries =
                    label as String

                val candyCaneRequest =
                    owner as ClickObserver

                val collectGoogleFacebookMapping =
                    data as String

                // The branch is skipped while CrashShield has flagged ClickObserver; ordinary
                // Exceptions inside are dropped silently, and only other Throwables are reported.
                if (!CrashShield.isCrashing(ClickObserver::class.java)) {
                    try {
                        try {
                            // Features are built with the app locale name lowercased in the
                            // default locale.
                            val locale =
                                (LocaleUtility.localeName(SdkContext.applicationContext()) as String)
                                    .lowercase(Locale.getDefault())

                            val languageObject =
                                FeatureExtractor.denseFeatures(
                                    locale,
                                    goBody
                                )

                            val buttonTextObject =
                                FeatureExtractor.textFeature(
                                    resultEntries,
                                    candyCaneRequest.screenName,
                                    locale
                                )

                            // No prediction runs when dense features could not be built, and a
                            // null model result is ignored.
                            if (languageObject != null) {
                                val predictionInputLabelArray =
                                    ModelRunner.predict(
                                        Task.MTML_APP_EVENT_PREDICTION,
                                        arrayOf(languageObject),
                                        arrayOf(buttonTextObject)
                                    )
                                if (predictionInputLabelArray != null) {

                                    val predictionLabel =
                                        predictionInputLabelArray[0]

                                    // Every label, including "other", is recorded under the data
                                    // string, but only other labels go on to processPrediction.
                                    PredictionHistory.addPrediction(
                                        collectGoogleFacebookMapping,
                                        predictionLabel
                                    )

                                    if (predictionLabel != "other") {

                                        val ruleUsingTypes =
                                            ClickObserver.handledViews

                                        FeatureExtractor.processPrediction(
                                            predictionLabel,
                                            resultEntries,
                                            languageObject
                                        )
                                    }
                                }
                            }
                        } catch (_: Exception) {
                        }
                    } catch (t: Throwable) {

                        CrashShield.report(ClickObserver::class.java, t)
                    }
                }
            }

            3 -> {

                val eventRequest =
                    owner as EventTarget

                val sendRequestStates =
                    data as ScheduleCallback

                val service =
                    label as EventRecord

                val scheduler =
                    subject as EventScheduler

                try {

                    // The backend is found by the event's backend name; its decorated record is
                    // saved through a StoreTask of kind 13 in the store's critical section before
                    // success is reported with a null error.
                    val backend =
                        scheduler.backends.lookup(
                            eventRequest.backendName
                        )

                    if (backend != null) {
                        val scheduledTimestamp =
                            (backend as EventDecorator)
                                .decorate(service)

                        (scheduler.guard as EventStore).runCriticalSection(
                            StoreTask(
                                scheduler,
                                13,
                                eventRequest,
                                scheduledTimestamp
                            )
                        )

                        sendRequestStates.onScheduled(
                            null
                        )

                    } else {

                        // A missing backend is not thrown: the same message is logged and passed
                        // to the callback as an IllegalArgumentException.
                        val noBackendErrorMessage =
                            "Transport backend '${eventRequest.backendName}' is not registered"

                        EventScheduler.logger.warning(
                            noBackendErrorMessage
                        )

                        sendRequestStates.onScheduled(
                            IllegalArgumentException(
                                noBackendErrorMessage
                            )
                        )
                    }
                } catch (exception: Exception) {

                    // Any exception from lookup, decoration or storage is logged and handed to the
                    // callback instead of propagating.
                    EventScheduler.logger.warning(
                        "Error scheduling event ${exception.message}"
                    )

                    sendRequestStates.onScheduled(
                        exception
                    )
                }
            }


            else -> {

                val task =
                    owner as TaskCompletionSource<*>

                val context =
                    data as Context

                val nCallback =
                    label as n_2

                val initializer =
                    subject as ComponentInitializer

                try {

                    // Tasks.await blocks this thread until the task completes, and the library
                    // rejects calls made on the main thread.
                    val apiResult: Any? =
                        Tasks.await(
                            task.task
                        )

                    initializer.initialize(
                        context,
                        apiResult as AuthUser,
                        nCallback
                    )

                } catch (e: InterruptedException) {

                    // Both an interruption and a failed task surface as a RuntimeException
                    // wrapping the cause.
                    throw java.lang.RuntimeException(
                        e
                    )

                } catch (e: ExecutionException) {

                    throw java.lang.RuntimeException(
                        e
                    )
                }

            }

        }
    }
}
