/*
 * Robolectric tests of how the main screen takes barcodes from a hardware scanner, picked by the
 * "scannersList" setting, and from the camera behind the scan button. Each test first calls
 * mainScreen, which stores the settings and a signed-in user before the activity is built, because
 * the scanners are chosen as the screen comes up. openDirectory then opens a directory screen
 * whose search field shows what was scanned. Background delivery is awaited by running the main
 * looper, either at once (idle) or until a condition holds (idleUntil); the beep is the sign that
 * a scan has reached the screen.
 */
package app.scanner

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import app.auth.db.User
import app.docs.SoundPlayer
import app.scanner.atol.AtolSmartLiteSlim
import app.scanner.honeywell.HoneywellScanner
import app.testing.idleUntil
import com.google.zxing.Result
import com.honeywell.decode.DecodeService
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.core.ui.MainActivity
import com.selribex.dct.directories.data.DirectoryInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import scanner.ipc.IExecutor
import scanner.ipc.Request

@RunWith(RobolectricTestRunner::class)
class ScannersTest {
    /**
     * The cast fails with a ClassCastException unless the running application is a Core or one of
     * its subclasses.
     */
    private val core = RuntimeEnvironment.getApplication() as Core

    /** The main screen as the login leaves it, with the scanner settings given */
    private fun mainScreen(scanner: String?, camera: Boolean = true): ActivityController<MainActivity> {
        // A null scanner removes the key, as SharedPreferences treats a null string, so the screen
        // must detect the device itself; commit() writes synchronously, so the activity reads
        // these values at creation.
        preferences.edit().putString("scannersList", scanner).putBoolean("softScannerEnable", camera).commit()
        core.authRepository.mutableUsers.value = User("anna", "a1", false)
        // setup() takes the activity through create, start and resume; idle() then runs the
        // main-thread tasks those steps posted.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    }

    /** Opens a directory screen, which takes scans into its search field */
    private fun openDirectory(activity: MainActivity): EditText {
        // The directory below reads table Goods; IF NOT EXISTS lets a test that calls this twice,
        // as the camera-setting loop does, create it only once.
        core.database.openHelper.writableDatabase.execSQL("CREATE TABLE IF NOT EXISTS Goods (Code TEXT PRIMARY KEY, Name TEXT)")
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.nav_directory, bundleOf("dir" to DirectoryInfo("Goods", "Goods", emptyList())))
        idle()
        // The primary navigation fragment is the destination just shown; the !! fails the test if
        // the navigation did not take place.
        return host.childFragmentManager.primaryNavigationFragment!!.requireView().requireViewById<EditText>(R.id.search)
    }

    /**
     * A getter, so each use reads the default preferences of the current application.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(core)

    /** The output mode last asked of an Atol device */
    private fun lastControlEvent() = shadowOf(core).broadcastIntents
        .last { it.action == "com.xcheng.scanner.action.CONTROL_DATA_EVENT" }.getStringExtra("extra_data_event")

    /**
     * idle() runs only the tasks due now; unlike idleUntil, it does not move the clock on.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The beep started; it may have ended already where the camera's threads let the clock run on */
    private fun beeped() =
        shadowOf(core.player.players[SoundPlayer.Sound.beepSound.ordinal]).state in
            setOf(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED)

