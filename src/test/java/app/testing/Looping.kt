package app.testing

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper, its clock going on 50 ms a step (so delayed tasks come due), until the
 * condition holds, as the app's background work (worker threads, coroutines on Dispatchers.IO,
 * tasks posted back to the main thread) completes; fails after the timeout.
 */
fun idleUntil(what: String = "the work to finish", timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Each step moves the looper clock by 50 ms; a task posted with a 1 s delay comes due
        // after 20 steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("Timed out waiting until $what")
        // The real sleep gives worker threads time to post their results; the timeout counts
        // wall-clock time, not the looper's clock.
        Thread.sleep(10)
    }
}
