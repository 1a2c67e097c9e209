/*
 * Application class that builds app-wide objects at startup. onCreate runs InitializeTask on a
 * worker thread and joins it, so every lateinit field that task assigns is set before onCreate
 * returns. The task sets up Firebase, the logger, the Room database and the FTP and repository
 * objects in every process. Only in the main process does it also start analytics, record
 * launches, create the player, config and auth objects, and queue template observation and
 * startCore on the shared scope.
 */
package com.selribex.dct.core

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import androidx.multidex.MultiDexApplication
import androidx.preference.PreferenceManager
import androidx.room.Room
import app.auth.AuthViewModel
import app.docs.DeviceIdProvider
import app.docs.SoundPlayer
import app.ftp.FtpInstance
import app.config.AppConfigRepository
import app.config.startCore
import app.config.CrashlyticsLogTree
import app.config.TemplateSubscriber
import app.db.WritableDatabase
import app.client.core.db.DatabaseCallback
import app.db.DatabaseWrapper
import app.directories.search.DirectoryRepository
import app.documents.DocumentRepository
import app.documents.DocumentsRepository
import app.documents.TemplatesRepository
import app.ftp.download.FtpDownloadRepository
import app.helper.DbUtils
import com.amplitude.api.Amplitude
import com.selribex.dct.R
import com.selribex.dct.db.AppDatabase
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.safetynet.SafetyNetAppCheckProviderFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import app.logging.AppLogger
import ui.dialog.IosDialog
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Date
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

open class Core : MultiDexApplication() {
    lateinit var database: AppDatabase
    lateinit var player: SoundPlayer
    lateinit var ftpInst: FtpInstance
    lateinit var appConfigRepository: AppConfigRepository

    /**
     * Set only in the main process, like player and appConfigRepository; reading it in another
     * process throws UninitializedPropertyAccessException.
     */
    lateinit var authRepository: AuthViewModel
    lateinit var documentsRepository: DocumentsRepository
    lateinit var directoriesRepository: DirectoryRepository
    lateinit var documentRepository: DocumentRepository
    lateinit var templatesRepository: TemplatesRepository

    lateinit var ftpDownloadRepository: FtpDownloadRepository

    /**
     * With SupervisorJob, a failing child coroutine does not cancel its siblings or the scope.
     * Repositories get this scope's context, so they share its job and main dispatcher.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * join blocks the main thread until InitializeTask finishes, so startup work is not overlapped
     * with anything else.
     */
    override fun onCreate() {
        super.onCreate()
        // Initialization runs on a separate thread
        thread(block = InitializeTask()).join()
    }

    /**
     * Each call wraps the open helper's database in a new object; database must already be
     * assigned.
     */
    fun createReadableDatabase() = DatabaseWrapper(database.openHelper.readableDatabase)
    fun createWritableDatabase() = WritableDatabase(database.openHelper.writableDatabase)

    // The names other parts of the app use for the members above
    val auth: AuthViewModel get() = authRepository
    /**
     * Every read creates a fresh WritableDatabase, so callers should keep the instance rather than
     * re-reading the property.
     */
    val appDatabase: WritableDatabase get() = createWritableDatabase()
    val systemScope: CoroutineScope get() = scope

