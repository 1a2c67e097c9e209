package app.testing

import android.content.Context
import androidx.preference.PreferenceManager
import app.docs.DeviceIdProvider
import app.ftp.FtpInstance
import com.selribex.dct.core.Core
import java.io.File
import java.nio.file.Files
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.ftplet.DefaultFtplet
import org.apache.ftpserver.ftplet.FtpRequest
import org.apache.ftpserver.ftplet.FtpSession
import org.apache.ftpserver.ftplet.FtpletResult
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission

/**
 * The back office for tests and the start command: an FTP server on 127.0.0.1 (a free port) whose
 * home is a temporary folder, with the device's folder `APP_tsd/<short device id>/in|out` in it.
 */
class BackOffice : AutoCloseable {
    /**
     * Each instance gets its own temporary folder, so two back offices never share files; close()
     * deletes it.
     */
    val home: File = Files.createTempDirectory("backoffice").toFile()
    val login = "tsd"
    val password = "tsd-secret"
    private val server: FtpServer
    val port: Int

    /** While true, the server holds every command unanswered, as a slow back office does */
    @Volatile var held = false

    init {
        val factory = FtpServerFactory()
        val listener = ListenerFactory().apply {
            serverAddress = "127.0.0.1"
            // Port 0 lets the system pick a free port; the port actually bound is read from the
            // listener only after the server has started.
            port = 0
        }.createListener()
        factory.addListener("default", listener)
        val users = PropertiesUserManagerFactory().createUserManager()
        users.save(BaseUser().also {
            it.name = login
            it.password = password
            it.homeDirectory = home.absolutePath
            it.authorities = listOf(WritePermission())
        })
        factory.userManager = users
        factory.ftplets = mutableMapOf("hold" to object : DefaultFtplet() {
            override fun beforeCommand(session: FtpSession, request: FtpRequest): FtpletResult? {
                // Polling every 10 ms keeps the session's command waiting until held is cleared;
                // close() clears it before stopping the server.
                while (held) Thread.sleep(10)
                return super.beforeCommand(session, request)
            }
        })
        server = factory.createServer()
        server.start()
        // Read after start(): the listener's port holds the bound port only once it listens.
        port = listener.port
    }

    /** The device's folder on the server */
    val deviceFolder: File get() = File(home, "APP_tsd/${DeviceIdProvider.shortDeviceId}")
    /**
     * The getters create the folders on every read, so put() works on a fresh home.
     */
    val inbox: File get() = File(deviceFolder, "in").apply { mkdirs() }
    val outbox: File get() = File(deviceFolder, "out").apply { mkdirs() }

    /** Puts a back-office file (tab-separated lines) into the device's inbox */
    fun put(name: String, vararg lines: String) = File(inbox, name).writeText(lines.joinToString("\r\n", postfix = "\r\n"))

    /**
     * Points the app's FTP settings at this server, as the FTP settings screen saves them; Core's
     * connection (read from the settings when the app starts) follows them, as after a restart.
     */
    fun configure(context: Context, pass: String = password) {
        // commit() writes synchronously, so the settings are stored before Core reads them in
        // onCreate.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("ftProtocolsList", "FTP")
            .putString("ftpAddressText", "127.0.0.1")
            .putString("ftpPortText", port.toString())
            .putString("ftpLoginText", login)
            .putString("ftpPassText", pass)
            .putString("ftpRootFolderText", "")
            .commit()
    }

    override fun close() {
        // Released first, so that a held command does not keep its session thread sleeping while
        // the server stops.
        held = false
        server.stop()
        home.deleteRecursively()
    }
}
