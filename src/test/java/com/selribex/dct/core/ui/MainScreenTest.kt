/*
 * Logs in through the login screen and checks MainActivity: the first destination and the toolbar
 * title, the drawer header, navigation and back, the exit confirmation, the settings and info
 * buttons, and the drawer's load item importing a file placed in the BackOffice. Each test
 * configures a fresh BackOffice on Core and closes it afterwards. logIn prepares the users, starts
 * the login screen and returns the MainActivity the login leads to. Drawer items are triggered
 * through the navigation menu, and dialogs are read through ShadowDialog.
 */
package com.selribex.dct.core.ui

import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import app.testing.BackOffice
import app.testing.Login
import app.testing.idleUntil
import app.ui.setup.InfoDialog
import com.google.android.material.navigation.NavigationView
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.settings.ui.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** After a login: the main screen's toolbar, drawer, footer buttons, back and exit */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val core = RuntimeEnvironment.getApplication() as Core
    private val backOffice = BackOffice().also { it.configure(core) }

    @After
    fun close() = backOffice.close()

    /**
     * Defaults to the worker; the admin login changes what the settings button does.
     */
    private fun logIn(user: Pair<String, String> = Login.worker): MainActivity {
        Login.addUsers(core)
        Login.allow(core)
        return Login.logIn(Login.start().get(), user.first, user.second).get()
    }

    /**
     * The id of the nav host's current destination, or null while the graph has none.
     */
    private val MainActivity.destination
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination?.id

    private fun MainActivity.drawerItem(id: Int) {
        // The drawer is opened without animation, then performIdentifierAction runs the item's
        // action by id without any touch.
        findViewById<DrawerLayout>(R.id.main_drawer_layout)!!.openDrawer(GravityCompat.START, false)
        findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(id, 0)
    }

    /**
     * Text of the message view in the latest dialog; this throws if that dialog has no such view.
     */
    private fun lastDialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message)!!.text.toString()

    @Test
    fun theTemplatesComeFirstWithTheUserNameInTheDrawer() {
        val main = logIn()
        assertEquals(R.id.nav_templates, main.destination)
        // The toolbar title is read from the action bar's custom TextView.
        assertEquals(main.getString(R.string.drawer_templates), (main.supportActionBar!!.customView as TextView).text.toString())
        val header = main.findViewById<NavigationView>(R.id.nav_view)!!.getHeaderView(0)
        assertEquals(Login.worker.first, header.findViewById<TextView>(R.id.user_name)!!.text.toString())
    }

    /** The drawer's directories item goes there; back pops to the templates, then asks before exiting */
    @Test
    fun theDrawerNavigatesAndBackAtTheRootAsksToExit() {
        val main = logIn()
        main.drawerItem(R.id.nav_directoriesList)
        idleUntil("the directories show") { main.destination == R.id.nav_directoriesList }
        assertEquals(main.getString(R.string.drawer_directories), main.title.toString())
        main.onBackPressed()
        assertEquals(R.id.nav_templates, main.destination)
        // A back press from a child destination only pops to the templates, so no shown dialog
        // carries the exit message.
        assertFalse(ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(R.id.message)?.text == main.getString(R.string.main_exit) })

        // At the root, back asks before exiting. NO keeps the activity running, while the footer
        // exit button asks the same question and OK finishes the activity.
        main.onBackPressed()
        assertEquals(main.getString(R.string.main_exit), lastDialogText())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogButtonNO)!!.performClick()
        assertFalse(main.isFinishing)
        main.findViewById<View>(R.id.exit_button)!!.performClick()
        assertEquals(main.getString(R.string.main_exit), lastDialogText())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogButtonOK)!!.performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun anAdminsSettingsButtonOpensTheSettings() {
        val main = logIn(Login.admin)
        main.findViewById<View>(R.id.settings_button)!!.performClick()
        // For an admin, the settings button starts SettingsActivity directly.
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    /** Anyone else's settings button goes through the settings gate; info opens the info dialog */
    @Test
    fun aWorkersSettingsGoThroughTheGateAndInfoOpensTheDialog() {
        val main = logIn()
        main.findViewById<View>(R.id.settings_button)!!.performClick()
        assertEquals(main.getString(R.string.demo_admin), lastDialogText())
        main.findViewById<View>(R.id.info_button)!!.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is InfoDialog)
    }

    @Test
    fun theLoadItemImportsFromTheBackOffice() {
        val main = logIn()
        // A tab-separated file with a header row and two rows, placed in the back office for the
        // import to pick up.
        backOffice.put("Goods_full_2024-01-02T03-04-05.txt", "Code\tName", "1\tNails", "2\tScrews")
        main.drawerItem(R.id.load_button)
        // Waits for the end toast; the check that follows looks for the earlier toast naming Goods
        // among all toasts shown.
        idleUntil("the import ends") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.load_end) }
        assertTrue(ShadowToast.showedToast(main.getString(R.string.loaded) + ": Goods"))
        // The inbox ends empty, so the imported file was taken out of it.
        assertEquals(0, backOffice.inbox.list()!!.size)
    }
}
