/*
 * Packs many unrelated callback behaviours into one class: each instance carries a kind number,
 * and every interface method branches on it to pick its behaviour. Kind is never checked against
 * the interface the instance is used through, so a caller must build the instance with the kind
 * that fits the method it calls; a kind with no case of its own falls into that method's else
 * branch. The methods share no state apart from kind. Some write global objects, such as the crash
 * handler, the ANR start flag and the crash-shield flags. In apply, kind 28 and the default branch
 * convert between a Bundle and a TextCue in opposite directions, and kind 10 builds its own
 * kind-12 instance to map items.
 */
package app.instrumentation

import app.core.ItemComparator
import app.core.ReportFileFilter
import app.core.h0_2
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.util.Base64
import android.util.Log
import androidx.transition.Transition
import b3.AnnotationSpan
import b3.EmphasisSpan
import b3.MarkerSpan
import b3.SpanBundles
import b3.TextCue
import c3.SurfaceRegistry
import c3.ValueMapper
import com.facebook.internal.FeatureManager
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.common.base.Function
import com.google.common.collect.ImmutableList
import com.google.common.collect.o2_2
import com.google.firebase.FirebaseException
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.perf.FirebasePerfRegistrar
import dc.PendingReports
import g8.EventContext
import i4.FramePredicate
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Objects
import java.util.concurrent.TimeUnit
import m1.InstrumentFlags
import m7.BatchValidator
import m7.DataRestrictions
import m7.FeatureChecker
import m7.OnResultListener
import ma.Token
import ma.TokenResponse
import ma.TokenResult
import n8.StoreFunction
import o3.ItemSource
import o3.NavClickListener
import o4.PacketExtractor
import o4.TrackInfo
import o7.ReportCallback
import org.apache.commons.lang3.Functions
import org.json.JSONException
import p4.FrameExtractor
import p5.CallbackNotifier
import p5.TransitionCallback
import p7.AnrHandler
import p7.AnrWatcher
import q7.CrashHandler
import q8.PriorityMapping
import r4.Entry
import r4.JsonReadable
import r5.ReportFiles
import r7.CrashShield
import rh.AnalyticsLogger
import s7.ParsedAppLink
import u3.ExtractorFactory
import u3.StreamExtractor
import ua.ValueConsumer
import xi.ConnectLandedList
import xi.ConnectionHandle
import y6.ApiRequest
import y6.RequestBatch
import y6.RequestTask
import y6.SdkCore
import y6.UserSettings
import z2.TilePreferenceComparator
import z6.b_2

