/*
 * Sets up the open-document screen in order: it awaits setup, prepares the views, initialises the
 * document view into the footer, then refreshes the document.
 */
package app.documents.tasks

import com.selribex.dct.documents.ui.OpenDocumentFragment

internal class OpenDocumentViewSetupCoroutine(
    private val owner: OpenDocumentFragment,
) {
    suspend fun run() {
        owner.awaitSetup()
        owner.prepareViews()
        owner.viewModel.docViewInit(
            owner.requireContext(),
            owner.core.appDatabase,
            owner.binding!!.footerLayout,
            owner.template,
            owner.document,
            owner.documentData,
        )
        owner.refreshDocument()
    }
}
