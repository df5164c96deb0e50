/*
 * Runs one of several jobs, chosen by kind, on whatever payload it is handed, and returns that
 * job's result as a Callable. The jobs cover reading a config namespace, flushing pending metadata
 * to a writer, rebuilding a gRPC channel, loading a stored JSON record, running a Runnable,
 * issuing alarm ids, resolving a host name, building metrics bytes and invoking failable
 * callables. Each branch casts the payload to the type it needs, so kind and payload must be
 * chosen together or the call fails with ClassCastException. The metadata branches read and clear
 * an atomic mark under a lock before writing outside it, so each marked change is written by only
 * one caller.
 */
package app.background

import android.content.Context

import androidx.compose.foundation.lazy.j_2
import androidx.work.impl.WorkDatabase

import androidrpc.AndroidChannelBuilder
import androidrpc.AndroidRpcChannel

import api.FirestoreStubFactory

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.common.base.Preconditions

import core.DebugLog
import core.QueueExecutor
import core.WorkQueue

import crashreport.KeyValueMap
import crashreport.MetadataWriter

import io.grpc.ManagedChannelProvider.ProviderNotFoundException
import io.sentry.metrics.a_2
import io.sentry.p2_2
import io.sentry.u_2

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.net.InetAddress
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

import json.JsonData

import org.apache.commons.lang3.Functions
import org.apache.commons.lang3.function.Failable
import org.apache.commons.lang3.function.FailableCallable
import org.json.JSONException

import rpc.CallSettings
import rpc.ChannelProvider
import rpc.ChannelRegistry
import rpc.LoaderCallback
import rpc.ProviderPriorityComparator
import rpc.RpcCredentials

import storage.JsonFileStore
import storage.StoredRecord

import tasks.ChannelTask

import workmodel.Preference

/**
 * The payload's type is fixed by kind; no branch checks it before casting.
 */
