package app.documents.tasks

import app.documents.DocumentViewModel
import com.selribex.dct.documents.ui.CloseDocumentFragment

/**
 * Reload document info, initialize the document view and display the table
 */
internal suspend fun closeDocumentSetup(instance: CloseDocumentFragment)
{
    // Document info is reloaded first so the view init below and setupTable work on current
    // values.
    instance.reloadDocumentInfo()
    instance.infoViewModel.docViewInit(instance.requireContext(), instance.core.createReadableDatabase(), instance.binding!!.footerLayout, instance.template, instance.document, instance.currentTable)
    instance.setupTable()
}
