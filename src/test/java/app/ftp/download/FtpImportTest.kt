package app.ftp.download

import android.database.Cursor
import app.db.DatabaseWrapper
import app.testing.BackOfficeCore
import app.testing.SampleBackOffice
import com.selribex.dct.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import z.a.state.SignalEvent

@RunWith(RobolectricTestRunner::class)
@Config(application = BackOfficeCore::class)
class FtpImportTest {
    private val core = RuntimeEnvironment.getApplication() as BackOfficeCore

    private fun DatabaseWrapper.rows(sql: String, vararg args: String): List<List<String?>> =
        db.query(sql, args).use { c: Cursor ->
            generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
        }

    @Test
    fun startUpImportsUsersTemplateDirectoryAndDocument() {
        assertTrue(core.awaitImport() is SignalEvent.Success)
        core.awaitTemplates()
        val db = core.createReadableDatabase()

        val users = db.rows("SELECT Name, Adm FROM Users ORDER BY Name")
        assertEquals(listOf(listOf(SampleBackOffice.ADMIN, "1"), listOf(SampleBackOffice.USER, "0")), users)

        val template = core.templatesRepository.templates.single()
        assertEquals(SampleBackOffice.TEMPLATE_NAME, template.docName)
        assertEquals(listOf("DocNo", "Date", "Partner"), template.docStruct)
        val tab = template.tables.getValue("Tab0")
        assertEquals(SampleBackOffice.TAB_TABLE, tab.tableName)
        assertEquals(listOf("BarCode", "Name", "qtty0"), tab.templateHeaders)
        assertEquals(3, tab.parsedView.placeholderedDescriptions.size)
        assertTrue(template.docCreationEnable)

        assertEquals(listOf(SampleBackOffice.NAILS, SampleBackOffice.HINGE, SampleBackOffice.SCREWS).sorted(),
            db.rows("SELECT BarCode FROM Goods").map { it[0]!! }.sorted())
        assertEquals(listOf(listOf(SampleBackOffice.DIRECTORY_TITLE, "[Name]\tBarcode: [BarCode], [Unit]")),
            db.rows("SELECT NameViewColumn, ViewColumn FROM DirectoriesTable WHERE TableName = ?", SampleBackOffice.DIRECTORY))

        val doc = db.rows("SELECT DocID, DocNo, Partner, \"Templates.Code\" FROM Documents").single()
        assertEquals(listOf(SampleBackOffice.DOC_NO, SampleBackOffice.PARTNER, SampleBackOffice.TEMPLATE_CODE), doc.drop(1))
        assertEquals(listOf(listOf(SampleBackOffice.NAILS, "10"), listOf(SampleBackOffice.HINGE, "4")),
            db.rows("SELECT BarCode, CAST(qtty0 AS INTEGER) FROM ${SampleBackOffice.TAB_TABLE} WHERE \"Documents.DocID\" = ? ORDER BY BarCode", doc[0]!!))

        assertEquals(emptyList<String>(), core.backOffice.inbox.list()!!.toList())
        assertEquals(core.getString(R.string.load_end), ShadowToast.getTextOfLatestToast())
    }
}
