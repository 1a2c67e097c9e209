package app.documents.tasks

import android.content.ContentValues
import app.db.WritableDatabase
import com.selribex.dct.documents.ui.OpenDocumentFragment

internal class WritePositionCoroutine(
    private val owner: OpenDocumentFragment,
    private val table: WritableDatabase,
    private val values: ContentValues,
    private val first: Double,
    private val second: Double,
) {
    suspend fun run() = owner.writePosition(table, values, first, second)
}
