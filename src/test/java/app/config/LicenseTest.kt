/*
 * Checks which License a DeviceInfo record yields from its licensed flag and the age of its last
 * sync. It also checks that a scan counter for a document counts the units the document's rows
 * already hold, and that the NoLicense counter refuses a scan once three units are reached while
 * the ExpiredLicense counter keeps accepting scans. The database is in memory and is closed at the
 * end of the test that opens it.
 */
package app.config

import android.app.Application
import android.content.ContentValues
import app.testing.memoryDatabase
import app.util.CoroutineUtils
import com.selribex.dct.core.data.DeviceInfo
import documents.model.Document
import documents.model.DocumentStatus
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LicenseTest {
    /** A device record as the licence server keeps it, last synced the given days ago */
    private fun device(licensed: Boolean, syncedDaysAgo: Double) = DeviceInfo(
        lastSyncDate = CoroutineUtils.date(Date(System.currentTimeMillis() - (syncedDaysAgo * 24 * 3600 * 1000).toLong())),
        licensed = licensed,
    )

    /**
     * The record was synced 6.9 days ago, just under the seven-day bound; 8.0 days in the next
     * test lies just over it.
     */
    @Test
    fun aLicensedDeviceSyncedWithinSevenDaysHasTheActiveLicence() {
        assertTrue(device(true, 6.9).license is License.ExpiredLicense)
    }

    @Test
    fun anOutdatedUnlicensedOrUndatedRecordGivesNoLicence() {
        // The three records are: licensed but synced eight days ago, synced now but not licensed,
        // and with no sync date.
        for (record in listOf(device(true, 8.0), device(false, 0.0), DeviceInfo(lastSyncDate = "", licensed = true))) {
            // The record's text is the failure message, so a failure names the record that gave a
            // licence.
            assertTrue(record.toString(), record.license is License.NoLicense)
        }
    }

    /**
     * Each scan is one row's values, with its units as text in qtty1.
     */
    private fun scan(units: Int) = ContentValues().apply { put("qtty1", units.toString()) }

    /** The counter starts from the units the document's rows already hold */
    @Test
    fun withoutALicenceADocumentTakesNoScanOnceItHoldsThreeUnits() = runBlocking<Unit> {
        // Document 7 has two rows of one unit each; document 8's five units must not count towards
        // it.
        val db = memoryDatabase("CREATE TABLE Doc_1 (\"Documents.DocID\" INTEGER, Code TEXT, qtty1 REAL)",
            "INSERT INTO Doc_1 VALUES (7, 'a', 1), (7, 'b', 1), (8, 'a', 5)")
        val document = Document(7, DocumentStatus.InWork, "1", "", "", "", HashMap())
        val counter = License.NoLicense().getScanCounter(db, "Doc_1", document)
        // The counter starts at 1 + 1 = 2, taken from document 7's rows only.
        assertEquals(2.0, counter.scanTotal, 0.0)
        // This scan brings the total to 3, which is still accepted.
        counter.addScan("Doc_1", scan(1))
        // A fourth unit goes past the limit and throws LicenseLimitException.
        assertThrows(License.LicenseLimitException::class.java) { counter.addScan("Doc_1", scan(1)) }
        val licensed = License.ExpiredLicense().getScanCounter(db, "Doc_1", document)
        // The same rows under ExpiredLicense take five more scans, to 7 units, without an
        // exception.
        repeat(5) { licensed.addScan("Doc_1", scan(1)) }
        db.db.close()
    }
}
