/*
 * Decides what happens when settings are opened. With no license and a license signal that is past
 * Idle, it shows the demo_admin confirmation handled by DemoAdminAction. Otherwise it launches
 * AdminsCountTask in the auth repository's scope, with AdminsCountCallback built from this gate
 * and the application.
 */
package settings.ui

import androidx.appcompat.app.AppCompatActivity
import app.auth.AdminsCountTask
import app.config.License
import com.selribex.dct.R
import com.selribex.dct.core.Core
import kotlinx.coroutines.launch
import ui.dialog.IosDialog
import app.signal.SignalEvent

class SettingsGateAction(private val activity: AppCompatActivity) : ()->Unit {
  /** The screen the gate was opened from, for the follow-ups that go on from it */
  val screen: AppCompatActivity get() = activity

  override fun invoke() {
    val application = activity.application as Core
    val configRepo = application.appConfigRepository
    val coreLicense = configRepo.currentLicense
    if (coreLicense is License.NoLicense &&
        configRepo.licenseSignalLive.value !is SignalEvent.Idle<*>) {
      IosDialog.factory.showConfirm(activity, "", activity.getString(R.string.demo_admin),
          false, DemoAdminAction(this))
    } else
      application.authRepository.run {
        launch(block = AdminsCountTask(this, AdminsCountCallback(this@SettingsGateAction,
            application)))
      }
  }
}
