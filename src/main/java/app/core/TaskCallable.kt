/*
 * Runs one of five jobs chosen by taskId. The jobs run a Runnable, capture a low-quality Base64
 * JPEG of a weakly held View, probe which billing API versions the connected service supports,
 * read a cached analytics JSON map and stamp it with the current time, or execute a loader task in
 * the background. The billing job writes its findings onto fields of u.c, logs the outcome through
 * u.c.f and reports a result through u.a. The loader job always posts its result, even on failure
 * or cancellation.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Binder
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Process
import android.os.RemoteException
import android.text.TextUtils
import android.util.Base64
import android.view.View
import androidx.core.os.OperationCanceledException
import com.android.billingclient.api.c_2
import com.android.billingclient.api.u_2
import com.android.billingclient.api.v_2
import com.android.billingclient.api.x
import com.google.android.gms.internal.play_billing.zzb
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import loader.LoadTask
import locale.LocaleBundle

/**
 * The View constructor wraps the view in a WeakReference with taskId 1, so a queued snapshot does
 * not keep the view alive.
 */
class TaskCallable(@JvmField val target: Any, @JvmField val taskId: Int) : Callable<Any?> {
    constructor(view: View) : this(WeakReference(view), 1)

    @Throws(IOException::class)
    override fun call(): Any? {
        when (taskId) {
            0 -> {
                (target as Runnable).run()
            }

            1 -> {
                // Returns an empty string if the view has been collected or has zero width or
                // height, since createBitmap rejects zero dimensions.
                val view: View = (target as WeakReference<*>).get() as View? ?: return ""
                if (view.getWidth() != 0 && view.getHeight() != 0) {
                    val bitmap: Bitmap =
                        Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565)
                    view.draw(Canvas(bitmap))
                    val stream: ByteArrayOutputStream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream)
                    return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
                } else {
                    return ""
                }
            }

