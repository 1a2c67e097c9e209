package app.testing

import app.ftp.FtpInstance
import com.selribex.dct.core.Core
import com.selribex.dct.db.AppDatabase
import app.signal.SignalEvent

/**
 * The app on a device whose FTP settings already point at a back office holding the sample folder
 * ([SampleBackOffice]): Core then imports it at start-up, as on a device. Use it with
 * `@Config(application = BackOfficeCore::class)` and wait with [awaitImport].
 *
 * Each start is a fresh install: its own back office, and neither the FTP connection nor the
 * database of an earlier test (both are kept in statics, which outlive a test) is reused.
 */
class BackOfficeCore : LocalCore() {
    lateinit var backOffice: BackOffice

    override fun onCreate() {
        // The back office and its files must exist before super.onCreate(), whose start-up import
        // reads the settings written by configure.
        backOffice = BackOffice()
        SampleBackOffice.putInto(backOffice)
        backOffice.configure(this)
        // Dropping the static instance and restoring the creator makes Core build a new connection
        // from these settings, not reuse one aimed at an earlier test's port.
        FtpInstance.value = null
        FtpInstance.creator = { FtpInstance(it) }
        // The earlier instance is left open: closing it unbinds a service of the earlier test
        AppDatabase.database = null
        super.onCreate()
    }

    override fun onTerminate() {
        backOffice.close()
        super.onTerminate()
    }

    /**
     * Runs the main looper until the import that runs, or the start-up one still to come, has
     * ended; returns how it ended. The templates it loaded are read in the background afterwards
     * (see [awaitTemplates]).
     */
    fun awaitImport(timeoutMs: Long = 20_000): SignalEvent<Unit> {
        // A null or unfinished state keeps the looper running; only Success or Error ends the
        // wait.
        idleUntil("the import ends", timeoutMs) { ftpDownloadRepository.state.value.let { it is SignalEvent.Success || it is SignalEvent.Error } }
        // Not null here: the wait returned only on Success or Error.
        return ftpDownloadRepository.state.value!!
    }

    /** Runs the main looper until the templates repository holds the given number of templates */
    fun awaitTemplates(count: Int = 1, timeoutMs: Long = 10_000) =
        idleUntil("$count templates", timeoutMs) { templatesRepository.templates.size == count }
}
