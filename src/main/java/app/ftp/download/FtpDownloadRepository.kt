package app.ftp.download

import androidx.core.util.Consumer
import app.docs.FileIndex
import app.ftp.FileTransferProtocol
import app.logging.AppLogger
import app.signal.MutableSignal
import app.signal.SignalEvent
import app.util.DbUtils
import com.selribex.dct.R
import com.selribex.dct.core.Core
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Comparator

class FtpDownloadRepository {

  /**
   * The value must be a Long, because the cast throws ClassCastException for any other type.
   */
  class SyncTimeListener<T>(
      private val progress: TransferProgress,
      private val core: Core) : Consumer<T> {
    override fun accept(value: T) {
      progress.report(core, value as Long)
    }
  }

  private var cancelled = false
  private var rollbackPending = false
  private lateinit var mutex: MutableSignal<Unit>

  /**
   * Reads the listing of "/in/" and processes the full directories first, then the incremental
   * ones, then the template files. The incremental step receives the result of the full step, so
   * the order is fixed.
   */
  private suspend fun loadFiles(core: Core) {
    // Only one load may run at a time
    if (!mutex.acquire()) {
      DbUtils.showToast(core, core.getString(R.string.already_loading))
      return
    }
    DbUtils.showToast(core, core.getString(R.string.load_init))
    // Both flags are reset on every run, so the final message reflects only this load.
    cancelled = false
    rollbackPending = false
    try {
      withContext(Dispatchers.IO) {
        val activeFileList = core.ftpInst.data.listFilesAsync("/in/", false)
        val fileIndex = FileIndex(activeFileList)
        val incrFiles = withContext(Dispatchers.IO,
            FullDirsReadContinuation(this@FtpDownloadRepository, fileIndex.fullFiles.toMap(), core))
        withContext(Dispatchers.IO,
            IncrDirsReadContinuation(this@FtpDownloadRepository, fileIndex.incrFiles.toMap(), core,
                incrFiles))
        withContext(Dispatchers.IO,
            DocsReadContinuation(this@FtpDownloadRepository, fileIndex.templFiles.toMap(), core))
        // The cancelled check comes first, so a cancelled run reports load_err even when
        // rollbackPending is also set.
        val message = when {
          cancelled -> core.getString(R.string.load_err)
          rollbackPending -> core.getString(R.string.load_end)
          else -> core.getString(R.string.no_load)
        }
        DbUtils.showToast(core, message)
      }
      // The mutex ends as Error(-1, "") after cancellation and as Success otherwise. Exceptions
      // set Error with the FTP error text instead.
      mutex.value = if (cancelled) SignalEvent.Error(-1, "") else SignalEvent.Success()
    } catch(e: Exception) {
      AppLogger.instance.logException("FtpDownloadRepository", e)
      val error = FileTransferProtocol.errorMessage(core, e)
      mutex.value = SignalEvent.Error(-1, error)
      DbUtils.showToast(core, "${core.getString(R.string.load_err)}: $error")
    }
  }

  /**
   * Orders DirInfo entries by date, oldest first. A non-DirInfo argument throws
   * ClassCastException.
   */
  class FileEntryComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
      val infoA = a as FileIndex.DirInfo
      val infoB = b as FileIndex.DirInfo
      return compareValues(infoA.date, infoB.date)
    }
  }
}
