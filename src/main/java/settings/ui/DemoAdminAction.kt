package settings.ui

import android.content.Intent
import com.selribex.dct.settings.ui.SettingsActivity

/**
 * The OK of the demo dialog: with a demo licence the settings open without an administrator.
 */
class DemoAdminAction(private val action: ConnectionCheckAction) : () -> Unit {
  override fun invoke() {
    action.activity.startActivity(Intent(action.activity, SettingsActivity::class.java))
  }
}
