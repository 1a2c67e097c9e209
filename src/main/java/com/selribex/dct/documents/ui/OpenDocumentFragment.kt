package com.selribex.dct.documents.ui

import android.app.Dialog
import android.content.ContentValues
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import app.config.DocumentAnalytics
import app.config.License
import app.db.WritableDatabase
import app.db.Condition
import app.db.DatabaseWrapper
import app.db.DocumentTable
import app.db.QueryBuilder
import app.db.SqlExpression.BindParam
import app.db.SqlExpression.QualifiedColumn
import app.db.buildSelect
import app.db.buildSelectWithJoins
import app.docs.FieldFormDialog
import app.docs.SoundPlayer
import app.documents.DocumentViewModel
import app.documents.DocumentsViewModel
import app.documents.UndoLastScanAction
import app.documents.CleanDocumentAction
import app.documents.tasks.AmountTextWatcher
import app.documents.tasks.ChangeDetailsSaver
import app.documents.tasks.OpenDocumentRowsAdapter
import app.documents.tasks.FieldTextWatcher
import app.documents.tasks.DocumentCloseHandler
import app.documents.tasks.ScannerEnabledAction
import app.documents.tasks.MenuReloadTask
import app.documents.tasks.OpenDialogDismissAction
import app.documents.tasks.OpenDocumentEventObserver
import app.documents.tasks.OpenDocumentViewSetupCoroutine
import app.documents.tasks.QuantityEnteringSaver
import app.documents.tasks.addScannedCode
import app.helper.DbUtils
import app.helper.DbUtils.getContentValues
import app.keyboard.KeyboardController
import app.scanner.Barcode
import app.scanner.ScanListener
import app.util.CoroutineUtils.observe
import app.util.CoroutineUtils.parseAmount
import app.util.CoroutineUtils.runOnUi
import app.util.CoroutineUtils.runSafely
import app.util.CoroutineUtils.setOnClick
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.core.ui.MainActivity
import com.selribex.dct.documents.data.Template
import documents.model.Document
import documents.model.DocumentStatus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import ui.binding.TextListBinding
import ui.dialog.EmptyAction
import ui.dialog.IosDialog
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The open document (scanning) screen, destination R.id.nav_open_document with the document under
 * the argument "Documents". It shows the document's title lines and the rows of the template's first
 * table, grouped as the template's view shows them. A scanned code adds one unit to the row holding
 * it; a long press (or the quantity button) enters a quantity by hand; the last scan can be undone,
 * the scanned quantities cleaned, the details changed and the document uploaded. A row opens the
 * position screen, R.id.nav_position.
 */
class OpenDocumentFragment : Fragment(), ScanListener {
    /**
     * Scoped to the activity, so other screens share this view model.
     */
    val viewModel: DocumentViewModel by activityViewModels()
    private val documentsViewModel: DocumentsViewModel by activityViewModels()

    lateinit var core: Core
    /**
     * Null from onDestroyView until the next onCreateView, while the fragment itself lives on.
     */
    var binding: TextListBinding? = null
    /**
     * template and documentData are set in onCreate's coroutine. Read them only after awaitSetup
     * or setup.isCompleted; before that, access throws UninitializedPropertyAccessException.
     */
    lateinit var template: Template
    lateinit var document: Document

    /** The table of the template's first tab, which this screen lists and scans into */
    lateinit var documentData: DocumentTable

    /** The quantity or details dialog on show, if any */
    @JvmField
    var dialog: Dialog? = null

    /** Whether the scanner is on; without it the quantities are entered by hand */
    @JvmField
    var enabled = true

    /** Set while a scan is being written, so that a scan coming in meanwhile is dropped */
    var isUpdating = false

    /** Completed once the template and its table are loaded */
    private val setup = CompletableDeferred<Unit>()

