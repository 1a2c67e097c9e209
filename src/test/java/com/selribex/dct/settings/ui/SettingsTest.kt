/*
 * Drives the settings screens and the gate in front of them under Robolectric, as a user would:
 * activities are built and set up, preferences are clicked, and dialogs are filled in and
 * confirmed. After each step the test waits with idleUntil and then asserts. Most helpers act
 * first and then read either the latest dialog or the fragment now on top of the settings
 * navigation host. The FTP tests run inside BackOffice().use, so the office is closed when the
 * test ends. The database and the preferences are reached through the Core application and its
 * default shared preferences.
 */
package com.selribex.dct.settings.ui

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import app.auth.db.User
import app.docs.DeviceIdProvider
import app.helper.DbUtils.sha256Hex
import app.testing.BackOffice
import app.testing.idleUntil
import com.selribex.dct.R
import com.selribex.dct.auth.ui.AuthActivity
import com.selribex.dct.core.Core
import com.selribex.dct.core.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * A getter rather than a stored value, so each access reads the application Robolectric holds
     * for the running test.
     */
    private val core get() = RuntimeEnvironment.getApplication() as Core
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(core)
    private fun text(id: Int) = core.getString(id)

    /**
     * setup() takes the activity through create, start and resume, so the navigation host already
     * shows its first fragment when shown() reads it.
     */
    private fun openSettings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /** The screen the settings navigation shows */
    private fun shown(activity: SettingsActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.settings_nav_host_fragment)!!.childFragmentManager.fragments.first()

    private fun tap(fragment: Fragment, key: String) {
        (fragment as PreferenceFragmentCompat).findPreference<Preference>(key)!!.performClick()
        idleUntil { true }
    }

    /** Types the text into the preference's edit dialog and presses OK, as a user does */
    private fun edit(fragment: Fragment, key: String, value: String) {
        tap(fragment, key)
        // The latest dialog is the one the tap opened; the cast fails if the preference showed
        // anything but an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(android.R.id.edit)!!.setText(value)
        // Confirming through the positive button saves the way a user does, so the preference's
        // change checks run; the refused port in the second test relies on this.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { true }
    }

    /**
     * Settings open on the admin screen, and tapping ftpSettingsButton navigates, so shown() is
     * read again afterwards to get the new top fragment.
     */
    private fun openFtpSettings(): FtpSettingsFragment {
        val activity = openSettings()
        tap(shown(activity), "ftpSettingsButton")
        return shown(activity) as FtpSettingsFragment
    }

    private fun testConnection(ftp: FtpSettingsFragment): String {
        val button = ftp.findPreference<Preference>("ftpTestButton")!!
        button.performClick()
        // While the test runs, the summary shows the ftp_testing text; the wait ends when the
        // result replaces it, and that result is returned.
        idleUntil(what = "the connection test") { button.summary != text(R.string.ftp_testing) }
        return button.summary.toString()
    }

    /** OK on the app's dialog shown last */
    private fun pressOk() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogButtonOK)!!.performClick()

    /**
     * Null when the latest dialog has no R.id.message view, so a comparison with it fails instead
     * of throwing.
     */
    private val latestMessage get() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message)?.text?.toString()

    @Test
    fun ftpSettingsSavedOnTheScreenAreTestedAndUsedByTheNextFtpOperation() = BackOffice().use { office ->
        val ftp = openFtpSettings()
        assertEquals(text(R.string.pref_ftp_settings), ftp.requireActivity().title)
        edit(ftp, "ftpAddressText", "127.0.0.1")
        edit(ftp, "ftpPortText", office.port.toString())
        edit(ftp, "ftpLoginText", office.login)
        edit(ftp, "ftpPassText", office.password)
        // An empty root folder, so listings start from the server's top.
        edit(ftp, "ftpRootFolderText", "")

        assertEquals(text(R.string.ftp_access_read_write_delete), testConnection(ftp))

        // Listing through core.ftpInst shows that the app's own FTP client picked up the settings
        // just saved on the screen.
        office.put("Users_full_2024-01-02T03-04-05.txt", "Name\tHash\tAdm")
        val listed = runBlocking { core.ftpInst.protocol.listFilesAsync("/in/") }
        assertEquals(listOf("Users_full_2024-01-02T03-04-05.txt"), listed)
    }

    @Test
    fun aWrongPasswordOrPortIsReportedInTheAppsWords() = BackOffice().use { office ->
        office.configure(core, pass = "wrong")
        val ftp = openFtpSettings()
        assertEquals(text(R.string.ftp_access_errored) + "\n" + text(R.string.ftp_login_error), testConnection(ftp))

        // A port out of range is refused with the message of InvalidPortError, and not saved
        edit(ftp, "ftpPortText", "70000")
        // Traced for 70000, which is above 65535: the bad-port text, a colon, a newline, "70000.",
        // a newline, then the range text followed by [1, 65535].
        assertEquals("${text(R.string.ftp_bad_port)}:\n70000.\n${text(R.string.ftp_port_must_be)} [1, 65535]", latestMessage)
        // The stored port is still the office's, which shows the refused value was not written.
        assertEquals(office.port.toString(), prefs.getString("ftpPortText", null))
    }

    /** The login screen, with the activities it asked for at its start (permissions) set aside */
    private fun openLogin(): AuthActivity {
        val login = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        // nextStartedActivity removes each intent as it reads it, so the queue is emptied and
        // later checks see only what the settings button starts.
        while (shadowOf(login).nextStartedActivity != null) continue
        return login
    }

    /** The login screen's settings button, with the licence check refused (the stand-in) */
    private fun askAtTheGate(login: AuthActivity) {
        login.findViewById<View>(R.id.settings_button)!!.performClick()
        idleUntil { true }
        assertEquals(text(R.string.demo_admin), latestMessage)
        pressOk()
        // Either outcome ends the wait: a password prompt when an administrator exists, or a
        // started activity when none does.
        idleUntil(what = "the admin count") { ShadowDialog.getLatestDialog() is AlertDialog || shadowOf(login).peekNextStartedActivity() != null }
    }

    @Test
    fun aNonAdminPassesTheGateOnlyWithAnAdministratorsPassword() {
        runBlocking {
            // Passwords are stored as SHA-256 hex; the third argument marks anna as admin and
            // boris as not.
            core.database.userDao().insertUsers(arrayOf(User("anna", "admin-pass".sha256Hex(), true), User("boris", "boris-pass".sha256Hex(), false)))
        }
        val login = openLogin()

        askAtTheGate(login)
        val wrong = ShadowDialog.getLatestDialog() as AlertDialog
        wrong.findViewById<EditText>(R.id.password)!!.setText("boris-pass")
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(what = "the admin lookup") { latestMessage == text(R.string.admin_password_wrong) }
        // The wrong password started nothing.
        assertNull(shadowOf(login).nextStartedActivity)

        // The administrator's password, sent with the Enter key
        askAtTheGate(login)
        val password = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(R.id.password)!!
        password.setText("admin-pass")
        // Enter on the password field submits it, with no button press.
        password.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        idleUntil(what = "the settings to open") { shadowOf(login).peekNextStartedActivity() != null }
        // The wait above only peeks at the queue; this read takes the intent off and checks that
        // it targets SettingsActivity.
        assertEquals(SettingsActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun anAdministratorGoesStraightInFromTheDrawer() {
        // The current user is set directly to an administrator, so no gate dialog is expected.
        core.authRepository.mutableUsers.value = User("anna", "admin-pass".sha256Hex(), true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        while (shadowOf(main).nextStartedActivity != null) continue
        main.findViewById<View>(R.id.settings_button)!!.performClick()
        idleUntil { true }
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun withNoAdministratorYetTheGateOpensTheSettings() {
        val login = openLogin()
        askAtTheGate(login)
        // With no users inserted, OK on the first dialog leads straight to SettingsActivity.
        assertEquals(SettingsActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingTheDatabaseEmptiesItsTables() {
        runBlocking { core.database.userDao().insertUsers(arrayOf(User("anna", "a", true))) }
        val admin = shown(openSettings())
        tap(admin, "delDB")
        assertEquals(text(R.string.del_db), latestMessage)
        pressOk()
        idleUntil(what = "the users to go") { runBlocking { core.database.userDao().countAdmins() } == 0 }
        // Lists the app's tables from sqlite_master, leaving out the bookkeeping tables of
        // Android, Room and AUTOINCREMENT.
        core.createWritableDatabase().db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'room_master_table', 'sqlite_sequence')").use { tables ->
            while (tables.moveToNext()) {
                // The name is quoted so that any table name forms a valid query; it is also the
                // assertion message, which names the table that is not empty.
                core.createWritableDatabase().db.query("SELECT count(*) FROM \"${tables.getString(0)}\"").use {
                    it.moveToFirst()
                    assertEquals(tables.getString(0), 0, it.getInt(0))
                }
            }
        }
    }

    @Test
    fun theScannerIsChosenAndTheCameraSwitchedOffOnTheScannerScreen() {
        val activity = openSettings()
        val admin = shown(activity) as AdminSettingsFragment
        // The title sits in the action bar's custom view, not in the activity title.
        assertEquals(text(R.string.admin_settings), (activity.supportActionBar!!.customView as TextView).text.toString())
        assertEquals(DeviceIdProvider.shortDeviceId, admin.findPreference<Preference>("deviceID")!!.summary)

        tap(admin, "scanSettingsButton")
        val scanner = shown(activity) as ScannerSettingsFragment
        val list = scanner.findPreference<ListPreference>("scannersList")!!
        assertEquals(text(R.string.click_to_set), list.summary)
        list.performClick()
        idleUntil { true }
        val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Clicks the entry at position 1; the asserts below expect its value and the new summary
        // to be the atol_smart_lite_slim text.
        choices.performItemClick(choices.adapter.getView(1, null, choices), 1, 1)
        idleUntil { true }
        assertEquals(text(R.string.atol_smart_lite_slim), prefs.getString("scannersList", null))
        assertEquals(text(R.string.atol_smart_lite_slim), list.summary)

        val camera = scanner.findPreference<SwitchPreference>("softScannerEnable")!!
        assertTrue(camera.isChecked)
        camera.performClick()
        // The default passed in is true, so reading false proves the click wrote the value.
        assertFalse(prefs.getBoolean("softScannerEnable", true))

        // Back asks first, then leaves the scanner screen
        activity.onBackPressed()
        assertEquals(text(R.string.settings_exit), latestMessage)
        pressOk()
        idleUntil { shown(activity) is AdminSettingsFragment }
    }
}
