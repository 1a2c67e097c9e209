/*
 * Holds the newest app version and its download URL, and tells whether the build string hard-coded
 * below is already that version or newer.
 */
package com.selribex.dct.core.data

import androidx.annotation.Keep
import app.logging.AppLogger

@Keep
data class AppConfig(
    val lastVersion: String = "",
    val lastVersionUrl: String = "",
) {

    fun isLastVersionInstalled(): Boolean {
        val logger = AppLogger.instance
        // Compared with lastVersion as plain strings, character by character: "21.07.06.00.35" >=
        // "21.07.05.12.00" holds because '6' > '5' at the first difference.
        val curAppName = "21.07.06.00.35"
        logger.logWithTrace("isLastVersionInstalled.curAppName", curAppName)
        logger.logWithTrace("isLastVersionInstalled.lastVersion", lastVersion)
        logger.logWithTrace("isLastVersionInstalled.lastVersionUrl", " " + lastVersionUrl)

        // No update URL means there is nothing newer to install
        return lastVersionUrl.isEmpty() || curAppName >= lastVersion
    }
}
