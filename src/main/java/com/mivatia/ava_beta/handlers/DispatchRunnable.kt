package com.mivatia.ava_beta.handlers

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioTrack
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import audio.AudioTrackConfig
import audio.AudioTrackSink
import auth.PublicKeyFetcher
import com.facebook.appevents.cloudbridge.c_2
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.mivatia.ava_beta.models.Account
import com.mivatia.ava_beta.views.EmailAddressActivity
import concurrency.ConditionGate
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.overlay.OverlayPresenter
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.android.core.ViewHierarchyEventProcessor
import io.sentry.protocol.ViewHierarchy
import io.sentry.protocol.ViewHierarchyNode
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONObject as ConnectionHandle
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

/**
 * One Runnable serves several deferred jobs. direct selects the job and how the five references
 * are cast, so each caller must pass them in the order its branch reads them.
 */
class DispatchRunnable(
    private val reference1: Any?,
    private val reference2: Any?,
    private val reference3: Any?,
    private val reference4: Any?,
    private val reference5: Any?,
    private val direct: Int
) : Runnable {

    override fun run() {
        when (direct) {
            0 -> {
                ConnectHandler.handleConnectResponse(
                    reference1 as ConnectionHandle,
                    reference2 as Context,
                    reference3 as AppCompatActivity,
                    reference4 as Runnable,
                    reference5 as Runnable
                )
            }
            1 -> {
                // reference2 holds the Context and reference3 the String, the reverse of the call
                // order. The secondary constructor fills that layout.
                QRCodeHandler.generateBitmapAfterThread(
                    reference1 as Thread,
                    reference3 as String,
                    reference4 as Array<String>,
                    reference5 as Array<Bitmap>,
                    reference2 as Context
                )
            }
            2 -> {
                EmailAddressActivity.invokeCheckEmailUsedDone(
                    reference1 as EmailAddressActivity,
                    reference2 as BooleanArray,
                    reference3 as BooleanArray,
                    reference4 as Array<Account>,
                    reference5 as BooleanArray
                )
            }
            3 -> {
                val track = reference1 as AudioTrack
                val listener = reference2 as com.google.android.material.button.f_2?
                val handler = reference3 as Handler?
                val source = reference4 as AudioTrackConfig?
                val closeGuard = reference5 as ConditionGate
                try {
                    track.flush()
                    track.release()
                } finally {
                    // Posts only if a listener exists and the handler's thread is alive. The
                    // handler must be non-null whenever the listener is.
                    if (listener != null && handler!!.looper.thread.isAlive) {
                        handler.post(com.pubnub.api.endpoints.files.b_2(10, listener, source))
                    }
                    closeGuard.open()
                    synchronized(AudioTrackSink.releaseLock) {
                        // The last pending release shuts down the shared executor and clears the
                        // field. The executor must be set while the count is above zero.
                        if (--AudioTrackSink.pendingReleaseCount == 0) {
                            AudioTrackSink.releaseExecutor!!.shutdown()
                            AudioTrackSink.releaseExecutor = null
                        }
                    }
                }
            }
            4 -> {
                val visibility = reference4 as Intercom.Visibility
                val activity = reference5 as Activity
                OverlayPresenter.a(
                    reference1 as OverlayPresenter,
                    reference2 as String,
                    reference3 as List<Nothing>,
                    visibility,
                    activity
                )
            }
            5 -> {
                val atomicReference: AtomicReference<ViewHierarchy> = reference1 as AtomicReference<ViewHierarchy>
                val view: View = reference2 as View
                val exporters: List<Nothing> = reference3 as List<Nothing>
                val latch: CountDownLatch = reference4 as CountDownLatch

                try {

                    // The list goes into ViewHierarchy before the root node is added, so the
                    // stored hierarchy sees that node.
                    val hint: MutableList<ViewHierarchyNode> = ArrayList(1)

                    val viewHierarchyElt: ViewHierarchy = ViewHierarchy("android_view_system", hint)
                    val viewHierarchy: ViewHierarchyNode = ViewHierarchyEventProcessor.d(view)
                    hint.add(viewHierarchy)

                    ViewHierarchyEventProcessor.b(view, viewHierarchy, exporters)

                    // The latch is counted down only after the result is stored. A throwable is
                    // logged through reference5 instead.
                    atomicReference.set(viewHierarchyElt)
                    latch.countDown()

                } catch (viewHierarchyException: Throwable) {
                    (reference5 as ILogger).h(SentryLevel.ERROR, "Failed to process view hierarchy.", viewHierarchyException)
                }
            }
            else -> {
                // Fetches the public key for the key id, then wakes the waiting thread
                val url = reference1 as URL
                val obj = reference2 as Ref.ObjectRef<Any?>
                val publicKeyWrapperValue = reference3 as String
                val lock = reference4 as ReentrantLock
                val signal = reference5 as Condition
                val thisConnection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                try {
                    BufferedReader(InputStreamReader(thisConnection.inputStream, Charsets.UTF_8)).use { readInstream ->
                        val response = c_2.q(readInstream)
                        val data =
                            ConnectionHandle(response)
                        // Stores an empty string if the response lacks the requested field.
                        obj.element = data.optString(publicKeyWrapperValue, "")
                    }
                } catch (e: Exception) {
                    Log.d(
                        PublicKeyFetcher::class.java.name,
                        e.message ?: "Error getting public key"
                    )
                } finally {
                    // Disconnects and signals under the lock whether or not the fetch worked, so
                    // the waiting thread always wakes. After a failure obj keeps its earlier
                    // value.
                    thisConnection.disconnect()
                    lock.withLock {
                        signal.signal()
                    }
                }
            }
        }
    }

    /**
     * Convenience constructor for job 1. It places context in reference2 and pending in
     * reference3.
     */
    constructor(thread: Thread, pending: String, uritabints : Array<String>, btpArray : Array<Bitmap>, context: Context) :
            this(thread, context, pending, uritabints, btpArray, 1)
}
