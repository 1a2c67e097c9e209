@file:JvmName("CoroutineUtils")

package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.logging.AppLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import z.a.b.binding.ConsumerObserver
import z.a.b.d.click.DebouncedClickListener

/** Runs the block; a failure in it is logged and goes no further */
fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        AppLogger.instance.logException("runSafely", e)
    }
}

/** Runs the block on the main thread: at once when called there, else posted to it */
fun runOnUi(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}

/** A click runs the action; the view stays disabled for a moment after it */
fun View.setOnClick(action: (View) -> Unit) = setOnClickListener(DebouncedClickListener(this, action))

/** A click copies the text to the clipboard under the label, and a toast says so */
fun View.setCopyOnClick(text: String, label: String, toast: String) = setOnClick {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
}

/** Passes each value of the data to the action while the owner is active */
fun <T> observe(data: LiveData<T>, owner: LifecycleOwner, action: (T) -> Unit) =
    data.observe(owner, ConsumerObserver<T>(action))

fun TextView.setTextColorRes(context: Context, @ColorRes color: Int) = setTextColor(ContextCompat.getColor(context, color))

/** Lower-case hex, two digits a byte */
fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

fun Throwable.messageOf(): String = localizedMessage ?: toString()

/** The date and time as the back office and the licence records write them */
fun date(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss", Locale.getDefault()).format(date)

/** A typed amount: a decimal comma is taken as a point; null when it is no number */
fun String.parseAmount(): Double? = replace(',', '.').trim().toDoubleOrNull()