            2 -> {
                val u: u_2 = target as u_2
                // Acquires and releases the client's lock before checking support.
                synchronized(u.a) {}
                val bundle: Bundle? =
                    if (TextUtils.isEmpty(null)) null else c_2.d("accountName", null)
                // responseCode starts at 3, so it stays non-zero if the first probe throws.
                var responseCode: Int = 3
                var errorCode: Int
                try {
                    val packageName: String = u.c.e.packageName
                    var j: Int = 22
                    var i: Int = 22
                    // Probes subscription support from version 22 down to 3 and stops at the first
                    // version that answers 0. For example, if 22 and 21 fail but 20 answers 0, i
                    // ends at 20. If no version answers 0, the loop exits with i at 2, which sets
                    // u.c.i to false and errorCode to 9.
                    while (i >= 3) {
                        if (bundle == null) {
                            responseCode =
                                u.c.g.zzy(i, packageName, "subs")
                        } else {
                            responseCode = u.c.g.zzc(
                                i, packageName,
                                "subs", bundle
                            )
                        }
                        if (responseCode == 0) {
                            zzb.zzk("BillingClient", "highestLevelSupportedForSubs: $i")
                            break
                        }
                        i--
                    }
                    u.c.i = i >= 3
                    if (i < 3) {
                        zzb.zzk(
                            "BillingClient",
                            "In-app billing API does not support subscription on this device."
                        )
                        errorCode = 9
                    } else {
                        errorCode = 1
                    }
                    // Runs the same descending probe for in-app items. u.c.j is written only when
                    // a version answers 0, so if every version fails, u.c.j keeps its earlier
                    // value.
                    while (j >= 3) {
                        if (bundle == null) {
                            responseCode =
                                u.c.g.zzy(j, packageName, "inapp")
                        } else {
                            responseCode = u.c.g.zzc(
                                j, packageName,
                                "inapp", bundle
                            )
                        }
                        if (responseCode == 0) {
                            u.c.j = j
                            zzb.zzk("BillingClient", "mHighestLevelSupportedForInApp: $j")
                            break
                        }
                        j--
                    }
                    // Each flag is true when the in-app level reaches its threshold. At level 20,
                    // s is false while r, q, p, o, n, m, l and k are all true.
                    u.c.s = u.c.j >= 21
                    u.c.r = u.c.j >= 20
                    u.c.q = u.c.j >= 19
                    u.c.p = u.c.j >= 17
                    u.c.o = u.c.j >= 16
                    u.c.n = u.c.j >= 15
                    u.c.m = u.c.j >= 14
                    u.c.l = u.c.j >= 9
                    u.c.k = u.c.j >= 6
                    if (u.c.j < 3) {
                        zzb.zzl(
                            "BillingClient",
                            "In-app billing API version 3 is not supported on this device."
                        )
                        errorCode = 36
                    }
                    // responseCode here is the last in-app probe's answer, so the outcome depends
                    // on in-app support even when the subscription probe failed.
                    if (responseCode == 0) {
                        u.c.a = 2
                        u.c.d?.e(u.c.s)
                    } else {
                        u.c.a = 0
                        u.c.g = null
                    }
                } catch (e: Exception) {
                    zzb.zzm(
                        "BillingClient",
                        "Exception while checking if billing is supported; try to reconnect",
                        e
                    )
                    // DeadObjectException is checked before RemoteException, its superclass, so it
                    // maps to 101 rather than 100. SecurityException maps to 102, and any other
                    // exception keeps 42.
                    errorCode = 42
                    if (e is DeadObjectException) {
                        errorCode = 101
                    } else if (e is RemoteException) {
                        errorCode = 100
                    } else if (e is SecurityException) {
                        errorCode = 102
                    }
                    u.c.a = 0
                    u.c.g = null
                }
                // On success, logs through the LocaleBundle in u.c.f and reports x.i to u.a. On
                // failure, logs errorCode with x.a and reports x.a.
                if (responseCode == 0) {
                    (u.c.f as LocaleBundle).logSuccess(v_2.b(6))
                    u.a(x.i)
                } else {
                    val billingResult = x.a
                    (u.c.f as LocaleBundle).logFailure(v_2.a(errorCode, 6, billingResult))
                    u.a(billingResult)
                }
            }

            3 -> {
                val client: com.segment.analytics.f_2 = target as com.segment.analytics.f_2
                var up: com.segment.analytics.o_2? = null
                try {
                    up = client.k.v()
                    val fromJson: MutableMap<String, Any?> = client.l.a(
                        BufferedReader(InputStreamReader(up.b))
                    )
                    // Sets timestamp to the current time in milliseconds, overwriting any value
                    // read from the cache.
                    fromJson["timestamp"] = System.currentTimeMillis()
                    return com.segment.analytics.b0_2(fromJson)
                } finally {
                    // The stream is closed in finally, and an IOException from close is dropped so
                    // it cannot replace the return value or an earlier exception.
                    if (up != null) {
                        try {
                            up.close()
                        } catch (e: IOException) {
                        }
                    }
                }
            }

            else -> {
                val task: LoadTask = target as LoadTask
                task.taskInvoked.set(true)
                var result: Any? = null
                try {
                    // Lowers this thread's priority so background loading competes less with the
                    // UI thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                    try {
                        result = task.loader.onLoadInBackground()
                    } catch (ex: OperationCanceledException) {
                        if (!task.cancelled.get()) {
                            throw ex
                        }
                    }
                    // Flushes Binder commands pending on this thread to the kernel driver before
                    // the worker moves on.
                    Binder.flushPendingCommands()
                    return result
                } catch (throwable: Throwable) {
                    task.cancelled.set(true)
                    throw throwable
                } finally {
                    // postResult runs on every exit. When loading threw or was cancelled, result
                    // is still null and null is posted.
                    task.postResult(result)
                }
            }
        }
        // Reached only by jobs 0 and 2, which return nothing.
        return null
    }
}
