/*
 * Runs one of fifteen background jobs chosen by taskId, casting target and argument to the types
 * that job needs and returning its result or null. The jobs persist remote-config fetch settings
 * and config JSON, save an item list, start the messaging service for an incoming intent,
 * serialize Sentry payloads to bytes, lazily create a shared b0_2 instance, exchange App Check
 * tokens, request an integrity challenge, and read a Firestore query or a single document with
 * local overlays applied. Each call runs exactly one branch and shares no state with other calls
 * except through the objects it is given. A taskId paired with the wrong argument types fails with
 * ClassCastException at the first cast.
 */
package app.background

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.util.Log
import app.core.NotificationData
import app.instrumentation.DebugTokenProvider
import app.multi.PreferenceProperty
import appcheck.AppCheckApiClient
import challenge.ChallengeRequest
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.util.Strings
import com.google.firebase.FirebaseException
import com.google.firebase.Timestamp
import com.google.firebase.messaging.a0_2
import configstore.ConfigCache
import configstore.ConfigContainer
import configstore.ConfigMetadata
import configstore.ConfigStorage
import connection.ConnectionHandle
import documents.DocumentMap
import documents.KeySet
import firestoreclient.EntryComparator
import firestoreclient.FirestoreClient
import firestoreclient.QuerySpec
import firestoreclient.ViewSnapshot
import integrity.IntegrityChallenge
import integrity.PlayIntegrityProvider
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.b0_2
import io.sentry.d2_2
import io.sentry.j0_2
import io.sentry.j3_2
import io.sentry.l2_2
import itemstore.ItemStore
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.ArrayDeque
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import keys.DocumentKey
import localstore.LocalDocuments
import localstore.LocalStore
import mutation.FieldMaskSet
import mutation.Overlay
import mutation.PartialMutation
import org.apache.commons.lang3.concurrent.Memoizer

/**
 * Holds the job selector and its two untyped inputs, which are read only when call() runs; callers
 * must pair each taskId with objects of the runtime types that its branch casts to.
 */
