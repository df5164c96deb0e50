/*
 * One class serves many unrelated roles, and the Int kind chosen by the constructor says which
 * role an instance plays. Each constructor fills the two untyped slots, primary and secondary,
 * with the objects that role needs. Each interface method casts those slots back to the types it
 * expects, so a method works only on an instance built by the matching constructor. The roles
 * include a program-stream timestamp seeker, a strong/weak bitmap cache, a stack-trace trimmer, a
 * lazily built transport-backend registry, rollout-state parsing, work-dependency queries and a
 * reCAPTCHA site-key continuation. State lives only in the two slots, and several methods fill
 * them lazily on first use.
 */
package app.multi

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.os.BaseBundle
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowInsetsAnimation
import androidx.appcompat.app.w0_2
import androidx.compose.animation.core.e1_2
import androidx.compose.runtime.ParcelableSnapshotMutableState
import androidx.compose.runtime.n0_2
import androidx.compose.ui.layout.g0_2
import androidx.compose.ui.node.b0_2
import androidx.core.view.l2_2
import androidx.core.view.y_2
import androidx.media3.datasource.AssetDataSource.AssetDataSourceException
import androidx.media3.datasource.ContentDataSource.ContentDataSourceException
import androidx.media3.datasource.FileDataSource.FileDataSourceException
import androidx.media3.datasource.HttpDataSource.HttpDataSourceException
import androidx.media3.datasource.RawResourceDataSource.RawResourceDataSourceException
import androidx.media3.datasource.UdpDataSource.UdpDataSourceException
import androidx.work.impl.WorkDatabase
import coil.memory.MemoryCache.Key
import com.android.billingclient.api.z_2
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzac
import com.google.android.gms.internal.firebase_auth_api.zzact
import com.google.android.gms.internal.firebase_auth_api.zzafn
import com.google.android.gms.internal.firebase_auth_api.zzah
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.internal.k0_2
import com.google.android.material.internal.l0_2
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaException
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.internal.zzbr
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import config.ConfigCache
import config.ConfigSnapshot
import extractor.InputSource
import extractor.TimestampSearchResult
import extractor.TimestampSearcher
import fab.SizeSpec
import firebase.FirebaseAppHandle
import fontcallbacks.FontCallback
import fonts.FontResult
import formatting.FormatStyle
import formatting.Formattable
import imagecache.CacheEntry
import imagecache.CacheValue
import imagecache.LruBitmapCache
import imagecache.StrongCache
import imagecache.WeakCache
import insets.InsetValues
import io.sentry.ILogger
import io.sentry.o3_2
import java.io.EOFException
import java.io.InterruptedIOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Type
import java.net.MalformedURLException
import java.net.URI
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ScheduledThreadPoolExecutor
import jsonformat.JsonFormat
import media.MediaUtil
import media.ParsableBytes
import media.TimestampAdjustment
import okhttp3.p0_2
import org.json.JSONException
import ps.PackDurationReader
import ps.PackSeeker
import recaptcha.RecaptchaClientCache
import relay.RelayState
import rollouts.RolloutBuilder
import rollouts.RolloutsSnapshot
import safety.CrashShield
import sdk.SdkContext
import sdkevents.EventExecutors
import signals.Signal
import signals.SignalReceiver
import stacktrace.StackTraceTrimmer
import support.SerializationConverterFactory
import tasks.DeferredCall
import tasks.DeferredRunnable

/**
 * A method called on an instance of another kind fails with a ClassCastException or a
 * NullPointerException at its first cast, because primary and secondary then hold unrelated
 * objects or null.
 */
