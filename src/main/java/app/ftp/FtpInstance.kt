/*
 * Holds the app-wide FileTransferProtocol built from the FTP settings saved in the default
 * SharedPreferences. load reads each setting with its own fallback, derives the device and shared
 * root folders, and passes them to createFtp. createFtp builds the protocol and starts a
 * background coroutine that creates the in and out folders. A preference listener only sets a
 * flag, and the protocol getter rebuilds lazily from the new settings the next time it is read.
 */
package app.ftp

import android.content.Context
import android.content.SharedPreferences
import app.docs.DeviceIdProvider
import app.docs.SingletonHolder
import app.ftp.settings.ConnectionSettings
import app.ftp.settings.Protocol
import androidx.preference.PreferenceManager
import app.helper.DbUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FtpInstance(context: Context) {
    /**
     * Built from the saved settings; after the FTP settings change, the next reader gets a protocol
     * rebuilt from the new ones (see settingsListener).
     */
    var protocol: FileTransferProtocol
        /**
         * Synchronized, so when several threads read after a settings change only one of them
         * reloads.
         */
        @Synchronized get() {
            if (settingsChanged) {
                // Cleared before load, so if load throws, the old protocol stays in use until
                // another relevant key changes.
                settingsChanged = false
                try {
                    load(appContext)
                } catch (ex: Exception) {
                    // A port out of range keeps the protocol built before; the settings screen
                    // refuses such a port.
                    DbUtils.logException(ex, "FtpInstance.reload")
                }
            }
            // current is set through the setter by load during init, so the getter only reaches
            // this line once construction has succeeded.
            return current!!
        }
        set(value) { current = value }
    private var current: FileTransferProtocol? = null
    /**
     * The listener and later reloads use the application context; the given context is the
     * fallback when it has none.
     */
    private val appContext: Context = context.applicationContext ?: context
    @Volatile private var settingsChanged = false
    /** Held here, as the preferences keep their listeners only weakly */
    private val settingsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key in settingsKeys) settingsChanged = true
    }

    init {
        // An InvalidPortError thrown here propagates out of the constructor, because no try
        // surrounds this call.
        load(context)
        PreferenceManager.getDefaultSharedPreferences(appContext).registerOnSharedPreferenceChangeListener(settingsListener)
    }

    /** Reads the saved FTP settings and builds the protocol from them */
    private fun load(context: Context) {
        // Defaults, each kept when its preference is missing or cannot be read.
        var protocolName = Protocol.FTP
        var address = "ftp.filestore.example"
        var portStr = "21"
        var name = "ftpuser"
        var pass = "FTP_PASSWORD_PLACEHOLDER"
        var globalRootFolder = ""
        try {
            val pref = PreferenceManager.getDefaultSharedPreferences(context)
            try {
                // Each read has its own try, so an unreadable value keeps only that field's
                // default. A value of the wrong type throws from getString, and an unknown
                // protocol name throws from valueOf.
                val tmp = pref.getString("ftProtocolsList", protocolName.name)
                if (tmp != null)
                    protocolName = Protocol.valueOf(tmp)
            } catch (t: Exception) {
            }
            try {
                // A null result makes !! throw, and the catch then keeps the default.
                address = pref.getString("ftpAddressText", address)!!
            } catch (t: Exception) {
            }
            try {
                portStr = pref.getString("ftpPortText", portStr)!!
            } catch (t: Exception) {
            }
            try {
                name = pref.getString("ftpLoginText", name)!!
            } catch (t: Exception) {
            }
            try {
                pass = pref.getString("ftpPassText", pass)!!
            } catch (t: Exception) {
            }
            try {
                globalRootFolder = pref.getString("ftpRootFolderText", globalRootFolder)!!
            } catch (t: Exception) {
            }
        } catch (ex: Exception) {
            DbUtils.logLongError(ex.toString(), "FTPinstance init")
        }
        // Text that is not a number falls back to 21. A number out of range, such as "70000",
        // parses and then makes the protocol constructor throw InvalidPortError.
        var port = portStr.toIntOrNull()
        if (port == null)
            port = 21
        val deviceFolder = buildRemoteFolder(globalRootFolder)
        // Shared folder for all devices; the device folder from buildRemoteFolder sits one level
        // below it.
        val rootFolder = "${globalRootFolder}/APP_tsd/"
        protocol = createFtp(ConnectionSettings(protocolName, address, port, name, pass, deviceFolder, rootFolder))
    }

    fun createFtp(settings: ConnectionSettings): FileTransferProtocol {
        // The when has only an else branch, so every protocol value yields an FtpFileSystem.
        protocol = when (settings.protocol) {
            else -> FtpFileSystem(settings)
        }
        // The folders are requested after the protocol is stored. A failure on "/in/" skips
        // "/out/", and it is logged, not thrown.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // Read through the getter when the coroutine runs, so a reload that has
                    // happened since then sends these requests to the newer protocol.
                    protocol.makeDirectoryAsync("/in/")
                    protocol.makeDirectoryAsync("/out/")
                } catch (ex: Exception) {
                    DbUtils.logException(ex, "createFtp.makeInputOutputFolders")
                }
            }
        }
        return protocol
    }

    fun buildRemoteFolder(globalRootFolder: String): String {
        // With a root of "/data" this gives "/data/APP_tsd/<short device id>/"; an empty root
        // gives "/APP_tsd/<short device id>/".
        return "$globalRootFolder/APP_tsd/" + DeviceIdProvider.getShortDeviceId() + "/"
    }

    /**
     * The companion is a SingletonHolder built from this class's Context constructor.
     */
    companion object : SingletonHolder<FtpInstance, Context>(::FtpInstance)
}

/** The preference keys of the FTP settings, as the FTP settings screen saves them */
private val settingsKeys = setOf("ftProtocolsList", "ftpAddressText", "ftpPortText", "ftpLoginText", "ftpPassText", "ftpRootFolderText")