// Each instance serves a single callback role, selected by kind.
class SwitchDispatcher(val kind: Int) : SuccessContinuation<Any?, Any?>, Continuation<Any?, Any?>,
    FramePredicate, StoreFunction,
    ValueConsumer, Function<Any?, Any?>, ValueMapper,
    ExtractorFactory, OnResultListener, Functions.FailableConsumer<Any?, Throwable>, CallbackNotifier {

    /**
     * Builds new extractor instances on every call: kind 14 gets a single PacketExtractor built
     * with 16 and JsonReadable.DEFAULT, and every other kind gets a single FrameExtractor.
     */
    override fun createExtractors(): Array<StreamExtractor> = when (kind) {
        14 -> arrayOf<StreamExtractor>(PacketExtractor(16, JsonReadable.DEFAULT))
        else -> arrayOf<StreamExtractor>(FrameExtractor())
    }

    // Matches the "COMM" and "MLLT" frame ids; in version 2 the fourth byte is not compared.
    override fun evaluate(version: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean {
        // The check ignores kind, so every instance gives the same answer. Example: with version 2
        // the ids 67, 79, 77, 0 match because id3 is not checked, but with version 3 the same ids
        // match only if id3 is 77.
        if ((id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || version == 2))
            || (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || version == 2))
        ) return true
        return false
    }

    /**
     * Turns a finished token task into a task that has already succeeded, in both cases. On
     * success the Token result is wrapped with TokenResult.fromToken. On failure the result pairs
     * a fixed string with the wrapped exception, so callers find the error inside the TokenResult
     * and the returned task never fails. A task that is not successful must carry an exception
     * here, because the !! throws if it does not.
     */
    override fun then(task: Task<Any?>): Any? {
        var result: Task<TokenResult>
        if (task.isSuccessful)
            result = Tasks.forResult(TokenResult.fromToken(task.result as Token))
        else {
            val a = task.exception!!
            // Keeps the original message and sets the original exception as the cause, so the real
            // failure can still be reached through getCause.
            val b = FirebaseException(a.message, a)
            result = Tasks.forResult(
                TokenResult(
                    "eyJlcnJvciI6IlVOS05PV05fRVJST1IifQ==",
                    Preconditions.checkNotNull(b)
                )
            )
        }
        return result
    }

    /**
     * Both branches do the same thing, so kind does not change the result: the input is cast to
     * TokenResponse, converted with Token.fromResponse and returned as a completed task. Input of
     * any other type throws ClassCastException.
     */
    override fun then(result: Any?): Task<Any?> {
        return when (kind) {
            0 -> {
                Tasks.forResult(Token.fromResponse(result as TokenResponse))
            }
            else -> {
                Tasks.forResult(Token.fromResponse(result as TokenResponse))
            }
        }

    }

    /**
     * Picks a component factory by kind: 5, 6 and 7 go to the TransportRegistrar members c, b and
     * a, and any other kind goes to FirebasePerfRegistrar.a. The container is passed through
     * unchanged.
     */
    override fun create(componentContainer: h0_2): Any? {
        return when (kind) {
            5 -> TransportRegistrar.c(componentContainer)
            6 -> TransportRegistrar.b(componentContainer)
            7 -> TransportRegistrar.a(componentContainer)
            else -> FirebasePerfRegistrar.a(componentContainer)
        }
    }

    /**
     * Maps kind to one transition event: 22 start, 23 end, 24 cancel, 25 pause, and any other kind
     * resume. Only start, end and cancel pass the transition object on.
     */
    override fun dispatch(callback: TransitionCallback, transition: Transition) {
        when (kind) {
            22 -> callback.onStart(transition)
            23 -> callback.onEnd(transition)
            24 -> callback.onCancel(transition)
            25 -> callback.onPause()
            else -> callback.onResume()
        }
    }

    /**
     * A mapping with many uses: 3 loads event contexts, 4 tests whether a cursor has rows, 9 gives
     * a class name, 10 and 12 map a group's items, 13 is a bare cast, 19 and 20 pick out an
     * Entry's parts, 28 reads a TextCue from a Bundle, and every other kind writes a TextCue to a
     * Bundle.
     */
    override fun apply(value: Any?): Any? {
        return when (kind) {
            3 -> {
                // The join with events returns only contexts that at least one event points to,
                // and DISTINCT keeps a context that several events share from coming back more
                // than once.
                val cursor = (value as SQLiteDatabase).rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    arrayOf<String>()
                )
                val arrayList = ArrayList<Any?>()
                // The finally block closes the cursor even when building a context or decoding
                // extras throws partway through the loop.
                try {
                    while (cursor.moveToNext()) {
                        val builder2 = EventContext.builder()
                        builder2.setName(cursor.getString(1))
                        // The stored priority is an integer and is turned back into a priority
                        // value through PriorityMapping.fromValue.
                        builder2.priority = PriorityMapping.fromValue(cursor.getInt(2))
                        val string = cursor.getString(3)
                        // Extras are stored as Base64 text and decoded with flag 0
                        // (Base64.DEFAULT). A null column gives null extras, not an empty array.
                        builder2.extras = if (string == null) null else Base64.decode(
                            string,
                            0
                        )
                        arrayList.add(builder2.build())
                    }
                } finally {
                    cursor.close()
                }
                arrayList
            }
            // True when the cursor has at least one row, for example 0 rows gives false. The
            // cursor is neither moved nor closed here, so the caller still owns it.
            4 -> {
                (value as Cursor).count > 0
            }
            // Returns only the simple class name of the object that unwrap gives back, not the
            // name of the wrapper itself.
            9 -> (value as StreamExtractor).unwrap().javaClass.simpleName
            // Hands the group's items to o2_2.R along with a new kind-12 instance as the function,
            // then copies the result into an ImmutableList. Kind 12 maps each
            // TilePreferenceComparator to its value.
            10 -> {
                val p = (value as ItemSource).getGroup()
                val sortX = SwitchDispatcher(12)
                ImmutableList.copyOf(o2_2.R(p.items, sortX))
            }
            12 -> (value as TilePreferenceComparator).value
            // Only checks the type and returns the same object. Any other type throws
            // ClassCastException.
            13 -> value as TrackInfo
            19 -> {
                (value as Entry).first
            }
            20 -> {
                (value as Entry).second
            }
            // Rebuilds a TextCue from a Bundle, the reverse of the default branch below. A missing
            // key gets a marker value: -3.4028235E38f, which is -Float.MAX_VALUE, for floats, and
            // Int.MIN_VALUE for ints.
            28 -> {
                val bundle = value as Bundle
                val text: CharSequence? = bundle.getCharSequence(TextCue.KEY_TEXT)
                // When there is no text, any stored spans are ignored and the text stays null.
                // When text exists but there is no span list, the plain CharSequence is used as it
                // is.
                val spannedString = if (text == null) {
                    null
                } else {
                    val bundleSpans = bundle.getParcelableArrayList<Bundle>(TextCue.KEY_SPANS)
                    if (bundleSpans == null) {
                        text
                    } else {
                        val spannableString = SpannableString.valueOf(text)
                        for (bundleSpan in bundleSpans) {
                            val spanStart = bundleSpan.getInt(SpanBundles.KEY_START)
                            val spanEnd = bundleSpan.getInt(SpanBundles.KEY_END)
                            val spanFlags = bundleSpan.getInt(SpanBundles.KEY_FLAGS)
                            // The type defaults to -1, so a span bundle with no type, or with a
                            // type other than 1, 2 or 3, adds no span.
                            val spanType = bundleSpan.getInt(SpanBundles.KEY_TYPE, -1)
                            // Types 1 and 2 need this data bundle, because the !! throws when it
                            // is missing. Type 3 never reads it.
                            val spanData = bundleSpan.getBundle(SpanBundles.KEY_DATA)
                            when (spanType) {
                                1 -> {
                                    // requireNonNull throws when the annotation text is missing,
                                    // so a type-1 span cannot be rebuilt without its text.
                                    val typeface = Objects.requireNonNull(
                                        spanData!!.getString(AnnotationSpan.KEY_TEXT)
                                    )
                                    spannableString.setSpan(
                                        AnnotationSpan(
                                            typeface, spanData.getInt(AnnotationSpan.KEY_POSITION)
                                        ),
                                        spanStart, spanEnd, spanFlags
                                    )
                                }
                                2 -> {
                                    spannableString.setSpan(
                                        EmphasisSpan(
                                            spanData!!.getInt(EmphasisSpan.KEY_SHAPE),
                                            spanData.getInt(EmphasisSpan.KEY_FILL),
                                            spanData.getInt(EmphasisSpan.KEY_POSITION)
                                        ),
                                        spanStart, spanEnd, spanFlags
                                    )
                                }
                                3 -> {
                                    spannableString.setSpan(
                                        MarkerSpan(),
                                        spanStart, spanEnd, spanFlags
                                    )
                                }
                            }
                        }
                        spannableString
                    }
                }
                // Both alignments stay null when their keys are missing, because getSerializable
                // returns null in that case.
                val textAlignment =
                    bundle.getSerializable(TextCue.KEY_TEXT_ALIGNMENT) as Layout.Alignment?
                val multiRowAlignment =
                    bundle.getSerializable(TextCue.KEY_MULTI_ROW_ALIGNMENT) as Layout.Alignment?
                var bitmap = bundle.getParcelable<Bitmap>(TextCue.KEY_BITMAP)
                // A Bitmap stored directly takes precedence. Otherwise the PNG bytes written by
                // the default branch are decoded, and when neither is present the bitmap is null.
                if (bitmap == null) {
                    val bytes = bundle.getByteArray(TextCue.KEY_BITMAP_BYTES)
                    bitmap =
                        if (bytes != null) BitmapFactory.decodeByteArray(bytes, 0, bytes.size) else null
                }
                val verticalType: Int
                val line: Float
                // Line and its type are only taken together. For example, a bundle with KEY_LINE
                // 0.5 but no KEY_LINE_TYPE gives -3.4028235E38f and Int.MIN_VALUE, not 0.5.
                if (bundle.containsKey(TextCue.KEY_LINE) && bundle.containsKey(TextCue.KEY_LINE_TYPE)) {
                    line = bundle.getFloat(TextCue.KEY_LINE)
                    verticalType = bundle.getInt(TextCue.KEY_LINE_TYPE)
                } else {
                    line = -3.4028235E38f
                    verticalType = Int.MIN_VALUE
                }
                val lineAnchor =
                    if (bundle.containsKey(TextCue.KEY_LINE_ANCHOR)) bundle.getInt(TextCue.KEY_LINE_ANCHOR) else Int.MIN_VALUE
                val position =
                    if (bundle.containsKey(TextCue.KEY_POSITION)) bundle.getFloat(TextCue.KEY_POSITION) else -3.4028235E38f
                val positionAnchor =
                    if (bundle.containsKey(TextCue.KEY_POSITION_ANCHOR)) bundle.getInt(TextCue.KEY_POSITION_ANCHOR) else Int.MIN_VALUE
                val textSizeType: Int
                val textSize: Float
                // Text size and its type are paired in the same way: if either key is missing,
                // both get their marker values.
                if (bundle.containsKey(TextCue.KEY_TEXT_SIZE) && bundle.containsKey(TextCue.KEY_TEXT_SIZE_TYPE)) {
                    textSize = bundle.getFloat(TextCue.KEY_TEXT_SIZE)
                    textSizeType = bundle.getInt(TextCue.KEY_TEXT_SIZE_TYPE)
                } else {
                    textSize = -3.4028235E38f
                    textSizeType = Int.MIN_VALUE
                }
                val size =
                    if (bundle.containsKey(TextCue.KEY_SIZE)) bundle.getFloat(TextCue.KEY_SIZE) else -3.4028235E38f
                val bitmapHeight =
                    if (bundle.containsKey(TextCue.KEY_BITMAP_HEIGHT)) bundle.getFloat(TextCue.KEY_BITMAP_HEIGHT) else -3.4028235E38f
                var i: Int
                var bool: Boolean
                // bool records whether a colour key was present. When it was not, the colour falls
                // back to -16777216.
                if (bundle.containsKey(TextCue.KEY_WINDOW_COLOR)) {
                    bool = true
                    i = bundle.getInt(TextCue.KEY_WINDOW_COLOR)
                } else {
                    bool = false
                    i = -16777216
                }
                // The colour counts as set only when KEY_WINDOW_COLOR_SET is true and a colour key
                // is present. For example, the flag set to true with no colour key still gives
                // false.
                val bol = if (bundle.getBoolean(TextCue.KEY_WINDOW_COLOR_SET, false)) bool else false
                val vertical =
                    if (bundle.containsKey(TextCue.KEY_VERTICAL_TYPE)) bundle.getInt(TextCue.KEY_VERTICAL_TYPE) else Int.MIN_VALUE
                // When missing, shear falls back to 0 and not to the -Float.MAX_VALUE marker that
                // the other float fields use.
                val shearDegrees = if (bundle.containsKey(TextCue.KEY_SHEAR_DEGREES)) {
                    bundle.getFloat(TextCue.KEY_SHEAR_DEGREES)
                } else 0.0f
                TextCue(
                    spannedString,
                    textAlignment,
                    multiRowAlignment,
                    bitmap,
                    line,
                    verticalType,
                    lineAnchor,
                    position,
                    positionAnchor,
                    textSizeType,
                    textSize,
                    size,
                    bitmapHeight,
                    bol,
                    i,
                    vertical,
                    shearDegrees
                )
            }
            else -> {
                // Every kind not listed above ends up here, so the value must be a TextCue or the
                // cast throws. Each field is written so that kind 28 can read it back.
                val cue = value as TextCue
                val bundle = Bundle()
                if (cue.text != null) {
                    bundle.putCharSequence(
                        TextCue.KEY_TEXT,
                        cue.text
                    )
                    // Only Spanned text carries spans. Spans of the three known classes are
                    // written with type codes 1, 2 and 3, which match the codes kind 28 reads, and
                    // spans of any other class are dropped.
                    if (cue.text is Spanned) {
                        val spanList = ArrayList<Bundle>()
                        val spanned = cue.text as Spanned
                        for (span in spanned.getSpans(0, spanned.length, AnnotationSpan::class.java)) {
                            val spanData = Bundle()
                            spanData.putString(AnnotationSpan.KEY_TEXT, span.text)
                            spanData.putInt(AnnotationSpan.KEY_POSITION, span.position)
                            spanList.add(SpanBundles.bundle(spanned, span, 1, spanData))
                        }
                        for (span in spanned.getSpans(0, spanned.length, EmphasisSpan::class.java)) {
                            val spanData = Bundle()
                            spanData.putInt(EmphasisSpan.KEY_SHAPE, span.shape)
                            spanData.putInt(EmphasisSpan.KEY_FILL, span.fill)
                            spanData.putInt(EmphasisSpan.KEY_POSITION, span.position)
                            spanList.add(SpanBundles.bundle(spanned, span, 2, spanData))
                        }
                        for (span in spanned.getSpans(0, spanned.length, MarkerSpan::class.java)) {
                            spanList.add(SpanBundles.bundle(spanned, span, 3, null))
                        }
                        // With no known spans the key is left out, and the reader then returns the
                        // text unchanged.
                        if (!spanList.isEmpty())
                            bundle.putParcelableArrayList(TextCue.KEY_SPANS, spanList)
                    }
                }
                bundle.putSerializable(
                    TextCue.KEY_TEXT_ALIGNMENT,
                    cue.textAlignment
                )
                bundle.putSerializable(
                    TextCue.KEY_MULTI_ROW_ALIGNMENT,
                    cue.multiRowAlignment
                )
                // Line and line type are always written together, as are text size and its type,
                // so the paired presence checks in kind 28 always find both and any marker values
                // pass through unchanged.
                bundle.putFloat(
                    TextCue.KEY_LINE,
                    cue.line
                )
                bundle.putInt(
                    TextCue.KEY_LINE_TYPE,
                    cue.lineType
                )
                bundle.putInt(TextCue.KEY_LINE_ANCHOR, cue.lineAnchor)
                bundle.putFloat(TextCue.KEY_POSITION, cue.position)
                bundle.putInt(TextCue.KEY_POSITION_ANCHOR, cue.positionAnchor)
                bundle.putInt(TextCue.KEY_TEXT_SIZE_TYPE, cue.textSizeType)
                bundle.putFloat(TextCue.KEY_TEXT_SIZE, cue.textSize)
                bundle.putFloat(TextCue.KEY_SIZE, cue.size)
                bundle.putFloat(TextCue.KEY_BITMAP_HEIGHT, cue.bitmapHeight)
                bundle.putBoolean(TextCue.KEY_WINDOW_COLOR_SET, cue.windowColorSet)
                bundle.putInt(
                    TextCue.KEY_WINDOW_COLOR,
                    cue.windowColor
                )
                bundle.putInt(TextCue.KEY_VERTICAL_TYPE, cue.verticalType)
                bundle.putFloat(TextCue.KEY_SHEAR_DEGREES, cue.shearDegrees)
                // The bitmap is stored as PNG bytes, which kind 28 decodes. PNG ignores the
                // quality argument of 0. checkState fails when compress returns false, so no
                // partial byte array is stored.
                if (cue.bitmap != null) {
                    val stream = ByteArrayOutputStream()
                    SurfaceRegistry.checkState(
                        cue.bitmap.compress(
                            Bitmap.CompressFormat.PNG, 0, stream
                        )
                    )
                    bundle.putByteArray(TextCue.KEY_BITMAP_BYTES, stream.toByteArray())
                }
                bundle
            }
        }
    }

    /**
     * Each branch does nothing when enabled is false. Kind 15 installs the crash handler and sends
     * crash-shield reports, kind 16 sends error reports, and any other kind starts the ANR
     * handling.
     */
    override fun onResult(enabled: Boolean) {
        when (kind) {
            15 -> {
                if (enabled) {
                    // Holding CrashHandler.LOCK means that calls from several threads install at
                    // most one handler. Pending reports are sent first, only when auto logging is
                    // on.
                    synchronized(CrashHandler.LOCK) {
                        if (UserSettings.isAutoLogEnabled()) {
                            PendingReports.send()
                        }
                        if (CrashHandler.instance != null) {
                            Log.w(
                                "q7.a", "Already enabled!"
                            )
                        } else {
                            // The new handler is given the previous default handler when it is
                            // built, and it is then made the default for every thread.
                            CrashHandler.instance = CrashHandler(Thread.getDefaultUncaughtExceptionHandler())
                            Thread.setDefaultUncaughtExceptionHandler(
                                CrashHandler.instance
                            )
                        }
                    }
                    // The crash-shield flags and report upload run only when that feature is
                    // enabled, and they run even when the crash handler was already installed.
                    if (FeatureChecker.isEnabled(FeatureManager.Feature.CrashShield)) {
                        InstrumentFlags.crashShieldEnabled = true
                        if (UserSettings.isAutoLogEnabled() && !DataRestrictions.isRestricted()) {
                            val arrayList: Array<File> =
                                AnalyticsLogger.getReportDir()?.listFiles(ReportFileFilter(10)) ?: arrayOf()
                            val tasks: MutableList<ApiRequest> = ArrayList()
                            for (tempFile in arrayList) {
                                val pair = ReportFiles.load(tempFile)
                                // Files that load as invalid are skipped, so they add no request.
                                if (pair.isValid()) {
                                    val graphRequest = ConnectionHandle()
                                    try {
                                        graphRequest.put(
                                            "crash_shield",
                                            pair.toString()
                                        )
                                        val requestCallback = ReportCallback(pair, 0)
                                        // The path is the application id followed by /instruments,
                                        // for example id 123 gives 123/instruments. Each request
                                        // gets a ReportCallback built with the loaded data and 0.
                                        tasks.add(
                                            b_2.i(
                                                null,
                                                String.format(
                                                    "%s/instruments", *arrayOf<Any?>(
                                                        SdkCore.getApplicationId()
                                                    )
                                                ),
                                                graphRequest,
                                                requestCallback
                                            )
                                        )
                                    } catch (jSONException: JSONException) {
                                    }
                                }
                            }
                            // A batch is built only when at least one request exists. It is
                            // validated before it runs on the SDK executor, so the upload happens
                            // in the background.
                            if (!tasks.isEmpty()) {
                                val batch = RequestBatch(tasks)
                                BatchValidator.validate(batch)
                                RequestTask(batch)
                                    .executeOnExecutor(SdkCore.getExecutor())
                            }
                        }
                        // CrashShield is enabled whether or not any reports were found or sent.
                        CrashShield.enabled = true
                    }
                    FeatureChecker.isEnabled(FeatureManager.Feature.ThreadCheck)
                }
            }
            16 -> {
                if (enabled) {
                    // Reports are collected only when auto logging is on and data is not
                    // restricted. Otherwise nothing is read or sent.
                    if (UserSettings.isAutoLogEnabled() && !DataRestrictions.isRestricted()) {
                        val reportDir = AnalyticsLogger.getReportDir()
                        val files: Array<File> =
                            if (reportDir == null) arrayOf() else reportDir.listFiles(ReportFileFilter(11))
                        val tasks: MutableList<ParsedAppLink?> = ArrayList()
                        for (file3 in files) {
                            val err_report = ParsedAppLink()
                            err_report.fileName = file3.name
                            val processParseResponse: ConnectionHandle? =
                                AnalyticsLogger.readFile(err_report.fileName)
                            if (processParseResponse != null) {
                                err_report.timestamp = processParseResponse.optLong("timestamp")
                                err_report.errorMessage = processParseResponse.optString("error_message", null)
                            }
                            // A file is kept only when both the timestamp and the error message
                            // came back. A file that cannot be read has neither, so it is skipped.
                            if (err_report.errorMessage != null && err_report.timestamp != null) {
                                tasks.add(err_report)
                            }
                        }
                        // Sorting happens before the cut-off below, so this order decides which
                        // reports fall within the first 1000.
                        tasks.sortWith(ItemComparator(26))
                        val jSONArray = ConnectLandedList()
                        // At most 1000 reports are sent.
                        var i = 0
                        while (i < tasks.size && i < 1000) {
                            jSONArray.put(tasks[i])
                            i++
                        }
                        // The callback gets the whole sorted list, including any entries past the
                        // first 1000 that were not put into the array.
                        val requestCallback = ReportCallback(tasks, 1)
                        AnalyticsLogger.sendReports(
                            "error_reports",
                            jSONArray,
                            requestCallback
                        )
                    }
                }
            }
            else -> {
                if (enabled) {
                    synchronized(
                        AnrHandler::class.java
                    ) {
                        // The whole start-up is skipped when CrashShield already marks AnrHandler
                        // as crashing.
                        if (!CrashShield.isObjectCrashing(AnrHandler::class.java)) {
                            try {
                                // getAndSet makes start-up happen once: the first call turns false
                                // to true and goes on, and every later call sees true and does
                                // nothing.
                                if (!AnrHandler.started.getAndSet(true)) {
                                    if (UserSettings.isAutoLogEnabled()) {
                                        AnrHandler.sendReports()
                                    }
                                    if (!CrashShield.isObjectCrashing(
                                            AnrWatcher::class.java
                                        )
                                    ) {
                                        try {
                                            // The check runs at once and then 500 ms after each
                                            // run ends, because a fixed delay is counted from the
                                            // end of the previous run, not from its start.
                                            AnrWatcher.scheduler.scheduleWithFixedDelay(
                                                AnrWatcher.checkTask,
                                                0,
                                                500,
                                                TimeUnit.MILLISECONDS
                                            )
                                        } catch (th3: Throwable) {
                                            // A failure to schedule is reported to CrashShield
                                            // under AnrWatcher, so AnrWatcher can then be marked
                                            // as crashing and not propagated to the caller.
                                            CrashShield.handleThrowable(
                                                AnrWatcher::class.java,
                                                th3
                                            )
                                        }
                                    }
                                }
                            } catch (th4: Throwable) {
                                // Any other failure during start-up is reported to CrashShield
                                // under AnrHandler and does not reach the caller.
                                CrashShield.handleThrowable(
                                    AnrHandler::class.java,
                                    th4
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 11 releases the listener's resource. Every other kind hands the value to
     * Functions.rethrow, so it must be a Throwable, and anything else throws ClassCastException.
     */
    override fun accept(obj: Any?) {
        when (kind) {
            11 -> (obj as NavClickListener).resource.release()
            else -> Functions.rethrow(obj as Throwable)
        }
    }
}
