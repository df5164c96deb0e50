/*
 * Packs up to five untyped references and a selector so one Runnable type can carry several
 * deferred jobs. run casts the references according to direct and either forwards them to a static
 * handler (connect response, QR bitmap, email check) or does the work inline. The inline jobs
 * release an AudioTrack, set Intercom's in-app message visibility, count down a latch or fetch one
 * JSON value over HTTP. The release, latch and fetch jobs end by waking a blocked waiter through
 * the primitive passed in.
 */
package com.mivatia.ava_beta.handlers

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioTrack
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.mivatia.ava_beta.models.Account
import com.mivatia.ava_beta.views.EmailAddressActivity
import android.os.ConditionVariable as ConditionGate
import io.intercom.android.sdk.Intercom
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
 * Which references a case reads, and their types, depend on direct; a mismatched argument fails
 * with ClassCastException when run executes, not at construction.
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
            // The JSON object sits in reference1 but is passed last, so the reference order does
            // not match the parameter order here.
            0 -> {
                ConnectHandler.onConnectResponse(
                    reference2 as Context,
                    reference3 as AppCompatActivity,
                    reference1 as ConnectionHandle
                )
            }
            1 -> {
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
                val closeGuard = reference5 as ConditionGate
                try {
                    track.flush()
                    track.release()
                } finally {
                    // open sits in finally so the thread waiting on the ConditionVariable is
                    // released even if flush or release throws.
                    closeGuard.open()
                }
            }
            4 -> {
                val visibility = reference4 as Intercom.Visibility
                Intercom.client().setInAppMessageVisibility(visibility)
            }
            5 -> {
                // No view hierarchy is built here: the reference stays empty and the waiter is woken.
                val latch: CountDownLatch = reference4 as CountDownLatch
                latch.countDown()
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
                        val response = readInstream.readText()
                        val data =
                            ConnectionHandle(response)
                        // A missing key yields the empty default, so the waiter reads an empty
                        // string rather than null; after a caught exception the element keeps
                        // whatever it held before.
                        obj.element = data.optString(publicKeyWrapperValue, "")
                    }
                } catch (e: Exception) {
                    Log.d(
                        DispatchRunnable::class.java.name,
                        e.message ?: "Error getting public key"
                    )
                } finally {
                    thisConnection.disconnect()
                    // Condition.signal must be called while holding its lock or it throws
                    // IllegalMonitorStateException, hence withLock; being in finally, the waiter
                    // is signalled after success and after a caught failure alike.
                    lock.withLock {
                        signal.signal()
                    }
                }
            }
        }
    }

    /**
     * Shortcut for the QR bitmap job: the thread goes to reference1, the context to reference2,
     * the pending string to reference3 and the two arrays to reference4 and reference5, matching
     * the casts in case 1.
     */
    constructor(thread: Thread, pending: String, uritabints : Array<String>, btpArray : Array<Bitmap>, context: Context) :
            this(thread, context, pending, uritabints, btpArray, 1)
}
