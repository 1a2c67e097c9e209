/*
 * Models license kinds as a sealed hierarchy, each of which hands out a scan counter. By default a
 * license returns an UnlimitedScanCounter, which ignores every scan. NoLicense instead seeds a
 * limited ScanCounter with the qtty1 sum already recorded for the document.
 */
package app.config

import android.content.ContentValues
import app.db.Condition
import app.db.DatabaseWrapper
import app.db.QueryBuilder
import app.db.SqlExpression
import app.helper.DbUtils.getContentValues
import app.helper.DbUtils.getStringByTableAndColumn
import app.helper.DbUtils.getStringOrFallback
import documents.model.Document

sealed class License {

  open suspend fun getScanCounter(db: DatabaseWrapper, table: String, document: Document) : ScanCounter
  = UnlimitedScanCounter()

  class LicenseLimitException : Exception()

  open class ScanCounter(var scanTotal : Double) {

    // Throws once the counted quantity has reached 3.
    open fun addScan(table: String, scan: ContentValues) {
      // The limit is checked before adding, so the total can pass 3: at 2, adding a row with qtty1
      // of 5 gives 7, and only the next call throws.
      if(scanTotal >= 3) throw LicenseLimitException()
      scanTotal += scan.getStringOrFallback(SqlExpression.QualifiedColumn(table, "qtty1")).toDouble()
    }
  }

  class NoLicense : License() {
    // Sums qtty1 over the rows of the given document.
    override suspend fun getScanCounter(db: DatabaseWrapper, table: String, document: Document): ScanCounter {
      val docIdColumn = "\"Documents.DocID\""
      val where = Condition("$docIdColumn = ?", arrayListOf(docIdColumn))
      val cursor = QueryBuilder.QueryBuilderHelper.`buildSelect$default`(QueryBuilder.factory,
        table,
        where,
        setOf(SqlExpression.FunctionCall("Sum", SqlExpression.AliasExpression("qtty1", null))), null, null, null, 0, 8 or 32 or 64
      ).run(db, arrayOf(document.localDocId.toString()))
      // The aggregate query returns one row, which is read as ContentValues.
      cursor.moveToFirst()
      val values = cursor.getContentValues()
      // A missing or non-numeric sum falls back to 0.0, so the counter starts empty.
      val sum = getStringByTableAndColumn(values, table, SqlExpression.FunctionCall("Sum", SqlExpression.AliasExpression("qtty1", null)).renderSql()).toDoubleOrNull()
      return ScanCounter(sum ?: 0.0)
    }
  }
  class ExpiredLicense : License()
  class TrialLicense : License()

  class UnlimitedScanCounter : ScanCounter(0.0) {
    override fun addScan(table: String, scan: ContentValues) {}
  }
}
