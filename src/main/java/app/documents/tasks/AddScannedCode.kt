package app.documents.tasks

import android.content.ContentValues
import app.db.AppDatabase2
import com.selribex.dct.documents.ui.OpenDocumentFragment

suspend fun OpenDocumentFragment.addScannedCode(
    db: AppDatabase2,
    values: ContentValues?,
    code: String?
) {
    // Adds a quantity of exactly 1.0 for the matched document.
    addQuantity(db, values, code, 1.0)
}
