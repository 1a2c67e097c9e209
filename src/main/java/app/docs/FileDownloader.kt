/*
 * Tracks one DownloadManager download and, once it has succeeded, either opens its file as an APK
 * install or checks that the file can still be read. The downloadId, status and job fields are
 * shared with the polling loop in loadCoroutine, which sets status and reports progress to the
 * listener. install and isDownloaded act only when status is Successful. cancel stops polling,
 * removes the download and clears id and status.
 */
package app.docs

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.logging.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class FileDownloader(
    context: Context,
    @JvmField val url: String,
    @JvmField val fileName: String,
    @JvmField
    val mimeType: String,
    @JvmField val listener: DownloadListener,
) {
    enum class Status { Failed, Paused, Pending, Running, Successful }
    interface DownloadListener {
        fun onProgress(loader: FileDownloader, status: Status?, total: Long, progress: Long)
    }
    /**
     * Returns false if the download has not finished, if no URI can be obtained, or if no activity
     * handles the intent. On API 26+ without install permission, it opens the unknown-sources
     * settings for this package instead and still returns true.
     */
    fun install(context: Context): Boolean {
        if (status != Status.Successful)
            return false

        val uri = downloadId?.let { id ->
            try {
                downloadManager.getUriForDownloadedFile(id)
            } catch (e: Exception) {
                null
            }
        } ?: return false

        try {
            if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.packageManager.canRequestPackageInstalls().not()
            ) {
                context.startActivity(
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        .setData(Uri.parse(String.format("package:%s", context.packageName)))
                )

                AppLogger.instance.logWithTrace("loadUpdates", "no installation.permission")
            } else {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .apply {
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                            } else {
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                        }
                )
            }
        } catch (e: ActivityNotFoundException) {
            AppLogger.instance.logException("loadUpdates.install", e)
            return false
        }

        return true
    }
    /** True once the download has finished and its file can still be opened */
    fun isDownloaded(context: Context): Boolean {
        if (status != Status.Successful) return false
        val uri = downloadId?.let { downloadManager.getUriForDownloadedFile(it) } ?: return false
        return try {
            // The descriptor is opened only to prove the file is readable, and use closes it at
            // once; a null descriptor counts as not downloaded.
            context.contentResolver.openFileDescriptor(uri, "r")?.use { true } ?: false
        } catch (e: Exception) {
            false
        }
    }
    /**
     * Does nothing when no id is set. Otherwise it cancels polling, removes the download and
     * resets id and status, so install and isDownloaded then return false.
     */
    fun cancel() {
        downloadId?.also {
            job?.cancel()
            downloadManager.remove(it)
            downloadId = null
            status = null
        }
    }
    @JvmField
    internal val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * IO scope in which start launches the polling coroutine.
     */
    @JvmField val scope = CoroutineScope(Job() + Dispatchers.IO)
    @JvmField
    internal var job: Job? = null
    @JvmField
    internal var downloadId: Long? = null
    @JvmField
    internal var status: Status? = null
}
