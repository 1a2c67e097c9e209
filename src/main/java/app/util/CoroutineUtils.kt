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
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The small helpers the whole app shares: Java calls them on CoroutineUtils, Kotlin imports them from it */
object CoroutineUtils {
    /** Runs the block; a failure in it is logged and goes no further */
    @JvmStatic
    fun runSafely(block: () -> Unit) {
        // Only Exception is caught. An Error, or another Throwable, still propagates.
        try {
            block()
        } catch (e: Exception) {
            AppLogger.instance.logException("runSafely", e)
        }
    }

    /** Runs the block on the main thread: at once when called there, else posted to it */
    @JvmStatic
    fun runOnUi(block: () -> Unit) {
        // On a thread without a looper, myLooper is null and so never equals the main looper, and
        // the block is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    /** A click runs the action; the view stays disabled for a moment after it */
    @JvmStatic
    fun View.setOnClick(action: (View) -> Unit) = setOnClickListener(DebouncedClickListener(this, action))

    /** A click copies the text to the clipboard under the label, and a toast says so */
    @JvmStatic
    fun View.setCopyOnClick(text: String, label: String, toast: String) = setOnClick {
        // This runs through setOnClick, so the copy is debounced and a failure in it is only
        // logged.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
    }

    /** Passes each value of the data to the action while the owner is active; returns the observer, to remove it earlier */
    @JvmStatic
    fun <T> observe(data: LiveData<T>, owner: LifecycleOwner, action: (T) -> Unit) =
        ConsumerObserver<T>(action).also { data.observe(owner, it) }

    /**
     * The colour is resolved through the given context and its theme, not through the view's own
     * context.
     */
    @JvmStatic
    fun TextView.setTextColorRes(context: Context, @ColorRes color: Int) = setTextColor(ContextCompat.getColor(context, color))

    /** Lower-case hex, two digits a byte */
    @JvmStatic
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    /**
     * With no message it falls back to toString, which is then the class name alone, such as
     * java.io.IOException.
     */
    @JvmStatic
    fun Throwable.messageOf(): String = localizedMessage ?: toString()

    /** The date and time as the back office and the licence records write them */
    @JvmStatic
    fun date(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss", Locale.getDefault()).format(date)

    /** The gradient a background draws with: the drawable itself, or the one a state list, layer or inset shows; else null */
    @JvmStatic
    fun parseGradientDrawable(drawable: android.graphics.drawable.Drawable?): android.graphics.drawable.GradientDrawable? =
        when (drawable) {
            is android.graphics.drawable.GradientDrawable -> drawable
            is android.graphics.drawable.StateListDrawable -> parseGradientDrawable(drawable.current)
            is android.graphics.drawable.LayerDrawable ->
                if (drawable.numberOfLayers > 0) parseGradientDrawable(drawable.getDrawable(0)) else null
            is android.graphics.drawable.InsetDrawable -> parseGradientDrawable(drawable.drawable)
            else -> null
        }

    /** Animates the corner radius of the background's gradient; null when it has none */
    @JvmStatic
    fun animateCorner(drawable: android.graphics.drawable.Drawable, from: Float, to: Float, duration: Long): android.animation.ValueAnimator? =
        parseGradientDrawable(drawable)?.let {
            // The animator calls GradientDrawable.setCornerRadius on each frame. It is returned
            // unstarted; the caller starts it.
            android.animation.ObjectAnimator.ofFloat(it, "cornerRadius", from, to).setDuration(duration)
        }

    /** Animates the view's layout width */
    @JvmStatic
    fun animateWidth(view: View, from: Int, to: Int, duration: Long): android.animation.ValueAnimator =
        android.animation.ValueAnimator.ofInt(from, to).apply {
            // Returned unstarted; the caller starts it.
            this.duration = duration
            addUpdateListener {
                // Changing layoutParams takes effect only after requestLayout. A view that has no
                // layout params yet throws here on the first frame.
                view.layoutParams.width = it.animatedValue as Int
                view.requestLayout()
            }
        }

    /** Animates the view's layout height */
    @JvmStatic
    fun animateHeight(view: View, from: Int, to: Int, duration: Long): android.animation.ValueAnimator =
        android.animation.ValueAnimator.ofInt(from, to).apply {
            this.duration = duration
            addUpdateListener {
                view.layoutParams.height = it.animatedValue as Int
                view.requestLayout()
            }
        }

    /** Lets the observer follow the lifecycle of the activity (or other owner) behind the context, if there is one */
    @JvmStatic
    fun addLifecycleObserver(context: Context, observer: androidx.lifecycle.LifecycleObserver) {
        // Wrappers are unwrapped until a LifecycleOwner turns up. A plain context, or a wrapper
        // whose base is null, leaves the observer unattached.
        when (context) {
            is LifecycleOwner -> context.lifecycle.addObserver(observer)
            is android.content.ContextWrapper -> addLifecycleObserver(context.baseContext ?: return, observer)
        }
    }

    /** Runs the block on a background thread; a failure in it is logged and goes no further */
    @JvmStatic
    @OptIn(DelicateCoroutinesApi::class)
    fun launch(block: () -> Unit) {
        // In GlobalScope the work belongs to no screen and is not cancelled when one goes.
        // runSafely keeps a failure from reaching the global handler.
        GlobalScope.launch(Dispatchers.IO) { runSafely(block) }
    }

    /** Colours the status bar; light asks for dark status-bar icons, which stay readable on a light colour */
    @JvmStatic
    fun android.app.Activity.primary(@ColorRes color: Int, light: Boolean) {
        // The colour is resolved through the activity, so its theme applies.
        window.statusBarColor = ContextCompat.getColor(this, color)
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M) on. With light false the flag is
        // left as it was, not cleared.
        if (light && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** A typed amount: a decimal comma is taken as a point; null when it is no number */
    @JvmStatic
    fun String.parseAmount(): Double? = replace(',', '.').trim().toDoubleOrNull()
}
