package app.documents

import com.selribex.dct.documents.data.Template

class CheckedDeleteAction(private val outer: CheckedDeleteOuter) {

    /**
     * The template is looked up first because the uploader needs it to delete the document.
     */
    suspend operator fun invoke() {
        val viewModel = outer.viewModel
        val template: Template = viewModel.templates.getTemplate(
            viewModel.core.createWritableDatabase(),
            outer.document.templateCode
        )
        viewModel.uploader.deleteDocument(
            db = viewModel.core.createWritableDatabase(),
            template = template,
            localDocId = outer.document.localDocId,
        )
    }
}