class MultiTypeHandler : TimestampSearcher, SuccessContinuation<Any?, Any?>, SignalReceiver, y_2, SizeSpec,
    StackTraceTrimmer, InstallReferrerStateListener, StrongCache, retrofit2.g_2<Any?, Any?>, OnFailureListener,
    Continuation<Any?, Any?>, retrofit2.m_2<Any?, Any?> {
    /**
     * Set once by every constructor; toString branches on it, and the other methods rely on the
     * caller having picked the matching constructor.
     */
    @JvmField
    val kind: Int
    /**
     * The first role object, such as a database, a context, a cache, a strategy array or a deque;
     * its type depends on kind.
     */
    @JvmField
    var primary: Any? = null
    /**
     * The second role object, often a helper derived from primary; lookupBackend and getCachedMap
     * leave it null and fill it on first use.
     */
    @JvmField
    var secondary: Any? = null

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * The arguments cross over here: the second argument lands in secondary and the third in
     * primary.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.secondary = primary
        this.primary = secondary
    }

    /**
     * The Boolean argument only tells this overload apart from the other three-argument one and is
     * not stored.
     */
    constructor(primary: Any?, kind: Int, secondary: Any?, flag: Boolean) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Builds the Bundle of provider settings for kind 22; secondary holds the nested
     * custom-parameter Bundle, which is placed under KEY_PROVIDER_CUSTOM_PARAMS.
     */
    constructor(key: String, mAuth: FirebaseAuth) {
        kind = 22
        val bundle = Bundle()
        this.primary = bundle
        val bundle2 = Bundle()
        this.secondary = bundle2
        // The app must not be deleted before its options and, further down, its name are read; the
        // check runs again before the name.
        mAuth.a.checkNotDeleted()
        bundle.putString("com.google.firebase.auth.KEY_API_KEY", mAuth.a.options.apiKey)
        bundle.putString("com.google.firebase.auth.KEY_PROVIDER_ID", key)
        bundle.putBundle("com.google.firebase.auth.KEY_PROVIDER_CUSTOM_PARAMS", bundle2)
        bundle.putString(
            "com.google.firebase.auth.internal.CLIENT_VERSION",
            zzact.zza().zzb()
        )
        // The tenant id is read while holding mAuth.j, so the read is serialized with any other
        // code that locks that object.
        val b3: String? = synchronized(mAuth.j) {
            mAuth.k
        }
        bundle.putString("com.google.firebase.auth.KEY_TENANT_ID", b3)
        mAuth.a.checkNotDeleted()
        bundle.putString("com.google.firebase.auth.KEY_FIREBASE_APP_NAME", mAuth.a.name)
        bundle.putString("com.google.firebase.auth.KEY_CUSTOM_AUTH_DOMAIN", null)
    }

    constructor(id: String?, mAuth: HashMap<*, *>?) {
        kind = 15
        // With a bad string, URI.create throws IllegalArgumentException by itself, and toURL
        // throws MalformedURLException, which is rethrown here with the server-URL message.
        z_2.x(id, "url is required")
        try {
            this.primary = URI.create(id).toURL()
        } catch (e: MalformedURLException) {
            throw IllegalArgumentException("Failed to compose the Sentry's server URL.", e)
        }
        this.secondary = mAuth
    }

    constructor(activity: io.sentry.util.c_2?) {
        kind = 17
        this.primary = null
        this.secondary = activity
    }

    /**
     * primary is the database that the two dependency queries run against; secondary is an insert
     * adapter bound to that same database.
     */
    constructor(database: WorkDatabase) {
        kind = 0
        this.primary = database
        this.secondary = DependencyInsertAdapter(database, 0)
    }

    /**
     * Kind 14: primary is the ordered array of trim strategies tried by trim; secondary is the
     * last fallback, built with its field set to 1024, the same limit trim uses.
     */
    constructor(array: Array<StackTraceTrimmer>) {
        kind = 14
        this.primary = array
        val middleOut = e1_2()
        middleOut.a = 1024
        this.secondary = middleOut
    }

    constructor(logger2: b0_2) {
        kind = 5
        this.primary = logger2
        this.secondary = androidx.compose.runtime.m_2.M(null, n0_2.e)
    }

    /**
     * LinkedBlockingDeque rejects nulls, so a null item makes push throw NullPointerException; the
     * logger check runs before that.
     */
    constructor(logger: ILogger?, item: o3_2?) {
        kind = 16
        val deque = LinkedBlockingDeque<o3_2?>()
        this.primary = deque
        z_2.x(logger, "logger is required")
        this.secondary = logger
        deque.push(item)
    }

    /**
     * The LRU is handed this instance before the constructor returns, and the weak cache in
     * primary receives the bitmaps that are too large for it.
     */
    constructor(maxSize: Int, weakCache: WeakCache) {
        kind = 19
        this.primary = weakCache
        this.secondary = LruBitmapCache(maxSize, this)
    }

    /**
     * Kind 1: the same ParsableBytes is reused for every searchForTimestamp call and is emptied by
     * onSeekFinished.
     */
    constructor(drawable: TimestampAdjustment) {
        kind = 1
        this.primary = drawable
        this.secondary = ParsableBytes()
    }

    /**
     * Kind 11: primary is the mutable source map that getCachedMap copies once.
     */
    constructor() {
        kind = 11
        this.primary = HashMap<Any?, Any?>()
    }

    /**
     * Kind 13: secondary starts null so that lookupBackend reads the manifest metadata only on its
     * first call.
     */
    constructor(context: Context) {
        kind = 13
        this.secondary = null
        this.primary = context
    }

    /**
     * Kind 6: the lower and upper insets of the animation bounds are kept as InsetValues, which
     * toString prints as Bounds{lower=… upper=…}.
     */
    constructor(drawable: WindowInsetsAnimation.Bounds) {
        kind = 6
        this.primary = InsetValues.of(drawable.lowerBound)
        this.secondary = InsetValues.of(drawable.upperBound)
    }

    @Throws(ApiException::class, RecaptchaException::class)
    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful) {
            // Both checkNotNull calls throw when the failed task carries no exception or the
            // exception has no message.
            return Tasks.forException<Any?>(
                zzbr(Preconditions.checkNotNull(Preconditions.checkNotNull(task.exception).message))
            )
        }
        val result = task.result as zzafn
        val siteKeyPath = result.zza()
        val isMissing = zzah.zzc(siteKeyPath)
        val tenantId = primary as String?
        if (isMissing) {
            return Tasks.forException<Any?>(
                zzbr(
                    com.android.billingclient.api.c_2.k(
                        "No Recaptcha Enterprise siteKey configured for tenant/project ",
                        tenantId
                    )
                )
            )
        }
        // the site key is the last of four "/"-separated parts
        val parts = zzac.zza('/').zza(siteKeyPath as CharSequence)
        // For example, "projects/p1/keys/abc" gives four parts and the key "abc", while a path
        // with three or five parts gives null and the branch below fails the task.
        val siteKey: String? = if (parts.size != 4) null else parts[3]
        if (TextUtils.isEmpty(siteKey)) {
            return Tasks.forException<Any?>(
                Exception(com.android.billingclient.api.c_2.k("Invalid siteKey format ", siteKeyPath))
            )
        }
        // Level 4 is Log.INFO, so the tenant line is written only when INFO logging is enabled for
        // this tag.
        if (Log.isLoggable("RecaptchaHandler", 4)) {
            Log.i("RecaptchaHandler", "Successfully obtained site key for tenant " + tenantId)
        }
        val cache = secondary as RecaptchaClientCache
        // The raw response is stored before the client is created, so it is recorded even if the
        // client creation below throws.
        cache.siteKeyResponse = result
        val app = cache.app as FirebaseAppHandle
        app.checkNotDeleted()
        val application = app.applicationContext as Application
        // The non-null assertion cannot fail here, because the empty check above already returned
        // on null.
        val tasksClient: Task<RecaptchaTasksClient> = Recaptcha.getTasksClient(application, siteKey!!)
        (cache.clients as HashMap<Any?, Any?>).put(tenantId, tasksClient)
        return tasksClient
    }

    /**
     * Casts the result to a nullable Boolean, wraps it with this instance in a DeferredCall, hands
     * that on through the crashlytics object in secondary and returns the task that comes back.
     */
    override fun then(result: Any?): Task<Any?> {
        val enabled = result as Boolean?
        return (secondary as com.google.firebase.crashlytics.internal.common.a_2).e.p(DeferredCall(0, this, enabled))
    }

    override fun getPaddingStart(): Int {
        return (this.secondary as ExtendedFloatingActionButton).b0
    }

    /**
     * Order of checks: a stored height other than -1, 0 or -2 wins outright; 0 or -2 falls back to
     * the wrapped SizeSpec; -1 fills the parent.
     */
    override fun getHeight(): Int {
        val extendedFloatingActionButton: ExtendedFloatingActionButton =
            this.secondary as ExtendedFloatingActionButton
        val i: Int = extendedFloatingActionButton.j0
        val h: SizeSpec = this.primary as SizeSpec
        if (i != -1) {
            when (i) {
                0, -2 -> {}
                else -> return i
            }
            return h.getHeight()
        }
        // With no View parent the size comes from the wrapped SizeSpec at the end.
        if (extendedFloatingActionButton.parent is View) {
            val view = extendedFloatingActionButton.parent as View
            val parentParams = view.layoutParams
            // -2 is WRAP_CONTENT, so a parent that wraps its content gives no height to fill; the
            // wrapped SizeSpec is used instead.
            if (parentParams != null && parentParams.height == -2) {
                return h.getHeight()
            }
            // Worked example: a parent 500 tall with padding 8 and 8 and button margins 16 and 16
            // gives 500 - 32 - 16 = 452.
            return view.height - (if (extendedFloatingActionButton.layoutParams as? MarginLayoutParams != null) (extendedFloatingActionButton.layoutParams as? MarginLayoutParams)!!.topMargin + (extendedFloatingActionButton.layoutParams as? MarginLayoutParams)!!.bottomMargin else 0) - (view.paddingTop + view.paddingBottom)
        }
        return h.getHeight()
    }

    override fun adapt(call: retrofit2.e_2<Any?>): Any? {
        // With no executor the call is returned unchanged; otherwise it is wrapped together with
        // the executor.
        val executor: Executor? = this.secondary as Executor?
        return if (executor != null) retrofit2.n_2(
            executor,
            call
        ) else call
    }

    /**
     * Same rule as getHeight along the horizontal axis, except that no stored width is consulted
     * first.
     */
    override fun getWidth(): Int {
        val extendedFloatingActionButton = this.secondary as ExtendedFloatingActionButton
        val h = this.primary as SizeSpec
        if (extendedFloatingActionButton.parent is View) {
            val view = extendedFloatingActionButton.parent as View
            val parentParams = view.layoutParams
            return if (parentParams != null && parentParams.width == -2) h.getWidth() else view.width - (if (extendedFloatingActionButton.layoutParams as? MarginLayoutParams != null) (extendedFloatingActionButton.layoutParams as? MarginLayoutParams)!!.leftMargin + (extendedFloatingActionButton.layoutParams as? MarginLayoutParams)!!.rightMargin else 0) - (view.paddingLeft + view.paddingRight)
        }
        return h.getWidth()
    }

    /**
     * Reads only the strong LRU; bitmaps sent to the weak cache by set are not found through this
     * method.
     */
    override fun get(key: Key): CacheValue? {
        val entry = (secondary as LruBitmapCache).get(key) as CacheEntry?
        return if (entry != null) CacheValue(
            entry.bitmap,
            entry.extras
        ) else null
    }

    override fun convert(value: Any?): Any? {
        val body = value as p0_2
        val converter = this.secondary as SerializationConverterFactory
        val loader = this.primary as kotlinx.serialization.a_2
        // The whole response body is read as a string, then decoded by the JSON format held in the
        // converter factory, with primary as the deserializer.
        val text = body.string()
        return (converter.format as JsonFormat).decodeFromString(text, loader as kotlinx.serialization.b_2)
    }

    override fun trimMemory(level: Int) {
        val cache = (this.secondary as LruBitmapCache)
        // Level 40 or more evicts everything; levels 10 to 19 halve the cache, so 800 cached units
        // become 400; every other level leaves it alone.
        if (level >= 40) {
            cache.evictAll()
        } else if (10 <= level && level < 20) {
            cache.trimToSize(cache.size() / 2)
        }
    }

    override fun set(
        key: Key,
        bitmap: Bitmap,
        extras: MutableMap<String, String>?
    ) {
        // The bitmap's size decides the tier, so it is worked out once and reused for the size
        // check and the entry.
        val size: Int = coil.util.g_2.d(bitmap)
        val cache = secondary as LruBitmapCache
        // Example: with a max size of 1000, a bitmap of size 1000 goes to the LRU, but one of size
        // 1200 goes to the weak cache.
        if (size <= cache.maxSize()) {
            cache.put(key, CacheEntry(bitmap, extras, size))
            return
        }
        // The key is removed from the LRU first, so an older strong entry cannot hide the new
        // bitmap in get.
        cache.remove(key)
        (primary as WeakCache).set(key, bitmap, extras, size)
    }

    override fun trim(stackTrace: Array<StackTraceElement>): Array<StackTraceElement> {
        // Traces of 1024 frames or fewer come back as the same array without touching any
        // strategy.
        if (stackTrace.size <= 1024) return stackTrace
        val strategies = primary as Array<StackTraceTrimmer>
        var trimmed = stackTrace
        // Strategies run in array order and stop as soon as a result is at or under 1024 frames.
        for (strategy in strategies) {
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = strategy.trim(stackTrace)
        }
        // When every strategy still leaves more than 1024 frames, the fallback from the
        // constructor gets the last word.
        return if (trimmed.size > 1024) (secondary as e1_2).f(trimmed) else trimmed
    }

    @Throws(
        AssetDataSourceException::class,
        ContentDataSourceException::class,
        FileDataSourceException::class,
        HttpDataSourceException::class,
        RawResourceDataSourceException::class,
        UdpDataSourceException::class,
        EOFException::class,
        InterruptedIOException::class
    )
    /**
     * Searches at most 20000 bytes after the input's position for the packs that surround the
     * target time, without moving the read position, and reports either a byte offset to seek to
     * or a time to narrow the search with.
     */
    override fun searchForTimestamp(
        input: InputSource,
        targetTimestamp: Long
    ): TimestampSearchResult {
        val startPosition = input.position
        // Example: length 50000 and position 45000 give 5000 bytes; with more than 20000
        // remaining, 20000 are read.
        val bytesToSearch = minOf(20000L, input.length - startPosition).toInt()

        val buffer = secondary as ParsableBytes
        buffer.reset(bytesToSearch)

        // Peeking leaves the input's read position where it was, so the caller decides where to
        // seek.
        input.peekFully(buffer.data, 0, bytesToSearch, false)

        var outputPosition = -1
        var pesStartPosition = -1
        // -9223372036854775807 is the "no time yet" sentinel, both for the last pack time and for
        // an unreadable SCR.
        var pesTimeUs = -9223372036854775807L
        // Four bytes are needed to peek a start code; with fewer left the scan ends.
        while (buffer.bytesLeft() >= 4) {
            // 442 is the pack start code
            val startCode = PackSeeker.peekIntAt(buffer.position, buffer.data)
            if (startCode != 442) {
                // On a non-matching code the scan slides one byte and tries again, so a pack code
                // at any alignment is found.
                buffer.skipBytes(1)
                continue
            }

            buffer.skipBytes(4)
            val scrValue = PackDurationReader.readScrValue(buffer)
            if (scrValue != -9223372036854775807L) {
                val scrTimeUs = (this.primary as TimestampAdjustment).adjust(scrValue)
                // The target was passed: with no earlier pack in this window the result is type -1
                // with this pack's time, otherwise type 0 at the earlier pack's offset.
                if (scrTimeUs > targetTimestamp) {
                    return if (pesTimeUs == -9223372036854775807L) TimestampSearchResult(-1, scrTimeUs, startPosition) else TimestampSearchResult(0, -9223372036854775807L, startPosition + pesStartPosition)
                }

                // Close enough: for a target of 5000000, a pack time of 4950000 gives 5050000,
                // which is above the target, so the offset after this pack's SCR is returned.
                if (scrTimeUs + 100000L > targetTimestamp) {
                    return TimestampSearchResult(0, -9223372036854775807L, startPosition + buffer.position)
                }

                // The position after this SCR and its time are kept as the candidate for a later
                // overshoot.
                pesStartPosition = buffer.position
                pesTimeUs = scrTimeUs
            }
            // skip to the end of the current pack
            val atomicParentPosition = buffer.limit
            // Any truncated part below sets the position to the limit, which ends both loops
            // because fewer than four bytes remain.
            if (buffer.bytesLeft() < 10) {
                buffer.setPosition(atomicParentPosition)
            } else {
                buffer.skipBytes(9)
                // The low three bits of this byte give the stuffing length, 0 to 7 bytes.
                val paddingsize = buffer.readUnsignedByte() and 7
                if (buffer.bytesLeft() < paddingsize) {
                    buffer.setPosition(atomicParentPosition)
                } else {
                    buffer.skipBytes(paddingsize)
                    if (buffer.bytesLeft() < 4) {
                        buffer.setPosition(atomicParentPosition)
                    } else {
                        var skipPesPackets = true
                        // 443 is the system header start code
                        if (PackSeeker.peekIntAt(buffer.position, buffer.data) == 443) {
                            buffer.skipBytes(4)
                            val headerLength = buffer.readUnsignedShort()
                            if (buffer.bytesLeft() < headerLength) {
                                buffer.setPosition(atomicParentPosition)
                                skipPesPackets = false
                            } else {
                                buffer.skipBytes(headerLength)
                            }
                        }

                        if (skipPesPackets) {
                            while (buffer.bytesLeft() >= 4) {
                                val nextStartCode = PackSeeker.peekIntAt(buffer.position, buffer.data)
                                // Packets whose first three bytes equal 1 are skipped, except
                                // codes 442 and 441, which end the inner loop.
                                if (nextStartCode != 442 && nextStartCode != 441 && nextStartCode ushr 8 == 1) {
                                    buffer.skipBytes(4)
                                    if (buffer.bytesLeft() < 2) {
                                        buffer.setPosition(atomicParentPosition)
                                        break
                                    }

                                    val pesLength = buffer.readUnsignedShort()
                                    // A length that runs past the data is clamped to the limit
                                    // instead of overflowing.
                                    buffer.setPosition(minOf(buffer.limit, buffer.position + pesLength))
                                } else {
                                    break
                                }
                            }
                        }
                    }
                }
            }

            // Records where the fully walked pack ends, for the type -2 result below.
            outputPosition = buffer.position
        }

        // At least one pack time seen but all below the target gives type -2 with the last time
        // and the end of the last pack; none seen gives NO_TIMESTAMP_IN_RANGE.
        val result = if (pesTimeUs != -9223372036854775807L) TimestampSearchResult(-2, pesTimeUs, startPosition + outputPosition) else TimestampSearchResult.NO_TIMESTAMP_IN_RANGE
        return result
    }

    override fun getPaddingEnd(): Int {
        return (this.secondary as ExtendedFloatingActionButton).c0
    }

    /**
     * Swapping in the empty array drops the reference to the buffer of up to 20000 bytes filled by
     * the last search.
     */
    override fun onSeekFinished() {
        val empty = MediaUtil.EMPTY_BYTE_ARRAY
        val buffer = this.secondary as ParsableBytes
        buffer.resetData(empty.size, empty)
    }

    /**
     * The last signal is always recorded, even while forwarding is suppressed, so it is still
     * there to read after suppression ends.
     */
    override fun receive(signal: Signal?) {
        val state = this.secondary as RelayState
        state.lastSignal = signal
        if (!state.suppressed) {
            (primary as SignalReceiver).receive(signal)
        }
    }

    /**
     * Maps a backend name to a new CctBackendFactory; the map read from the manifest metadata is
     * built on the first call and reused by every later call.
     */
    fun lookupBackend(
        backendName: String?
    ): CctBackendFactory? {
        if ((this.secondary as Map<*, *>?) == null) {
            val context = this.primary as Context
            val bundle: BaseBundle? = try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    null
                } else {
                    // Flag 128 is GET_META_DATA, needed for serviceInfo.metaData to be filled in.
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java),
                        128
                    )
                    if (serviceInfo != null) {
                        serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                null
            }

            val backends: Map<*, *>
            // Missing metadata caches an empty map, so later calls return null without asking the
            // PackageManager again.
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                backends = Collections.emptyMap<Any?, Any?>()
            } else {
                val found = HashMap<String, String>()
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    // Only String values under keys starting with "backend:" count; the value may
                    // be a comma list, and blank entries are dropped.
                    if (value is String && key.startsWith("backend:")) {
                        for (name in value.split(",")) {
                            val backendClass = name.trim { it <= ' ' }
                            if (!backendClass.isEmpty()) {
                                // Each trimmed entry is the map key, and the key's text after the
                                // 8 characters of "backend:" is the value; "backend:cct" gives
                                // "cct".
                                found.put(backendClass, key.substring(8))
                            }
                        }
                    }
                }
                backends = found
            }

            this.secondary = backends
        }

        val className = (this.secondary as Map<*, *>).get(backendName) as String?
        if (className == null) {
            return null
        } else {
            try {
                // The class must extend CctBackendFactory and have a no-argument constructor; a
                // ClassCastException from asSubclass is not among the exceptions caught below.
                return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                    .getDeclaredConstructor().newInstance()
            } catch (e: ClassNotFoundException) {
                Log.w("BackendRegistry", "Class $className is not found.", e)
                return null
            } catch (e: IllegalAccessException) {
                Log.w("BackendRegistry", "Could not instantiate $className.", e)
                return null
            } catch (e: InstantiationException) {
                Log.w("BackendRegistry", "Could not instantiate $className.", e)
                return null
            } catch (e: NoSuchMethodException) {
                Log.w("BackendRegistry", "Could not instantiate $className", e)
                return null
            } catch (e: InvocationTargetException) {
                Log.w("BackendRegistry", "Could not instantiate $className", e)
                return null
            }
        }
    }

    @Throws(FirebaseRemoteConfigClientException::class)
    fun parseRolloutsState(container: ConfigSnapshot): RolloutsSnapshot {
        val meta = container.rolloutMetadata
        val fetchTime = container.fetchTime

        val rollouts = HashSet<Any?>()
        var index = 0
        // index advances only after a successful entry; a JSONException leaves the loop by
        // throwing, so the loop cannot stall.
        while (index < meta.values.size) {
            try {
                val rolloutMetadata = meta.getObject(index)
                val rolloutId = rolloutMetadata.getString("rolloutId")
                val affectedKeys = rolloutMetadata.getList("affectedParameterKeys")

                if (affectedKeys.values.size > 1) {
                    Log.w(
                        "FirebaseRemoteConfig",
                        "Rollout has multiple affected parameter keys." +
                                "Only the first key will be included in RolloutsState." +
                                " rolloutId: $rolloutId, affectedParameterKeys: $affectedKeys"
                    )
                }

                // Only the first affected key is used, which is why the warning above fires when
                // there are more.
                val affectedKey = affectedKeys.optString(0)
                val activeConfigs = (primary as ConfigCache).getCached()
                var value: String? = if (activeConfigs != null) {
                    try {
                        // A key missing from the active configs throws JSONException here, which
                        // is turned into null so the default lookup runs.
                        activeConfigs.configs.getString(affectedKey)
                    } catch (e: JSONException) {
                        null
                    }
                } else null

                // fall back to the default configs, then to an empty value
                if (value == null) {
                    var defaultValue: String? = null
                    val defaultConfigs = (secondary as ConfigCache).getCached()
                    if (defaultConfigs != null) {
                        try {
                            defaultValue = defaultConfigs.configs.getString(affectedKey)
                        } catch (e: JSONException) {
                        }
                    }
                    // A key found in neither config gets an empty string, so parameterValue is
                    // never null.
                    value = defaultValue ?: ""
                }

                val builder = RolloutBuilder()
                builder.rolloutId = rolloutId
                builder.variantId = rolloutMetadata.getString("variantId")
                if (affectedKey == null) {
                    throw NullPointerException("Null parameterKey")
                }
                builder.parameterKey = affectedKey
                builder.parameterValue = value
                builder.templateVersion = fetchTime
                // Sets bit 1 of setFlags after templateVersion is assigned.
                builder.setFlags = builder.setFlags or 1
                rollouts.add(builder.build())
                index++
            } catch (e: JSONException) {
                throw FirebaseRemoteConfigClientException(
                    "Exception parsing rollouts metadata to create RolloutsState.",
                    e
                )
            }
        }

        return RolloutsSnapshot(rollouts)
    }

    /**
     * Returns the work_spec_id of every dependency row whose prerequisite is id, in cursor order;
     * a null column gives a null entry.
     */
    fun getDependentWorkSpecIds(id:String?): ArrayList<String?> {
        val acquire= androidx.room.l_2.g(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        // A null id and a set id are bound to parameter 1 by different calls.
        if (id==null)
            acquire.i0(1)
        else
            acquire.m(1,id)

        (primary as WorkDatabase).b()
        val query = (primary as WorkDatabase).n(acquire, null)
        try {
            val items = ArrayList<String?>(query.getCount())
            while (query.moveToNext())
                items.add(if (query.isNull(0)) null else query.getString(0))
            return items
        } finally {
            query!!.close()
            acquire.release()
        }
    }

    @Synchronized
    fun getCachedMap(): Map<*, *> {
        if ((secondary as Map<*, *>?) == null) {
            secondary = Collections.unmodifiableMap(HashMap<Any?, Any?>(primary as HashMap<*, *>))
        }
        return secondary as Map<*,*>
    }

    /**
     * True only when the query returns a nonzero value, that is, when no prerequisite of id is in
     * a state other than 2.
     */
    fun isAllPrerequisitesFinished(
        id: String?
    ): Boolean {
        val requestData= androidx.room.l_2.g(1, "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)")
        if (id==null)
            requestData.i0(1)
        else
            requestData.m(1,id)

        (primary as WorkDatabase).b()
        val query = (primary as WorkDatabase).n(requestData, null)
        try {
           // Example: two prerequisites, one in state 2 and one not, give COUNT 1, so the SQL
           // yields 0 and the method returns false; an empty cursor also gives false.
           val requestParser= if (!query.moveToFirst()) false else (if (query.getInt(0) != 0) true else false)
            return requestParser
        } finally {
            query.close()
            requestData.release()
        }
    }

    /**
     * The failure is passed to the TaskCompletionSource first, then the context in secondary is
     * handed on.
     */
    override fun onFailure(exception: Exception) {
        (primary as TaskCompletionSource<*>).setException(exception)
        w0_2.z(secondary as Context?)
    }

    override fun onInstallReferrerServiceDisconnected() {
    }

    /**
     * Handles the outcome of connecting to the install-referrer service: it stores the referrer
     * string and a done flag in shared preferences, and any Throwable goes to CrashShield instead
     * of propagating.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (CrashShield.isObjectCrashing(this))
            return

        val referrerClient = primary as InstallReferrerClient?
        try {
            // Code 0 is OK; code 2 is FEATURE_NOT_SUPPORTED, which still marks the referrer as
            // updated so no further attempt depends on it.
            if (responseCode != 0) {
                if (responseCode == 2) {
                    val preferences = SdkContext.getApplicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                    preferences.edit().putBoolean("is_referrer_updated", true).apply()
                }
            } else {
                val referrerDetails: ReferrerDetails
                try {
                    // A RemoteException returns right away, skipping the done flag and the client
                    // call below.
                    referrerDetails = referrerClient!!.b()
                } catch (e: RemoteException) {
                    return
                }

                val referrerUrl = referrerDetails.a.getString("install_referrer")

                // The referrer string is stored only when it passes both checks against the "fb"
                // and "facebook" tokens; the done flag below is written either way.
                if (referrerUrl != null && (kotlin.text.h_2.J(referrerUrl, "fb") || kotlin.text.h_2.J(referrerUrl, "facebook"))) {
                    val scheduledExecutorService: ScheduledThreadPoolExecutor = EventExecutors.executor
                    val preferences = SdkContext.getApplicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                    preferences.edit().putString("install_referrer", referrerUrl).apply()
                }

                val preferences = SdkContext.getApplicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                preferences.edit().putBoolean("is_referrer_updated", true).apply()
            }

            // Runs after both outcome branches, and its own exceptions are dropped.
            try {
                referrerClient!!.a()
            } catch (e: Exception) {}
        } catch (e: Throwable) {
            CrashShield.handleThrowable(this, e)
        }
    }

    /**
     * Throws IllegalStateException when the state in secondary holds no measure policy.
     */
    fun getMeasurePolicy(): g0_2 {
        return (secondary as ParcelableSnapshotMutableState<*>).value as g0_2?
            ?: throw IllegalStateException("Intrinsic size is queried but there is no measure policy in place.")
    }

    fun postToHandler(
        result: FontResult
    ){
        val id = result.status
        val handler = secondary as Handler
        val callback = primary as FontCallback
        // Status 0 posts the value to the callback; any other status posts the status code with
        // the constant 6; both run on the handler's thread.
        if (id==0){
            handler.post(DeferredRunnable(callback, 26, result.value, false))
        }else{
            handler.post(androidx.viewpager2.widget.n_2(callback, id, 6))
        }
    }

    /**
     * Returns the head of the deque without removing it, or null when the deque is empty.
     */
    fun peekQueuedItem(): o3_2?{
        return (primary as LinkedBlockingDeque<o3_2>).peek()
    }

    override fun responseType(): Type {
        return (this.primary as Type)
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 28 prints the text after the last '-' of primary, followed by the formatted
            // secondary in parentheses; "a-b-Name" gives "Name(…)".
            28 -> {
                val chrono: FormatStyle = FormatStyle.DEFAULT
                val buf2 = StringBuffer()
                var str2 = (this.primary as String)
                val idx2 = str2.lastIndexOf('-')
                if (idx2 != -1) {
                    str2 = str2.substring(idx2 + 1)
                }
                buf2.append(str2)
                    .append("(")
                    .append((this.secondary as Formattable).format(chrono))
                    .append(")")
                    .toString()
            }
            6 -> "Bounds{lower=$primary upper=$secondary}"
            else ->super.toString()
        }
    }

    /**
     * The four stored fields are copied into a new object so the call can change the copy while
     * the stored value stays as it was for the next call.
     */
    override fun u(view: View, insets: l2_2): l2_2 {
        val relativePadding = l0_2()
        val initialPadding = secondary as l0_2
        relativePadding.a = initialPadding.a
        relativePadding.b = initialPadding.b
        relativePadding.c = initialPadding.c
        relativePadding.d = initialPadding.d
        return  (primary as k0_2).s(view, insets, relativePadding)
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams {
        val button = secondary as ExtendedFloatingActionButton
        // Width -1 is MATCH_PARENT; height is WRAP_CONTENT (-2) when the stored value is 0,
        // otherwise the stored value itself.
        return ViewGroup.LayoutParams(-1, if(button.j0 == 0) -2 else button.j0)
    }
}
