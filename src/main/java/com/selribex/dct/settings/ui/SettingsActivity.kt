/*
 * Hosts the settings screens in an activity whose custom action-bar view shows the title passed to
 * setTitle. Both back and the home button ask for confirmation before leaving, and each start
 * reports a screen-shown event. Most overrides run inside runSafely, so their errors do not
 * escape.
 */
package com.selribex.dct.settings.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.helper.DbUtils.logException as logError
import app.helper.DbUtils.reportEvent as logScreen
import app.util.CoroutineUtils.runSafely
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.core.ui.MainActivity
import ui.dialog.IosDialog
import ui.dialog.NoOpAction

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) = runSafely {
        super.onCreate(savedInstanceState)
        val core = (applicationContext as Core)
        setContentView(R.layout.activity_settings)

        MainActivity.configureActivity(this)
    }

    override fun setTitle(title: CharSequence?) {
        runSafely {
            // Expects the custom view to be a TextView; any failure here goes to runSafely, and
            // super.setTitle still runs.
            supportActionBar!!.customView.apply {
                (this as TextView).text = title
            }
        }

        super.setTitle(title)
    }

    override fun onBackPressed() = runSafely {
        IosDialog.factory.showConfirm(
            this,
            "",
            getString(R.string.settings_exit),
            true,
            {
                    // Calls the base back behaviour directly, skipping this override, so the
                    // dialog is not shown again.
                    super@SettingsActivity.onBackPressed()
            },
            NoOpAction.INSTANCE
        )
    }

    override fun onStart() {
        super.onStart()
        runSafely(ScreenShownTracker)
    }


    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        try {
            if (item.itemId == android.R.id.home) {
                // Home goes through the same confirmation dialog as back.
                onBackPressed()
                return true
            }
        } catch (e: Exception) {
            logError(e, "SettingsActivity.onOptionsItemSelected")
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * A singleton function object, so runSafely is handed the same instance on every start.
     */
    object ScreenShownTracker : () -> Unit {
        override fun invoke() {
            logScreen("settings_screen_shown")
        }
    }
}