    /** The code scanned last: its rows are listed first; empty when there is nothing to undo */
    private var lastBar = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application has to be Core, or this cast fails.
        core = requireContext().applicationContext as Core
        // The argument is required; a missing document throws here.
        document = requireArguments().getParcelable("Documents")!!
        // lifecycleScope cancels this work when the fragment is destroyed.
        lifecycleScope.launch {
            try {
                template = core.templatesRepository.getTemplate(core.createWritableDatabase(), document.templateCode)
                // A template without a first table throws here, and the catch below leaves the
                // screen.
                documentData = template.getTable(0)!!
                // This releases every awaitSetup. If loading fails, setup never completes, and
                // those waiting stay suspended until their scope is cancelled.
                setup.complete(Unit)
            } catch (e: Exception) {
                // Without its template the document cannot be shown.
                DbUtils.logException(e, "OpenDocumentFragment.onCreate")
                requireActivity().onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root has to be a LinearLayoutCompat for the cast below.
        val layout = inflater.inflate(R.layout.close_document, container, false)
        binding = TextListBinding(
            layout as LinearLayoutCompat,
            layout.findViewById(R.id.cancelUndoScan),
            layout.findViewById(R.id.list_view),
            layout.findViewById(R.id.title_list),
            layout.findViewById(R.id.undoScanContainer),
        )
        // Without this, onCreateOptionsMenu is not called.
        setHasOptionsMenu(true)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        runSafely {
            binding!!.titleText.setText(R.string.undo_scan)
            // Undoes the scan made last: its rows go, and the list is drawn again
            binding!!.titleText.setOnClick {
                lifecycleScope.launch {
                    // The click can come before the template is loaded, so the undo waits for it.
                    awaitSetup()
                    UndoLastScanAction(viewModel, document, documentData) {
                        // An empty lastBar hides the undo line and lists all rows together again.
                        lastBar = ""
                        refreshViews(this@OpenDocumentFragment)
                    }()
                }
            }
            // Each change of the documents shows this one again (and follows it once it is closed).
            observe(core.documentsRepository.docsCountEvents, viewLifecycleOwner, OpenDocumentEventObserver(this))
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        lifecycleScope.launch {
            // This runs on every start, not only the first.
            OpenDocumentViewSetupCoroutine(this@OpenDocumentFragment).run()
        }
        runSafely {
            // A failure in analytics is logged and does not stop the screen.
            DocumentAnalytics.logDocumentScreenShown(
                document.templateCode, document.localDocId, document.docNo, document.guid,
                document.status, document.date, document.fields
            )
        }
    }

    /** Scans reach this screen only while it is resumed */
    override fun onResume() {
        super.onResume()
        // The listener is added here and removed in onPause, so it is registered only while
        // resumed and never twice.
        runSafely { (requireActivity() as MainActivity).scanner.addScanListener(this) }
        // The scan button shows here, as the camera scanning setting says
        runSafely { app.ui.setup.MainActivityScannerSetup(1, requireActivity()).invoke() }
    }

    override fun onPause() {
        runSafely {
            (requireActivity() as MainActivity).scanner.removeScanListener(this)
            // A dialog open at pause is dismissed, and what was typed in it is lost.
            dialog?.dismiss()
        }
        runSafely { app.ui.setup.MainActivityScannerTeardown(1, requireActivity()).invoke() }
        // super comes last, after the listener is removed.
        super.onPause()
    }

    override fun onBarcode(barcode: Barcode) {
        // A barcode gives its decoded value; anything else gives the text read.
        val code = if (barcode.isBarcode) barcode.barcodeValue else barcode.text
        lifecycleScope.launch { addScannedCode(core.createWritableDatabase(), null, code) }
    }

    override fun onResult(result: String) {
    }

    override fun onPaused() {
    }

    override fun onResumed() {
    }

    override fun onEnabledChanged(enabled: Boolean) {
        // The callback may come on any thread, but views change only on the main one.
        runOnUi(ScannerEnabledAction(this, enabled))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.open_doc_menu, menu)
        // The menu can be built before the template is loaded. The details item then keeps the
        // visibility the menu resource gives it.
        if (setup.isCompleted) {
            // The details can be changed only where the template has any of them
            menu.findItem(R.id.doc_details).isVisible = template.orgChange || template.partnerChange ||
                "Comment" in template.docStruct
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Before setup nothing is handled, because every action reads the template or the table.
        if (!setup.isCompleted) return false
        when (item.itemId) {
            R.id.close_doc -> DocumentCloseHandler(this).invoke(requireView())
            R.id.clean_doc -> IosDialog.factory.showConfirm(
                requireContext(), getString(R.string.sure_), getString(R.string.clean_confirm), true,
                CleanDocumentAction(viewModel, document) { refreshViews(this) }, EmptyAction.INSTANCE
            )
            R.id.doc_details -> lifecycleScope.launch { showDetails() }
            R.id.reload_doc -> lifecycleScope.launch { MenuReloadTask(this@OpenDocumentFragment)() }
            else -> return false
        }
        return true
    }

    suspend fun awaitSetup() = setup.await()

    /**
     * Reads the document again, then sets the screen's title and the undo line. A document no
     * longer in work leaves the screen, and what was to follow is cancelled.
     */
    suspend fun prepareViews() {
        // Throwing CancellationException ends the calling coroutine without a failure, so what was
        // to follow, such as refreshDocument in refreshViews, does not run.
        if (!followDocument()) throw CancellationException("The document is no longer in work")
        requireActivity().title = template.docName
        // An empty lastBar means there is nothing to undo.
        binding!!.bottomLayout.visibility = if (lastBar.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Draws the rows: those of the code scanned last first, with the quantity button, then the
     * others. Complete rows are green, rows past their task yellow.
     */
    suspend fun refreshDocument() {
        val db = core.createReadableDatabase()
        val table = documentData.tableName
        val view = documentData.parsedView
        val bar = barColumn()
        // Selects this document's rows; the parameter is bound from docId, which is always the
        // first argument.
        val documentRows = Condition.equal(QualifiedColumn(table, "Documents.DocID"), BindParam("Documents.DocID"))
        val docId = document.localDocId.toString()
        suspend fun rows(where: Condition, vararg args: String) =
            QueryBuilder.factory.buildSelectWithJoins(db, table, where, view.selectPredicates, view.groupByPredicates)
                .run(db, arrayOf(*args))
        // Without a barcode column or a last scan, scanned is null and every row goes into others.
        val scanned = if (bar == null || lastBar.isEmpty()) null
            else rows(documentRows.and(Condition.equal(bar, BindParam(bar.column))), docId, lastBar)
        // IS NOT, unlike <>, also keeps rows whose barcode is NULL, so no row drops out of both
        // lists. The arguments follow the placeholders' order: docId, then lastBar.
        val others = if (bar == null || lastBar.isEmpty()) rows(documentRows, docId)
            else rows(documentRows.and(Condition.combine(bar, "IS NOT", BindParam(bar.column))), docId, lastBar)
        val context = requireContext()
        // binding can be gone by the time the queries return; then nothing is drawn. Quantities
        // are entered by hand when the template allows it or when the scanner is off.
        binding?.recyclerView?.adapter = OpenDocumentRowsAdapter(
            template, table, view.placeholderedDescriptions, scanned, others, null,
            getString(R.string.unknown),
            ContextCompat.getDrawable(context, R.drawable.card_border)!!,
            ContextCompat.getDrawable(context, R.drawable.card_border_green)!!,
            ContextCompat.getDrawable(context, R.drawable.card_border_yellow)!!,
            ContextCompat.getDrawable(context, R.drawable.card_border_red)!!,
            ContextCompat.getColor(context, R.color.white_black_23),
            ContextCompat.getColor(context, R.color.green),
            ContextCompat.getColor(context, R.color.light_red),
            ContextCompat.getColor(context, R.color.yellow),
            false,
            template.selectAllowQuantityEntering || !enabled,
            CardsViewCallback(),
        )
    }

    /** Reads the document again and draws its rows; with refreshTitle its title lines too */
    suspend fun reloadDocument(refreshTitle: Boolean) {
        awaitSetup()
        // This returns quietly when the screen is left; unlike prepareViews, it throws nothing.
        if (!followDocument()) return
        if (refreshTitle) {
            viewModel.docViewInit(requireContext(), core.createReadableDatabase(), binding!!.footerLayout,
                template, document, documentData)
        }
        refreshDocument()
    }

    /**
     * Adds the quantity to the row the values name, else to the document's row holding the code.
     * A code in no row is refused, unless the template lets documents be made on the device: then
     * it starts a row of its own.
     */
    suspend fun addQuantity(database: WritableDatabase, data: ContentValues?, code: String?, quantity: Double) {
        // A scan that comes while another is being written is dropped, not queued. No suspension
        // lies between this check and the set, so two callers cannot both pass.
        if (isUpdating) return
        isUpdating = true
        try {
            awaitSetup()
            // Non-empty values name the row directly; null or empty ones fall back to a lookup by
            // the code.
            val row = data?.takeIf { it.size() > 0 } ?: findRow(database, code)
            if (row == null) {
                core.player.playSound(SoundPlayer.Sound.bcNotFoundSound)
                IosDialog.factory.showOk(requireContext(), "", getString(R.string.barcode_not_found, code), EmptyAction.INSTANCE)
                // The finally block still runs after this return, so isUpdating is cleared.
                return
            }
            writePosition(database, row, quantity, null)
            // A quantity given without a code keeps the previous last scan.
            if (code != null) lastBar = code
            core.player.playSound(SoundPlayer.Sound.beepSound)
            prepareViews()
            refreshDocument()
        } catch (e: License.LicenseLimitException) {
            showLicenseLimit(core)
        } catch (e: Exception) {
            core.player.playSound(SoundPlayer.Sound.errSound)
            DbUtils.logException(e, "OpenDocumentFragment.addQuantity")
        } finally {
            isUpdating = false
        }
    }

    /**
     * Saves the quantity entered for a row as a scan of the difference to the current one. An
     * unreadable or refused entry saves nothing and leaves the dialog open.
     */
    suspend fun saveQuantity(
        db: WritableDatabase, cv: ContentValues, quantityInput: EditText, current: Double, remaining: Double,
        weightInput: EditText?, weight: Double?, onSaved: () -> Unit,
    ) {
        // An entry that does not parse returns without a message, and the dialog stays open.
        val quantity = quantityInput.text.toString().parseAmount() ?: return
        if (!viewModel.validateAmount(requireContext(), template, quantityInput, remaining)) return
        if (weightInput != null && !viewModel.validatePositive(requireContext(), weightInput)) return
        val newWeight = weightInput?.text?.toString()?.parseAmount() ?: weight
        try {
            // Only the difference is written: with 3 recorded, an entry of 5 writes a scan of 2,
            // and an entry of 1 writes -2. When nothing changed, nothing is written, but the
            // dialog still closes.
            if (quantity != current || newWeight != weight) writePosition(db, cv, quantity - current, newWeight)
        } catch (e: License.LicenseLimitException) {
            showLicenseLimit(core)
            return
        }
        KeyboardController.hideWithDelay(requireActivity())
        dialog?.dismiss()
        onSaved()
    }

    /**
     * Writes one scan row for the row of the values: the row's own columns, so that the view groups
     * the scan with it, the quantity (and weight), the scan time and the user. Without a licence a
     * document takes only a few units: past them this throws License.LicenseLimitException.
     */
    suspend fun writePosition(db: WritableDatabase, values: ContentValues, quantity: Double, weight: Double?) {
        val table = documentData.tableName
        val scan = ContentValues()
        for (column in documentData.templateHeaders) {
            // Columns the scan sets itself, and every column whose name holds "weight" in any
            // case, are not copied from the row.
            if (column in scanColumns || column.contains("weight", true)) continue
            val value = DbUtils.getStringByTableAndColumn(values, table, column)
            // Empty values are left out of the insert.
            if (value.isNotEmpty()) scan.put(column, value)
        }
        scan.put("Documents.DocID", document.localDocId.toString())
        // qtty1 holds this one scan's quantity, written as the Double's toString, so 1.0 becomes
        // "1.0".
        scan.put("qtty1", quantity.toString())
        // Only the first weight column receives the weight.
        val weightColumn = documentData.templateHeaders.firstOrNull { it.contains("weight", true) }
        if (weight != null && weightColumn != null) scan.put(weightColumn, weight.toString())
        // This differs from CoroutineUtils.date: dots between the date parts, and a space and
        // colons in the time.
        scan.put("ScanTime", SimpleDateFormat("yyyy.MM.dd' 'HH:mm:ss", Locale.getDefault()).format(Date()))
        // With no user signed in, ScanUser is written empty.
        scan.put("ScanUser", core.authRepository.users.value?.name ?: "")
        // The counter is asked before the insert, so a scan past the limit throws and is never
        // written.
        core.appConfigRepository.currentLicense().getScanCounter(db, table, document).addScan(table, scan)
        // The insert names only the columns put into scan.
        QueryBuilder.factory.buildInsert(table, scan.keySet().toList()).executeWithValues(db, scan)
        // The first scan puts a new document in work
        if (document.status == DocumentStatus.New) documentsViewModel.setDocumentStatus(document, DocumentStatus.InWork)
    }

    /**
     * Looks the entered name up in the reference table and adds the key of the row found, under
     * the field, to the keys and values to save. An empty entry clears the field; a name in no row
     * is refused.
     */
    suspend fun loadReference(
        layout: ViewGroup, field: String, table: String, keyColumn: String, nameColumn: String,
        keys: ArrayList<String>, values: ArrayList<String>,
    ): Boolean {
        // When no field carries that tag, there is nothing to save, and the entry is accepted.
        val name = layout.findViewWithTag<TextView>("val$field")?.text?.toString() ?: return true
        var key = ""
        if (name.isNotEmpty()) {
            val db = core.createReadableDatabase()
            // The name is the only bound argument. The first row found gives the key, since names
            // need not be unique.
            QueryBuilder.factory.buildSelect(table, Condition.fromColumns(table, listOf(nameColumn)),
                setOf(QualifiedColumn(table, keyColumn))).run(db, arrayOf(name)).use {
                // use still closes the cursor on this return.
                if (!it.moveToFirst()) return false
                // A NULL key is stored as empty.
                key = it.getString(0) ?: ""
            }
        }
        keys.add(field)
        values.add(key)
        // The document in memory changes here; the caller writes keys and values.
        document.fields[field] = key
        return true
    }

    /**
     * Reads the document again. One that is gone leaves the screen; a closed one goes to the closed
     * document screen. False when the screen is left.
     */
    private suspend fun followDocument(): Boolean {
        // The fresh copy replaces document, so later writes see its current status.
        val doc = core.documentsRepository.loadDocument(core.createReadableDatabase(), document.localDocId)
        if (doc == null) {
            // The document has been deleted meanwhile.
            requireActivity().onBackPressed()
            return false
        }
        document = doc
        if (doc.status == DocumentStatus.Closed) {
            val navController = NavHostFragment.findNavController(this)
            // This screen is popped first, so going back from the closed document screen does not
            // return here.
            navController.navigateUp()
            navController.navigate(R.id.nav_close_document, Bundle().apply { putParcelable("Documents", doc) }, null)
            return false
        }
        return true
    }

    /** The row of the document holding the code in its barcode column */
    private suspend fun findRow(db: DatabaseWrapper, code: String?): ContentValues? {
        // Without a barcode column, no code can be matched.
        val bar = barColumn() ?: return null
        if (code == null) return null
        val where = Condition.equal(QualifiedColumn(documentData.tableName, "Documents.DocID"), BindParam("Documents.DocID"))
            .and(Condition.equal(bar, BindParam(bar.column)))
        QueryBuilder.factory.buildSelect(documentData.tableName, where).run(db, arrayOf(document.localDocId.toString(), code)).use {
            // Only the first matching row is used.
            if (it.moveToFirst()) return it.getContentValues()
        }
        // The new row holds only the code, so writePosition copies only that column.
        return if (template.docCreationEnable) ContentValues().apply { put(bar.column, code) } else null
    }

    /** The first column of the tab that holds barcodes, if it has one */
    private fun barColumn(): QualifiedColumn? =
        documentData.templateHeaders.firstOrNull { it.contains("Bar") }?.let { QualifiedColumn(documentData.tableName, it) }

    /** The details dialog: organisation, partner or client, chosen by name, and the comment */
    private suspend fun showDetails() {
        val form = FieldFormDialog(requireActivity())
        form.setTitle(getString(R.string.details))
        val db = core.createReadableDatabase()
        // Clients follows partnerChange too.
        for ((field, table, allowed) in listOf(
            Triple("Org.GUID", "Org", template.orgChange),
            Triple("Partners.GUID", "Partners", template.partnerChange),
            Triple("Clients.GUID", "Clients", template.partnerChange),
        )) {
            if (!allowed || field !in template.docStruct) continue
            val names = ArrayList<String>()
            // -1 when the saved key is in no row, so nothing is preselected.
            var current = -1
            QueryBuilder.factory.buildSelect(table, null, setOf(QualifiedColumn(table, "GUID"), QualifiedColumn(table, "Name")))
                .run(db, arrayOf()).use {
                    while (it.moveToNext()) {
                        // This is the index the name is about to take, read before the name is
                        // added.
                        if (it.getString(0) == document.fields[field]) current = names.size
                        names.add(it.getString(1) ?: "")
                    }
                }
            form.addAutoCompleteField(binding!!.headerLayout, field, table, names, current)
        }
        if ("Comment" in template.docStruct) form.addEditField("Comment", getString(R.string.comment), document.fields["Comment"])
        form.setOnOk { lifecycleScope.launch { ChangeDetailsSaver(this@OpenDocumentFragment, form.container)() } }
        form.setOnCancel(OpenDialogDismissAction(this))
        // The dialog on show is cancelled, so only one is ever tracked.
        dialog?.cancel()
        dialog = form.show()
    }

    /** What a row of the list does: a tap opens its position screen, a long press its quantity dialog */
    inner class CardsViewCallback : OpenDocumentRowsAdapter.ActionCallback {
        val fragment get() = this@OpenDocumentFragment

        override fun onItemSelected(values: ContentValues) {
            // Without a barcode column, a tap does nothing.
            val bar = barColumn() ?: return
            val table = documentData.tableName
            val weight = documentData.templateHeaders.firstOrNull { it.contains("weight", true) }
            NavHostFragment.findNavController(fragment).navigate(R.id.nav_position, Bundle().apply {
                putParcelable("Templates", template)
                putParcelable("Documents", document)
                putParcelable("DocumentTable", documentData)
                putString("BarCodes", DbUtils.getStringByTableAndColumn(values, table, bar.column))
                putParcelable("Bar", bar)
                putParcelable("qtty1", QualifiedColumn(table, "qtty1"))
                putParcelable("qtty0", QualifiedColumn(table, "qtty0"))
                // A tab without a weight column passes QualifiedColumn.factory.empty(), never
                // null.
                putParcelable("weight", if (weight == null) QualifiedColumn.factory.empty() else QualifiedColumn(table, weight))
            }, null)
        }

        /** The two numbers are the row's scanned and task quantities */
        override fun onItemLongPressed(values: ContentValues, first: Double, second: Double) {
            QuantityEntering(this, values, first, second).show()
        }

        override fun onTotalsUpdated(first: Double, second: Double) {
        }

        /** The quantity dialog of a row: what is typed is added to it as one scan */
        inner class QuantityEntering(
            val callback: CardsViewCallback, val cv: ContentValues, val recordedTotal: Double, val maxValue: Double,
        ) {
            fun show() {
                val form = FieldFormDialog(requireActivity())
                form.setTitle(getString(R.string.quantity_entering))
                // The dialog closes only through OK or cancel.
                form.cancelable = false
                val quantityInput = form.addEditField("qtty", getString(R.string.quantity), "")
                // The watcher gets what is left of the task: a task of 10 with 4 scanned gives 6.
                quantityInput.addTextChangedListener(AmountTextWatcher(fragment, quantityInput, maxValue - recordedTotal))
                val weightColumn = documentData.templateHeaders.firstOrNull { it.contains("weight", true) }
                // A stored weight that does not parse gives null, which is shown as 0.
                val weight = weightColumn?.let { DbUtils.getStringByTableAndColumn(cv, documentData.tableName, it).parseAmount() }
                val weightInput = if (weightColumn == null) null
                    else form.addEditField("weight", getString(R.string.weight), DecimalFormat("#.###").format(weight ?: 0.0)).apply {
                        addTextChangedListener(FieldTextWatcher(fragment, this))
                    }
                form.setOnOk(SaveClickListener(this, cv, quantityInput, weightInput, weight))
                form.setOnCancel(OpenDialogDismissAction(fragment))
                dialog?.cancel()
                dialog = form.show()
            }

            /** The dialog's OK: saves the entry */
            inner class SaveClickListener(
                val quantityEntering: QuantityEntering, val cv: ContentValues, val quantityInput: EditText,
                val weightInput: EditText?, val weight: Double?,
            ) : (AlertDialog) -> Unit {
                override fun invoke(dialog: AlertDialog) {
                    lifecycleScope.launch { QuantityEnteringSaver(this@SaveClickListener)() }
                }
            }
        }
    }

    companion object {
        /** Columns a scan row sets itself rather than takes from its row */
        private val scanColumns = setOf("Documents.DocID", "qtty1", "qtty0", "ScanUser", "ScanTime")

        @JvmStatic
        fun getTemplate(fragment: OpenDocumentFragment) = fragment.template

        @JvmStatic
        fun getDocument(fragment: OpenDocumentFragment) = fragment.document

        @JvmStatic
        fun getDocumentTable(fragment: OpenDocumentFragment) = fragment.documentData

        /**
         * Uploads the document, after the checks of an incomplete one; with leave the screen is left
         * at once, else it follows the document once it is closed.
         */
        @JvmStatic
        fun closeDocument(fragment: OpenDocumentFragment, leave: Boolean) {
            // The empty callback does nothing once the upload finishes.
            fragment.documentsViewModel.checkedUpload(fragment.requireContext(), fragment.document) {}
            if (leave) fragment.requireActivity().onBackPressed()
        }

        /** Draws the rows again, as the scanner state and the last scan now have them */
        @JvmStatic
        fun refreshViews(fragment: OpenDocumentFragment) {
            fragment.lifecycleScope.launch {
                // Waiting for setup lets this be called before the template is loaded.
                fragment.awaitSetup()
                // This throws when the document is closed or gone, and the redraw is then skipped.
                fragment.prepareViews()
                fragment.refreshDocument()
            }
        }
    }
}

/** Refuses what would pass the unlicensed limit: the forbidden sound and the limit message */
internal fun Fragment.showLicenseLimit(core: Core) {
    // The forbidden sound, unlike the error sound, marks a limit rather than a failure.
    core.player.playSound(SoundPlayer.Sound.forbiddenSound)
    IosDialog.factory.showOk(requireContext(), "", getString(R.string.license_limit), EmptyAction.INSTANCE)
}
