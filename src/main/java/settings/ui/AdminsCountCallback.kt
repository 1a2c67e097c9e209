package settings.ui

import android.content.Intent
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.auth.AdminLookupTask
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.settings.ui.SettingsActivity
import kotlinx.coroutines.launch
import ui.dialog.EmptyAction
import ui.dialog.IosDialog

/**
 * Receives the number of administrators. With none the settings open at once; otherwise they open
 * only after the password of an administrator.
 */
class AdminsCountCallback(private val action: ConnectionCheckAction, private val core: Core) : (Any) -> Unit {
  override fun invoke(count: Any) {
    val activity = action.activity
    if (count == 0) {
      activity.startActivity(Intent(activity, SettingsActivity::class.java))
      return
    }
    val password = EditText(activity)
    password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    AlertDialog.Builder(activity)
        .setMessage(R.string.admin_password)
        .setView(password)
        .setPositiveButton(android.R.string.ok) { _, _ ->
          val auth = core.authRepository
          auth.launch(block = AdminLookupTask(auth, { admin ->
            if (admin != null)
              activity.startActivity(Intent(activity, SettingsActivity::class.java))
            else
              IosDialog.factory.showOk(activity, "", activity.getString(R.string.admin_password_wrong), EmptyAction.INSTANCE)
          }, password.text.toString()))
        }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
  }
}
