/*
 * Records one scan of a code on the open document by passing a fixed quantity of 1.0 to
 * addQuantity.
 */
package app.documents.tasks

import android.content.ContentValues
import app.db.WritableDatabase
import com.selribex.dct.documents.ui.OpenDocumentFragment

suspend fun OpenDocumentFragment.addScannedCode(
    db: WritableDatabase,
    values: ContentValues?,
    code: String?
) {
    addQuantity(db, values, code, 1.0)
}