    /**
     * Implements a plain () -> Unit function so it can be passed directly as a thread block.
     */
    private inner class InitializeTask : ()->Unit {
        override operator fun invoke(): Unit  {
            FirebaseApp.initializeApp(this@Core)
            FirebaseAppCheck.getInstance()
                .installAppCheckProviderFactory(SafetyNetAppCheckProviderFactory.getInstance())

            val logger = AppLogger.instance
            logger.enabled = false
            logger.includeStackTrace = false
            logger.listener = CrashlyticsLogTree()

            IosDialog.accentDrawable = R.drawable.button_selector

            // A database already held in AppDatabase.database is reused. Otherwise one is built
            // and stored there. Destructive migration drops and recreates the tables when no
            // migration path exists, losing stored data. Multi-instance invalidation keeps
            // observers in the other processes in step, since every process builds its own
            // instance.
            database = AppDatabase.database ?: Room
                .databaseBuilder(applicationContext, AppDatabase::class.java, "ERAT.db")
                .addCallback(DatabaseCallback(applicationContext))
                .fallbackToDestructiveMigration()
                .enableMultiInstanceInvalidation()
                .build()
                .also { AppDatabase.database = it }

            ftpInst = FtpInstance.getInstance(applicationContext)
            directoriesRepository = DirectoryRepository(this@Core)
            templatesRepository = TemplatesRepository(this@Core, scope.coroutineContext)
            documentsRepository = DocumentsRepository(this@Core, scope.coroutineContext)
            documentRepository = DocumentRepository(this@Core, scope.coroutineContext)
            ftpDownloadRepository = FtpDownloadRepository()

            // The remaining setup is done only in the main process
            if (this@Core.isMainProcess()) {
                Amplitude.getInstance()
                    .initialize(this@Core, "YOUR_AMPLITUDE_API_KEY")
                    .enableForegroundTracking(this@Core)
                    .trackSessionEvents(true)

                val config = YandexMetricaConfig.newConfigBuilder(getString(R.string.appmetrica_api_key)).build()
                YandexMetrica.activate(applicationContext, config)
                YandexMetrica.enableActivityAutoTracking(this@Core)

                // If any setUserId call throws, the remaining calls in the block are skipped and
                // the exception is logged.
                val deviceId = DeviceIdProvider.getDeviceId()
                try {
                    Amplitude.getInstance().setUserId(deviceId)
                    YandexMetrica.setUserProfileID(deviceId)
                    Firebase.analytics.setUserId(deviceId)
                    FirebaseCrashlytics.getInstance().setUserId(deviceId)
                } catch (e: Exception) {
                    AppLogger.instance.logException("Metrics.setUserId", e)
                }

                val preferences = PreferenceManager.getDefaultSharedPreferences(this@Core)
                // An absent key reads as 0, so only a launch with no stored timestamp counts as
                // first. For example, a fresh install stores the current epoch millis and reports
                // first_app_launch and app_launch. Later launches report only app_launch.
                if (preferences.getLong("firstLaunchTag", 0L) <= 0L) {
                    val editor = preferences.edit()
                    editor.putLong("firstLaunchTag", Date().time)
                    editor.apply()
                    DbUtils.reportEvent("first_app_launch")
                }
                DbUtils.reportEvent("app_launch")

                player = SoundPlayer(this@Core)
                appConfigRepository = AppConfigRepository(this@Core, scope.coroutineContext)
                authRepository = AuthViewModel(database.userDao(), scope.coroutineContext)

                // The stored organization strings are null if they were never saved; they are
                // passed as read.
                appConfigRepository.start()
                val orgPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                appConfigRepository.setOrganization(
                    applicationContext,
                    orgPreferences.getString("orgNameTag", null),
                    orgPreferences.getString("orgKeyTag", null)
                )

                // Observers are added on the main thread; counts are rebuilt on each templates reload.
                scope.launch { templatesRepository.reloadSignal.observeForever(TemplateSubscriber(this@Core)) }
                // The main thread is blocked in join while this runs, so both launched blocks
                // execute only after onCreate returns.
                scope.launch { startCore() }
            }
        }
    }

    /**
     * Looks for this pid in runningAppProcesses. If it is found, the process is main when its name
     * equals packageName, so a process such as "pkg:remote" is not. A null list or a missing pid
     * falls through to /proc. Any exception returns false.
     */
    private fun Context.isMainProcess(): Boolean {
        var reader: BufferedReader? = null
        return try {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = activityManager.runningAppProcesses
            if (processes != null) {
                for (info in processes) {
                    if (Process.myPid() == info.pid) {
                        return packageName == info.processName
                    }
                }
            }
            // Fall back to the process name from /proc
            reader = BufferedReader(
                InputStreamReader(FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1")
            )
            val builder = StringBuilder()
            // cmdline is NUL-terminated, so reading stops at the first 0 or at end of stream (-1).
            // For example, "com.app\0" yields "com.app".
            while (true) {
                val read = reader.read()
                if (read <= 0) {
                    break
                }
                builder.append(read.toChar())
            }
            packageName == builder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            // Runs on every path, including the early return, where reader is still null.
            reader?.close()
        }
    }
}
