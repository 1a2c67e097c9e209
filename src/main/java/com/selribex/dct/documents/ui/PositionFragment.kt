/*
 * Shows one barcode position of an open document and records how much of it has been handled.
 * onCreateView reads the template, document, table, barcode and quantity and weight columns from
 * the arguments, and builds SQL filters for this document, this barcode and rows with no total.
 * onResume starts the title and scan loaders, which are handed the fragment itself and so can
 * reach these fields. checkValue judges an entered quantity against recordedTotal and maxValue.
 * writePosition charges the licence scan counter, replaces the matching rows and reloads both
 * views, so it relies on the fields set in onCreateView.
 */
package com.selribex.dct.documents.ui

import app.util.CoroutineUtils
import android.app.Dialog
import android.content.ContentValues
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.config.License
import app.db.WritableDatabase
import app.db.Condition
import app.db.DocumentTable
import app.db.QueryBuilder
import app.db.SqlExpression
import app.db.SqlExpression.QualifiedColumn
import app.db.SqlExpression.StringLiteral
import app.documents.DocumentViewModel
import app.documents.tasks.PositionScansLoader
import app.documents.tasks.PositionTitleLoader
import app.helper.DbUtils
import documents.model.Document
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.documents.data.Template
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PositionFragment : Fragment() {
    val viewModel: DocumentViewModel by activityViewModels()

    lateinit var core: Core
        private set
    lateinit var recyclerView: RecyclerView
        private set
    lateinit var template: Template
        private set
    lateinit var document: Document
        private set
    lateinit var table: DocumentTable
        private set
    lateinit var title: TextView
    lateinit var titleList: LinearLayout
    lateinit var bar: String
    lateinit var barColumn: QualifiedColumn
    lateinit var handledColumn: QualifiedColumn
    lateinit var totalColumn: QualifiedColumn
    lateinit var weightColumn: QualifiedColumn
    lateinit var documentFilter: Condition
    lateinit var barFilter: Condition
    lateinit var totalFilter: Condition
    /**
     * Both start at 0.0, and checkValue reads them as they stand, so until they are assigned any
     * entry that raises the total above zero counts as exceeding the task.
     */
    var recordedTotal = 0.0
    var maxValue = 0.0
    /**
     * Any dialog held here is dismissed in onPause, so it does not stay open over a paused screen.
     */
    @JvmField var dialog: Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root =
            inflater.inflate(R.layout.fragment_handled_recycler_view, container, false)
        // A failure anywhere in this block is only logged, and the root view is still returned;
        // every lateinit field not yet reached stays unset, and reading it later throws
        // UninitializedPropertyAccessException.
        try {
            setHasOptionsMenu(true)
            core = requireContext().applicationContext as Core
            // Each argument read ends in !!, so a missing key throws NullPointerException, which
            // the catch below logs.
            template = requireArguments().getParcelable("Templates")!!
            document = requireArguments().getParcelable("Documents")!!
            table = requireArguments().getParcelable("DocumentTable")!!
            bar = requireArguments().getString("BarCodes")!!
            barColumn = requireArguments().getParcelable("Bar")!!
            handledColumn = requireArguments().getParcelable("qtty1")!!
            totalColumn = requireArguments().getParcelable("qtty0")!!
            weightColumn = requireArguments().getParcelable("weight")!!
            recyclerView = root.findViewById(R.id.list_view)!!
            title = root.findViewById(R.id.title)!!
            titleList = root.findViewById(R.id.title_list)!!
            val linearView: LinearLayout = root.findViewById(R.id.handled_recycler_view)!!
            // Compares the table's Documents.DocID column with the document's local id written as
            // a string literal, so the match is done on text.
            documentFilter =
                Condition.equal(
                    QualifiedColumn(
                        table.tableName,
                        "Documents.DocID",
                    ),
                    StringLiteral(document.localDocId.toString()),
                )
            // Restricts rows to the barcode this fragment was opened for.
            barFilter =
                Condition.equal(
                    barColumn,
                    StringLiteral(bar),
                )
            // Matches rows whose total is zero, empty or null
            totalFilter =
                Condition.equal(
                    totalColumn,
                    StringLiteral("0"),
                ).or(
                    Condition.equal(
                        totalColumn,
                        StringLiteral("0.0"),
                    ),
                ).or(
                    Condition.equal(
                        totalColumn,
                        StringLiteral(""),
                    ),
                ).or(
                    Condition.isEqual(
                        totalColumn,
                        SqlExpression.NullLiteral.instance,
                    ),
                )

        } catch (e: Exception) {
            DbUtils.logError(e, "PositionFragment.onCreateView")
        }
        return root
    }

    override fun onPause() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            DbUtils.logError(e, "OpenDocumentFragment.onPause")
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            lifecycleScope.launch {
                // The two refreshes run as separate coroutines, so their completion order is not
                // fixed.
                // A failure inside one is logged in it: the catch below cannot reach it.
                try { PositionTitleLoader(this@PositionFragment)() } catch (e: Exception) { DbUtils.logError(e, "PositionFragment.onResume") }
            }
            lifecycleScope.launch {
                try { PositionScansLoader(this@PositionFragment)() } catch (e: Exception) { DbUtils.logError(e, "PositionFragment.onResume") }
            }

        } catch (e: Exception) {
            DbUtils.logError(e, "PositionFragment.onResume")
        }
    }

    /**
     * Takes newValue - value + recordedTotal as the resulting total; e.g. recordedTotal 10, value
     * 3 and an entry of 5 give 12, which must not be below 0 and is then compared with maxValue.
     * The field is coloured to match the returned verdict.
     */
    fun checkValue(
        editText: EditText,
        value: Double,
    ): Boolean {
        val newValue = editText.text.toString().toDoubleOrNull()
        return when {
            // A null parse (empty or non-numeric text) is rejected; otherwise the entry may fall
            // short of value by at most recordedTotal, e.g. value 5, recordedTotal 0.5 accepts 4.5 but
            // rejects 4.4.
            newValue == null || newValue - value + recordedTotal < 0 -> {
                editText.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.light_red))
                false
            }

            // An entry that takes the position's total (recordedTotal) past the task (maxValue) is
            // accepted only when the template allows exceeding the task or creating documents;
            // with both off it is marked red and rejected.
            newValue - value + recordedTotal > maxValue ->
                if (template.selectAllowTaskExceeding) {
                    editText.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                    true
                } else if (template.docCreationEnable) {
                    editText.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                    true
                } else {
                    editText.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.light_red))
                    false
                }

            else                              -> {
                editText.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white,
                    ),
                )
                true
            }
        }
    }

    // Replaces the rows matching cv with the handled position, then refreshes the views
    suspend fun writePosition(db: WritableDatabase, cv: ContentValues, qtty0: Double, weight: Double?) {
        // resultCv is a copy of cv with the new values added, so cv itself stays unchanged and can
        // still select the old rows for the delete below.
        val resultCv =
            ContentValues(cv).apply {
                put(
                    handledColumn.name,
                    qtty0.toString(),
                )
                // Weight is written only when one was passed and weightColumn is not empty;
                // otherwise any weight already in cv is carried over unchanged.
                weight?.takeUnless { weightColumn.isEmpty() }?.let {
                    put(
                        weightColumn.name,
                        it.toString(),
                    )
                }
                // Stamps the write with the current time as year.month.day hour:minute:second, in
                // the device's default locale.
                put(
                    "ScanTime",
                    SimpleDateFormat(
                        "yyyy.MM.dd' 'HH:mm:ss",
                        Locale.getDefault(),
                    ).format(Date()),
                )
                // Falls back to an empty string when no user is signed in.
                put(
                    "ScanUser",
                    core.authRepository.users.value?.name ?: "",
                )
            }
        // Without a licence a document takes only a few units (License.NoLicense's counter): a
        // position that grows past them is refused with the limit message, and nothing is written
        try {
            // Only the increase is charged to the counter: with 2 already stored in cv and qtty0
            // 5, three units are added. An equal or smaller qtty0 charges nothing. A missing or
            // non-numeric stored value counts as 0.0.
            val before = DbUtils.getValue(cv, handledColumn).toDoubleOrNull() ?: 0.0
            if (qtty0 > before) core.appConfigRepository.currentLicense().getScanCounter(db, table.tableName, document)
                .addScan(table.tableName, ContentValues().apply { put(handledColumn.column, (qtty0 - before).toString()) })
        } catch (e: License.LicenseLimitException) {
            showLicenseLimit(core)
            return
        }
        // Deletes every row whose columns equal cv's values, then inserts resultCv in their place.
        // Together the two calls act as a replace, so duplicates matching cv collapse into one
        // row.
        QueryBuilder.factory.buildDelete(
            table.tableName,
            Condition.fromContentValues(table.tableName, cv),
        ).executeWithValues(db, cv)

        QueryBuilder.factory.buildInsert(table.tableName, resultCv.keySet().toList()).executeWithValues(db, resultCv)

        // Reloads the title and the scan list so that they show the row just written.
        lifecycleScope.launch {
            PositionTitleLoader(this@PositionFragment)()
        }
        lifecycleScope.launch {
            PositionScansLoader(this@PositionFragment)()
        }
    }

    override fun onStart() {
        // Logs a position_screen_shown event tagged with the barcode each time the screen starts.
        CoroutineUtils.runSafely {
            super.onStart()
            DbUtils.logEvent(
                "position_screen_shown",
                mapOf(
                    "barcode" to bar
                )
            )
        }
    }

}
