/*
 * Drives the open document screen, the position screen and the closed document screen on the
 * sample receipt, checking card texts, dialogs and the scanned quantities in the tab table.
 * openReceipt walks from the templates screen to the receipt. Scans and entered quantities are
 * followed by polling scanned() until the whole map of code sums is the expected one. Tests that
 * set template flags call screens.start first, because setFlag has to run before the receipt
 * opens, and openReceipt skips start when it has already run. The position tests open the first
 * row's position screen and enter quantities through the long-press dialog of its first scan.
 */
package com.selribex.dct.documents.ui

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowDialog

/**
 * The open document (scanning) screen, the position screen and the closed document screen (issue
 * 11), on the sample's receipt R-0001 (10 nails and 4 hinges to receive). The licence server
 * refuses, so the device is unlicensed: a document takes 3 units.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BackOfficeCore::class)
class OpenDocumentTest {
    private val core = RuntimeEnvironment.getApplication() as BackOfficeCore
    private val screens = DocumentScreens(core)

    /**
     * The dialog text shown when a scan or an entered quantity would take the document past 3
     * units.
     */
    private val limitMessage = "Without a licence a document takes at most 3 units."

    /** From the templates screen through the documents list to the receipt */
    private fun openReceipt() {
        // Tests that set flags have already started the screens, and a second start would log in
        // again.
        if (!screens.started) screens.start()
        screens.list(R.id.list)!!.getChildAt(0).performClick()
        screens.navigatedTo(R.id.documentsListFragment)
        idleUntil("the list shows the receipt") { screens.inWorkList.childCount == 1 }
        screens.inWorkList.getChildAt(0).performClick()
        screens.navigatedTo(R.id.nav_open_document)
        // The rows fill in after the navigation, so the test waits for the first card.
        idleUntil("the rows show") { rows().childCount > 0 }
    }

    /**
     * Looked up again on each call and laid out 480 by 4000 by screens.list, so the children exist
     * to be read.
     */
    private fun rows() = screens.list(R.id.list_view, screens.screen.requireView())!!
    private fun cards() = screens.cards(rows())

    /** The scanned quantity of each code of the tab */
    private fun scanned(): Map<String, Double> =
        screens.rows("SELECT BarCode, SUM(qtty1) FROM $TAB_TABLE WHERE qtty1 IS NOT NULL GROUP BY BarCode")
            .associate { it[0]!! to it[1]!!.toDouble() }

    /**
     * Matching the whole map checks that the scan was saved and also that no other code changed.
     */
    private fun scan(code: String, expected: Map<String, Double>) {
        screens.scan(code)
        idleUntil("the scan of $code is saved") { scanned() == expected }
    }

    /** The scan times are to the second: the next scan waits for the next one */
    private fun nextSecond() {
        // Whole seconds since the epoch; the wait ends once that number moves on, so the next scan
        // gets a later ScanTime.
        val now = System.currentTimeMillis() / 1000
        idleUntil { System.currentTimeMillis() / 1000 > now }
    }

    private fun quantityDialog(): AlertDialog {
        // The latest dialog may be another kind, such as the message dialog, so the safe cast
        // gives null for it and the wait goes on.
        idleUntil("the quantity dialog shows") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun enter(dialog: AlertDialog, quantity: String) {
        // The quantity field is found by its tag in the dialog's window.
        dialog.window!!.decorView.findViewWithTag<EditText>("valqtty").setText(quantity)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A refused quantity leaves the dialog open, so the same dialog can be given the next
        // entry.
        idleUntil { true }
    }

    /** The first row's position screen, once it lists its [scans] scans */
    private fun openPosition(scans: Int): View {
        rows().getChildAt(0).performClick()
        screens.navigatedTo(R.id.nav_position)
        // The wait for the scan cards runs on the position screen's own view.
        return screens.screen.requireView().also { awaitScans(it, scans) }
    }

    private fun awaitScans(view: View, scans: Int) =
        idleUntil("the scans show") { screens.list(R.id.list_view, view)!!.childCount == scans }

    /** A long press on the position's first scan, and the quantity entered in its dialog */
    private fun enterOnFirstScan(view: View, quantity: String) {
        screens.list(R.id.list_view, view)!!.getChildAt(0).performLongClick()
        enter(quantityDialog(), quantity)
    }

    @Test
    fun scansAddUnitsToTheirRowsUntilTheUnlicensedLimit() {
        openReceipt()
        assertEquals(listOf("Receipt R-0001", "From ${SampleBackOffice.PARTNER}"),
            screens.texts(screens.screen.requireView().findViewById(R.id.title_list)!!))
        // Sorted by name because the order of the cards is not fixed before any scan.
        assertEquals(listOf(listOf("Hinge", "Barcode: $HINGE", "Scanned 0 of 4"), listOf("Nails 50 mm", "Barcode: $NAILS", "Scanned 0 of 10")), cards().sortedBy { it[0] })

        scan(NAILS, mapOf(NAILS to 1.0))
        scan(NAILS, mapOf(NAILS to 2.0))
        // Three units in all, which is the unlicensed limit.
        scan(HINGE, mapOf(NAILS to 2.0, HINGE to 1.0))
        // The code scanned last comes first, with its quantity button
        idleUntil("the rows redraw") { cards().first().contains("Scanned 1 of 4") }
        assertEquals(listOf(listOf("Hinge", "Barcode: $HINGE", "Scanned 1 of 4", "Enter the quantity"),
            listOf("Nails 50 mm", "Barcode: $NAILS", "Scanned 2 of 10")), cards())
        // The first card, bound again to the second row as a scrolled list recycles it, shows no button
        val list = rows()
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 1)
        // texts skips views that are not visible, so a hidden quantity button drops out of the
        // list.
        assertEquals(listOf("Nails 50 mm", "Barcode: $NAILS", "Scanned 2 of 10"), screens.texts(list.getChildAt(0)))
        // The first scan moved the document from New to InWork; rows gives text, hence toString.
        assertEquals(listOf(DocumentStatus.InWork.ordinal.toString()), screens.rows("SELECT Status FROM Documents").single())
        // Every scanned row records the logged-in worker.
        assertEquals(Login.worker.first, screens.rows("SELECT DISTINCT ScanUser FROM $TAB_TABLE WHERE qtty1 IS NOT NULL").single()[0])

        // The fourth unit is refused
        screens.scan(HINGE)
        assertEquals(limitMessage, screens.dialogText())
        // The refused scan changes no sum.
        assertEquals(mapOf(NAILS to 2.0, HINGE to 1.0), scanned())
    }

    @Test
    fun anUnknownCodeIsRefusedWhereTheTemplateLetsNoDocumentBeMade() {
        screens.start()
        // Set before the receipt opens, then the unknown code below is scanned.
        screens.setFlag("DocCreationEnable", "0")
        openReceipt()
        screens.scan("2000000000015")
        assertEquals("The code 2000000000015 is not in the document.", screens.dialogText())
        // Nothing is saved for the refused code.
        assertEquals(emptyMap<String, Double>(), scanned())
    }

    @Test
    fun theQuantityDialogAddsTheEnteredQuantityAndRefusesAnEmptyOrNegativeOne() {
        openReceipt()
        scan(NAILS, mapOf(NAILS to 1.0))
        idleUntil("the quantity button shows") { cards().first().contains("Enter the quantity") }
        // The button of the first card, the NAILS row just scanned, found by its tag.
        rows().getChildAt(0).findViewWithTag<View>("button").performClick()
        val dialog = quantityDialog()
        enter(dialog, "")
        enter(dialog, "-1")
        // Neither an empty entry nor -1 closes the dialog.
        assertTrue(dialog.isShowing)
        assertEquals(mapOf(NAILS to 1.0), scanned())

        enter(dialog, "2")
        // The entered 2 is added to the 1 already scanned: 1 + 2 = 3, and the dialog closes.
        idleUntil("the quantity is saved") { scanned() == mapOf(NAILS to 3.0) }
        assertTrue(!dialog.isShowing)
        idleUntil("the row shows it") { cards().first().contains("Scanned 3 of 10") }
    }

    @Test
    fun undoRemovesTheLastScanAndCleanTheScannedQuantities() {
        openReceipt()
        scan(NAILS, mapOf(NAILS to 1.0))
        // A second apart, so the HINGE scan alone holds the receipt's latest ScanTime.
        nextSecond()
        scan(HINGE, mapOf(NAILS to 1.0, HINGE to 1.0))
        val undo = screens.screen.requireView().findViewById<View>(R.id.cancelUndoScan)!!
        idleUntil("the undo line shows") { screens.screen.requireView().findViewById<View>(R.id.undoScanContainer)!!.visibility == View.VISIBLE }
        // Another document has a row of the same second, which the undo leaves
        val db = core.createWritableDatabase().db
        // The copy keeps the HINGE scan's BarCode and ScanTime under DocID 999 and has no qtty1,
        // so scanned() does not count it.
        db.execSQL("INSERT INTO $TAB_TABLE (\"Documents.DocID\", BarCode, ScanTime) SELECT '999', BarCode, ScanTime FROM $TAB_TABLE WHERE BarCode = ? AND qtty1 IS NOT NULL", arrayOf(HINGE))
        undo.performClick()
        idleUntil("the last scan is undone") { scanned() == mapOf(NAILS to 1.0) }
        assertEquals(1, screens.rows("SELECT 1 FROM $TAB_TABLE WHERE \"Documents.DocID\" = '999'").size)
        // Removed so that the cleaning below starts from the receipt's rows only.
        db.execSQL("DELETE FROM $TAB_TABLE WHERE \"Documents.DocID\" = '999'")

        screens.menu(R.id.clean_doc)
        assertEquals("All scanned quantities of the document will be deleted.", screens.dialogText())
        screens.dialogButton(R.id.dialogButtonOK)
        // Cleaning removes the scanned rows; the sum then has no codes.
        idleUntil("the document is cleaned") { scanned().isEmpty() }
        // The task rows stay
        assertEquals(2, screens.rows("SELECT 1 FROM $TAB_TABLE").size)
    }

    @Test
    fun thePositionScreenSavesWithinTheTaskAndRefusesPastItOrPastTheLimit() {
        openReceipt()
        scan(NAILS, mapOf(NAILS to 1.0))
        nextSecond()
        scan(NAILS, mapOf(NAILS to 2.0))
        // Two NAILS scans a second apart give the position two scan cards.
        val view = openPosition(2)
        assertEquals("Nails 50 mm", view.findViewById<android.widget.TextView>(R.id.title)!!.text.toString())

        enterOnFirstScan(view, "2")
        // The entered 2 replaces that scan's 1: 2 + 1 = 3.
        idleUntil("the position is saved") { scanned() == mapOf(NAILS to 3.0) }

        // More than the task: the template does not allow it
        awaitScans(view, 2)
        // 20 replaces a scan and is more than the task of 10.
        enterOnFirstScan(view, "20")
        assertEquals("The quantity is more than the task", screens.dialogText())
        screens.dialogButton(R.id.dialogButtonOK)
        // Within the task, but past the unlicensed limit
        enterOnFirstScan(view, "5")
        assertEquals(limitMessage, screens.dialogText())
        // Neither refusal changed the sum.
        assertEquals(mapOf(NAILS to 3.0), scanned())
    }

    @Test
    fun thePositionScreenAsksBeforeExceedingTheTaskWhereTheTemplateAllowsIt() {
        screens.start()
        screens.setFlag("Select_AllowTaskExceeding", "1")
        // Both flags are set before the receipt opens.
        screens.setFlag("DocCreationEnable", "0")
        openReceipt()
        scan(HINGE, mapOf(HINGE to 1.0))
        val view = openPosition(1)
        enterOnFirstScan(view, "6")
        // 6 is past the task of 4, so the app asks first.
        assertEquals("The quantity is more than the task! Continue?", screens.dialogText())
        screens.dialogButton(R.id.dialogButtonOK)
        idleUntil("the position is saved") { scanned() == mapOf(HINGE to 6.0) }
    }

    @Test
    fun thePositionScreenTakesAQuantityUpToTheTaskWhereTheTemplateLetsNoDocumentBeMade() {
        screens.start()
        screens.setFlag("DocCreationEnable", "0")
        openReceipt()
        scan(HINGE, mapOf(HINGE to 1.0))
        val view = openPosition(1)
        // The entered 2 replaces the one scan's 1.
        enterOnFirstScan(view, "2")
        idleUntil("the position is saved") { scanned() == mapOf(HINGE to 2.0) }
        // The row's 2 become 3: 3 of the task's 4
        awaitScans(view, 1)
        enterOnFirstScan(view, "3")
        idleUntil("the position is saved again") { scanned() == mapOf(HINGE to 3.0) }
    }

    @Test
    fun anUploadedDocumentShowsClosedAndRevertReopensIt() {
        screens.start()
        // Set so that closing an incomplete document asks instead of refusing.
        screens.setFlag("IncompleteDocUnload", "1")
        openReceipt()
        scan(NAILS, mapOf(NAILS to 1.0))
        screens.menu(R.id.close_doc)
        assertEquals("The document is not complete. Upload it anyway?", screens.dialogText())
        screens.dialogButton(R.id.dialogButtonOK)
        // After the upload the app leaves the open document screen for the closed one.
        screens.navigatedTo(R.id.nav_close_document)

        val view = screens.screen.requireView()
        // Both task rows show, and NAILS now shows its 1 scanned unit.
        idleUntil("the rows show") { screens.list(R.id.list_view, view)!!.childCount == 2 }
        assertEquals(listOf("Receipt R-0001", "From ${SampleBackOffice.PARTNER}"), screens.texts(view.findViewById(R.id.title_list)!!))
        // Read only: no quantity buttons, and a tap or a long press changes nothing
        val rows = screens.list(R.id.list_view, view)!!
        assertEquals(listOf(listOf("Hinge", "Barcode: $HINGE", "Scanned 0 of 4"), listOf("Nails 50 mm", "Barcode: $NAILS", "Scanned 1 of 10")), screens.cards(rows).sortedBy { it[0] })
        rows.getChildAt(0).performClick()
        rows.getChildAt(0).performLongClick()
        idleUntil { true }
        // Neither the tap nor the long press led away from the closed document screen.
        assertEquals(R.id.nav_close_document, screens.destination)
        // Back to the app after another: the table is drawn again, and the cursor it drew from is closed
        val drawn = rows.adapter
        // Takes the activity through the lifecycle it goes through when the user leaves for
        // another app and comes back.
        screens.controller.pause().stop().restart().start().resume()
        // Compared by identity: a new adapter has replaced the one drawn before.
        idleUntil("the table is drawn again") { rows.adapter !== drawn }
        assertEquals(listOf(true), screens.cursors(drawn).map { it.isClosed })

        screens.menu(R.id.revert)
        assertEquals("Return the document to work?", screens.dialogText())
        screens.dialogButton(R.id.dialogButtonOK)
        screens.navigatedTo(R.id.nav_open_document)
        // The revert opens the document for scanning again, and its status is InWork.
        assertEquals(DocumentStatus.InWork.ordinal.toString(), screens.rows("SELECT Status FROM Documents").single()[0])
    }
}
