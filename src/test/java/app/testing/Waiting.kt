package app.testing

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Idles the main looper until done() holds, for work that ends on other threads (FTP, the
 * database) and comes back to the main thread; fails after timeoutMs.
 */
fun idleUntil(timeoutMs: Long = 15_000, what: String = "the work to finish", done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > deadline) fail("Timed out waiting for $what")
        Thread.sleep(20)
    }
}
