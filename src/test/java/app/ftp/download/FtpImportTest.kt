/*
 * Runs the application against the sample back-office folder, under Robolectric, and checks what
 * each import leaves behind. It checks the database rows, the parsed templates, the emptied inbox,
 * the toasts and notifications, and the screens that get started. Most tests first wait for the
 * start-up import, then add files to the back office, start a load on demand and wait again. Other
 * tests cover a load that is still running, a server that cannot be reached, users loaded while
 * someone is logged in, and which full and incremental files are kept.
 */
package app.ftp.download

import android.app.NotificationManager
import android.content.Intent
import android.database.Cursor
import android.os.Looper
import android.widget.Spinner
import app.auth.LoginTask
import app.db.DatabaseWrapper
import app.testing.idleUntil
import app.testing.BackOfficeCore
import app.testing.SampleBackOffice
import com.google.android.material.navigation.NavigationView
import com.selribex.dct.R
import com.selribex.dct.auth.ui.AuthActivity
import com.selribex.dct.core.ui.MainActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import app.signal.SignalEvent

/** The import from the back office, against the sample folder (see [SampleBackOffice]) */
@RunWith(RobolectricTestRunner::class)
@Config(application = BackOfficeCore::class)
class FtpImportTest {
    private val core = RuntimeEnvironment.getApplication() as BackOfficeCore

    /**
     * Gives every column of every row as a string; unlike the helper in the data tests, NULLs stay
     * in their rows as null.
     */
    private fun DatabaseWrapper.rows(sql: String, vararg args: String): List<List<String?>> =
        db.query(sql, args).use { c: Cursor ->
            generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
        }

    /** A load asked for on demand, as the drawer and the admin settings start it */
    private fun loadOnDemand() = core.scope.launch { core.ftpDownloadRepository.download(core) }

    @Test
    fun startUpImportsUsersTemplateDirectoryAndDocument() {
        // The start-up import runs without being asked for; this waits for its outcome.
        assertTrue(core.awaitImport() is SignalEvent.Success)
        // Templates are also awaited, since they become available apart from the import's result.
        core.awaitTemplates()
        val db = core.createReadableDatabase()

        // Adm is 1 for the administrator and 0 for the user.
        val users = db.rows("SELECT Name, Adm FROM Users ORDER BY Name")
        assertEquals(listOf(listOf(SampleBackOffice.ADMIN, "1"), listOf(SampleBackOffice.USER, "0")), users)

        // single() fails unless exactly one template was loaded.
        val template = core.templatesRepository.templates.single()
        assertEquals(SampleBackOffice.TEMPLATE_NAME, template.docName)
        assertEquals(listOf("DocNo", "Date", "Partner"), template.docStruct)
        val tab = template.tables.getValue("Tab0")
        assertEquals(SampleBackOffice.TAB_TABLE, tab.tableName)
        assertEquals(listOf("BarCode", "Name", "qtty0"), tab.templateHeaders)
        // The tab's view holds three placeholdered descriptions.
        assertEquals(3, tab.parsedView.placeholderedDescriptions.size)
        assertTrue(template.docCreationEnable)

        // The incremental file added the screws and removed the wood glue
        assertEquals(listOf(SampleBackOffice.NAILS, SampleBackOffice.HINGE, SampleBackOffice.SCREWS).sorted(),
            db.rows("SELECT BarCode FROM Goods").map { it[0]!! }.sorted())
        // The directory's view has its own title, and a layout with a tab and bracketed column
        // names.
        assertEquals(listOf(listOf(SampleBackOffice.DIRECTORY_TITLE, "[Name]\tBarcode: [BarCode], [Unit]")),
            db.rows("SELECT NameViewColumn, ViewColumn FROM DirectoriesTable WHERE TableName = ?", SampleBackOffice.DIRECTORY))

        // single() checks that exactly one document was imported.
        val doc = db.rows("SELECT DocID, DocNo, Partner, \"Templates.Code\" FROM Documents").single()
        // DocID is dropped because it is assigned when the document is stored.
        assertEquals(listOf(SampleBackOffice.DOC_NO, SampleBackOffice.PARTNER, SampleBackOffice.TEMPLATE_CODE), doc.drop(1))
        // The CAST turns stored quantities such as 10.0 into "10".
        assertEquals(listOf(listOf(SampleBackOffice.NAILS, "10"), listOf(SampleBackOffice.HINGE, "4")),
            db.rows("SELECT BarCode, CAST(qtty0 AS INTEGER) FROM ${SampleBackOffice.TAB_TABLE} WHERE \"Documents.DocID\" = ? ORDER BY BarCode", doc[0]!!))

        // Every file that was loaded has been removed from the inbox.
        assertEquals(emptyList<String>(), core.backOffice.inbox.list()!!.toList())
        // The app made its outbox on the server when it started
        assertTrue(File(core.backOffice.deviceFolder, "out").isDirectory)
        // showedToast looks at every toast shown, while the next line checks only the last one.
        assertTrue(ShadowToast.showedToast(core.getString(R.string.loaded) + ": " + SampleBackOffice.DIRECTORY))
        // The load ends with load_end as its last toast.
        assertEquals(core.getString(R.string.load_end), ShadowToast.getTextOfLatestToast())

        // The login screen lists the imported users
        val login = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        // The spinner is filled with the imported users.
        val spinner = login.findViewById<Spinner>(R.id.login)!!
        // The users reach the spinner later, so the test waits until the adapter holds two.
        idleUntil("the login list shows the users") { spinner.adapter?.count == 2 }
        assertEquals(listOf(SampleBackOffice.ADMIN, SampleBackOffice.USER),
            (0 until 2).map { spinner.adapter.getItem(it).toString() }.sorted())
    }

