/*
 * Looks up the document's template through the action's view model, deletes the document's rows
 * that have a set quantity, then runs the action's callback.
 */
package app.documents

class CheckedCleanTask(private val action: CleanDocumentAction) {
    suspend operator fun invoke() {
        val viewModel = action.viewModel
        val db = viewModel.core.createWritableDatabase()
        val template = viewModel.templateRepository.getTemplate(db, action.document.templateCode)
        viewModel.documentRepository.cleanDocument(viewModel.core.createWritableDatabase(), template, action.document.localDocId)
        action.callback()
    }
}
