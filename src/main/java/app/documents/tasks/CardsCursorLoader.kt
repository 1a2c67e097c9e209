/*
 * Runs a select with joins over the fragment's current table, taking the select and group-by
 * predicates from its parsed view and filtering by where, then hands the resulting cursor back
 * through the ref holder.
 */
package app.documents.tasks

import android.database.Cursor
import app.db.Condition
import app.db.DatabaseWrapper
import app.db.QueryBuilder
import app.db.buildSelectWithJoins
import app.db.SqlExpression
import com.selribex.dct.documents.ui.CloseDocumentFragment
import kotlin.jvm.internal.Ref

/**
 * Executes a query and delivers the resulting cursor in "c"
 */
private suspend fun cardsCursorLoader(instance: CloseDocumentFragment, db: DatabaseWrapper, where: Condition?, c: Ref.ObjectRef<Cursor>)
{
    val table = instance.currentTable
    val view = table.parsedView
    // Newest scans come first, because rows sort by ScanTime in descending order.
    val q = QueryBuilder.factory.buildSelectWithJoins(db, table.tableName, where, view.selectPredicates, view.groupByPredicates,
    orderBy = mapOf(SqlExpression.QualifiedColumn(table.tableName, "ScanTime") to QueryBuilder.QueryBuilderHelper.Descending()))
    c.element = q.run(db, emptyArray())
}
