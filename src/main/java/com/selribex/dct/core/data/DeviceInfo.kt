/*
 * Describes the device and app build, taking OS version, brand and model from DeviceInfo2 by
 * default, and derives a License from the licensed flag, the last sync time and the short device
 * id. toMap gives the constructor fields as a flat map, while the license is worked out once,
 * lazily, on first read.
 */
package com.selribex.dct.core.data

import androidx.annotation.Keep
import app.config.License
import app.helper.DbUtils.logError
import app.docs.DeviceIdProvider
import app.docs.DeviceInfo2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
data class DeviceInfo(
    val lastSyncDate: String = "",
    val osVersion: String = DeviceInfo2.osVersion,
    val brand: String = DeviceInfo2.brand,
    val model: String = DeviceInfo2.model,
    val appVersion: String = "21.07.06.00.35",
    val licensed: Boolean = false,
) {

    /**
     * Any exception is logged under "License" and falls through to NoLicense. This includes a
     * parse failure when lastSyncDate doesn't fit the pattern.
     */
    private fun createLicense(): app.config.License {
        try {
            if (licensed) {
                val currentDate = Date()
                val lastSyncDate = Date()
                // Hyphens, not colons, separate hours, minutes and seconds in this pattern; a null
                // parse result counts as 0 ms.
                val lastSyncDateInMills =
                    SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss", Locale.getDefault()).parse(
                        this@DeviceInfo.lastSyncDate
                    )?.time ?: 0L

                val diff = currentDate.time.minus(lastSyncDateInMills)
                if (diff < maxOfflinePeriod) {
                    return License.ExpiredLicense()
                }
            }

            // Reached only when the licensed branch did not return; a short device id equal to any
            // listed id gives TrialLicense.
            DeviceIdProvider.shortDeviceId.let { id ->
                offlineLicenseIDs.forEach { offId ->
                    if (offId.contentEquals(id)) {
                        return License.TrialLicense()
                    }
                }
            }

        } catch (ex: Exception) {
            ex.logError("License")
        }
        return License.NoLicense()
    }

    /**
     * Computed on first access and then reused; every constructor property is a val, so the cached
     * value can't go stale. Being declared in the body, it is left out of equals, hashCode and
     * toMap.
     */
    val license: app.config.License by lazy(this::createLicense)

    fun toMap(): Map<String, Any> = mapOf(
        "lastSyncDate" to lastSyncDate,
        "osVersion" to osVersion,
        "brand" to brand,
        "model" to model,
        "appVersion" to appVersion,
        "licensed" to licensed,
    )

    companion object {
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, seven days, kept as a Long to match the
        // millisecond difference it is compared with.
        private const val maxOfflinePeriod = 7 * 24 * 60 * 60 * 1000L

        private val offlineLicenseIDs: List<String> = listOf()
    }
}
