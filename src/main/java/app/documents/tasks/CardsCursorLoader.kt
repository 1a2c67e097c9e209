package app.documents.tasks

import android.database.Cursor
import app.db.Condition
import app.db.DatabaseWrapper
import app.db.SqlExpression
import com.selribex.dct.documents.ui.CloseDocumentFragment
import kotlin.jvm.internal.Ref

/**
 * Executes a query and delivers the resulting cursor in "c"
 */
private suspend fun cardsCursorLoader(instance: CloseDocumentFragment, db: DatabaseWrapper, where: Condition?, c: Ref.ObjectRef<Cursor>)
{
    val table = instance.getCurrentTable()
    val view = table.view
    // Rows are ordered by the table's ScanTime column, descending, so the most recently scanned
    // rows come first.
    val q = CondQuery.factory.buildSelectWithJoins(db, table.tableName, where, view.viewName, view.templateHeaders,
    orderBy = mapOf(SqlExpression.QualifiedColumn(table.tableName, "ScanTime") to CondQuery.factory.Descending()))
    // The caller reads the cursor from c.element; it stays unset if the query throws.
    c.element = q.execute(db, emptyArray())
}
