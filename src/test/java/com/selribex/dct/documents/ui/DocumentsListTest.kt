/*
 * Drives the templates screen and the documents list through DocumentScreens, and checks both what
 * the screens show and what lands in the app's database, the back office's outbox folder and the
 * latest toast. Each test begins from the sample import and a logged-in worker, either with
 * screens.start or through openList. It then acts by clicks, menu picks, scans and dialog buttons,
 * each of which idles the main looper before the next step. Results are read back with SQL through
 * screens.rows and from the files under the device folder's "out" directory.
 */
package com.selribex.dct.documents.ui

import androidx.viewpager2.widget.ViewPager2
import app.testing.BackOfficeCore
import app.testing.Login
import app.testing.SampleBackOffice
import app.testing.SampleBackOffice.HINGE
import app.testing.SampleBackOffice.NAILS
import app.testing.SampleBackOffice.TAB_TABLE
import app.testing.idleUntil
import com.selribex.dct.R
import documents.model.DocumentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The templates screen and the documents list (issue 10), on the sample back office's import */
@RunWith(RobolectricTestRunner::class)
@Config(application = BackOfficeCore::class)
class DocumentsListTest {
    private val core = RuntimeEnvironment.getApplication() as BackOfficeCore
    private val screens = DocumentScreens(core)
    /**
     * Formatted once, when the test instance is made, in the same dd.MM.yyyy form as the cards and
     * the uploaded file.
     */
    private val today = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date())

    /**
     * Compared against DocumentStatus ordinals; single() fails the test unless exactly one
     * document has that DocID.
     */
    private fun status(docId: String) = screens.rows("SELECT Status FROM Documents WHERE DocID = ?", docId).single()[0]!!.toInt()

    /** The receipt of the sample, R-0001 */
    private val receiptId get() = screens.rows("SELECT DocID FROM Documents WHERE DocNo = ?", SampleBackOffice.DOC_NO).single()[0]!!

    /** From the templates screen to the documents list of the sample's template */
    private fun openList() {
        screens.start()
        // Index 0 is the only template card, because start waits until the templates list holds
        // exactly one child.
        screens.list(R.id.list)!!.getChildAt(0).performClick()
        screens.navigatedTo(R.id.documentsListFragment)
    }

    /**
     * listFiles gives null when the folder is missing or is not a directory, and orEmpty turns
     * that into an empty list, so the tests can assert that nothing was uploaded.
     */
    private fun outFiles() = File(core.backOffice.deviceFolder, "out").listFiles()?.toList().orEmpty()

    @Test
    fun aWorkerCreatesADocumentUploadsItAndReturnsItToWork() {
        screens.start()
        val template = screens.list(R.id.list)!!.getChildAt(0)
        assertEquals(listOf(SampleBackOffice.TEMPLATE_NAME, "1", "1 new"), screens.texts(template))
        template.performClick()
        screens.navigatedTo(R.id.documentsListFragment)
        assertTrue(screens.texts(screens.main.findViewById(R.id.tab_layout)!!).containsAll(listOf("In work", "Closed")))
        // Before anything is created, the in-work tab holds only the sample's receipt, in status
        // New.
        assertEquals(listOf(listOf("No. R-0001 of 03.05.2024", SampleBackOffice.PARTNER, "New")), screens.cards(screens.inWorkList))

        // A new document opens at once; a code not in it starts a row of its own
        screens.menu(R.id.create_new_doc)
        screens.navigatedTo(R.id.nav_open_document)
        // A created document has an empty DocNo, which sets it apart from the sample's receipt;
        // single() also proves that the menu made exactly one.
        val docId = screens.rows("SELECT DocID FROM Documents WHERE DocNo = ''").single()[0]!!
        screens.scan(NAILS)
        // NAILS is not in the new document, so any row of the tab table under this DocID can only
        // be the scan's own row.
        idleUntil("the scan is saved") { screens.rows("SELECT 1 FROM $TAB_TABLE WHERE \"Documents.DocID\" = ?", docId).isNotEmpty() }
        screens.main.onBackPressed()
        screens.navigatedTo(R.id.documentsListFragment)
        idleUntil("the list shows the new document") { screens.inWorkList.childCount == 2 }
        // The new document's card comes first and shows its DocID as its number; it was not given
        // a DocNo.
        assertEquals("No. $docId of $today", screens.texts(screens.inWorkList.getChildAt(0)).first())

        // Upload: the file is on the server, and the document is closed
        screens.pick(screens.inWorkList.getChildAt(0), R.id.close_doc)
        // Picking close_doc on the card uploads the document; the wait ends once its status is
        // Closed.
        idleUntil("the document is closed") { status(docId) == DocumentStatus.Closed.ordinal }
        val file = outFiles().single()
        // The name holds the DocID, then "_Doc" and the template code, then a timestamp whose
        // hour, minute and second are split by dashes, and ends in .etm.
        assertTrue(file.name, file.name.matches(Regex("${docId}_Doc${SampleBackOffice.TEMPLATE_CODE}_\\d{4}-\\d\\d-\\d\\dT\\d\\d-\\d\\d-\\d\\d\\.etm")))
        val lines = file.readLines()
        // The header line has the DocID, an empty number, today's date and an empty partner,
        // separated by tabs; the line Tab0 follows it.
        assertEquals(listOf("$docId\t\t$today\t", "Tab0"), lines.take(2))
        // The scanned row holds the code, two empty fields, the worker's login and the scan time
        // to the second. A size of 3 shows that the file carries no other rows.
        assertTrue(lines[2], lines[2].matches(Regex("$NAILS\t\t\t${Login.worker.first}\t\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d")))
        assertEquals(3, lines.size)
        idleUntil("the toast") { ShadowToast.getTextOfLatestToast() == "Uploaded: $docId" }
        idleUntil("the in-work tab drops it") { screens.inWorkList.childCount == 1 }
        // The pager's second page is the Closed tab; false skips the smooth scroll.
        screens.main.findViewById<ViewPager2>(R.id.pager)!!.setCurrentItem(1, false)
        idleUntil("the closed tab shows it") { screens.closedList.childCount == 1 }
        assertEquals("No. $docId of $today", screens.texts(screens.closedList.getChildAt(0)).first())
        // Taken before the revert, so the test can check afterwards that the adapter's cursors
        // were closed.
        val listed = screens.cursors(screens.closedList.adapter)

        // Return to work: asked first (a long press asks the same), then the document is in work again and its file is gone
        screens.closedList.getChildAt(0).performLongClick()
        assertEquals("Return the document to work?", screens.dialogText())
        screens.dialogButton(R.id.dialogButtonNO)
        // The No button leaves the document closed.
        assertEquals(DocumentStatus.Closed.ordinal, status(docId))
        screens.pick(screens.closedList.getChildAt(0), R.id.revert)
        assertEquals("Return the document to work?", screens.dialogText())
        screens.dialogButton(R.id.dialogButtonOK)
        // Returning the document to work removes its uploaded file from the outbox, and its status
        // becomes InWork rather than New.
        idleUntil("the file is deleted") { outFiles().isEmpty() }
        assertEquals(DocumentStatus.InWork.ordinal, status(docId))
        idleUntil("the closed tab drops it") { screens.closedList.childCount == 0 }
        // The list read again closed the cursor it had
        assertEquals(listOf(true), listed.map { it.isClosed })
    }

    @Test
    fun deleteAsksFirstThenRemovesTheDocumentWithItsRows() {
        openList()
        val docId = receiptId
        screens.pick(screens.inWorkList.getChildAt(0), R.id.delete)
        assertEquals("The document will be deleted.", screens.dialogText())
        screens.dialogButton(R.id.dialogButtonNO)
        // The receipt's two task rows in the tab table outlive the No answer.
        assertEquals(2, screens.rows("SELECT 1 FROM $TAB_TABLE WHERE \"Documents.DocID\" = ?", docId).size)

        screens.pick(screens.inWorkList.getChildAt(0), R.id.delete)
        screens.dialogButton(R.id.dialogButtonOK)
        // OK removes the document; the sample has no other document, so both tables end up empty.
        idleUntil("the document is gone") { screens.rows("SELECT 1 FROM Documents").isEmpty() }
        assertEquals(emptyList<Any>(), screens.rows("SELECT 1 FROM $TAB_TABLE"))
        idleUntil("the list is empty") { screens.inWorkList.childCount == 0 }
    }

    @Test
    fun anIncompleteDocumentIsRefusedOrUploadedAfterAskingAsTheTemplateSays() {
        openList()
        // Nothing of R-0001's task is scanned, and the template does not let it go incomplete
        screens.pick(screens.inWorkList.getChildAt(0), R.id.close_doc)
        // Nothing of the receipt is scanned and the flag is not set, so the upload is refused and
        // the outbox stays empty.
        assertEquals("The document is not complete and cannot be uploaded.", screens.dialogText())
        screens.dialogButton(R.id.dialogButtonOK)
        assertEquals(emptyList<File>(), outFiles())

        // setFlag adds the column when it is missing and sets it on every template, so the same
        // close now asks instead of refusing.
        screens.setFlag("IncompleteDocUnload", "1")
        screens.pick(screens.inWorkList.getChildAt(0), R.id.close_doc)
        assertEquals("The document is not complete. Upload it anyway?", screens.dialogText())
        screens.dialogButton(R.id.dialogButtonOK)
        idleUntil("the document is closed") { status(receiptId) == DocumentStatus.Closed.ordinal }
        val lines = outFiles().single().readLines()
        // The receipt's file carries its number, date and partner, and then each task row with its
        // name and task quantity, where the new document's file had the worker and the time.
        assertEquals(listOf("$receiptId\tR-0001\t03.05.2024\t${SampleBackOffice.PARTNER}", "Tab0",
            "$NAILS\tNails 50 mm\t10.0\t\t", "$HINGE\tHinge\t4.0\t\t"), lines)
    }

    @Test
    fun aFailedUploadShowsTheServersErrorAndTheDocumentStaysInWork() {
        openList()
        screens.setFlag("IncompleteDocUnload", "1")
        // The back office's outbox is a file: nothing can be stored in it
        File(core.backOffice.deviceFolder, "out").apply { deleteRecursively(); writeText("") }
        screens.pick(screens.inWorkList.getChildAt(0), R.id.close_doc)
        screens.dialogButton(R.id.dialogButtonOK)
        idleUntil("the error shows") { ShadowToast.getTextOfLatestToast()?.startsWith("Cannot upload the file:") == true }
        // The failed upload leaves the status at New, and the card stays in the in-work tab.
        assertEquals(DocumentStatus.New.ordinal, status(receiptId))
        assertEquals(1, screens.inWorkList.childCount)
    }
}
