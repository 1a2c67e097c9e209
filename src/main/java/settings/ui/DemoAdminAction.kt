package settings.ui

import app.auth.AdminsCountTask
import com.selribex.dct.core.Core
import kotlinx.coroutines.launch

/**
 * The OK of the demo notice (a device without a licence): the gate then goes on as for a licensed
 * device, through the admin count (AdminsCountTask, then AdminsCountCallback and its admin
 * password), so the notice lets no one past by itself.
 */
class DemoAdminAction(private val gate: SettingsGateAction) : () -> Unit {
  override fun invoke() {
    // The cast assumes the application class is Core; under any other application class this
    // throws ClassCastException before anything is shown.
    val core = gate.screen.application as Core
    core.authRepository.run {
      // The count runs in the auth repository's scope, the same way the licensed path in
      // SettingsGateAction starts it.
      launch(block = AdminsCountTask(this, AdminsCountCallback(gate, core)))
    }
  }
}
