package settings.ui

import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import app.auth.AdminLookupTask
import app.docs.EditorActionListener
import app.docs.EnterKeyListener
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.settings.ui.SettingsActivity
import kotlinx.coroutines.launch
import ui.binding.InputBinding
import ui.dialog.EmptyAction
import ui.dialog.IosDialog

/**
 * Receives the number of administrators (AdminsCountTask). With none, on a device that has no
 * users from the back office yet, the settings open at once; otherwise they open only after the
 * password of an administrator, typed into the password input (InputBinding) and looked up by
 * AdminLookupTask.
 */
class AdminsCountCallback(private val gate: SettingsGateAction, private val core: Core) : (Any) -> Unit {
  override fun invoke(count: Any) {
    val activity = gate.screen
    // Only an Int 0 counts as none; any other value or type asks for the password.
    if (count == 0) {
      openSettings()
      return
    }
    val binding = InputBinding.inflate(activity.layoutInflater)
    val password = binding.inputField
    // Enter, on the keyboard or as its Done action, presses OK as a tap on it would.
    password.imeOptions = EditorInfo.IME_ACTION_DONE
    password.setOnKeyListener(EnterKeyListener(activity, PressOkButtonAction(0, password)))
    password.setOnEditorActionListener(EditorActionListener(PressOkButtonAction(1, password)))
    AlertDialog.Builder(activity)
        .setTitle(R.string.admin_password)
        .setView(binding.rootView)
        .setPositiveButton(android.R.string.ok) { _, _ -> PasswordSubmitAction(0, this, binding).invoke() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
  }

  /**
   * The check of a typed password: an administrator with its hash opens the settings, anything
   * else shows that the password is wrong.
   */
  fun passwordCheck(password: String): () -> Unit = {
    val auth = core.authRepository
    auth.launch(block = AdminLookupTask(auth, { admin ->
      if (admin != null)
        openSettings()
      else
        IosDialog.factory.showOk(gate.screen, "", gate.screen.getString(R.string.admin_password_wrong), EmptyAction.INSTANCE)
    }, password))
  }

  /**
   * A new Intent each time, started from the gate's screen.
   */
  private fun openSettings() = gate.screen.startActivity(Intent(gate.screen, SettingsActivity::class.java))
}
