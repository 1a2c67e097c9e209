/*
 * Collects static helpers for reading database cursors, matching table-qualified column names,
 * logging, analytics, toasts and RecyclerView scroll sizing. Cursor rows become ContentValues
 * through getContentValues or readRow, whose keys hold every non-null cell as text.
 * getStringByTableAndColumn and getStringOrFallback then read those keys back, tolerating quotes
 * and table prefixes. Error paths funnel through logException into logLongError. isTraceEnabled
 * keeps its reflective lookup in two object fields, so later calls reuse it.
 */
package app.helper

import app.util.CoroutineUtils
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Path
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Log
import android.util.Property
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomDatabase
import app.db.SqlExpression
import app.docs.ToastRunnable
import app.logging.AppLogger
import app.table.parse.CellTextUpdater
import app.table.parse.CellViewCreator
import app.table.parse.DocumentViewLine
import com.selribex.dct.core.ui.MainActivity
import com.amplitude.api.Amplitude
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.yandex.metrica.YandexMetrica
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import org.json.JSONObject
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.MessageDigest
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object DbUtils {
    /**
     * Tries three lookups in turn: the bare name, then the backticked name, then, on old API
     * levels only, a suffix match for alias-prefixed columns. If all miss, it throws and lists the
     * available columns. For example, with name "id" and a column "t.id", the third step matches
     * because "t.id" is 4 characters long (at least 2 + 2) and ends with ".id".
     */
    fun getColumnIndexOrThrow(c: Cursor, name: String): Int {
        var index = c.getColumnIndex(name)
        if (index >= 0) {
            // got index, either no prefix is used ("name") or one of multiple same index,
            // so might be not ideal but we assume one of.
            return index
        }
        // try preferable exact index
        index = c.getColumnIndex("`$name`")
        if (index >= 0) {
            return index
        }
        // try all combinations
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && name.isNotEmpty()) {
            val names = c.columnNames
            val nameWithDot = "." + name
            val nameWithDotInTicks = "." + name + "`"
            index = names.indexOfFirst {
                it.length >= name.length + 2
                        && (it.endsWith(nameWithDot) || it[0] == '`' && it.endsWith(
                    nameWithDotInTicks
                ))
            }
            if (index >= 0) {
                return index
            }
        }
        // throw an exception
        throw IllegalArgumentException(
            "column '$name' does not exist. " +
                    "Available columns: ${
                        try {
                            c.columnNames.contentToString()
                        } catch (e: Exception) {
                            Log.d(
                                "RoomCursorUtil",
                                "Cannot collect column names for debug purposes",
                                e
                            )
                            ""
                        }
                    }"
        )
    }

    /**
     * Strips double quotes from both names and drops a leading "table." from the column when it
     * names this same table. It then returns the value of the first key that matches one of four
     * case-insensitive forms, or "" when none does. For example, table "\"docs\"" with column
     * "docs.title" gives docs and title, so a key "DOCS.title" matches the dotted form.
     */
    @JvmStatic
    fun getStringByTableAndColumn(
        values: ContentValues,
        tableName: String,
        columnName: String
    ): String {
        val reducedTable = tableName.replace("\"", "")
        val reducedColumn: String =
            columnName.replace("\"", "").let { fieldReduced ->
                val dotPosition = fieldReduced.indexOf('.')
                // A prefix naming some other table keeps the column whole, so "other.title" looked
                // up for table docs stays "other.title".
                fieldReduced.takeIf { dotPosition != -1 }
                    ?.substring(0, dotPosition)
                    ?.takeIf { it.contentEquals(reducedTable) }
                    ?.let { tableOfValue ->
                        fieldReduced.substring(dotPosition + 1)
                    } ?: fieldReduced
            }
        // Several keys can match; only the first in keySet order is used below.
        val corColumns = values.keySet().mapNotNull {
            val varName = it.toString()
            val expr = "$reducedTable.\"$reducedColumn\""
            val expr1 = "$reducedTable.$reducedColumn"
            if (
                varName.equals(expr, true)
                || varName.equals(expr1, true)
                || varName.equals(columnName, true)
                || varName.replace("\"", "").equals(columnName, true)
            ) {
                return@mapNotNull it
            }
            null
        }
        // A missing key and a stored empty string both come back as "".
        if (corColumns.isNotEmpty()) {
            return values.getAsString(corColumns.first())
        }
        return ""
    }

    /** The name the documents code gives getStringByTableAndColumn */
    fun getColumnValue(cv: ContentValues, tableName: String, column: String) = getStringByTableAndColumn(cv, tableName, column)

    /**
     * Leaves the cursor moved to the requested position. A position at or past count returns null
     * without moving. Any exception is logged under the given tag and also yields null.
     */
    @JvmStatic
    fun readRow(cursor: Cursor, position: Int): ContentValues? {
        try {
            if (position < cursor.count) {
                cursor.moveToPosition(position)
                return cursor.getContentValues()
            }
        } catch (e: Exception) {
            logException(e, "DocumentsOpenListViewAdapter.MainHolder.getCv")
        }
        return null
    }


    /**
     * Finds the column by substring through indexOf, so a missing column also reads as "".
     */
    fun getCursorString(cs: Cursor, columnName: String): String {
        val index = indexOf(cs, columnName)
        if (index == -1) {
            return ""
        }
        // SQL NULL reads as an empty string
        return cs.getString(index) ?: ""
    }

    /**
     * True only when the text parses to exactly 1; "true", "2", "", SQL NULL or a missing column
     * all give false.
     */
    fun getBooleanColumn(c: Cursor, columnName: String): Boolean {
        return (getCursorString(c, columnName).toIntOrNull() ?: 0) == 1
    }

    /**
     * Returns the first column whose name contains the text, case-sensitively, so "id" also
     * matches "doc_id" if that column comes first.
     */
    fun indexOf(c: Cursor, columnName: String): Int {
        val cNames = c.columnNames
        for ((i, cName) in cNames.withIndex()) {
            if (cName.contains(columnName)) {
                return i
            }
        }
        return -1
    }

    /**
     * Hashes the string's UTF-8 bytes and hex-encodes the 32-byte digest through
     * CoroutineUtils.toHex.
     */
    @JvmStatic
    fun String.sha256Hex(): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(this.toByteArray())
        return CoroutineUtils.toHex(bytes)
    }

    /**
     * With hasExpression, each name is unquoted and split at its first dot, so "\"a\".\"b\""
     * becomes table a, column b. Names without a dot get tableName and keep their original quoted
     * text. Without hasExpression, every name is paired with tableName as given.
     */
    @JvmStatic
    @JvmOverloads
    fun List<String>.toColumnInfoList(tableName: String, hasExpression: Boolean = false) =
        this.map {
            if (hasExpression) {
                val fullName = it.replace("\"", "")
                val dotPosition = fullName.indexOf('.')
                if (dotPosition != -1) {
                    SqlExpression.QualifiedColumn(fullName.substring(0, dotPosition), fullName.substring(dotPosition + 1))
                } else {
                    SqlExpression.QualifiedColumn(tableName, it)
                }

            } else SqlExpression.QualifiedColumn(tableName, it)
        }


    /**
     * Each cell is read by its SQLite type and stored as toString() text under its column name.
     * NULL cells are left out, so their key is absent rather than null. A repeated column name
     * overwrites the earlier value. A failing column is logged and skipped while the rest are
     * still read.
     */
    @JvmStatic
    fun Cursor.getContentValues(): ContentValues {
        var cv = ContentValues()
        for ((colIndex, cName) in this.columnNames.withIndex()) {
            try {
                val temp = when (this.getType(colIndex)) {
                    Cursor.FIELD_TYPE_INTEGER -> this.getLong(colIndex)
                    Cursor.FIELD_TYPE_BLOB -> this.getBlob(colIndex)
                    Cursor.FIELD_TYPE_FLOAT -> this.getDouble(colIndex)
                    Cursor.FIELD_TYPE_STRING -> this.getString(colIndex)
                    else -> null
                }
                if (temp != null) {
                    cv.put(cName, temp.toString())
                }
            } catch (e: Exception) {
                logException(e, "AppDatabase.getContentValues")
            }
        }
        return cv
    }

    /**
     * appendText opens and closes the file on every call and writes UTF-8.
     */
    fun File.appendLine(str: String) {
        this.appendText("$str\r\n") // "\r\n" - Windows Line Ending \n - Unix
    }


    /**
     * The exact rendered SQL key is tried first. A null from it, whether the key is absent or its
     * value is NULL, falls back to the looser matching, which returns "" when nothing matches.
     */
    @JvmStatic
    fun ContentValues.getStringOrFallback(column: SqlExpression.QualifiedColumn): String {
        return getAsString(column.renderSql())
            ?: getStringByTableAndColumn(this, column.table, column.column)
    }

    // Dispatcher over the query executor, cached in the database's backing field map
    val RoomDatabase.queryDispatcher: CoroutineDispatcher
        get() = backingFieldMap.getOrPut("QueryDispatcher") {
            queryExecutor.asCoroutineDispatcher()
        } as CoroutineDispatcher

    // Dispatcher over the transaction executor, cached in the database's backing field map
    val RoomDatabase.transactionDispatcher: CoroutineDispatcher
        get() = backingFieldMap.getOrPut("TransactionDispatcher") {
            transactionExecutor.asCoroutineDispatcher()
        } as CoroutineDispatcher

    /**
     * While no reflective method is cached, this tries the public Trace.isEnabled first. Where
     * that API is missing, it looks up the hidden isTagEnabled and the TRACE_TAG_APP field once by
     * reflection and stores them. Reflection failures are logged and give false.
     */
    @SuppressLint("NewApi")
    fun isTraceEnabled(): Boolean {
        try {
            // Once isTagEnabledMethod is set, this block is skipped and every later call goes
            // straight to the cached method.
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled()
            }
        } catch (ignored: NoSuchMethodError) {
            // Ignored...
        } catch (ignored: NoClassDefFoundError) {
            // Ignored...
        }
        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                isTagEnabledMethod =
                    Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
            }
            return isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
        } catch (e: Exception) {
            // InvocationTargetException means isTagEnabled itself threw, so its cause is rethrown,
            // unwrapped if it is a RuntimeException, instead of being treated as a lookup failure.
            if (e is InvocationTargetException) {
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                throw RuntimeException(cause)
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e)
        }
        return false
    }

    /**
     * isTraceEnabled assigns traceTagApp before this field, so whenever this field is non-null the
     * tag has already been read.
     */
    var isTagEnabledMethod: Method? = null
    var traceTagApp: Long = 0

    @JvmStatic @JvmOverloads
    fun logException(exc: Exception, messageTag: String, err: String = "") {
        val res = exc.stackTraceToString() + err
        logLongError(res, messageTag)
    }

    @JvmStatic
    fun logLongError(err: String, messageTag: String) {
        // Long text is split into 4000-character pieces under one tag; for example, 9000
        // characters log as 0–4000, 4000–8000 and 8000–9000.
        if (err.length > 4000) {
            var i = 0
            while (i < err.length) {
                Log.e(
                    "$messageTag: Error",
                    err.substring(
                        i,
                        i + 4000.coerceAtMost(err.length - i)
                    )
                )
                i += 4000
            }
        } else Log.e("$messageTag: Error", err)
    }

    /**
     * Posting to the main looper lets this be called from any thread. The call returns before the
     * toast is shown.
     */
    @JvmStatic
    fun showInfoToast(aContext: Context, message: String) {
        AppLogger.instance.logWithTrace(
            "showInfo",
            message
        )
        Handler(Looper.getMainLooper()).post(ToastRunnable(aContext, message))
    }

    /**
     * Compares each running task's top activity class with MainActivity. A task whose topActivity
     * is null throws at the !! and is skipped by the catch.
     */
    fun isMainActivityOnTop(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (task in activityManager.getRunningTasks(Int.MAX_VALUE)) {
            try {
                val topActivity = task.topActivity!!
                if (topActivity.className == MainActivity::class.java.name) {
                    return true
                }
            } catch (e: Exception) {
                // tasks without a top activity are skipped
            }
        }
        return false
    }

    /**
     * Puts four spaces before the title and replaces the first one with a bottom-aligned
     * ImageSpan, leaving three spaces between the icon and the text. It sets the drawable's bounds
     * to its intrinsic size, changing the drawable passed in. A null drawable returns the title
     * unchanged.
     */
    @JvmStatic
    fun prependIcon(drawable: Drawable?, title: CharSequence): CharSequence {
        if (drawable == null) return title
        val spacing = "    "
        // Draw the image to an ImageSpan
        drawable.setBounds(0, 0, drawable.intrinsicWidth + 0, drawable.intrinsicHeight + 0)
        val span = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
        // Prefix the text with spaces for the icon
        val coloredLabel: CharSequence = SpannableString(spacing + title)
        // Replace the first blank space with the image icon
        (coloredLabel as SpannableString).setSpan(
            span,
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return coloredLabel
    }

    // Alternates the characters of both strings; the first may be at most one character longer
    fun interleave(first: String, second: String): String {
        // For example, ("abc", "de") gives "adbec", while ("ab", "abc") has diff -1 and throws.
        val diff = first.length - second.length
        if (diff < 0 || diff > 1) {
            throw IllegalArgumentException("Invalid input received")
        }
        val builder = StringBuilder(first.length + second.length)
        for (i in first.indices) {
            builder.append(first[i])
            if (second.length > i) {
                builder.append(second[i])
            }
        }
        return builder.toString()
    }

    /**
     * Posts one CellViewCreator per line index to the UI thread; only the index is passed, not the
     * line itself.
     */
    @JvmStatic
    fun initView(dvl: List<DocumentViewLine>, context: Context, listView: LinearLayoutCompat) {
        dvl.indices.forEach { CoroutineUtils.runOnUi(CellViewCreator(it, listView, context)) }
    }

    @JvmStatic
    fun fillView(
        dvl: List<DocumentViewLine>,
        context: Context,
        cv: ContentValues,
        listView: LinearLayoutCompat
    ) {
        // The same reference object goes to every CellTextUpdater, so all the runnables read and
        // write one shared slot.
        val textViewRef = Ref.ObjectRef<Any?>()
        dvl.forEachIndexed { i, it ->
            CoroutineUtils.runOnUi(
                CellTextUpdater(
                    textViewRef,
                    listView,
                    i,
                    it,
                    cv,
                    context
                )
            )
        }
    }

    /**
     * Sends the event to Amplitude, then AppMetrica, then Firebase. An exception at any step is
     * logged and skips the remaining sends, and the earlier sends are not undone. bundleOf throws
     * for a value type it cannot put into a Bundle, which would skip only Firebase.
     */
    @JvmStatic
    fun reportEventWithParams(name: String, params: Map<String, Any?>) {
        try {
            Amplitude.getInstance().logEvent(name, JSONObject(params))
            YandexMetrica.reportEvent(name, params)
            val analytics = Firebase.analytics
            analytics.logEvent(
                name,
                bundleOf(*params.toList().toTypedArray())
            )
        } catch (e: Exception) {
            AppLogger.instance.logException(
                "Metrics.reportMethod",
                e
            )
        }
    }

    /**
     * Same three sends in the same order, with no parameters.
     */
    @JvmStatic
    fun reportEvent(name: String) {
        try {
            Amplitude.getInstance().logEvent(name, null)
            YandexMetrica.reportEvent(name)
            Firebase.analytics.logEvent(
                name,
                null
            )
        } catch (e: Exception) {
            AppLogger.instance.logException(
                "Metrics.reportMethod",
                e
            )
        }
    }

    // The names other parts of the app call some of the helpers above by
    @JvmStatic fun logError(exc: Exception, messageTag: String) = logException(exc, messageTag)
    /**
     * The JvmName avoids a JVM signature clash with the static logError(Exception, String) above,
     * since an extension compiles to the same parameter list.
     */
    @JvmName("logErrorOf") fun Exception.logError(messageTag: String) = logException(this, messageTag)
    @JvmStatic fun logEvent(name: String) = reportEvent(name)
    @JvmStatic fun logEvent(name: String, params: Map<String, Any?>) = reportEventWithParams(name, params)
    @JvmStatic fun toContentValues(cursor: Cursor) = cursor.getContentValues()
    @JvmStatic fun writeLine(file: File, str: String) = file.appendLine(str)

    /**
     * Sends the request and follows redirect targets until a response has none or the limit is
     * used up. The next request comes from requestWithRedirect, and null from it ends the loop.
     */
    @Suppress("UNCHECKED_CAST")
    fun <TInput, TResult, TException : Throwable> followRedirects(
        maxRedirects: Int,
        initialRequest: TInput,
        backendCall: com.google.android.datatransport.runtime.retries.Function<TInput, TResult, TException>,
        requestWithRedirect: com.google.android.datatransport.runtime.retries.RetryStrategy<TInput, TResult>
    ): TResult {
        // With maxRedirects of 0 or less, the strategy is never consulted.
        if (maxRedirects < 1) {
            // always return the backend call result
            return backendCall.apply(initialRequest)
        }

        var redirectLimit = maxRedirects
        var currentRequest: TInput? = initialRequest
        var response: TResult
        // Trace with maxRedirects 2: the first call's strategy gives a second request and the
        // limit drops to 1, so the loop goes on. After the second call the limit drops to 0, the
        // loop stops, and the second response is returned. A null request stops the loop before
        // the limit is decremented.
        do {
            response = backendCall.apply(currentRequest as TInput)
            // without a redirect target the request becomes null and the loop ends
            currentRequest = requestWithRedirect.shouldRetry(currentRequest, response)
        } while (currentRequest != null && --redirectLimit >= 1)
        // return the latest response after all redirects
        return response
    }

    /**
     * The null converter means the property takes the PointF positions along the path directly.
     */
    fun <T> createAnimator(
        target: T,
        property: Property<T, PointF>,
        path: Path
    ): ObjectAnimator {
        return ObjectAnimator.ofObject(target, property, null, path)
    }

    /**
     * Returns 0 when there are no children or items, or when either view is null. Without
     * occupied, it counts items inclusively, so positions 3 and 7 give 5. With occupied, it
     * measures pixels from the target's start to the reference's end, capped at the total space.
     */
    fun computeSpan(
        state: RecyclerView.State,
        helper: OrientationHelper,
        target: View?,
        reference: View?,
        layoutManager: RecyclerView.LayoutManager,
        occupied: Boolean
    ): Int {
        return if (layoutManager.childCount == 0 || state.itemCount == 0 || target == null || reference == null) {
            0
        } else if (!occupied) abs(
            layoutManager.getPosition(target) - layoutManager.getPosition(
                reference
            )
        ) + 1 else min(
            helper.getTotalSpace(),
            helper.getDecoratedEnd(reference) - helper.getDecoratedStart(target)
        )
    }

    /**
     * itemsBefore counts items ahead of the lower position, or, when refchildStart is set, items
     * past the higher one. Without occupied, that count is the offset. Otherwise the count is
     * scaled by average pixels per item, and the target's overhang past the start padding is
     * added. Example: target at position 10 starting at -30, reference at 14 ending at 470,
     * padding 0: 500/5 = 100 per item, 10 × 100 + 30 = 1030.
     */
    fun computeScrollOffset(
        state: RecyclerView.State,
        helper: OrientationHelper,
        target: View?,
        reference: View?,
        layoutManager: RecyclerView.LayoutManager,
        occupied: Boolean,
        refchildStart: Boolean
    ): Int {
        if (layoutManager.childCount == 0 || state.itemCount == 0 || target == null || reference == null) {
            return 0
        }
        val minPosition = min(
            layoutManager.getPosition(target),
            layoutManager.getPosition(reference)
        )
        val maxPosition = max(
            layoutManager.getPosition(target),
            layoutManager.getPosition(reference)
        )
        val itemsBefore: Int
        itemsBefore = if (refchildStart) {
            max(0, state.itemCount - maxPosition - 1)
        } else {
            max(0, minPosition)
        }
        if (!occupied) {
            return itemsBefore
        }
        val laidOutArea: Int = abs(
            helper.getDecoratedEnd(reference) - helper.getDecoratedStart(
                target
            )
        )
        val itemRange: Int = abs(
            layoutManager.getPosition(target) - layoutManager.getPosition(
                reference
            )
        ) + 1
        val avgSizePerRow = laidOutArea.toFloat() / itemRange
        return Math.round(itemsBefore * avgSizePerRow + (helper.getStartAfterPadding() - helper.getDecoratedStart(target)))
    }

    /**
     * Without occupied, the extent is the item count. Otherwise the average size of the visible
     * items is scaled to all items and truncated; for example, 500 px over 5 items with 40 items
     * gives 4000.
     */
    fun computeScrollExtent(
        state: RecyclerView.State,
        helper: OrientationHelper,
        target: View?,
        reference: View?,
        layoutManager: RecyclerView.LayoutManager,
        occupied: Boolean
    ): Int {
        if (layoutManager.childCount == 0 || state.itemCount == 0 || target == null || reference == null) {
            return 0
        }
        if (!occupied) {
            return state.itemCount
        }

        val extend: Int = helper.getDecoratedEnd(reference) - helper.getDecoratedStart(
            target
        )
        return (extend.toFloat() / (abs(
            layoutManager.getPosition(target) - layoutManager.getPosition(
                reference
            )
        ) + 1) * state.itemCount).toInt()
    }

    // The Java callers' form of logException: bit 4 of mask leaves err at its default
    @JvmStatic
    fun logException(exc: Exception, messageTag: String, err: String?, mask: Int) =
        logException(exc, messageTag, if (mask and 4 != 0) "" else err ?: "")

    // The name the CSV code uses for getStringOrFallback
    @JvmStatic
    fun getValue(cv: ContentValues, column: SqlExpression.QualifiedColumn) = cv.getStringOrFallback(column)
}