    @Test
    fun newDocumentsPostTheNotificationThatOpensTheLoginScreen() {
        core.awaitImport()
        val manager = core.getSystemService(NotificationManager::class.java)
        // The notification has tag "DocLoaded" and ID 1.
        val notification = shadowOf(manager).getNotification("DocLoaded", 1)
        // The notification's title is new_docs.
        assertEquals(core.getString(R.string.new_docs), shadowOf(notification).contentTitle)
        // Nobody is logged in
        assertEquals(AuthActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun theDrawerLoadsOnDemandAndRefusesASecondLoadWhileOneRuns() {
        core.awaitImport()
        // The incremental file adds one article, which the load on demand must bring in.
        core.backOffice.put("Goods_incr_2024-06-01T08-00-00.txt", "Diff\tBarCode\tName\tUnit", "+\t4600000000055\tDowel\tbox")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = main.findViewById<NavigationView>(R.id.nav_view)!!.menu

        // While the back office is held, the load started from the menu stays Loading.
        core.backOffice.held = true
        menu.performIdentifierAction(R.id.load_button, 0)
        assertTrue(core.ftpDownloadRepository.state.value is SignalEvent.Loading)
        // A second press while that load is running must be refused.
        menu.performIdentifierAction(R.id.load_button, 0)
        // The refusal's toast is posted to the main looper, so the looper is run first.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(core.getString(R.string.already_loading), ShadowToast.getTextOfLatestToast())

        core.backOffice.held = false
        // Releasing the back office lets the first load finish.
        assertTrue(core.awaitImport() is SignalEvent.Success)
        // The dowel from the incremental file is now in Goods.
        assertEquals(listOf(listOf("Dowel")), core.createReadableDatabase().rows("SELECT Name FROM Goods WHERE BarCode = ?", "4600000000055"))
    }

    @Test
    fun anUnreachableServerEndsTheLoadWithTheErrorToast() {
        // With the back office closed, the connection fails.
        core.backOffice.close()
        assertTrue(core.awaitImport() is SignalEvent.Error)
        val toast = ShadowToast.getTextOfLatestToast()
        // startsWith leaves room for detail after the connect error.
        assertTrue(toast, toast.startsWith(core.getString(R.string.load_err) + ": " + core.getString(R.string.ftp_connect_error)))
    }

    @Test
    fun usersLoadedWhileSomeoneIsLoggedInSendThemToTheLoginScreen() {
        core.awaitImport()
        // The login runs to its end before the check below.
        runBlocking { LoginTask(core.authRepository, SampleBackOffice.USER, SampleBackOffice.USER_PASSWORD).invoke(this) }
        assertEquals(SampleBackOffice.USER, core.authRepository.users.value?.name)

        // The sample files go back into the inbox, so the next load brings the users again.
        SampleBackOffice.putInto(core.backOffice)
        loadOnDemand()
        assertTrue(core.awaitImport() is SignalEvent.Success)
        // The login screen is started from the application, which needs FLAG_ACTIVITY_NEW_TASK, as
        // the next line checks.
        val started = shadowOf(core).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, started.component!!.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // The new document's notification opens the main screen, since someone is logged in
        val notification = shadowOf(core.getSystemService(NotificationManager::class.java)).getNotification("DocLoaded", 1)
        // The same ID as in the earlier test, but the notification now opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aDirectoryWhoseNameHoldsTheWordTemplatesLoadsLikeAnyOther() {
        core.awaitImport()
        // The file's name contains "Templates", but it is still a directory file.
        core.backOffice.put("BarcodeTemplates_full_2024-06-01T08-00-00.txt", "Code\tPattern", "1\t46*")
        loadOnDemand()
        assertTrue(core.awaitImport() is SignalEvent.Success)
        // Its one row lands in a table of that name.
        assertEquals(listOf(listOf("46*")), core.createReadableDatabase().rows("SELECT Pattern FROM BarcodeTemplates"))
        // The file was removed from the inbox like every other file.
        assertEquals(emptyList<String>(), core.backOffice.inbox.list()!!.toList())
    }

    @Test
    fun onlyTheNewestFullFileOfATableIsLoadedAndDiffsOlderThanItAreDropped() {
        core.awaitImport()
        // Two full files of Goods, from June 1 and June 2, and an incremental file from June 1 at
        // noon.
        core.backOffice.put("Goods_full_2024-06-01T08-00-00.txt", "BarCode\tName\tUnit", "1\tOld list\tbox")
        core.backOffice.put("Goods_full_2024-06-02T08-00-00.txt", "BarCode\tName\tUnit", "2\tNew list\tbox")
        core.backOffice.put("Goods_incr_2024-06-01T12-00-00.txt", "Diff\tBarCode\tName\tUnit", "+\t3\tStale diff\tbox")
        loadOnDemand()
        assertTrue(core.awaitImport() is SignalEvent.Success)
        // Only the June 2 list remains, since the diff at noon on June 1 is older than it. Goods
        // held before the load are replaced as well.
        assertEquals(listOf(listOf("New list")), core.createReadableDatabase().rows("SELECT Name FROM Goods"))
        // The older full file and the dropped diff are removed from the inbox too.
        assertEquals(emptyList<String>(), core.backOffice.inbox.list()!!.toList())
    }
}
