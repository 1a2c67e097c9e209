/*
 * Suspending wrapper that passes the database, content values, quantity and weight unchanged to
 * the fragment's writePosition.
 */
package app.documents.tasks

import android.content.ContentValues
import app.db.WritableDatabase
import com.selribex.dct.documents.ui.OpenDocumentFragment

internal class WritePositionCoroutine(
    private val owner: OpenDocumentFragment,
    private val database: WritableDatabase,
    private val values: ContentValues,
    private val quantity: Double,
    private val weight: Double,
) {
    suspend fun run() = owner.writePosition(database, values, quantity, weight)
}
