package com.selribex.dct.directories

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.db.ColumnConstraint
import app.db.ColumnDef
import app.db.ColumnType
import app.db.QueryBuilder
import app.db.TableInfo
import com.google.android.material.navigation.NavigationView
import com.google.zxing.Result
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.core.ui.MainActivity
import com.selribex.dct.db.AppDatabase
import com.selribex.dct.directories.ui.DirectoryFragment
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class DirectoriesTest {
    private val core get() = RuntimeEnvironment.getApplication() as Core

    /**
     * Directories as the FTP import leaves them (a table whose first column is the key, and its
     * row in DirectoriesTable), written before the main screen starts, as after a restart. Arts
     * refers to Units and Marks to Arts: the import makes no such keys, a database may hold them.
     * The process's database outlives a test, so whatever another left is dropped first.
     */
    @Before
    fun directories() = runBlocking<Unit> {
        val db = core.createWritableDatabase()
        db.db.execSQL("DELETE FROM DirectoriesTable")
        for (table in listOf("Marks", "Arts", "Units", "Stores")) AppDatabase.dropTable(db, table)
        suspend fun directory(table: String, title: String, view: String, columns: List<String>, vararg rows: List<String>) {
            AppDatabase.createTable(db, TableInfo(table, columns.mapIndexed { i, c ->
                ColumnDef(c, ColumnType.TEXT, if (i == 0) listOf(ColumnConstraint.PK) else emptyList())
            }))
            QueryBuilder.factory.buildInsertOrReplace("DirectoriesTable", listOf("TableName", "NameViewColumn", "ViewColumn"))
                .executeWithArgs(db, arrayOf(table, title, view))
            for (row in rows)
                QueryBuilder.factory.buildInsertOrReplace(table, columns).executeWithArgs(db, row.toTypedArray())
        }
        directory("Units", "Units", "[Name]", listOf("Code", "Name"), listOf("kg", "kilogram"), listOf("pcs", "pieces"))
        db.db.execSQL("CREATE TABLE Arts (Code TEXT PRIMARY KEY, Name TEXT, Unit TEXT REFERENCES Units(Code))")
        directory("Arts", "Articles", "[Name]\t[Code], [Unit]", listOf("Code", "Name", "Unit"),
            listOf("1001", "Apple juice abc", "pcs"), listOf("1002", "Pear", "kg"), listOf("1003", "Plum abc", "pcs"))
        db.db.execSQL("CREATE TABLE Marks (Mark TEXT PRIMARY KEY, Art TEXT REFERENCES Arts(Code))")
        directory("Marks", "Marks", "[Mark]", listOf("Mark", "Art"), listOf(MARK, "1002"))
        // A directory loaded from a file without a view name has no title and is not listed
        directory("Stores", "", "", listOf("Code"), listOf("s1"))
    }

    @Test
    fun theDrawerOpensTheDirectoriesAndTypingSearchesOne() {
        val (_, activity) = directoriesFromTheDrawer()
        typeInArticles(activity)

        // Back and in again, once what the first screen held is collected: the last search and
        // its rows come back
        activity.onBackPressed()
        await(TITLES) { titles(activity) }
        System.gc()
        System.runFinalization()
        val screen = open(activity, "Articles")
        assertEquals("abc", screen.binding!!.searchField.text.toString())
        await(listOf("Apple juice abc", "Plum abc")) { rows(screen) }
        assertEquals("1003, pcs", line(screen, 1, 1))
    }

    /** Opens the articles: every row, then the matches of "abc" once typed, the loading shown and cleared */
    private fun typeInArticles(activity: MainActivity) {
        val screen = open(activity, "Articles")
        await(listOf("Apple juice abc", "Pear", "Plum abc")) { rows(screen) }
        assertEquals("1001, pcs", line(screen, 0, 1))

        var shown = false
        screen.binding!!.searchField.setText("abc")
        await(listOf("Apple juice abc", "Plum abc")) { shown = shown || screen.loadingSnackBar!!.isShown; rows(screen) }
        await(false) { shown = shown || screen.loadingSnackBar!!.isShown; screen.loadingSnackBar!!.isShownOrQueued }
        assertTrue("the loading snackbar shows while the search runs", shown)
    }

    @Test
    fun searchCoversJoinedTablesFallsBackToMarksAndShowsAPlaceholder() {
        val (_, activity) = directoriesFromTheDrawer()
        val screen = open(activity, "Articles")
        val search = screen.binding!!.searchField

        search.setText("kilogram")
        await(listOf("Pear")) { rows(screen) }
        // Not an article: the mark's article is found through Marks
        search.setText("215ABC")
        await(listOf("Pear")) { rows(screen) }
        search.setText("nothing like it")
        await(View.VISIBLE) { screen.binding!!.titleText.visibility }
        assertEquals(View.INVISIBLE, screen.binding!!.recyclerView.visibility)

        // The clear icon at the right end empties the field, and every row is back
        val x = search.width - 1f
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1f, 0))
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1f, 0))
        assertEquals("", search.text.toString())
        await(listOf("Apple juice abc", "Pear", "Plum abc")) { rows(screen) }
        assertEquals(View.GONE, screen.binding!!.titleText.visibility)
    }

    @Test
    fun aScanFillsTheSearchWhileTheScreenIsResumedOnly() {
        val (controller, activity) = directoriesFromTheDrawer()
        val screen = open(activity, "Marks")
        await(listOf(MARK)) { rows(screen) }

        // A marking code read by the camera: the Marks directory searches its part before the check data
        activity.scanner.softScanner.onScanResultCallback(Result("$MARK\u001D93check", null, null, com.google.zxing.BarcodeFormat.DATA_MATRIX))
        assertEquals(MARK, await(MARK) { screen.binding!!.searchField.text.toString() })
        await(listOf(MARK)) { rows(screen) }

        controller.pause()
        activity.scanner.softScanner.onScanResultCallback(Result("4600000000002", null, null, com.google.zxing.BarcodeFormat.EAN_13))
        activity.scanner.hardScanner.dispatchBarcode(app.scanner.Barcode("4600000000003", app.scanner.BarcodeFormat.EAN_13))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(MARK, screen.binding!!.searchField.text.toString())

        controller.resume()
        activity.scanner.hardScanner.dispatchBarcode(app.scanner.Barcode("4600000000003", app.scanner.BarcodeFormat.EAN_13))
        await("4600000000003") { screen.binding!!.searchField.text.toString() }
        await(emptyList<String>()) { rows(screen) }
    }

    /** The main screen, and in it the directories' list opened from the drawer */
    private fun directoriesFromTheDrawer(): Pair<ActivityController<MainActivity>, MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.nav_directoriesList, 0)
        // Every titled directory, in the order they were loaded
        await(TITLES) { titles(activity) }
        return controller to activity
    }

    /** Clicks the directory's card and returns the directory screen once it shows */
    private fun open(activity: MainActivity, title: String): DirectoryFragment {
        val list = activity.findViewById<RecyclerView>(R.id.list_view)!!
        val card = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.name)!!.text.toString() == title }
        assertTrue(card.performClick())
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return await(true) { host.childFragmentManager.primaryNavigationFragment is DirectoryFragment }
            .let { host.childFragmentManager.primaryNavigationFragment as DirectoryFragment }
    }

    private fun titles(activity: MainActivity): List<String>? {
        val list = activity.findViewById<RecyclerView>(R.id.list_view) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name)!!.text.toString() }
    }

    /** The first line of every card the directory screen shows */
    private fun rows(screen: DirectoryFragment): List<String> {
        val list = screen.binding!!.recyclerView
        if (list.visibility != View.VISIBLE) return emptyList()
        return (0 until list.childCount).map { line(screen, it, 0) }
    }

    private fun line(screen: DirectoryFragment, row: Int, line: Int) =
        screen.binding!!.recyclerView.getChildAt(row).findViewWithTag<TextView>("name$line")!!.text.toString()

    /** Runs the main looper (its clock too) until the value is the expected one, for at most 10 s */
    private fun <T> await(expected: T, actual: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        var last: T? = null
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            last = actual()
            if (last == expected) return last
            Thread.sleep(10)
        }
        assertEquals(expected, last)
        return last!!
    }

    private companion object {
        const val MARK = "0104600000000012215ABC"
        val TITLES = listOf("Units", "Articles", "Marks")
    }
}
