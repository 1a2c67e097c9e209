/*
 * Computes a device id once, when the object is first used: a SHA-512 hash of the Widevine DRM
 * unique id, or of the build serial if that fails. The id is kept as bytes, as toHex text and as
 * the first 16 characters of that text. If any step throws, the error is logged and the fields not
 * yet assigned stay uninitialised, so reading them later throws.
 */
package app.docs

import android.media.MediaDrm
import android.os.Build
import app.helper.logWarning
import app.util.CoroutineUtils.toHex
import java.security.MessageDigest
import java.util.UUID

object DeviceIdProvider {
    lateinit var deviceIdByteArray: ByteArray
    lateinit var deviceId: String
    lateinit var shortDeviceId: String

    init {
        try {
            deviceIdByteArray = computeDeviceHash()
            deviceId = toHex(deviceIdByteArray)
            // Needs the hex text to have at least 16 characters; otherwise substring throws and
            // the catch leaves shortDeviceId unset.
            shortDeviceId = deviceId.substring(0, 16)
            logWarning("deviceID", deviceId)
        } catch (e: Exception) {
            logWarning("UniqueDeviceID", e.toString())
        }
    }

    // The ids as the Kotlin callers ask for them (the JVM getters keep their names)
    @JvmName("deviceIdOf")
    fun getDeviceId() = deviceId

    @JvmName("shortDeviceIdOf")
    fun getShortDeviceId() = shortDeviceId

    /**
     * Tries the DRM unique id first, then Build.SERIAL, then returns an empty array if hashing
     * also fails. The serial is read only up to API 25; on later levels it stays blank.
     */
    private fun computeDeviceHash(): ByteArray {
        // Widevine DRM scheme
        val uuid = UUID(
            -0x121074568629b532L,
            -0x5c37d8232ae2de13L
        )
        var mediaDrm: MediaDrm? = null

        return try {
            mediaDrm = MediaDrm(uuid)
            val id = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)

            val digest = MessageDigest.getInstance("SHA-512")
            digest.update(id)
            digest.digest()
        } catch (e: Exception) {
            try {
                var serial = ""
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
                    serial = Build.SERIAL

                val digest = MessageDigest.getInstance("SHA-512")
                digest.update(serial.toByteArray(Charsets.UTF_8))
                digest.digest()
            } catch (e: Exception) {
                ByteArray(0)
            }
        } finally {
            // MediaDrm.close is used from API 28, and release on older levels; mediaDrm is still
            // null if the constructor threw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                mediaDrm?.close()
            else
                mediaDrm?.release()
        }
    }
}