    @Test
    fun anAtolBroadcastReachesTheDirectorySearchWithTheBeep() {
        // The stored setting is the scanner's display string from resources, so the string
        // resource stands for the device here.
        val activity = mainScreen(core.getString(R.string.atol_smart_lite_slim)).get()
        // The cast fails if the setting led the screen to build another hardware scanner.
        val atol = activity.scanner.hardScanner as AtolSmartLiteSlim
        // started: the device is switched to broadcast output
        assertEquals("BROADCAST_EVENT", lastControlEvent())
        val search = openDirectory(activity)

        // the trigger key (scan code 87) enables the scanner while it is held
        activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN, 0, 0, 0, 87))
        assertTrue(atol.enabled.get())
        activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_UNKNOWN, 0, 0, 0, 87))
        assertTrue(!atol.enabled.get())

        // The data ends in CR LF, and the assertion below expects the field without it, so the
        // line ending is stripped before the text reaches the search field.
        core.sendBroadcast(Intent(ATOL_SCAN)
            .putExtra("EXTRA_BARCODE_DECODING_DATA", "4600000000003\r\n").putExtra("EXTRA_BARCODE_DECODING_SYMBOLE", "EAN13"))
        // Delivery runs in the background, so the test waits for the beep before checking the
        // field.
        idleUntil("the beep", condition = ::beeped)
        assertEquals("4600000000003", search.text.toString())
    }

    @Test
    fun theHoneywellServiceDeliversABarcodeToTheDirectorySearchWithTheBeep() {
        // Makes Robolectric connect bindService to the service's component with the fake binder,
        // as if the decode service were installed.
        shadowOf(core).setComponentNameAndServiceForBindService(DecodeService.COMPONENT, DecodeService.binder())
        val screen = mainScreen(core.getString(R.string.honeywell))
        val activity = screen.get()
        assertTrue(activity.scanner.hardScanner is HoneywellScanner)
        // The claim happens only after the service connects, so the test waits for it before
        // opening the directory.
        idleUntil("the claim", condition = DecodeService::isClaimed)
        val search = openDirectory(activity)

        // Holding the trigger on the service side must enable the scanner the screen holds.
        DecodeService.pullTrigger(true)
        assertTrue(activity.scanner.hardScanner.enabled.get())
        DecodeService.deliverBarcode("4600000000003", "d")
        idleUntil("the beep", condition = ::beeped)
        assertEquals("4600000000003", search.text.toString())

        // the scanner is let go with the screen
        screen.pause()
        // Pausing the screen must release the claim, which happens asynchronously.
        idleUntil("the release") { !DecodeService.isClaimed() }
    }

    /** A service too old to list its scanners: the internal imager, its default, is opened and claimed */
    @Test
    fun anOlderHoneywellServiceIsClaimedThoughItCannotListItsScanners() {
        // Same binding, but with a binder that cannot list its scanners.
        shadowOf(core).setComponentNameAndServiceForBindService(DecodeService.COMPONENT, DecodeService.unlistingBinder())
        mainScreen(core.getString(R.string.honeywell))
        idleUntil("the claim", condition = DecodeService::isClaimed)
    }

    /** A call through the binder, as from another process, gets the reply the other side's execute returns */
    @Test
    fun theServiceSideReplyComesBackThroughTheBinder() {
        val service = object : IExecutor.Stub() {
            override fun execute(request: Request?) = Request("answer to " + request!!.json)
        }
        // Proxy wraps the stub so the call goes through the binder's transact path, as between
        // processes; "ask" comes back as "answer to ask".
        assertEquals("answer to ask", IExecutor.Stub.Proxy(service).execute(Request("ask"))?.json)
    }

    @Test
    fun anEmptyScannerSettingIsDetectedStoredAndShown() {
        // Each triple is a manufacturer, a model and the scanner name expected for them; null
        // means no known scanner, so "NotExistScanner" is stored.
        val devices = listOf(Triple("ATOL", "Smart.Lite 2", R.string.atol_smart_lite_slim),
            Triple("Honeywell", "CT40", R.string.honeywell), Triple("Google", "Pixel", null))
        for ((maker, model, name) in devices) {
            ShadowBuild.setManufacturer(maker)
            ShadowBuild.setModel(model)
            // The shown-dialog list keeps growing across the loop's screens, so the count is taken
            // before each screen is built.
            val shown = ShadowDialog.getShownDialogs().size
            val activity = mainScreen(null).get()

            val stored = name?.let(core::getString) ?: "NotExistScanner"
            assertEquals(stored, preferences.getString("scannersList", null))
            assertEquals(stored, activity.scanner.hardScanner.scannerName())
            // one dialog, though the loader runs at creation and again on resume
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
            val message = ShadowDialog.getLatestDialog().requireViewById<TextView>(R.id.message).text.toString()
            // The message begins with the found or the not-found text, chosen by whether a name
            // was expected.
            assertTrue(message.startsWith(core.getString(if (name != null) R.string.scanner_found else R.string.scanner_not_found)))
        }
    }

    @Test
    fun theScannersAreLetGoOnPauseAndASettingChangedMeanwhileTakesEffectOnResume() {
        val screen = mainScreen(core.getString(R.string.atol_smart_lite_slim))
        screen.pause()
        idle()
        // On pause the device is switched back to the output mode "NONE", and the scan receiver is
        // unregistered.
        assertEquals("NONE", lastControlEvent())
        assertTrue(shadowOf(core).registeredReceivers.none { it.intentFilter.hasAction(ATOL_SCAN) })
        // the controller's own release when it goes finds the scanner stopped already
        screen.get().scanner.release()
        idle()

        // Written while paused; resume must read it again and switch to the scanner with no
        // device.
        preferences.edit().putString("scannersList", "NotExistScanner").commit()
        screen.resume()
        idle()
        assertEquals("NotExistScanner", screen.get().scanner.hardScanner.scannerName())
    }

    @Test
    fun theCameraSettingShowsOrHidesTheScanButton() {
        for (camera in listOf(true, false)) {
            // "NotExistScanner" leaves the camera as the only scanner, so the setting alone
            // decides the button.
            val activity = mainScreen("NotExistScanner", camera).get()
            val scanArea = activity.requireViewById<View>(R.id.scan_btn_layout)
            // The scan area is hidden on the main screen; only the directory screen shows it.
            assertEquals(View.GONE, scanArea.visibility)
            openDirectory(activity)
            assertEquals(if (camera) View.VISIBLE else View.GONE, scanArea.visibility)
            // Going back to the main screen hides the area again, whatever the setting.
            activity.onBackPressed()
            idle()
            assertEquals(View.GONE, scanArea.visibility)
        }
    }

    @Test
    fun holdingTheScanButtonScansWithTheCamera() {
        val activity = mainScreen("NotExistScanner").get()
        val search = openDirectory(activity)
        val button = activity.requireViewById<View>(R.id.btn_scan)
        val preview = activity.requireViewById<View>(R.id.barcode_scanner)
        val camera = activity.scanner.softScanner

        // Pressing the button starts the camera: the preview replaces the button while it is held.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        idle()
        assertTrue(camera.scanner != null && camera.bound)
        assertEquals(View.VISIBLE, preview.visibility)
        assertEquals(View.GONE, button.visibility)
        // Releasing the button stops the camera and brings the button back.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle()
        assertEquals(View.GONE, preview.visibility)
        assertEquals(View.VISIBLE, button.visibility)

        // ZXing's formats, as the directory screens tell excise stamps and marks by them
        for ((zxing, format) in listOf(com.google.zxing.BarcodeFormat.EAN_13 to BarcodeFormat.EAN_13,
                com.google.zxing.BarcodeFormat.PDF_417 to BarcodeFormat.PDF_417,
                com.google.zxing.BarcodeFormat.DATA_MATRIX to BarcodeFormat.DataMatrix,
                com.google.zxing.BarcodeFormat.QR_CODE to BarcodeFormat.QR))
            assertEquals(format, CameraScanner.toBarcodeFormat(zxing))
        // a decoded frame: its text reaches the screen, and the camera stops
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        idle()
        // A decoded result with no raw bytes or points; the callback must return true.
        assertTrue(camera.onScanResultCallback(Result("4600000000003", null, null, com.google.zxing.BarcodeFormat.EAN_13)))
        idleUntil("the beep", condition = ::beeped)
        // After the beep, idle() runs the main-thread tasks still due, before the field and the
        // preview are checked.
        idle()
        assertEquals("4600000000003", search.text.toString())
        assertEquals(View.GONE, preview.visibility)
    }

    private companion object {
        /**
         * The broadcast action the Atol receiver listens for, used both to send scans and to look
         * for the registered receiver.
         */
        const val ATOL_SCAN = "com.xcheng.scanner.action.BARCODE_DECODING_BROADCAST"
    }
}