class DispatchTask(
    val payload: Any?,
    val kind: Int
) : Callable<Any?> {

    /** Rebuilds the gRPC channel of the owning call provider together with its call settings. */
    private fun resetChannel(): Any? {
        // Used only by kind 3; the payload supplies the context, work queue and credentials that
        // the new channel needs.
        val channelProvider = payload as j_2

        // The same context serves both the security provider update and the Android channel
        // builder.
        val appContext = channelProvider.c as Context

        channelProvider.d as p2_2

        // Updating the security provider through Google Play services is best effort: each of the
        // three failures is logged and the channel is still built with whatever SSL context is
        // present.
        try {
            ProviderInstaller
                .installIfNeeded(appContext)
        } catch (e: GooglePlayServicesNotAvailableException) {
            DebugLog.warn("GrpcCallProvider", "Failed to update ssl context: %s", e)
        } catch (e: GooglePlayServicesRepairableException) {
            DebugLog.warn("GrpcCallProvider", "Failed to update ssl context: %s", e)
        } catch (e: IllegalStateException) {
            DebugLog.warn("GrpcCallProvider", "Failed to update ssl context: %s", e)
        }

        // The shared registry is built once from the service-loaded providers, best priority first.
        val registry: ChannelRegistry
        // Only the first caller, holding the class lock, fills the registry; later callers find
        // instance set and reuse it.
        synchronized(ChannelRegistry::class.java) {
            if (ChannelRegistry.instance == null) {
                val loaded = RpcCredentials.loadServices(
                    ChannelProvider::class.java,
                    ChannelRegistry.defaultClasses(),
                    ChannelProvider::class.java.classLoader,
                    LoaderCallback(4)
                )
                ChannelRegistry.instance = ChannelRegistry()
                for (provider in loaded as List<ChannelProvider>) {
                    ChannelRegistry.logger.fine("Service loader found $provider")
                    val current = ChannelRegistry.instance!!
                    synchronized(current) {
                        Preconditions.e("isAvailable() returned false", provider.isAvailable())
                        // Every provider the loader returned is kept in allProviders, which stays
                        // in load order.
                        current.allProviders.add(provider)
                    }
                }
                val current = ChannelRegistry.instance!!
                synchronized(current) {
                    // Sorting a copy and wrapping it unmodifiable means readers of
                    // effectiveProviders never see a list that is being built or changed.
                    val sorted = ArrayList(current.allProviders)
                    Collections.sort(sorted, Collections.reverseOrder(ProviderPriorityComparator()))
                    current.effectiveProviders = Collections.unmodifiableList(sorted)
                }
            }
            registry = ChannelRegistry.instance!!
        }

        val providers: List<*>
        // Read under the same registry lock that guarded the write of effectiveProviders.
        synchronized(registry) {
            providers = registry.effectiveProviders
        }

        // The first entry of the sorted list is taken; an empty list gives null and the exception
        // below.
        val provider =
            if (providers.isEmpty()) null else providers[0] as ChannelProvider

        if (provider == null) {
            throw ProviderNotFoundException(
                "No functional channel service provider found. Try adding a dependency on the grpc-okhttp, grpc-netty, or grpc-netty-shaded artifact"
            )
        }

        // The builder targets the Firestore host and is given seconds as its time unit.
        val builder =
            provider.forTarget("firestore.googleapis.com")

        builder.withTimeUnit(TimeUnit.SECONDS)

        // Wrapping the builder lets the Android context be attached before build.
        val androidBuilder =
            AndroidChannelBuilder(builder)

        androidBuilder.context = appContext

        val channel =
            androidBuilder.build()

        // The built channel is also handed to a ChannelTask of kind 0 on the payload's work queue
        // before any stub is made from it.
        val interceptedChannel =
            channel as AndroidRpcChannel

        (channelProvider.a as WorkQueue)
            .enqueue(ChannelTask(channelProvider, interceptedChannel, 0))

        val stub =
            io.grpc.stub.a_2.a(FirestoreStubFactory(), interceptedChannel)

        val credentialsProvider =
            channelProvider.e as RpcCredentials

        val channelInternal =
            stub.b

        // Call settings are built in two steps, each copying the previous settings through
        // toBuilder: first the credentials from the payload are added, then the executor.
        val clientBuilder =
            CallSettings.toBuilder(channelInternal)

        clientBuilder.credentials = credentialsProvider

        val clientContext =
            CallSettings(clientBuilder)

        val firestoreChannel =
            stub.a

        // Fails fast with a message naming the channel if the stub carries none.
        Preconditions.checkNotNull(
            firestoreChannel,
            "channel"
        )

        // Despite its name, this value is the work queue's executor, which becomes the executor of
        // the final call settings.
        val databaseId =
            (channelProvider.a as WorkQueue).executor as QueueExecutor

        val firestoreBuilder =
            CallSettings.toBuilder(clientContext)

        firestoreBuilder.executor = databaseId

        val firestore =
            CallSettings(firestoreBuilder)

        // The finished settings are stored on the payload, and the raw built channel is returned
        // to the caller.
        channelProvider.E = firestore

        DebugLog.debug("GrpcCallProvider", "Channel successfully reset.")

        return channel
    }

    /**
     * Branches that exist only for their side effects return null.
     */
    public override fun call(): Any? {
        return when (kind) {
            0 -> (payload as ConfigRegistry).forNamespace("firebase")

            1 -> {
                val task = payload as j_2

                // The mark flags a user id that has not yet been written.
                val marker = task.e as AtomicMarkableReference<String?>

                val isMarked: Boolean
                var reference: String? = null

                // Reading the mark and clearing it inside one lock means two concurrent runs
                // cannot both see it set; for example, a marked "u1" is written once, and the next
                // run finds no mark and does nothing.
                synchronized(marker) {
                    isMarked = marker.isMarked
                    if (isMarked) {
                        reference = marker.reference
                        marker.set(reference, false)
                    }
                }
                // The write happens outside the lock so the marker is not held during I/O.
                if (isMarked) {
                    (task.f as MetadataWriter).writeUserId(task.E as String, reference)
                }
                null
            }

            2 -> {
                val task = payload as androidx.room.e_2

                val isMarked: Boolean

                var map: Map<*, *>? =
                    null

                (task.d as AtomicReference<Any?>).set(null)

                // Under the task lock the mark is tested and cleared; the map is copied into an
                // unmodifiable snapshot while the KeyValueMap's own lock is held, so later changes
                // to it do not alter what gets written.
                synchronized(task) {
                    val marker = task.c as AtomicMarkableReference<KeyValueMap>

                    isMarked = marker.isMarked

                    if (isMarked) {
                        val reference =
                            marker.reference

                        synchronized(reference) {
                            map = Collections.unmodifiableMap(HashMap(reference.contents))
                        }

                        marker.set(marker.reference, false)
                    }
                }

                // The snapshot is written outside both locks, and only if a change was pending.
                if (isMarked) {
                    val owner = task.e as j_2
                    (owner.f as MetadataWriter).writeKeyData(owner.E as String, map, task.b)
                }
                null
            }

            3 -> resetChannel()

            4 -> {
                val secureStorage =
                    payload as JsonFileStore

                // Locking on the store object keeps two readers of the same store from
                // overlapping.
                synchronized(secureStorage) {
                    var fis: FileInputStream? =
                        null
                    // A missing file or malformed JSON yields null; any other Throwable closes the
                    // stream and is rethrown to the caller.
                    try {
                        fis = secureStorage.context.openFileInput(secureStorage.fileName)

                        // The buffer is sized from available(), and a single read fills it.
                        val length = fis.available()
                        val buffer = ByteArray(length)

                        fis.read(buffer, 0, length)

                        // The bytes are decoded as UTF-8, then parsed into a StoredRecord, which
                        // is the branch's result.
                        val decodedJsonString =
                            String(buffer, charset("UTF-8"))

                        val token =
                            StoredRecord.fromJson(JsonData(decodedJsonString))

                        fis.close()

                        token
                    } catch (_: JSONException) {
                        fis?.close()
                        null
                    } catch (_: FileNotFoundException) {
                        fis?.close()
                        null
                    } catch (t: Throwable) {
                        fis?.close()
                        throw t
                    }
                }
            }

            // The Runnable runs on the calling thread, and its completion yields null.
            5 -> {
                (payload as Runnable)
                    .run()
                null
            }

            // Hands out the next alarm id, wrapping back to 0 after Int.MAX_VALUE.
            6 -> {
                val binder =
                    payload as com.google.android.material.button.f_2

                val database =
                    binder.b as WorkDatabase

                // A missing preference reads as 0, so the first call returns 0 and stores 1.
                val currentId =
                    database
                        .m()
                        .getLongValue("next_alarm_manager_id")?.toInt() ?: 0

                // For example, a stored 41 returns 41 and stores 42, while a stored Int.MAX_VALUE
                // returns Int.MAX_VALUE and stores 0.
                val nextId =
                    if (currentId != Int.MAX_VALUE) currentId + 1 else 0

                database
                    .m().insertPreference(
                        Preference(
                            "next_alarm_manager_id",
                            nextId.toLong()
                        )
                    )

                // The value returned is the id read before the increment.
                currentId
            }

            7 -> {
                val requester =
                    payload as u_2

                // The requester's callable yields the address; its canonical host name is stored,
                // along with a time set to the current milliseconds plus the requester's a value.
                try {
                    val address =
                        requester.e.call() as InetAddress
                    requester.b =
                        address.canonicalHostName
                    requester.c =
                        System.currentTimeMillis() + requester.a
                } finally {
                    // The flag is reset to false even when the lookup throws.
                    requester.d.set(false)
                }
                null
            }

            8 -> {
                val stringBuilder = StringBuilder()
                (payload as a_2).a.forEach { (timestamp, series) ->
                    (timestamp as Long).toLong()
                    val metrics = (series as Map<*, *>).values
                    io.sentry.metrics.c_2.b
                    val iterator = metrics.iterator()
                    if (iterator.hasNext()) {
                        androidx.privacysandbox.ads.adservices.java.internal.a_2.B(iterator.next())
                        throw NullPointerException()
                    }
                }
                stringBuilder.toString().toByteArray(a_2.b)
            }

            9 -> {
                // Kinds 9 and above both invoke the payload callable through commons-lang3, which
                // rethrows checked exceptions as unchecked ones; kind 9 uses the Functions type,
                // and every other kind falls to the Failable type.
                Functions.call(payload as Functions.FailableCallable<Any?, Throwable>)
            }

            else -> {
                Failable.call(
                    payload as FailableCallable<Any?, Throwable>
                )
            }
        }
    }
}
