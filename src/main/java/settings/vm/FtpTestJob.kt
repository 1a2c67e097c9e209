package settings.vm

import app.docs.Result
import app.ftp.FileTransferProtocol
import app.helper.DbUtils

private suspend fun ftpTestJob(viewModel: SettingsViewModel, callback: ((Pair<FileTransferProtocol.AccessLevel,
    Exception?>)->Unit)?) {
  try {
    // Returns early if setInProgress() reports false, so the callback and the result are both
    // skipped.
    if (!viewModel.results.setInProgress()) return
    val result = viewModel.core.ftpInst.data.testConnection()
    callback?.invoke(result)
    viewModel.results.value = Result.Success(result)
  } catch (e: Exception) {
    DbUtils.logException(e, "SettingsViewModel.testFTP")
  }
}
