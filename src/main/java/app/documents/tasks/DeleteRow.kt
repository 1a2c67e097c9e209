package app.documents.tasks

import android.content.ContentValues
import app.db.WritableDatabase
import app.db.Condition
import app.db.QueryBuilder
import com.selribex.dct.documents.ui.OpenDocumentFragment

/**
 * Deletes from the fragment's table the rows that match data; the same values are bound into the
 * built query when it runs.
 */
internal suspend fun deleteRow(
    fragment: OpenDocumentFragment,
    database: WritableDatabase,
    data: ContentValues
) {
    // The rows to delete are selected by a condition built from the same values.
    QueryBuilder.factory.buildDelete(
        fragment.documentData.tableName,
        Condition.fromContentValues(fragment.documentData.tableName, data)
    ).executeWithValues(database, data)
    // Cleared only after the write finishes; if the query throws, the flag stays set.
    fragment.isUpdating = false
}
