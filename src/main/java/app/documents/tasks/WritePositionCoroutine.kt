package app.documents.tasks

import android.content.ContentValues
import app.db.AppDatabase2
import com.selribex.dct.documents.ui.OpenDocumentFragment

internal class WritePositionCoroutine(
    private val owner: OpenDocumentFragment,
    private val database: AppDatabase2,
    private val values: ContentValues,
    private val quantity: Double,
    private val weight: Double,
) {
    suspend fun run() = owner.writePosition(database, values, quantity, weight)
}
