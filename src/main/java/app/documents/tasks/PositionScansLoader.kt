/*
 * Loads the scan rows of the current position into the fragment's list and lets a long press on a
 * row open a quantity dialog for it. The query result goes straight into a new
 * PositionScansAdapter, which is given the table name, the handled and weight column names, and a
 * callback. The fragment acts as shared state: maxValue and recordedTotal are read from it, and so
 * is the dialog that is open. When the dialog's OK or cancel button is pressed, the work goes to
 * PositionSaveAction or PositionDialogDismissAction.
 */
package app.documents.tasks

import android.content.ContentValues
import android.database.Cursor
import androidx.recyclerview.widget.LinearLayoutManager
import app.db.QueryBuilder
import app.db.SqlExpression.AliasExpression
import app.db.buildSelect
import app.docs.FieldFormDialog
import com.selribex.dct.R
import com.selribex.dct.documents.ui.PositionFragment
import java.text.DecimalFormat

internal class PositionScansLoader(private val fragment: PositionFragment) {
    suspend operator fun invoke() {
        val database = fragment.core.createReadableDatabase()
        // The document, barcode and total filters are joined with AND, and rows are sorted by
        // ScanTime in descending order so the newest scan comes first. The cursor is handed to the
        // adapter and is not closed here.
        val cursor: Cursor = QueryBuilder.factory.buildSelect(
            fragment.table.tableName,
            fragment.documentFilter.and(fragment.barFilter).and(fragment.totalFilter),
            orderBy = mapOf(Pair(AliasExpression("ScanTime", null), QueryBuilder.QueryBuilderHelper.Descending()))
        ).run(database, arrayOf())
        // remember the list position so it can be restored after the adapter is replaced
        val firstVisible = (fragment.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        fragment.recyclerView.adapter = PositionScansAdapter(
            fragment.table.tableName,
            fragment.handledColumn,
            fragment.weightColumn,
            cursor,
            object : PositionScansAdapter.DocumentClickCallback {
                override fun onLongClick(
                    cv: ContentValues,
                    handledCount: Double,
                    weight: Double?
                ) {
                    val appDatabase = fragment.core.appDatabase
                    // This is worked out once, when the long press happens, and the same value
                    // goes to the save action: a maxValue of 10 and a recordedTotal of 7 give 3.
                    val remaining = fragment.maxValue - fragment.recordedTotal
                    with(fragment.requireActivity()) {
                        FieldFormDialog(this).apply {
                            setTitle(fragment.getString(R.string.quantity_entering))
                            // The dialog cannot be dismissed from outside, so it closes only
                            // through the OK or cancel actions.
                            cancelable = false
                            val quantityInput = addEditField(
                                "qtty",
                                fragment.resources.getString(R.string.quantity),
                                DecimalFormat("#.###").format(handledCount)
                            )
                            quantityInput.addTextChangedListener(
                                QuantityTextWatcher(fragment, quantityInput, handledCount)
                            )
                            // The weight field is added only when the fragment has a weight column
                            // name and the row has a weight. If either is missing, the save action
                            // gets null for it.
                            val weightInput = if (!fragment.weightColumn.isEmpty() && weight != null)
                                addEditField(
                                    "weight",
                                    fragment.resources.getString(R.string.weight),
                                    DecimalFormat("#.###").format(weight)
                                ).apply {
                                    addTextChangedListener(PositionTextWatcher(fragment, this))
                                }
                            else
                                null
                            setOnOk(
                                PositionSaveAction(
                                    fragment, appDatabase, cv, quantityInput, handledCount, remaining, weightInput,
                                    weight
                                )
                            )
                            setOnCancel(PositionDialogDismissAction(fragment))
                            // Any dialog that is already open is cancelled before the new one is
                            // stored, so fragment.dialog only ever points at the one on screen.
                            fragment.dialog?.cancel()
                            fragment.dialog = this.show()
                        }
                    }
                }

                // A short click on a row does nothing.
                override fun onClick(cv: ContentValues) {
                }
            }
        )
        // A negative saved position is skipped, and the restored position is capped at the new
        // last item so a shorter list does not scroll past its end.
        if (firstVisible >= 0)
            (fragment.recyclerView.layoutManager as LinearLayoutManager).scrollToPosition(
                minOf(
                    firstVisible,
                    (fragment.recyclerView.adapter?.itemCount ?: 0) - 1
                )
            )
    }
}
