package settings.vm

import app.docs.Result
import app.ftp.FileTransferProtocol
import app.helper.DbUtils
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

private suspend fun ftpTestJob(viewModel: SettingsViewModel, callback: ((Pair<FileTransferProtocol.AccessLevel,
    Exception?>)->Unit)?) {
  try {
    // Returns early if setInProgress() reports false, so the callback and the result are both
    // skipped.
    if (!viewModel.results.setInProgress()) return
    val result = viewModel.core.ftpInst.protocol.testConnection()
    callback?.invoke(result)
    viewModel.results.value = Result.Success(result)
  } catch (e: Exception) {
    DbUtils.logError(e, "SettingsViewModel.testFTP")
  }
}

/**
 * Runs the connection test (ftpTestJob) in the view model's scope; the outcome arrives in
 * viewModel.results as Success(level to error), or through callback.
 */
fun SettingsViewModel.testFtp(callback: ((Pair<FileTransferProtocol.AccessLevel, Exception?>) -> Unit)? = null) =
    viewModelScope.launch { ftpTestJob(this@testFtp, callback) }
