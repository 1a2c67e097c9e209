/*
 * Polls the DownloadManager every 100 ms for a FileDownloader's download until its status leaves
 * the in-progress states. Each pass queries the row on the main thread and hands the cursor to
 * StatusUpdateAction under runSafely. A missing row marks the download Failed and tells the
 * listener. The loop returns only once status is neither null nor Paused, Pending or Running.
 */
@file:JvmName("LoadCoroutine")

package app.docs

import android.app.DownloadManager
import app.util.CoroutineUtils.runSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun loadCoroutine(loader: FileDownloader, job: Job?) {
    // Waits for the given job to finish, so this loop starts only after it.
    job?.join()

    while (true) {
        with (loader.status) {
            if (
                    this == null
                || this == FileDownloader.Status.Paused
                || this == FileDownloader.Status.Pending
                || this == FileDownloader.Status.Running
            ) {
                delay(100)

                withContext(Dispatchers.Main) {
                    // With no download id set, the pass does nothing and the loop keeps waiting.
                    loader.downloadId?.also {
                        val q = DownloadManager.Query().setFilterById(it)
                        val cursor = loader.downloadManager.query(q)

                        if (cursor.moveToFirst()) {
                            runSafely(StatusUpdateAction(loader, cursor))
                        } else {
                            // No row: the download was removed, so it has failed
                            loader.status = FileDownloader.Status.Failed
                            loader.listener.onProgress(loader, loader.status, 0, 0)
                        }

                        cursor.close()
                    }
                }
            }
            else return
        }
    }
}

/** Starts polling the loader's download in its scope, after the given job */
fun start(loader: FileDownloader, job: Job?): Job = loader.scope.launch { loadCoroutine(loader, job) }
