package app.documents.tasks

import android.content.ContentValues
import app.db.AppDatabase2
import com.selribex.dct.documents.ui.OpenDocumentFragment

internal class WritePositionCoroutine(
    private val owner: OpenDocumentFragment,
    private val table: AppDatabase2,
    private val values: ContentValues,
    private val first: Double,
    private val second: Double,
) {
    suspend fun run() = owner.writePosition(table, values, first, second)
}
