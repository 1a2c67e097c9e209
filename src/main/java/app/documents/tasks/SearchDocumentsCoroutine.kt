package app.documents.tasks

import android.content.ContentValues
import app.db.WritableDatabase
import com.selribex.dct.documents.ui.OpenDocumentFragment

suspend fun OpenDocumentFragment.searchDocumentsCoroutine(
    db: WritableDatabase,
    constraints: ContentValues?,
    matchInfo: String?
) {
    // Adds a quantity of exactly 1.0 for the matched document.
    addQuantity(db, constraints, matchInfo, 1.0)
}
