/*
 * Handles a scanned barcode by adding a quantity of exactly one for that code through the
 * fragment's addQuantity.
 */
package app.documents.tasks

import android.content.ContentValues
import app.db.WritableDatabase
import com.selribex.dct.documents.ui.OpenDocumentFragment

internal suspend fun barSearch(
    fragment: OpenDocumentFragment,
    database: WritableDatabase,
    data: ContentValues,
    code: String
) = fragment.addQuantity(
    database = database,
    data = data,
    code = code,
    quantity = 1.0
)
