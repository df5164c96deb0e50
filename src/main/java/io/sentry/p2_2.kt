/*
 * Bundles many unrelated roles into one class: the integer kind picks the role, and the two
 * untyped slots, primary and secondary, hold that role's objects, which methods cast back to the
 * types they need. Each constructor sets kind and fills the slots, so a method only works on an
 * instance built by the matching constructor and would fail at its casts on any other. Roles
 * include Sentry client-report counting and diagnostic logging, installation persistence to a JSON
 * file, action-mode and preference callbacks, view-to-window coordinate mapping, closed-caption
 * track setup, HTTP connections and lazy byte loading. Lost-event counts flow in through s, r, p
 * and b, which add to per-key counters, and out through j, which drains them into a report
 * attached to an outgoing envelope.
 */
package io.sentry

import actionmode.ActionMode
import actionmode.ActionModeCallback
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.EditText
import androidx.cardview.widget.CardView
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import app.AppHandle
import backfill.Backfiller
import backfill.Scheduler
import callbacks.ResultCallback
import com.facebook.FacebookException
import com.facebook.login.LoginClient
import com.facebook.login.WebLoginMethodHandler
import com.facebook.login.WebViewLoginMethodHandler
import com.google.android.gms.internal.firebase_auth_api.zzacl
import com.google.android.gms.internal.play_billing.zzaa
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.internal.GenericIdpActivity
import com.google.firebase.firestore.util.`AsyncQueue$TimerId`
import com.google.firebase.installations.local.`PersistedInstallation$RegistrationStatus`
import common.Checks
import common.ParsableBytes
import emoji.EmojiEditableFactory
import emoji.EmojiTextWatcher
import events.EventReceiver
import extractor.ExtractorOutput
import extractor.SeiReader
import extractor.TrackOutput
import installations.InstallationEntry
import io.sentry.clientreport.DiscardReason
import json.JsonMap
import media.FormatBuilder
import media.MimeTypeUtils
import menu.MenuBuilder
import metrics.Clock
import metrics.MetricSource
import model.DatabaseId
import net.ConnectionFactory
import org.json.JSONException
import queue.TaskQueue
import rpc.Status
import shared.EnvelopeHolder
import socket.Transport
import socket.WebSocketTransport
import state.AppState
import state.ConfigResolver
import storage.Store
import time.DateUtils
import timer.TimerHolder
import tracks.TrackIdGenerator
import transport.DataListener
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.GZIPOutputStream

/**
 * Multipurpose holder; [kind] selects which role an instance plays and what
 * [primary] and [secondary] contain.
 */
