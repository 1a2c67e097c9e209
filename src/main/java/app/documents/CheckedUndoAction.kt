package app.documents

import app.db.Condition
import app.db.QueryBuilder
import app.db.SqlExpression
import app.db.buildSelect

/**
 * Helper class that implements "undo action" logic.
 * */
class CheckedUndoAction(private val action: UndoLastScanAction) {

    /**
     * Removes this document's rows whose ScanTime equals the newest ScanTime of this document;
     * rows of other documents sharing that exact ScanTime stay.
     */
    suspend operator fun invoke() {
        val viewModel = action.viewModel
        val db = viewModel.core.createWritableDatabase()

        val localDocId = action.document.localDocId
        val tableName = action.table.tableName

        // Delete last action
        val select = QueryBuilder.factory.buildSelect(
            tableName,
            Condition("$tableName.\"Documents.DocID\" = \"$localDocId\"", ArrayList()),
            setOf(SqlExpression.QualifiedColumn(tableName, "ScanTime")),
            orderBy = mapOf(SqlExpression.QualifiedColumn(tableName, "ScanTime") to QueryBuilder.QueryBuilderHelper.Descending()),
            limit = 1,
        )

        // The subquery's binds are passed on so the outer delete binds the same values its
        // embedded select expects.
        val binds = ArrayList<String>()
        select.binds?.let { binds.addAll(it) }
        // The delete is limited to this document, whose id is bound first
        binds.add(0, "Documents.DocID")

        QueryBuilder.factory.buildDelete(
            tableName,
            Condition("$tableName.\"Documents.DocID\" = ? AND $tableName.\"ScanTime\" IN (${select.query})", binds)
        ).executeWithArgs(db, arrayOf(localDocId.toString()))

        // Runs only after the delete has executed, so the callback sees the table without the last
        // action.
        with (action) { callback() }
    }

}
