package app.documents.tasks

import app.documents.DocumentViewModel
import com.selribex.dct.documents.ui.CloseDocumentFragment

/**
 * Reload document info, initialize the document view and display the table
 */
private suspend fun closeDocumentSetup(instance: CloseDocumentFragment)
{
    // Document info is reloaded first so the view init below and setupTable work on current
    // values.
    instance.reloadDocumentInfo()
    (instance.infoViewModel.value as DocumentViewModel).docViewInit(instance.requireContext(), instance.getCore().database(), instance.binding!!.titleList, instance.getTemplate(), instance.getDocument(), instance.getCurrentTable())
    instance.setupTable()
}
