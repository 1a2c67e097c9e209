/*
 * Holds the FTP connection-test result for the settings screen. The test job writes results, and
 * resultsLiveData shows that same object to observers as read-only.
 */
package settings.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.docs.AtomicLiveData
import app.docs.Result
import app.ftp.FileTransferProtocol
import com.selribex.dct.core.Core

class SettingsViewModel(application: Application) : AndroidViewModel(application) {
  val core = application.applicationContext as Core
  val results = AtomicLiveData<Pair<FileTransferProtocol.AccessLevel, Exception?>>()
  val resultsLiveData: LiveData<Result<Pair<FileTransferProtocol.AccessLevel, Exception?>>> = results
}