class p2_2 : ActionModeCallback, androidx.compose.ui.platform.w0_2, androidx.preference.p, ResultCallback, ILogger,
    io.sentry.clientreport.e_2, OnFailureListener, OnCompleteListener<Uri>, DataListener, Scheduler {

    /**
     * Role selector fixed at construction; toString checks for 26, and constructors that take no
     * kind argument set their own value (1, 5, 7, 12, 14, 16, 18, 20 or 22).
     */
    @JvmField
    val kind: Int

    /**
     * First role slot; its type depends on kind, and getInstallationFile and getBytesOrLoad fill
     * it lazily when it is still null.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second role slot, typed by kind like primary; for the logger role it may be null, which
     * turns every log call into a no-op.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Stores its second argument in secondary and its third in primary, so callers must pass them
     * in that order to reach the intended slots.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.secondary = primary
        this.primary = secondary
    }

    /**
     * The boolean is not used; both slots start null and are expected to be assigned later, as
     * onPurchaseUpdated does.
     */
    constructor(kind: Int, z: Boolean) {
        this.kind = kind
        this.primary = null
        this.secondary = null
    }

    /**
     * Wires emoji handling into the given EditText: the new watcher is kept in secondary and the
     * EditText in primary, and the shared editable factory is installed after the watcher is
     * added.
     */
    constructor(editText: EditText) {
        kind = 18
        primary = editText
        val watcher = EmojiTextWatcher(editText)
        secondary = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked creation so only one shared factory is ever published, even when several
        // fields are built on different threads at once.
        if (EmojiEditableFactory.instance == null) {
            synchronized(EmojiEditableFactory.lock) {
                if (EmojiEditableFactory.instance == null) {
                    val factory = EmojiEditableFactory()
                    // If the class lookup fails the error is ignored, watcherClass keeps its
                    // previous value, and the factory is still published and installed.
                    try {
                        EmojiEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            EmojiEditableFactory::class.java.classLoader,
                        )
                    } catch (unused: Throwable) {
                    }
                    // Publishing happens after the lookup attempt, so other threads never see an
                    // instance whose lookup step has not run.
                    EmojiEditableFactory.instance = factory
                }
            }
        }
        // Reads the shared instance again rather than the local, which also covers the case where
        // another thread created it first.
        editText.setEditableFactory(EmojiEditableFactory.instance)
    }

    /**
     * Stores the object in secondary, not primary, and leaves primary null.
     */
    constructor(primary: Any?, kind: Int) {
        this.kind = kind
        this.secondary = primary
        this.primary = null
    }

    /**
     * Unlike the three-argument constructor, this one stores primary and secondary as given; the
     * boolean is not used.
     */
    constructor(primary: Any?, kind: Int, secondary: Any?, z: Boolean) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Logger role: primary holds the options consulted by isEnabled, secondary the optional
     * delegate logger that receives accepted messages.
     */
    constructor(options: SentryOptions, logger: ILogger?) {
        kind = 14
        com.android.billingclient.api.z_2.x(options, "SentryOptions is required.")
        this.primary = options
        this.secondary = logger
    }

    /**
     * Client-report role: options go to secondary for the logger and serializer, and primary gets
     * the recorder whose map of counters j, r, s and addDiscardedCount read.
     */
    constructor(options: SentryOptions) {
        kind = 16
        secondary = options
        primary = com.google.gson.internal.c_2(14)
    }

    /**
     * Caption role: primary keeps the caller's list of formats and secondary an output array of
     * the same size, all null until initCaptionTracks fills it by index.
     */
    constructor(formats: MutableList<*>) {
        kind = 1
        primary = formats
        secondary = Array<TrackOutput?>(formats.size) { null }
    }

    /**
     * Packs the app state, the resolver, a fresh Clock and an empty ConcurrentHashMap into q_2,
     * stored in secondary next to the instance id in primary.
     */
    constructor(instanceId: MetricSource, appState: AppState, configResolver: ConfigResolver) {
        kind = 20
        val clock = Clock()
        val config = com.google.firebase.messaging.q_2()
        config.a = appState
        config.b = configResolver
        config.c = clock
        config.d = ConcurrentHashMap()
        this.primary = instanceId
        this.secondary = config
    }

    /**
     * Kind 11 gets a growable byte buffer with a data stream writing into it; every other kind,
     * including the 0 used by getInstance, gets two empty copy-on-write sets.
     */
    constructor(i: Int) {
        kind = i
        when (i) {
            11 -> {
                // Initial capacity of 512 bytes is only a starting size; the buffer grows as the
                // data stream writes past it.
                primary = ByteArrayOutputStream(512)
                secondary = DataOutputStream(this.primary as ByteArrayOutputStream)
            }
            else -> {
                primary = CopyOnWriteArraySet<Any>()
                secondary = CopyOnWriteArraySet<Any>()
            }
        }
    }

    /**
     * The argument goes to secondary and Status.DEFAULT to primary; the default is handed to q_2.j
     * along with the label "status" before it is stored.
     */
    constructor(status: Any?) {
        kind = 22
        val defaultStatus = Status.DEFAULT
        com.google.common.base.q_2.j(defaultStatus, "status")
        this.primary = defaultStatus
        this.secondary = status
    }

    /**
     * Pairs the store with a map wrapped by Collections.synchronizedMap, so single get and put
     * calls on it are serialized across threads.
     */
    constructor(store: Store) {
        kind = 7
        this.secondary = Collections.synchronizedMap(HashMap<Any, Any>())
        this.primary = store
    }

    /**
     * Passes this to f_2 while the constructor is still running; f_2 must not rely on fields of
     * this instance beyond kind and secondary, which are already set.
     */
    constructor(timerHolder: TimerHolder) {
        kind = 12
        this.secondary = timerHolder
        this.primary = com.google.android.material.button.f_2(this, 11)
    }

    /**
     * Secondary is a two-element array that mapRectToAncestor reuses as the target of
     * getLocationInWindow, so the coordinate role allocates nothing per call.
     */
    constructor(fArr: FloatArray) {
        kind = 5
        primary = fArr
        this.secondary = IntArray(2)
    }

    /**
     * Reads through the TimerHolder in secondary; setCacheTime writes the same field, so the two
     * stay consistent without a copy.
     */
    fun getCacheTime(): Long {
        return (secondary as TimerHolder).state.cacheTime
    }

    /**
     * Writes the entry to a temporary file in the app's files directory and renames it over the
     * installation file, so readers see the old or the new JSON but not a half-written one.
     */
    fun saveInstallation(entry: InstallationEntry) {
        // Any JSON or IO failure, including a failed rename, is swallowed here, so callers get no
        // sign that nothing was saved.
        try {
            val json = JsonMap()
            json.put("Fid", entry.fid)
            json.put("Status", entry.registrationStatus.ordinal)
            json.put("AuthToken", entry.authToken)
            json.put("RefreshToken", entry.refreshToken)
            json.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs)
            json.put("ExpiresInSecs", entry.expiresInSecs)
            json.put("FisError", entry.fisError)
            val app = secondary as AppHandle
            app.checkNotDeleted()
            // The temp file is created in the same directory as the target so the rename stays on
            // one file system.
            val tempFile = File.createTempFile("PersistedInstallation", "tmp", app.context.filesDir)
            val fileOutputStream = FileOutputStream(tempFile)
            try {
                // Status is saved as the enum ordinal; readInstallation maps it back through
                // values(), so reordering the enum would change the meaning of saved files.
                fileOutputStream.use { it.write(json.toString().toByteArray(charset("UTF-8"))) }
            } catch (e: IOException) {
                tempFile.delete()
                throw e
            }
            // On a failed rename the exception is caught by the outer handler and the temporary
            // file is left in place.
            if (!tempFile.renameTo(getInstallationFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (unused: JSONException) {
        } catch (unused2: IOException) {
        }
    }

    /**
     * Routes an analytics event to one of two receivers: events whose params mark origin "clx" go
     * to primary, all others to secondary.
     */
    fun onAnalyticsEvent(i: Int, bundle: Bundle?) {
        val message = "Analytics listener received message. ID: $i, Extras: $bundle"
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", message, null)
        }
        // A null bundle throws here; a bundle without a name is ignored after the log line.
        val name = bundle!!.getString("name")
        if (name != null) {
            val params = bundle.getBundle("params") ?: Bundle()
            // With no params bundle an empty one is used, whose origin is null, so the event goes
            // to the secondary receiver.
            val receiver = if ("clx" == params.getString("_o")) {
                (primary as EventReceiver?)
            } else {
                (secondary as EventReceiver?)
            }
            receiver?.onEvent(params, name)
        }
    }

    /**
     * Reads the whole installation file and rebuilds an entry; a missing file or bad JSON yields
     * an empty map, so every field falls back to its default below.
     */
    fun readInstallation(): InstallationEntry {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // The file is read in 16384-byte chunks into a growing buffer; for example a 20000-byte
        // file takes one full read, one of 3616 bytes, then a negative read that ends the loop.
        val buffer = ByteArray(16384)
        val json = try {
            val fileInputStream = FileInputStream(getInstallationFile())
            try {
                while (true) {
                    val read = fileInputStream.read(buffer, 0, 16384)
                    if (read < 0) {
                        break
                    } else {
                        byteArrayOutputStream.write(buffer, 0, read)
                    }
                }
                val parsed = JsonMap(byteArrayOutputStream.toString())
                fileInputStream.close()
                parsed
            } catch (th: Throwable) {
                // Closing after a failure must not hide the first error, so any close error is
                // attached to it as suppressed.
                try {
                    fileInputStream.close()
                } catch (th2: Throwable) {
                    th.addSuppressed(th2)
                }
                throw th
            }
        } catch (unused: IOException) {
            JsonMap()
        } catch (unused2: JSONException) {
            JsonMap()
        }
        // Default values: null strings, zero for the two long fields, and the status ordinal taken
        // from ATTEMPT_MIGRATION when no status is stored.
        val fid = json.optString("Fid", null)
        val status = `PersistedInstallation$RegistrationStatus`.ATTEMPT_MIGRATION
        val statusOrdinal = json.optInt(status.ordinal, "Status")
        val authToken = json.optString("AuthToken", null)
        val refreshToken = json.optString("RefreshToken", null)
        val tokenCreationEpochInSecs = json.optLong("TokenCreationEpochInSecs")
        val expiresInSecs = json.optLong("ExpiresInSecs")
        val fisError = json.optString("FisError", null)
        val builder = androidx.compose.foundation.lazy.j_2()
        builder.d = 0L
        builder.f(status)
        builder.c = 0L
        builder.f = fid
        // The stored ordinal is used as an index; a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException rather than falling back.
        builder.f(`PersistedInstallation$RegistrationStatus`.values()[statusOrdinal])
        builder.E = authToken
        builder.b = refreshToken
        builder.d = tokenCreationEpochInSecs
        builder.c = expiresInSecs
        builder.e = fisError
        return builder.a()
    }

    /**
     * Adds to an existing counter only: when the recorder's map has no AtomicLong for this reason
     * and category, the count is dropped without error.
     */
    fun addDiscardedCount(reason: String?, category: String?, count: Long) {
        val key = io.sentry.clientreport.c_2(reason, category)
        val atomicLong = ((primary as com.google.gson.internal.c_2).b as Map<*, *>)[key] as AtomicLong?
        atomicLong?.addAndGet(count)
    }

    /**
     * Puts counts from a report that failed to send back into the live counters, so they reach the
     * next report; a null report changes nothing.
     */
    fun restoreClientReport(clientReport: io.sentry.clientreport.b_2?) {
        if (clientReport == null) {
            return
        }
        for (discardedEvent in clientReport.b as List<io.sentry.clientreport.d_2>) {
            addDiscardedCount(discardedEvent.a, discardedEvent.b, discardedEvent.c)
        }
    }

    /**
     * Keeps the product details and, when a() returns a value with a non-null offer token, that
     * token; otherwise secondary keeps whatever it held before.
     */
    fun onPurchaseUpdated(productDetails: com.android.billingclient.api.o_2) {
        primary = productDetails
        if (productDetails.a() != null) {
            val offerToken = productDetails.a().b
            if (offerToken != null) {
                secondary = offerToken
            }
        }
    }

    /**
     * The requested padding is saved in d first, then the sums of each side with the card's c
     * rectangle are passed on. For example left 8 with an inset of 2 sends 10.
     */
    fun setCardPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val cardView = (secondary as CardView)
        cardView.d.set(left, top, right, bottom)
        val insets: Rect = cardView.c
        CardView.c(cardView, left + insets.left, top + insets.top, right + insets.right, bottom + insets.bottom)
    }

    fun setCacheTime(d: Long) {
        (secondary as TimerHolder).state.cacheTime = d
    }

    /**
     * Recurses to the outermost view first, so ancestors' steps on rect run before this view's;
     * the root uses its window location and every level undoes its own scroll by the negated
     * scroll values.
     */
    fun mapRectToAncestor(view: View, rect: FloatArray) {
        val parent: ViewParent? = view.parent
        val snapshotMatrix = (primary as FloatArray)
        // For a view with a view parent, its left and top within that parent are used; the window
        // location is only read at the root.
        if (parent is View) {
            mapRectToAncestor(parent, rect)
            val scrollX = -view.scrollX.toFloat()
            val scrollY = -view.scrollY.toFloat()
            androidx.compose.ui.graphics.h0_2.d(snapshotMatrix)
            androidx.compose.ui.graphics.h0_2.f(snapshotMatrix, scrollX, scrollY)
            androidx.compose.ui.platform.k0_2.b(rect, snapshotMatrix)
            val left = view.left.toFloat()
            val top = view.top.toFloat()
            androidx.compose.ui.graphics.h0_2.d(snapshotMatrix)
            androidx.compose.ui.graphics.h0_2.f(snapshotMatrix, left, top)
            androidx.compose.ui.platform.k0_2.b(rect, snapshotMatrix)
        } else {
            // Reuses the preallocated two-element array from the kind-5 constructor as the
            // getLocationInWindow output.
            val location = (secondary as IntArray)
            view.getLocationInWindow(location)
            val scrollX = -view.scrollX.toFloat()
            val scrollY = -view.scrollY.toFloat()
            androidx.compose.ui.graphics.h0_2.d(snapshotMatrix)
            androidx.compose.ui.graphics.h0_2.f(snapshotMatrix, scrollX, scrollY)
            androidx.compose.ui.platform.k0_2.b(rect, snapshotMatrix)
            val x = location[0].toFloat()
            val y = location[1].toFloat()
            androidx.compose.ui.graphics.h0_2.d(snapshotMatrix)
            androidx.compose.ui.graphics.h0_2.f(snapshotMatrix, x, y)
            androidx.compose.ui.platform.k0_2.b(rect, snapshotMatrix)
        }
        // The view's own transform is only applied when it is not the identity, which skips the
        // work for most views.
        val matrix: Matrix = view.matrix
        if (!matrix.isIdentity) {
            androidx.compose.ui.graphics.b0_2.D(matrix, snapshotMatrix)
            androidx.compose.ui.platform.k0_2.b(rect, snapshotMatrix)
        }
    }

    /**
     * Opens a chunked upload connection for the given key; the output stream is wrapped in GZIP
     * only when the Content-Encoding header reads back as gzip.
     */
    @Throws(IOException::class)
    fun openImportConnection(writeKey: String): com.segment.analytics.o_2 {
        val connection = ConnectionFactory.openConnection("https://$writeKey/import")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setDoOutput(true)
        // Chunk length 0 leaves the chunk size to the connection, so the body can be streamed
        // without knowing its total length.
        connection.setChunkedStreamingMode(0)
        val outputStream: OutputStream = if (TextUtils.equals(
                "gzip",
                connection.getRequestProperty("Content-Encoding"),
            )
        ) {
            GZIPOutputStream(connection.getOutputStream())
        } else {
            connection.getOutputStream()
        }
        return com.segment.analytics.o_2(connection, null, outputStream, 0)
    }

    /**
     * Forwards the login result or error, with the request kept in secondary, to the handler in
     * primary.
     */
    override fun onResult(result: Bundle?, error: FacebookException?) {
        val handler: WebLoginMethodHandler = (primary as WebViewLoginMethodHandler)
        val request = (secondary as LoginClient.Request)
        handler.n(request, result, error)
    }

    /**
     * Records a single lost item by delegating to r with a count of 1.
     */
    override fun b(discardReason: DiscardReason, dataCategory: DataCategory) {
        r(discardReason, dataCategory, 1L)
    }

    /**
     * Wraps the callback in primary; n-path calls go to p0_2.c on the delegate's Y group before
     * the wrapped callback creates the mode.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val viewGroup: ViewGroup = (secondary as androidx.appcompat.app.m0_2).Y
        val weakHashMap = androidx.core.view.d1_2.a
        androidx.core.view.p0_2.c(viewGroup)
        return (primary as ActionModeCallback).onCreateActionMode(mode, menu)
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: MenuBuilder): Boolean {
        return (primary as ActionModeCallback).onPrepareActionMode(mode, menu)
    }

    override fun log(level: SentryLevel?, throwable: Throwable?, message: String?, vararg args: Any?) {
        val logger = (secondary as ILogger?)
        if (logger != null && isEnabled(level)) {
            logger.log(level, throwable, message, *args)
        }
    }

    /**
     * The wrapped callback is told first, then the delegate in secondary is cleaned up, so the
     * callback still sees the delegate's state unchanged.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        (primary as ActionModeCallback).onDestroyActionMode(mode)
        val delegate = secondary as androidx.appcompat.app.m0_2
        if (delegate.U != null) {
            delegate.J.decorView.removeCallbacks(delegate.V)
        }
        // Any animator held in W is given to b() before a new one built from T replaces it, so two
        // never run against T at once.
        if (delegate.T != null) {
            val previousAnimator = delegate.W
            if (previousAnimator != null) {
                previousAnimator.b()
            }
            val fadeOut = androidx.core.view.d1_2.a(delegate.T)
            fadeOut.a(0.0f)
            delegate.W = fadeOut
            fadeOut.d(androidx.appcompat.app.z_2(this, 2))
        }
        // S is passed to L's onSupportActionModeFinished before S is cleared, so the listener
        // receives the mode that is ending.
        val callback = delegate.L
        callback?.onSupportActionModeFinished(delegate.S)
        delegate.S = null
        val viewGroup: ViewGroup = delegate.Y
        val weakHashMap = androidx.core.view.d1_2.a
        androidx.core.view.p0_2.c(viewGroup)
        delegate.d0()
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return (primary as ActionModeCallback).onActionItemClicked(mode, item)
    }

    override fun log(level: SentryLevel?, message: String?, throwable: Throwable?) {
        val logger = (secondary as ILogger?)
        if (logger != null && isEnabled(level)) {
            logger.log(level, message, throwable)
        }
    }

    /**
     * Sets r0 on the group to Int.MAX_VALUE, then removes and reposts the adapter's runnable so
     * repeated clicks leave only one pending post; returning true marks the click as handled.
     */
    override fun i(preference: Preference): Boolean {
        (primary as PreferenceGroup).r0 = Int.MAX_VALUE
        val adapter = (secondary as androidx.preference.e0_2)
        val handler: Handler = adapter.e
        val syncRunnable = adapter.f
        handler.removeCallbacks(syncRunnable)
        handler.post(syncRunnable)
        return true
    }

    /**
     * Drains every counter with getAndSet(0) and attaches a report of the positive ones to a new
     * envelope; if all counts are zero the envelope is returned unchanged.
     */
    override fun j(envelope: EnvelopeHolder?): EnvelopeHolder? {
        val options = (secondary as SentryOptions)
        val date: Date = DateUtils.currentDateTime()
        val recorder = (primary as com.google.gson.internal.c_2)
        val lostEvents = ArrayList<io.sentry.clientreport.d_2>()
        for (entry in (recorder.b as Map<*, *>).entries) {
            // Reading and zeroing in one atomic step means counts added concurrently by r or s
            // land either in this report or the next, never in both.
            val andSet = (entry.value as AtomicLong).getAndSet(0L)
            if (andSet > 0L) {
                val key = entry.key as io.sentry.clientreport.c_2
                lostEvents.add(io.sentry.clientreport.d_2(key.a, key.b, andSet))
            }
        }
        // Example: counters of 3 and 0 give a report with one entry of count 3, and both counters
        // are now 0.
        val clientReport = if (lostEvents.isEmpty()) null else io.sentry.clientreport.b_2(date, lostEvents)
        if (clientReport == null) {
            return envelope
        }
        try {
            options.logger.log(SentryLevel.DEBUG, "Attaching client report to envelope.")
            val items = ArrayList<l2_2>()
            // Builds a new item list, existing items first and the report last, rather than
            // changing the incoming envelope.
            for (element in envelope!!.items as Iterable<l2_2>) {
                items.add(element)
            }
            items.add(l2_2.a(options.serializer, clientReport))
            return EnvelopeHolder(envelope.header as i2, items)
        } catch (throwable: Throwable) {
            options.logger.log(SentryLevel.ERROR, throwable, "Unable to attach client report to envelope.")
            return envelope
        }
    }

    /**
     * Passes the matrix array to h0_2.d before mapRectToAncestor walks the view tree from the root
     * down to this view.
     */
    override fun k(view: View, matrix: FloatArray) {
        androidx.compose.ui.graphics.h0_2.d(matrix)
        mapRectToAncestor(view, matrix)
    }

    /**
     * Requires product details, and an offer token too when the details' h field is set; the
     * builder itself is handed to f_2.
     */
    fun buildProductDetailsParams(): com.android.billingclient.api.f_2 {
        zzaa.zzc(
            primary as com.android.billingclient.api.o_2?,
            "ProductDetails is required for constructing ProductDetailsParams.",
        )
        if ((primary as com.android.billingclient.api.o_2).h != null) {
            zzaa.zzc(secondary as String?, "offerToken is required for constructing ProductDetailsParams for subscriptions.")
        }
        return com.android.billingclient.api.f_2(this)
    }

    /**
     * Each log overload forwards only when a delegate logger exists and isEnabled accepts the
     * level; otherwise the message is dropped.
     */
    override fun log(level: SentryLevel?, message: String?, vararg args: Any?) {
        val logger = (secondary as ILogger?)
        if (logger != null && isEnabled(level)) {
            logger.log(level, message, *args)
        }
    }

    /**
     * Sends byte arrays and strings through the transport with the runnable in secondary; any
     * other payload, including null, is only logged as a warning.
     */
    override fun onData(serializable: Serializable?) {
        val onSent = (secondary as Runnable?)
        val transport = (primary as Transport)
        if (serializable is ByteArray) {
            (transport as WebSocketTransport).send(serializable, onSent)
        } else if (serializable is String) {
            (transport as WebSocketTransport).send(serializable, onSent)
        } else {
            Transport.logger.warning("Unexpected data: $serializable")
        }
    }

    /**
     * Opens the sign-in link: through a custom tab when a service answers the custom tabs action,
     * else in a browser activity tagged with the app name; if nothing resolves a VIEW intent it
     * logs and hands off to zzacl.zzb.
     */
    override fun onComplete(task: Task<Uri>?) {
        val intent = Intent("android.intent.action.VIEW")
        val genericIdpActivity = (primary as GenericIdpActivity)
        val resolveActivity: ResolveInfo? = genericIdpActivity.getPackageManager().resolveActivity(intent, 0)
        val appName = (secondary as String?)
        if (resolveActivity != null) {
            val queryIntentServices: List<ResolveInfo>? =
                genericIdpActivity.getPackageManager().queryIntentServices(Intent("android.support.customtabs.action.CustomTabsService"), 0)
            if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                val launcher = androidx.room.e_2(8, 0.toByte()).f()
                Log.i("GenericIdpActivity", "Opening IDP Sign In link in a custom chrome tab.")
                // A null task, or one whose result is not available, throws here and on the
                // browser path.
                launcher.launchUrl(genericIdpActivity, task!!.result)
                return
            }
            val browserIntent = Intent("android.intent.action.VIEW", task!!.result)
            browserIntent.putExtra("com.android.browser.application_id", appName)
            Log.i("GenericIdpActivity", "Opening IDP Sign In link in a browser window.")
            browserIntent.addFlags(1073741824)
            browserIntent.addFlags(268435456)
            genericIdpActivity.startActivity(browserIntent)
            return
        }
        Log.e("GenericIdpActivity", "Device cannot resolve intent for: android.intent.action.VIEW")
        zzacl.zzb(genericIdpActivity, appName)
    }

    /**
     * Fails the pending task with the exception, then passes the context in secondary to w0_2.z.
     */
    override fun onFailure(exception: Exception) {
        (primary as TaskCompletionSource<*>).setException(exception)
        androidx.appcompat.app.w0_2.z(secondary as Context?)
    }

    /**
     * Records every item of a lost envelope through s; a null envelope is ignored and any error is
     * logged rather than thrown.
     */
    override fun p(reason: DiscardReason, envelope: EnvelopeHolder?) {
        if (envelope == null) {
            return
        }
        try {
            for (item in envelope.items as Iterable<l2_2>) {
                s(reason, item)
            }
        } catch (throwable: Throwable) {
            (secondary as SentryOptions).logger.log(SentryLevel.ERROR, throwable, "Unable to record lost envelope.")
        }
    }

    /**
     * A null level is never enabled, and nothing is enabled unless the options have debug turned
     * on.
     */
    override fun isEnabled(level: SentryLevel?): Boolean {
        val options = (primary as SentryOptions)
        val diagnosticLevel = options.diagnosticLevel
        if (level == null) {
            return false
        }
        // Ordinals are compared, so with a diagnostic level of ordinal 2 a message of ordinal 3
        // passes and one of ordinal 1 is dropped.
        return (options.isDebug && level.ordinal >= diagnosticLevel.ordinal)
    }

    /**
     * Failures while counting are logged through the options' logger instead of reaching the
     * caller.
     */
    override fun r(reason: DiscardReason, dataCategory: DataCategory, l: Long) {
        try {
            addDiscardedCount(reason.reason, dataCategory.category, l)
        } catch (throwable: Throwable) {
            (secondary as SentryOptions).logger.log(SentryLevel.ERROR, throwable, "Unable to record lost event.")
        }
    }

    /**
     * Counts one lost envelope item by its category; a client-report item instead has its counts
     * restored, so lost reports are not counted as lost data.
     */
    override fun s(reason: DiscardReason, envelopeItem: l2_2?) {
        val options = (secondary as SentryOptions)
        if (envelopeItem == null) {
            return
        }
        try {
            val itemType = envelopeItem.a.c
            if (SentryItemType.ClientReport == itemType) {
                try {
                    restoreClientReport(envelopeItem.c(options.serializer))
                } catch (exception: Exception) {
                    options.logger.log(SentryLevel.ERROR, "Unable to restore counts from previous client report.")
                }
            } else {
                val dataCategory = toDataCategory(itemType)
                // A lost transaction also counts its spans plus one for the root: a transaction
                // with 3 spans adds 4 to the span category and 1 to the transaction category.
                if (dataCategory == DataCategory.Transaction) {
                    val sentryTransaction = envelopeItem.e(options.serializer)
                    if (sentryTransaction != null) {
                        val spans = sentryTransaction.Q
                        addDiscardedCount(reason.reason, DataCategory.Span.category, spans.size + 1L)
                    }
                }
                addDiscardedCount(reason.reason, dataCategory.category, 1L)
            }
        } catch (throwable: Throwable) {
            options.logger.log(SentryLevel.ERROR, throwable, "Unable to record lost envelope item.")
        }
    }

    /**
     * Schedules one task built by a_2 on the queue in primary, under the backfill timer id and
     * after Backfiller.startDelayMs.
     */
    override fun start() {
        val delay = Backfiller.startDelayMs
        val timerId = `AsyncQueue$TimerId`.INDEX_BACKFILL
        val task = io.intercom.android.sdk.a_2(this, 26)
        (primary as TaskQueue).enqueueAfterDelay(timerId, delay, task)
    }

    /**
     * Needs at least 9 bytes for the two ints and one byte read next; shorter data is skipped
     * before anything is consumed.
     */
    fun onMediaSample(timeUs: Long, data: ParsableBytes) {
        if (data.bytesLeft() < 9) {
            return
        }
        val header = data.readInt()
        val identifier = data.readInt()
        val typeCode = data.readUnsignedByte()
        // Only samples whose three header values match these constants are handed to SeiReader;
        // initCaptionTracks must run first, since the output array holds nulls until then.
        if (header == 434 && identifier == 1195456820 && typeCode == 3) {
            SeiReader.consume(timeUs, data, (secondary as Array<TrackOutput?>))
        }
    }

    /**
     * Kind 26 prints the database id from primary with a fixed host; every other kind uses the
     * default Object text.
     */
    override fun toString(): String {
        if (kind == 26) {
            return "DatabaseInfo(databaseId:" + (primary as DatabaseId?) + " host:firestore.googleapis.com)"
        }
        return super.toString()
    }

    /**
     * Creates one track per format and stores it at the same index in the output array, validating
     * that each format has one of the two caption MIME types.
     */
    fun initCaptionTracks(extractorOutput: ExtractorOutput, idGenerator: TrackIdGenerator) {
        var i = 0
        while (true) {
            val outputs = (secondary as Array<TrackOutput?>)
            if (i >= outputs.size) {
                return
            }
            // A new id is generated before each track so every format gets its own track id and
            // format id.
            idGenerator.generateNewId()
            idGenerator.checkInitialized()
            val output = extractorOutput.track(idGenerator.trackId, 3)
            val format = (primary as List<*>).get(i) as androidx.media3.common.b_2
            val mimeType = format.n
            val isCaption = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            // A format with any other MIME type throws here, leaving earlier indexes filled and
            // the rest null.
            Checks.checkArgument("Invalid closed caption MIME type provided: $mimeType", isCaption)
            val builder = FormatBuilder()
            idGenerator.checkInitialized()
            builder.id = idGenerator.formatId as String?
            builder.sampleMimeType = MimeTypeUtils.normalize(mimeType)
            builder.selectionFlags = format.e
            builder.language = format.d
            builder.accessibilityChannel = format.G
            builder.initializationData = format.q
            output.format(androidx.media3.common.b_2(builder))
            outputs[i] = output
            i++
        }
    }

    /**
     * Opens the settings request for the project key in secondary; any response code other than
     * 200 disconnects and throws with that code and message.
     */
    @Throws(IOException::class)
    fun openSettingsConnection(): com.segment.analytics.o_2 {
        val connection = ConnectionFactory.openConnection("https://cdn-settings.segment.com/v1/projects/" + (secondary as String?) + "/settings")
        val responseCode = connection.getResponseCode()
        if (responseCode != HttpURLConnection.HTTP_OK) {
            connection.disconnect()
            throw IOException("HTTP " + responseCode + ": " + connection.getResponseMessage())
        }
        var inputStream: InputStream?
        try {
            // When reading the body fails the error stream is used instead, which may be null.
            inputStream = connection.getInputStream()
        } catch (e: IOException) {
            inputStream = connection.getErrorStream()
        }
        return com.segment.analytics.o_2(connection, inputStream, null, 1)
    }

    /**
     * Loads the bytes once through the Callable in secondary and caches them in primary; later
     * calls return the cached array without calling it again.
     */
    @Throws(Exception::class)
    fun getBytesOrLoad(): ByteArray {
        if ((primary as ByteArray?) == null) {
            val loader = (secondary as Callable<*>?)
            if (loader != null) {
                primary = loader.call() as ByteArray?
            }
        }
        // With no loader, or a loader that returned null, an empty array is returned and the
        // loader is tried again on the next call.
        return (primary as ByteArray?) ?: ByteArray(0)
    }

    fun getTimerState(): androidx.compose.ui.graphics.q_2 {
        return (secondary as TimerHolder).state.timerState
    }

    /**
     * Builds the file name once from the app's persistence key, under a lock so concurrent first
     * calls agree on one File.
     */
    fun getInstallationFile(): File {
        if ((primary as File?) == null) {
            synchronized(this) {
                if ((primary as File?) == null) {
                    val app = (secondary as AppHandle)
                    app.checkNotDeleted()
                    val filesDir = app.context.filesDir
                    primary = File(filesDir, "PersistedInstallation." + ((secondary as AppHandle).persistenceKey()) + ".json")
                }
            }
        }
        return (primary as File)
    }

    companion object {
        @Volatile
        @JvmField
        var instance: p2_2? = null

        /**
         * Maps an envelope item type to the category its lost counts are recorded under; null and
         * unlisted types, client reports among them, map to Default.
         */
        @JvmStatic
        fun toDataCategory(type: SentryItemType?): DataCategory {
            return if (SentryItemType.Event == type) {
                DataCategory.Error
            } else {
                if (SentryItemType.Session == type) {
                    DataCategory.Session
                } else {
                    if (SentryItemType.Transaction == type) {
                        DataCategory.Transaction
                    } else {
                        if (SentryItemType.UserFeedback == type) {
                            DataCategory.UserReport
                        } else {
                            if (SentryItemType.Profile == type) {
                                DataCategory.Profile
                            } else {
                                if (SentryItemType.Statsd == type) {
                                    DataCategory.MetricBucket
                                } else {
                                    if (SentryItemType.Attachment == type) {
                                        DataCategory.Attachment
                                    } else {
                                        if (SentryItemType.CheckIn == type) {
                                            DataCategory.Monitor
                                        } else {
                                            DataCategory.Default
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Lazily creates one shared instance of kind 0, which gets two empty copy-on-write sets;
         * the volatile field and the class lock keep concurrent first calls from creating two.
         */
        @JvmStatic
        fun getInstance(): p2_2 {
            if (instance == null) {
                synchronized(p2_2::class.java) {
                    if (instance == null) {
                        instance = p2_2(0)
                    }
                }
            }
            return instance!!
        }
    }
}
