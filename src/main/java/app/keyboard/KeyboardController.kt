/*
 * Schedules showing or hiding the soft keyboard for an activity on the main thread and estimates
 * whether it is visible. Every request goes through queueAction, which cancels any pending request
 * before launching a new delayed coroutine, so only the newest request takes effect. That
 * coroutine calls showSoftInput or hideSoftInput, and both consult isKeyboardVisible first so they
 * can skip the system call when the keyboard is already known to be in the wanted state. The
 * Java-facing overloads only turn a bit mask into default arguments before taking the same path.
 */
package app.keyboard

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowInsetsCompat
import app.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object KeyboardController {

    /**
     * SupervisorJob keeps one failed action from cancelling the scope. Main.immediate means a
     * zero-delay request made on the main thread runs before queueAction returns, because delay(0)
     * returns at once.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var job: Job? = null

    @Synchronized
    fun queueAction(activity: Activity, show: Boolean, view: View?, delay: Long) {

        logger.logWithTrace("KeyboardController.queueAction", if (show) "show" else "hide")
        // Cancelling first lets the later request win: a hide queued with a 500 ms delay is
        // dropped if a show arrives 100 ms later.
        job?.cancel()
        job = scope.launch {
            try {
                    delay(delay)
                    if (show) {
                        showSoftInput(activity, view)
                    } else {
                        hideSoftInput(activity)
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun hideWithDelay(activity: Activity, delay: Long = 0L) {
        queueAction(activity, false, null, delay)
    }

    fun showWithDelay(activity: Activity, view: View? = null, delay: Long = 0L) {
        queueAction(activity, true, view, delay)
    }

    // The forms the Java callers use: each set bit of mask leaves that argument at its default
    // (2 the delay of hide; 2 the view and 4 the delay of show).
    @JvmStatic
    fun hideWithDelay(controller: KeyboardController, activity: Activity, delay: Long, mask: Int) =
        controller.hideWithDelay(activity, if (mask and 2 != 0) 0L else delay)

    @JvmStatic
    fun `hideWithDelay$default`(controller: KeyboardController, activity: Activity, delay: Long, mask: Int) =
        hideWithDelay(controller, activity, delay, mask)

    @JvmStatic
    fun showWithDelay(controller: KeyboardController, activity: Activity, view: View?, delay: Long, mask: Int) =
        controller.showWithDelay(activity, if (mask and 2 != 0) null else view, if (mask and 4 != 0) 0L else delay)

    @JvmStatic
    fun `showWithDelay$default`(controller: KeyboardController, activity: Activity, view: View?, delay: Long, mask: Int) =
        showWithDelay(controller, activity, view, delay, mask)

    /**
     * Returns true or false when one of the checks succeeds, and null only when every check fails;
     * the callers treat null as unknown and still act.
     */
    fun isKeyboardVisible(activity: Activity): Boolean? {
        return try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                activity.currentFocus?.rootWindowInsets?.let {
                    // This return leaves isKeyboardVisible itself. When there is no focused view
                    // or no insets, let yields null and control falls through to the reflective
                    // check.
                    return WindowInsetsCompat.toWindowInsetsCompat(it)
                        .isVisible(WindowInsetsCompat.Type.ime())
                }
            }
            // Hidden API reporting the current height of the input method window
            val imm =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val method = InputMethodManager::class.java.getMethod("getInputMethodWindowVisibleHeight")
            (method.invoke(imm) as Int) > 0
        } catch (e: Exception) {
            try {
                val contentView = activity.window.decorView.findViewById<View>(android.R.id.content)
                val heightDiff = activity.window.decorView.rootView.height - contentView!!.height
                // Fallback heuristic: a gap of at least 100 dp between the root height and the
                // content height counts as visible. At density 2.75 the margin is 275 px, so a
                // root of 2400 and content of 2000 (a gap of 400) gives true.
                val margin = (100 * activity.resources.displayMetrics.density).toInt()
                heightDiff >= margin
            } catch (e: Exception) {
                null
            }
        }
    }

    private fun hideSoftInput(activity: Activity) {
        logger.logWithTrace("KeyboardController", "hideSoftInputFromWindow")
        // Only a definite false skips the hide; null still lets it go through.
        if (isKeyboardVisible(activity) == false)
            return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.currentFocus?.run { windowToken }, 0)
        logger.logWithTrace("KeyboardController.showSoftInput", "was hidden")
    }

    private fun showSoftInput(activity: Activity, view: View?) {

        logger.logWithTrace("KeyboardController", "showSoftInput")
        // Only a definite true skips the show; null still requests it.
        if (isKeyboardVisible(activity) == true) {
            return
        }
        // An explicit view takes precedence over the focused view.
        val currentView = view ?: activity.currentFocus
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            currentView,
            0
        )

        logger.logWithTrace("KeyboardController.showSoftInput", "was visible")

    }

    /**
     * Trace logging is off unless enabled is switched on.
     */
    private val logger = Logger().apply { enabled = false }
}