/**
 * String.format runs before Log.d whatever the log level, and uses the default locale.
 */
inline fun logDebugFormatted(messageTag: String, format: String, vararg args: Any?) {
    Log.d(
        prefixedTag(messageTag),
        String.format(
            format,
            *args
        )
    )
}

/**
 * The single value is the only format argument; a null prints as "null" under %s.
 */
inline fun logDebug(messageTag: String, format: String, any: Any?) {
    Log.d(
        prefixedTag(messageTag),
        String.format(format, any)
    )
}

/**
 * Unlike the debug, info and error helpers, this checks and logs under the tag as given, without
 * the prefix.
 */
inline fun logWarning(messageTag: String, message: String) {
    if (Log.isLoggable(messageTag, Log.WARN)) {
        Log.w(messageTag, message)
    }
}

inline fun logInfo(messageTag: String, message: String) {
    Log.i(prefixedTag(messageTag), message)
}

/**
 * VERBOSE is below the default INFO threshold of Log.isLoggable, so nothing is logged unless that
 * tag's level has been lowered.
 */
inline fun logVerbose(messageTag: String, message: String) {
    if (Log.isLoggable(messageTag, Log.VERBOSE)) {
        Log.v(messageTag, message)
    }
}

inline fun logError(messageTag: String, message: String, throwable: Throwable?) {
    Log.e(prefixedTag(messageTag), message, throwable)
}

/**
 * For example, "Db" becomes "TransportRuntime.Db".
 */
inline fun prefixedTag(messageTag: String) = "TransportRuntime.$messageTag"
