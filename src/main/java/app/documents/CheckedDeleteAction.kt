package app.documents

import com.selribex.dct.documents.data.Template
import documents.model.Document

class CheckedDeleteAction(private val viewModel: DocumentsViewModel, private val document: Document) {

    /**
     * The template is looked up first because the documents repository needs it to delete the document.
     */
    suspend operator fun invoke() {
        val template: Template = viewModel.templates.getTemplate(
            viewModel.core.createWritableDatabase(),
            document.templateCode
        )
        viewModel.documentsRepository.deleteDocument(
            db = viewModel.core.createWritableDatabase(),
            template = template,
            docId = document.localDocId,
        )
    }
}
