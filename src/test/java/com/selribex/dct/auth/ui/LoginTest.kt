/*
 * Starts the app through Core and the login screen, then checks the user list, password handling,
 * the settings gate, the info dialog, a confirmation dialog and the order of runtime permission
 * requests. Each test configures its own BackOffice on the Core application and closes it
 * afterwards. Login.addUsers and Login.allow prepare Core before Login.start builds the
 * AuthActivity. Asynchronous work is awaited with idleUntil, and one test holds back the disk I/O
 * executor's tasks to control when the database answers.
 */
package com.selribex.dct.auth.ui

import android.Manifest
import android.content.pm.PackageManager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.preference.PreferenceManager
import app.testing.BackOffice
import app.testing.Login
import app.testing.idleUntil
import app.ui.setup.InfoDialog
import com.selribex.dct.R
import com.selribex.dct.core.Core
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ui.dialog.IosDialog

/** The app starts (Core, then the launcher's login screen) and a worker logs in */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * The application Robolectric creates for the test, cast to Core; every activity in the test
     * runs on this instance.
     */
    private val core = RuntimeEnvironment.getApplication() as Core
    /**
     * Configured when the test instance is created, before any activity starts, and closed in
     * close after each test.
     */
    private val backOffice = BackOffice().also { it.configure(core) }

    @After
    fun close() = backOffice.close()

    /**
     * Prepares Core with Login's users and its allow call, then builds the login activity and
     * returns it.
     */
    private fun start(): AuthActivity {
        Login.addUsers(core)
        Login.allow(core)
        return Login.start().get()
    }

    @Test
    fun theLoginScreenListsTheUsersAndPicksTheLastOne() {
        // commit writes synchronously, so the saved name is in place before the screen starts.
        PreferenceManager.getDefaultSharedPreferences(core).edit().putString("lastSelectedUserNameTag", Login.admin.first).commit()
        val users = start().findViewById<Spinner>(R.id.login)!!
        // The adapter is filled asynchronously; a count of two means both added users are listed.
        idleUntil("the users are listed") { users.adapter?.count == 2 }
        // Compared as sets, so the order of the list is not checked.
        assertEquals(setOf(Login.worker.first, Login.admin.first), (0 until 2).map { users.adapter.getItem(it) }.toSet())
        assertEquals(Login.admin.first, users.selectedItem)
    }

    @Test
    fun theRightPasswordOpensTheMainScreen() {
        val screen = start()
        Login.logIn(screen, Login.worker.first, Login.worker.second)
        // The login screen finishing, together with the repository's current user, shows that the
        // login went through.
        assertTrue(screen.isFinishing)
        assertEquals(Login.worker.first, core.authRepository.users.value?.name)
    }

    /** Enter pressed twice before the answer comes asks twice, yet the main screen opens once */
    @Test
    fun aLoginAskedTwiceOpensTheMainScreenOnce() {
        val screen = start()
        Login.enter(screen, Login.worker.first, Login.worker.second)
        val password = screen.findViewById<EditText>(R.id.password)!!
        // The database answers once both presses are made (a quick answer could come within the first)
        val queries = mutableListOf<Runnable>()
        // The delegate keeps every disk I/O task instead of running it, so both Enter presses are
        // handled before any query runs.
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) { queries += runnable }
        })
        repeat(2) { password.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)) }
        // Clearing the delegate restores the default executor, and the held queries are then run
        // on its I/O thread.
        ArchTaskExecutor.getInstance().setDelegate(null)
        queries.forEach(ArchTaskExecutor.getIOThreadExecutor()::execute)
        // peek leaves the intent in place. The next line takes it, and the assert after it checks
        // that no second start was queued.
        idleUntil("the login opens the main screen") { shadowOf(screen).peekNextStartedActivity() != null }
        shadowOf(screen).nextStartedActivity
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    /** Done on the keyboard and Enter log in as the button does; a wrong or empty password is refused */
    @Test
    fun aWrongOrEmptyPasswordIsRefused() {
        val screen = start()
        val password = screen.findViewById<EditText>(R.id.password)!!
        Login.enter(screen, Login.worker.first, "4321")
        password.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idleUntil("the error shows") { password.error != null }
        assertEquals(screen.getString(R.string.wrong_password), password.error.toString())

        // Editing the field clears its error, so the next error shows that the empty password was
        // checked again.
        password.setText("")
        assertNull(password.error)
        password.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        idleUntil("the error shows again") { password.error != null }
        assertFalse(screen.isFinishing)
        assertNull(shadowOf(screen).nextStartedActivity)
        // After both refusals the repository still holds no user.
        assertNull(core.authRepository.users.value)
    }

    /** As in the drawer: settings goes through the settings gate, info opens the info dialog */
    @Test
    fun theSettingsAndInfoButtonsOpenTheGateAndTheInfoDialog() {
        val screen = start()
        // Waits until the start-up licence check has ended before the buttons are used.
        idleUntil("the licence check ends") { screen.findViewById<TextView>(R.id.license)!!.text == screen.getString(R.string.request_license) }
        screen.findViewById<View>(R.id.settings_button)!!.performClick()
        val gate = ShadowDialog.getLatestDialog()
        // On the login screen, settings shows an IosDialog with the demo-admin message instead of
        // opening the settings.
        assertTrue(gate is IosDialog && gate.isShowing)
        assertEquals(screen.getString(R.string.demo_admin), gate.findViewById<TextView>(R.id.message)!!.text.toString())
        screen.findViewById<View>(R.id.info_button)!!.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is InfoDialog)
    }

    /** The dialogs' default-argument entry keeps a cancel action given to it: Cancel shows and runs it */
    @Test
    fun aConfirmationGivenACancelActionOffersCancel() {
        val screen = start()
        var cancelled = false
        val dialog = IosDialog.Factory.`showConfirm$default`(IosDialog.factory, screen, "", "?", true, {}, { cancelled = true }, 0)
        val cancel = dialog.requireViewById<TextView>(R.id.dialogButtonNO)
        assertEquals(screen.getString(R.string.cancel), cancel.text.toString())
        // Clicking the NO button must run the given cancel action and close the dialog.
        cancel.performClick()
        assertTrue(cancelled && !dialog.isShowing)
    }

    /** On a device with a camera, the permissions are asked one at a time, each once the one before is granted */
    @Test
    fun thePermissionsAreAskedOneAtATime() {
        // Granted at install, as Android grants normal permissions
        shadowOf(core).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED)
        // With a camera feature reported, the first request is for CAMERA alone.
        shadowOf(core.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val screen = Login.start().get()
        for (permission in listOf(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)) {
            // Each pass reads the latest request, which must hold only the expected permission.
            val asked = shadowOf(screen).lastRequestedPermission
            assertEquals(listOf(permission), asked.requestedPermissions.toList())
            shadowOf(core).grantPermissions(permission)
            // Robolectric does not deliver the result after a grant, so it is passed by hand; this
            // is what brings on the next request.
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // After both grants the screen shows a dialog asking to turn off power saving.
        val battery = ShadowDialog.getLatestDialog()
        assertEquals(screen.getString(R.string.please_disable_power_safe), battery.findViewById<TextView>(R.id.message)!!.text.toString())
    }
}
