/*
 * Fills the position header from one grouped query and stores the position's totals on the
 * fragment. The query uses the table's parsed view for its select and group-by parts, filtered by
 * the document and barcode filters, and only the first row is read. The sums of qtty1 and qtty0
 * become recordedTotal and maxValue, which the quantity dialogs later subtract to get the
 * remaining amount. If no row comes back, the totals and the title are left unchanged.
 */
package app.documents.tasks

import android.content.ContentValues
import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.selribex.dct.R
import com.selribex.dct.documents.ui.PositionFragment
import app.helper.DbUtils
import app.helper.DbUtils.getContentValues
import app.db.QueryBuilder
import app.db.SqlExpression.AliasExpression
import app.db.SqlExpression.FunctionCall
import app.db.buildSelectWithJoins
import app.table.parse.DocumentViewLine

internal class PositionTitleLoader(private val fragment: PositionFragment) {
    suspend operator fun invoke() {
        var parsedView: List<DocumentViewLine>
        var cv: ContentValues
        fragment.apply {
            val database = core.createReadableDatabase()
            val cursor: Cursor = QueryBuilder.factory.buildSelectWithJoins(
                database,
                table.tableName,
                documentFilter.and(barFilter),
                table.parsedView.selectPredicates,
                table.parsedView.groupByPredicates
            ).run(
                database, arrayOf()
            )
            if (cursor.moveToFirst()) {
                cv = cursor.getContentValues()
                // The value is looked up under the rendered SQL text of Sum(qtty1) as the column
                // name. A missing or non-numeric value gives 0.0.
                recordedTotal = DbUtils.getStringByTableAndColumn(
                    cv, table.tableName,
                    FunctionCall("Sum", AliasExpression("qtty1", null)).renderSql()
                ).toDoubleOrNull()
                    ?: 0.0
                // Likewise, the Sum(qtty0) value becomes the upper limit, and it falls back to 0.0
                // in the same way.
                maxValue =
                    DbUtils.getStringByTableAndColumn(
                        cv, table.tableName,
                        FunctionCall("Sum", AliasExpression("qtty0", null)).renderSql()
                    ).toDoubleOrNull()
                        ?: 0.0
                parsedView = table.parsedView.placeholderedDescriptions
                // the first view line fills the title, every further line gets its own row
                for ((cursorNo, line) in parsedView.withIndex()) {
                    try {
                        if (cursorNo == 0) {
                            title.text =
                                line.resolve(
                                    table.tableName, cv, requireContext().getString(R.string.unknown)
                                )
                            title.visibility = View.VISIBLE
                        } else {
                            // Extra rows are found by their tag (title1, title2 and so on), so a
                            // reload updates the existing TextViews instead of adding duplicates.
                            // Rows left over from a longer earlier view are not removed.
                            val tag = "title${cursorNo.toString()}"
                            var rowText: TextView? = titleList.findViewWithTag(tag)
                            if (rowText == null) {
                                rowText = TextView(context)
                                rowText.tag = "title${cursorNo.toString()}"
                                rowText.layoutParams =
                                    LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                titleList.addView(rowText)
                            }
                            // Lines after the first are resolved with resolveDefault instead of
                            // the "unknown" fallback that the title uses.
                            rowText.text = DocumentViewLine.resolveDefault(line, table.tableName, cv, null, 4)
                        }
                    } catch (e: java.lang.Exception) {
                        DbUtils.logException(e, "PositionFragment.docViewInit.title")
                    }
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close()
        }
    }
}
