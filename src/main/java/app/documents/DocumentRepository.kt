/*
 * Works on a document's rows, keyed by the "Documents.DocID" column, in every table of its
 * template. cleanDocument deletes the rows whose qtty1 holds a value. isIncomplete compares summed
 * qtty1 against summed qtty0 for each grouped row.
 */
package app.documents

import app.db.WritableDatabase
import app.db.Condition
import app.db.DatabaseWrapper
import app.db.DocumentTable
import app.db.QueryBuilder
import app.db.buildSelectWithJoins
import app.db.SqlExpression.AliasExpression
import app.db.SqlExpression.FunctionCall
import app.db.SqlExpression.NullLiteral
import app.db.SqlExpression.StringLiteral
import com.selribex.dct.core.Core
import com.selribex.dct.documents.data.Template
import kotlinx.coroutines.CoroutineScope
import app.helper.DbUtils
import app.helper.DbUtils.getContentValues
import kotlin.coroutines.CoroutineContext

class DocumentRepository(core: Core, override val coroutineContext: CoroutineContext) : CoroutineScope {

    suspend fun cleanDocument(db: WritableDatabase, template: Template, docId: Int) {
        template.tables.forEach { (tabName, _: DocumentTable) ->
            try {
                val table = template.getDocTabName(tabName)
                // Deletes only this document's rows whose qtty1 is not NULL and is not exactly
                // "0", "0.0" or empty; the comparisons are textual, so a row holding "0.00" is
                // still deleted.
                QueryBuilder.factory.buildDelete(
                        table,
                        Condition.equal(AliasExpression("\"Documents.DocID\"", null), StringLiteral(docId.toString()))
                                .and(Condition.notEqual(AliasExpression("qtty1", null), StringLiteral("0")))
                                .and(Condition.notEqual(AliasExpression("qtty1", null), StringLiteral("0.0")))
                                .and(Condition.notEqual(AliasExpression("qtty1", null), StringLiteral("")))
                                .and(Condition.combine(AliasExpression("qtty1", null), "NOT", NullLiteral.instance))
                ).executeWithArgs(db, arrayOf())
            } catch (e: Exception) {
                // A failure is logged for that table and the loop moves on, so one bad table does
                // not stop the rest.
                DbUtils.logError(e, "deleteDocument")

            }
        }
    }

    suspend fun isIncomplete(db: DatabaseWrapper, template: Template, localDocId: Int): Boolean {
        template.tables.forEach { (_, table: DocumentTable) ->
            val docTabName = table.tableName
            // The document id is written straight into the SQL text, so the query runs with no
            // bound arguments.
            val whereClause: Condition = Condition("$docTabName.\"Documents.DocID\" = \"$localDocId\"", ArrayList())
            val cursor = QueryBuilder.factory.buildSelectWithJoins(db, docTabName,
                    whereClause = whereClause,
                    selectClause = table.parsedView.selectPredicates,
                    groupBy = table.parsedView.groupByPredicates
            ).run(db, arrayOf())

            if (cursor.moveToFirst()) {
                do {
                    val values = cursor.getContentValues()
                    // Missing or non-numeric sums count as 0.0; e.g. Sum(qtty1) "3" against
                    // Sum(qtty0) "5" gives 3.0 < 5.0, so the document is incomplete.
                    val available = DbUtils.getStringByTableAndColumn(values, docTabName, FunctionCall("Sum", AliasExpression("qtty1", null)).renderSql()).toDoubleOrNull()
                            ?: 0.0
                    val wanted = DbUtils.getStringByTableAndColumn(values, docTabName, FunctionCall("Sum", AliasExpression("qtty0", null)).renderSql()).toDoubleOrNull()
                            ?: 0.0
                    if(available < wanted) return true.also { cursor.close() }
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        // Reached only when no grouped row in any table falls short, including when every table is
        // empty.
        return false
    }

}
