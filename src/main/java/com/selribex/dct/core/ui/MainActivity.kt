/*
 * Hosts the navigation screen. onCreate inflates the layout and hands toolbar, navigation, scanner
 * and scan-button wiring to setup objects, each started through safeStart. Hardware key events
 * reach the scanner before the default handling. Back presses go to BackPressHandler first and
 * otherwise ask to confirm exit. Scanners are set up in onResume and torn down in onPause, and
 * static getters expose the private views to Java callers.
 */
package com.selribex.dct.core.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.helper.DbUtils.logError
import app.logging.AppLogger
import app.navigation.BackPressHandler
import app.scanner.ScannerController
import app.ui.setup.MainNavSetup
import app.ui.setup.ScanButtonBinder
import app.ui.setup.ScannerSetup
import app.ui.setup.ToolbarTitleSetter
import app.util.CoroutineUtils.runSafely as safeStart
import com.selribex.dct.R
import com.selribex.dct.core.Core
import ui.dialog.IosDialog
import app.ui.setup.MainActivityScannerTeardown
import app.ui.setup.MainActivityScannerSetup

class MainActivity : AppCompatActivity() {

    lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var hostFragment: FragmentContainerView
    lateinit var barcodeScanner: View
    private lateinit var scanButtonLayout: FrameLayout
    /**
     * Set in onCreate from applicationContext; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var core: Core
    /**
     * Exposed to Java as a plain public field, without getter or setter.
     */
    @JvmField
    var dialog: Dialog? = null
    /**
     * Must hold a controller before the first key event, since onKeyDown and onKeyUp read it
     * through scannerInst and a lateinit read before assignment throws.
     */
    lateinit var scanner: ScannerController
    // The scanner under the name this class gives it; Java callers use scanner
    private val scannerInst get() = scanner

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // let discards the scanner's result, so this always returns what super.onKeyDown returns
        // and the key still gets default handling.
        return scannerInst.hardScanner.onKeyDown(keyCode, event).let {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Same pattern as onKeyDown: the scanner sees the release first, then super's answer is
        // returned.
        return scannerInst.hardScanner.onKeyUp(keyCode, event).let {
            super.onKeyUp(keyCode, event)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // A false result from navigateUp, or any exception while finding the controller, falls
        // back to the default up handling.
        try {
            val navController =
                Navigation.findNavController(this, R.id.nav_host_fragment)
            return NavigationUI.navigateUp(
                navController,
                appBarConfiguration
            )
                || super.onSupportNavigateUp()
        } catch (e: Exception) {
            e.logError("onSupportNavigateUp")
            return super.onSupportNavigateUp()
        }
    }

    /**
     * A do-nothing action handed to the exit dialog beside finish.
     */
    private object NoOpAction : () -> Unit {
        override fun invoke() = Unit
    }

    fun confirmExit() {
        // The two actions handed to the dialog are finish and NoOpAction, so this method ends the
        // activity only through finish.
        IosDialog.factory.showConfirm(
            this,
            "",
            getString(R.string.main_exit),
            true,
            ::finish,
            NoOpAction
        )
    }

    override fun onBackPressed() {
        // BackPressHandler gets the first chance, against the nav host container, and a true
        // result means it used the press. super.onBackPressed is never called here, so a back
        // press doesn't close the activity directly; exit goes through confirmExit.
        try {
            if (BackPressHandler.handleBackPressed(
                    this,
                    supportFragmentManager,
                    containerId = R.id.nav_host_fragment
                )
            )
                return

            confirmExit()
        } catch (e: Exception) {
            // The exception is logged, and the press is swallowed.
            AppLogger.instance.logException("MainActivity.onBackPressed", e)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        safeStart {
            super.onCreate(savedInstanceState)
            this.core = applicationContext as Core

            setContentView(R.layout.activity_main)

            // Takes any AppCompatActivity rather than this class; here it runs after
            // setContentView.
            configureActivity(this)

            safeStart(block = MainNavSetup(this))

            // Each !! throws NullPointerException if the id isn't in activity_main, so these
            // lookups depend on setContentView having run above.
            hostFragment = findViewById(R.id.nav_host_fragment)!!
            barcodeScanner = findViewById(R.id.barcode_scanner)!!
            scanButtonLayout = findViewById(R.id.scan_btn_layout)!!
            val scanButton: Button = findViewById(R.id.btn_scan)!!

            safeStart(block = ScannerSetup(this))
            safeStart(block = ScanButtonBinder(this))

            // The hardware volume keys then adjust the media stream while this activity is in
            // front.
            volumeControlStream = AudioManager.STREAM_MUSIC
        }
    }

    /**
     * The scanners start with the screen, by the scanner settings as they stand then (so a change
     * made in the settings takes effect on return), and are let go when it leaves the foreground.
     */
    override fun onResume() {
        super.onResume()
        // super.onResume runs first and scanner setup last, so each resume applies the scanner
        // settings as they stand at that moment.
        safeStart(block = MainActivityScannerSetup(0, this))
    }

    override fun onPause() {
        // Teardown runs before super.onPause, the reverse of the order in onResume.
        safeStart(block = MainActivityScannerTeardown(0, this))
        super.onPause()
    }

    override fun setTitle(title: CharSequence?) {
        // The action bar's custom view must be a TextView; a missing action bar or another view
        // type makes the !! or the cast throw inside this block.
        safeStart {
            (supportActionBar!!.customView as TextView).text = title
        }
        super.setTitle(title)
    }

    companion object {
        /**
         * These getters give Java callers access to private lateinit views, and they throw if
         * called before onCreate has assigned them.
         */
        @JvmStatic fun getScanButtonLayout(activity: MainActivity) = activity.scanButtonLayout
        @JvmStatic fun getHostFragment(activity: MainActivity) = activity.hostFragment

        fun configureActivity(activity: AppCompatActivity) {
            safeStart(block = ToolbarTitleSetter(activity))
        }
    }
}
