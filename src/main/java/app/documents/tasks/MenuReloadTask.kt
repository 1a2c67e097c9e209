/*
 * When invoked, reloads the fragment's document, passing true to reloadDocument.
 */
package app.documents.tasks

import com.selribex.dct.documents.ui.OpenDocumentFragment

class MenuReloadTask(private val fragment: OpenDocumentFragment) {

    suspend operator fun invoke() {
        with(fragment) {
            reloadDocument(true)
        }
    }

}
