@file:JvmName("CoroutineUtils")

package app.util

import app.logging.AppLogger

/** Runs the block; a failure in it is logged and goes no further */
fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        AppLogger.instance.logException("runSafely", e)
    }
}