class ServiceTaskCallable(
    @JvmField val taskId: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) :
    Callable<Any?> {
    @Throws(Exception::class)
    override fun call(): Any? {
        when (taskId) {
            0 -> {
                val config: RemoteConfig = target as RemoteConfig
                val settings: RemoteConfigSettings = argument as RemoteConfigSettings
                val configPrefs: ConfigMetadata = config.configMetadata

                // Both keys are written in one edit under the metadata lock, so other code that
                // synchronizes on the same lock never interleaves with it. commit() is
                // synchronous, so the values are on disk before call() returns.
                synchronized(configPrefs.lock) {
                    configPrefs.preferences
                        .edit()
                        .putLong("fetch_timeout_in_seconds", settings.fetchTimeoutInSeconds)
                        .putLong(
                            "minimum_fetch_interval_in_seconds",
                            settings.minimumFetchIntervalInSeconds
                        )
                        .commit()
                }
            }

            1 -> {
                val holder: androidx.compose.foundation.lazy.j_2 =
                    target as androidx.compose.foundation.lazy.j_2
                val items: List<*> = argument as List<*>
                val core: ItemStore = holder.f as ItemStore
                // The key comes from holder.E and the store from holder.f. A non-String E throws
                // at the cast before anything is saved.
                core.save(
                    holder.E as String,
                    items
                )
            }

            2 -> {
                val cache: ConfigCache = target as ConfigCache
                val profile: ConfigContainer = argument as ConfigContainer
                val fileManager: ConfigStorage = cache.storage

                // Locking on the storage object stops two writers from interleaving bytes in the
                // same file. MODE_PRIVATE creates or replaces the file rather than appending, so
                // each call leaves only the latest JSON.
                synchronized(fileManager) {
                    val file_Output_Stream: FileOutputStream =
                        fileManager.context.openFileOutput(
                            fileManager.fileName,
                            Context.MODE_PRIVATE
                        )
                    try {
                        file_Output_Stream.write(
                            profile.json.toString()
                                .toByteArray(StandardCharsets.UTF_8)
                        )
                    } finally {
                        // Closing in finally releases the file descriptor even when write throws;
                        // the exception still propagates to the caller.
                        file_Output_Stream.close()
                    }
                }
            }

            3 -> {
                val context: Context = target as Context
                val originalIntent: Intent = argument as Intent
                var resultCode: Int
                val firebaseMessaging = com.google.firebase.messaging.q_2.i()
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Starting service")
                }
                (firebaseMessaging.d as ArrayDeque<Intent>).offer(originalIntent)
                // The action is pinned to this app's package, so only services declared in this
                // app can resolve.
                val startIntent = Intent("com.google.firebase.MESSAGING_EVENT")
                startIntent.setPackage(context.packageName)
                var serviceDefaultTarget: String? = null
                // The resolved class name is cached in field a under the instance lock, so the
                // PackageManager lookup runs once. A failed or foreign-package resolution is not
                // cached and is retried on the next call.
                synchronized(firebaseMessaging) {
                    if (firebaseMessaging.a != null) {
                        serviceDefaultTarget = firebaseMessaging.a as String?
                    } else {
                        val chooseService: ResolveInfo? =
                            context.getPackageManager()
                                .resolveService(startIntent, 0)
                        if (chooseService == null || chooseService.serviceInfo == null) {
                            Log.e(
                                "FirebaseMessaging",
                                "Failed to resolve target intent service, skipping classname enforcement"
                            )
                        } else {
                            val serviceInfo: ServiceInfo = chooseService.serviceInfo
                            if (context.packageName == serviceInfo.packageName && serviceInfo.name != null) {
                                // Manifest names beginning with a dot are relative to the package.
                                // For example, package com.example with name .MsgService becomes
                                // com.example.MsgService.
                                if (serviceInfo.name.startsWith(".")) {
                                    firebaseMessaging.a =
                                        context.packageName + serviceInfo.name
                                } else {
                                    firebaseMessaging.a = serviceInfo.name
                                }
                                serviceDefaultTarget = firebaseMessaging.a as String?
                            } else {
                                Log.e(
                                    "FirebaseMessaging",
                                    "Error resolving target intent service, skipping classname enforcement. Resolved service was: " + serviceInfo.packageName + "/" + serviceInfo.name
                                )
                            }
                        }
                    }
                }
                // When a class name is known, the intent becomes explicit. Otherwise it stays
                // package-restricted and the system picks the service.
                if (serviceDefaultTarget != null) {
                    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                        Log.d(
                            "FirebaseMessaging",
                            "Restricting intent to a specific service: " + serviceDefaultTarget
                        )
                    }
                    startIntent.setClassName(
                        context.packageName,
                        serviceDefaultTarget!!
                    )
                }

                try {
                    val serviceName: ComponentName?
                    if (firebaseMessaging.n(context)) {
                        serviceName = a0_2.b(context, startIntent)
                    } else {
                        serviceName = context.startService(startIntent)
                        Log.d(
                            "FirebaseMessaging",
                            "Missing wake lock permission, service start may be delayed"
                        )
                    }
                    // The result code is -1 when a service was started, 404 when none matched, 401
                    // on SecurityException, and 402 when a background start is refused with
                    // IllegalStateException. Exceptions are turned into codes rather than
                    // rethrown.
                    if (serviceName == null) {
                        Log.e(
                            "FirebaseMessaging",
                            "Error while delivering the message: ServiceIntent not found."
                        )
                        resultCode = 404
                    } else {
                        resultCode = -1
                    }
                } catch (e: SecurityException) {
                    Log.e(
                        "FirebaseMessaging",
                        "Error while delivering the message to the serviceIntent",
                        e
                    )
                    resultCode = 401
                } catch (e: IllegalStateException) {
                    Log.e(
                        "FirebaseMessaging",
                        "Failed to start service while in background: $e"
                    )
                    resultCode = 402
                }
                return resultCode
            }

            4 -> {
                val serializer: j0_2 = target as j0_2
                val payload: j3_2 = argument as j3_2
                // Serializes the payload with t into an in-memory buffer encoded with l2_2.d and
                // returns the buffer's bytes. Both the writer and the stream are closed by use
                // when the block exits, including on exceptions.
                ByteArrayOutputStream().use { outputStream ->
                    BufferedWriter(
                        OutputStreamWriter(
                            outputStream,
                            l2_2.d
                        )
                    ).use { writer ->
                        serializer.t(
                            payload,
                            writer
                        )
                        return outputStream.toByteArray()
                    }
                }
            }

            5 -> {
                val serializer: j0_2 = target as j0_2
                val payload: d2_2 = argument as d2_2
                // Same byte serialization as the branch above, for a d2_2 payload.
                ByteArrayOutputStream().use { outputStream ->
                    BufferedWriter(
                        OutputStreamWriter(
                            outputStream,
                            l2_2.d
                        )
                    ).use { writer ->
                        serializer.t(
                            payload,
                            writer
                        )
                        return outputStream.toByteArray()
                    }
                }
            }

            6 -> {
                val serializer: j0_2 = target as j0_2
                val payload: io.sentry.clientreport.b_2 = argument as io.sentry.clientreport.b_2
                // Same byte serialization again, for a client report payload.
                ByteArrayOutputStream().use { outputStream ->
                    BufferedWriter(
                        OutputStreamWriter(
                            outputStream,
                            l2_2.d
                        )
                    ).use { writer ->
                        serializer.t(
                            payload,
                            writer
                        )
                        return outputStream.toByteArray()
                    }
                }
            }

            7 -> {
                val context: Context = target as Context
                val options: SentryAndroidOptions = argument as SentryAndroidOptions
                // The unlocked check skips the monitor once h is set. The second check inside the
                // class lock stops two threads that both saw null from creating two instances. The
                // application context is passed so the shared instance does not hold on to an
                // Activity.
                if (b0_2.h == null) {
                    synchronized(b0_2::class.java) {
                        if (b0_2.h == null) {
                            b0_2.h = b0_2(context.applicationContext, options)
                        }
                    }
                }
                return b0_2.h
            }

            8 -> {
                val provider: DebugTokenProvider = target as DebugTokenProvider
                val tokenSource: com.android.billingclient.api.a_2 =
                    argument as com.android.billingclient.api.a_2
                // The request body is a JSON object with one debugToken field taken from
                // tokenSource.b. Passing 2 here mirrors job 11, which sends playIntegrityToken and
                // passes 3.
                val json: ConnectionHandle = ConnectionHandle()
                json.put("debugToken", tokenSource.b)
                val jSONObject: String = json.toString()
                val retryManager: com.google.firebase.perf.util.g_2 = provider.retryManager
                return provider.apiClient.exchangeToken(
                    jSONObject.toByteArray(StandardCharsets.UTF_8), 2, retryManager
                )
            }

            9 -> {
                val property: PreferenceProperty = target as PreferenceProperty
                val periode: CountDownLatch? = property.latch as CountDownLatch?
                val yohaku: Callable<*> = argument as Callable<*>
                // The latch is counted down in finally, so a waiting thread is released even when
                // the callable throws. In that case value is not assigned and the exception
                // propagates. A null latch is simply skipped.
                try {
                    property.value = yohaku.call()
                } finally {
                    if (periode != null) {
                        periode.countDown()
                    }
                }
            }

            10 -> return Memoizer.a(target as Memoizer<Any?, Any?>, argument)
            11 -> {
                val provider: PlayIntegrityProvider = target as PlayIntegrityProvider
                val data: NotificationData = argument as NotificationData
                val json: ConnectionHandle = ConnectionHandle()
                json.put("playIntegrityToken", data.value)
                val jSONObject: String = json.toString()
                val retryManager: com.google.firebase.perf.util.g_2 = provider.retryManager
                return provider.apiClient.exchangeToken(
                    jSONObject.toByteArray(StandardCharsets.UTF_8), 3, retryManager
                )
            }

            12 -> {
                val provider: PlayIntegrityProvider = target as PlayIntegrityProvider
                val request: ChallengeRequest = argument as ChallengeRequest
                // The challenge request sends an empty JSON object as its body.
                val jSONObject: String = ConnectionHandle().toString()
                val apiClient: AppCheckApiClient = provider.apiClient
                val retryManager: com.google.firebase.perf.util.g_2 = provider.retryManager
                // If retryManager.b is later than the current time in milliseconds, the call fails
                // fast with FirebaseException and makes no network request.
                if (retryManager.b > System.currentTimeMillis()) {
                    throw FirebaseException("Too many attempts.")
                } else {
                    // The endpoint URL embeds the client's project id, app id and API key. The
                    // retry manager is passed along with the request.
                    val response = apiClient.makeRequest(
                        URL(
                            "https://firebaseappcheck.googleapis.com/v1/projects/" + apiClient.projectId + "/apps/" + apiClient.appId + ":generatePlayIntegrityChallenge?key=" + apiClient.apiKey
                        ),
                        jSONObject.toByteArray(StandardCharsets.UTF_8),
                        retryManager,
                        false
                    )
                    val responseJson = ConnectionHandle(response)
                    // emptyToNull turns a missing or empty field into null, so absent and blank
                    // values both fail the check below. For example, a response with a challenge
                    // but no ttl throws Unexpected server response.
                    val challenge = Strings.emptyToNull(
                        responseJson.optString(
                            "challenge",
                            ""
                        )
                    )
                    val ttl = Strings.emptyToNull(
                        responseJson.optString("ttl", "")
                    )
                    if (challenge == null || ttl == null) {
                        throw FirebaseException("Unexpected server response.")
                    } else {
                        val result: IntegrityChallenge = IntegrityChallenge()
                        // Only the challenge string is copied into the returned
                        // IntegrityChallenge.
                        Preconditions.checkNotNull(challenge)
                        Preconditions.checkNotNull(ttl)
                        result.challenge = challenge
                        return result
                    }
                }
            }

            13 -> {
                val firestoreClient: FirestoreClient = target as FirestoreClient
                val localStore: LocalStore = firestoreClient.localStore
                val query: QuerySpec = argument as QuerySpec
                // Runs the query through the local store. The KeySet in c seeds the comparator,
                // and the DocumentMap in b is the input for computing changes.
                val queryResult: io.sentry.internal.debugmeta.c_2 = localStore.executeQuery(query, true)

                val remoteKeys: KeySet = queryResult.c as KeySet
                val entryComparator: EntryComparator = EntryComparator(query, remoteKeys)
                // The changes are computed and applied in one pass, with null passed for the
                // optional arguments. The resulting view's snapshot is cast to ViewSnapshot and
                // returned.
                return entryComparator.applyChanges(
                    entryComparator.computeChanges(queryResult.b as DocumentMap, null),
                    null,
                    false
                ).snapshot as ViewSnapshot
            }

            else -> {
                val firestoreClient: FirestoreClient = target as FirestoreClient
                val localDocuments: LocalDocuments = firestoreClient.localStore.localDocuments
                val documentKey: DocumentKey = argument as DocumentKey
                // Builds the document as it appears locally by applying any pending overlay to a
                // base document.
                val entry: Overlay? = localDocuments.overlayCache.getOverlay(documentKey)
                val document: com.google.firebase.firestore.model.a_2 =
                    if (entry == null || entry.mutation is PartialMutation) {
                        localDocuments.remoteCache.getDocument(documentKey)
                    } else {
                        com.google.firebase.firestore.model.a_2.j(documentKey)
                    }
                if (entry != null) {
                    // The overlay is applied with an empty field mask, using the current time as
                    // the local write time.
                    entry.mutation.applyLocally(document, FieldMaskSet.empty, Timestamp(Date()))
                }
                return document
            }
        }
        // Reached only by jobs 0, 1, 2 and 9, which produce no value.
        return null
    }
}
