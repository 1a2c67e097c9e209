package com.selribex.dct.directories

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.db.ColumnConstraint
import app.db.ColumnDef
import app.db.ColumnType
import app.db.QueryBuilder
import app.db.TableInfo
import app.scanner.Barcode
import app.scanner.BarcodeFormat
import com.google.zxing.Result
import com.selribex.dct.core.Core
import com.selribex.dct.core.ui.MainActivity
import com.selribex.dct.db.AppDatabase
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DirectoriesTest {
    /**
     * A getter, so the application is read each time it is used.
     */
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
        // The rows are removed along with the tables, so no listed directory is left without its
        // table.
        db.db.execSQL("DELETE FROM DirectoriesTable")
        // Tables that refer to others are dropped before the tables they refer to.
        for (table in listOf("Marks", "Arts", "Units", "Stores")) AppDatabase.dropTable(db, table)
        suspend fun directory(table: String, title: String, view: String, columns: List<String>, vararg rows: List<String>) {
            // The first column is the primary key; the others are plain TEXT.
            AppDatabase.createTable(db, TableInfo(table, columns.mapIndexed { i, c ->
                ColumnDef(c, ColumnType.TEXT, if (i == 0) listOf(ColumnConstraint.PK) else emptyList())
            }))
            // One row per directory: table name, the title shown in the list, and the view
            // template.
            QueryBuilder.factory.buildInsertOrReplace("DirectoriesTable", listOf("TableName", "NameViewColumn", "ViewColumn"))
                .executeWithArgs(db, arrayOf(table, title, view))
            for (row in rows)
                QueryBuilder.factory.buildInsertOrReplace(table, columns).executeWithArgs(db, row.toTypedArray())
        }
        directory("Units", "Units", "[Name]", listOf("Code", "Name"), listOf("kg", "kilogram"), listOf("pcs", "pieces"))
        // Arts refers to Units, so a search can reach a unit's name.
        db.db.execSQL("CREATE TABLE Arts (Code TEXT PRIMARY KEY, Name TEXT, Unit TEXT REFERENCES Units(Code))")
        // The tab splits the view into two lines: for 1001 these are "Apple juice abc" and "1001,
        // pcs".
        directory("Arts", "Articles", "[Name]\t[Code], [Unit]", listOf("Code", "Name", "Unit"),
            listOf("1001", "Apple juice abc", "pcs"), listOf("1002", "Pear", "kg"), listOf("1003", "Plum abc", "pcs"))
        db.db.execSQL("CREATE TABLE Marks (Mark TEXT PRIMARY KEY, Art TEXT REFERENCES Arts(Code))")
        // The one mark belongs to article 1002, Pear.
        directory("Marks", "Marks", "[Mark]", listOf("Mark", "Art"), listOf(MARK, "1002"))
        // A directory loaded from a file without a view name has no title and is not listed
        directory("Stores", "", "", listOf("Code"), listOf("s1"))
    }

    @Test
    fun theListIsReadAtStartAndAReopenedDirectoryKeepsItsSearch() {
        val (_, activity) = directoriesFromTheDrawer(TITLES)
        typeAbcInArticles(activity)

        // Back and in again, once what the first screen held is collected: the last search and
        // its rows come back
        activity.onBackPressed()
        await(TITLES) { titles(activity) }
        // Collects the first screen, so the search has to come back from saved state rather than
        // from a live object.
        System.gc()
        System.runFinalization()
        val screen = open(activity, "Articles")
        assertEquals("abc", screen.binding!!.searchField.text.toString())
        await(listOf("Apple juice abc", "Plum abc")) { rows(screen) }
        // For Plum, the second row's second line is "[Code], [Unit]".
        assertEquals("1003, pcs", line(screen, 1, 1))
    }

    /** Opens the articles, every one of them, then types "abc" and waits for its matches */
    private fun typeAbcInArticles(activity: MainActivity) {
        val screen = open(activity, "Articles")
        await(listOf("Apple juice abc", "Pear", "Plum abc")) { rows(screen) }
        assertEquals("1001, pcs", line(screen, 0, 1))
        screen.binding!!.searchField.setText("abc")
        await(listOf("Apple juice abc", "Plum abc")) { rows(screen) }
    }

    @Test
    fun searchCoversJoinedTablesFallsBackToMarksAndShowsAPlaceholder() {
        val (_, activity) = directoriesFromTheDrawer(TITLES)
        val screen = open(activity, "Articles")
        val search = screen.binding!!.searchField

        search.setText("kilogram")
        // "kilogram" is a Units name, reached through Pear's unit kg.
        await(listOf("Pear")) { rows(screen) }
        // Not an article: the mark's article is found through Marks
        search.setText("215ABC")
        // "215ABC" is part of MARK, whose Art is 1002.
        await(listOf("Pear")) { rows(screen) }
        search.setText("nothing like it")
        await(View.VISIBLE) { screen.binding!!.plug.visibility }
        // With no match the placeholder shows and the list becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.binding!!.recyclerView.visibility)

        // The clear icon at the right end empties the field, and every row is back
        val x = search.width - 1f
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1f, 0))
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1f, 0))
        assertEquals("", search.text.toString())
        await(listOf("Apple juice abc", "Pear", "Plum abc")) { rows(screen) }
        // The placeholder is GONE again once rows are back.
        assertEquals(View.GONE, screen.binding!!.plug.visibility)
    }

    @Test
    fun aScanFillsTheSearchWhileTheScreenIsResumedOnly() {
        val (controller, activity) = directoriesFromTheDrawer(TITLES)
        val screen = open(activity, "Marks")
        await(listOf(MARK)) { rows(screen) }

        // A marking code read by the camera: the Marks directory searches its part before the check data
        activity.scanner.softScanner.onScanResultCallback(Result("$MARK\u001D93check", null, null, com.google.zxing.BarcodeFormat.DATA_MATRIX))
        await(MARK) { screen.binding!!.searchField.text.toString() }
        await(listOf(MARK)) { rows(screen) }

        // While paused, neither a camera scan nor a hardware scan reaches the field.
        controller.pause()
        activity.scanner.softScanner.onScanResultCallback(Result("4600000000002", null, null, com.google.zxing.BarcodeFormat.EAN_13))
        activity.scanner.hardScanner.dispatchBarcode(Barcode("4600000000003", BarcodeFormat.EAN_13))
        // Idles for a second, so any late delivery would land before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(MARK, screen.binding!!.searchField.text.toString())

        controller.resume()
        activity.scanner.hardScanner.dispatchBarcode(Barcode("4600000000003", BarcodeFormat.EAN_13))
        await("4600000000003") { screen.binding!!.searchField.text.toString() }
        // A barcode that matches no mark gives no rows.
        await(emptyList<String>()) { rows(screen) }
    }

    private companion object {
        const val MARK = "0104600000000012215ABC"
        /** Every titled directory, in the order they were written */
        val TITLES = listOf("Units", "Articles", "Marks")
    }
}
