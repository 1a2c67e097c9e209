/*
 * Handles the user's actions on a document (delete, return to work, upload and status change),
 * confirming through dialogs first and then running the repository work in viewModelScope
 * coroutines. The repositories and databases all come from the application, which must be a Core,
 * and each step asks core for a database at the moment it runs. FTP calls go through
 * showingFtpError, so a failure turns into a toast and a false result instead of an exception.
 * Only a successful upload goes on to show its confirmation toast.
 */
package app.documents

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.ftp.FileTransferProtocol
import app.helper.DbUtils
import com.selribex.dct.R
import com.selribex.dct.documents.data.Template
import com.selribex.dct.core.Core
import documents.model.Document
import documents.model.DocumentStatus
import kotlinx.coroutines.launch
import ui.dialog.EmptyAction
import ui.dialog.IosDialog

class DocumentsViewModel(application: Application) : AndroidViewModel(application) {
    val core: Core = application.applicationContext as Core
    val templates: TemplatesRepository = core.templatesRepository
    val documentsRepository: DocumentsRepository = core.documentsRepository

    private val documentRepository: DocumentRepository = core.documentRepository

    /**
     * Deletes only after the user confirms, running CheckedDeleteAction in viewModelScope;
     * cancelling does nothing.
     */
    fun confirmDelete(activity: Activity, document: Document) {
        IosDialog.factory
            .showConfirm(activity, activity.getString(R.string.sure_), activity.getString(R.string.delete_confirm), true,
                { viewModelScope.launch { CheckedDeleteAction(this@DocumentsViewModel, document)() }},
                {})
    }

    /**
     * After the user confirms, asks the FTP server to return the document to work by its template
     * code and local id; a failure is shown as a toast, not thrown.
     */
    fun checkedReturnToWork(activity: Activity, document: Document) {
        IosDialog.factory
            .showConfirm(activity, "", activity.getString(R.string.revert_confirm), true,
                { viewModelScope.launch { showingFtpError(activity) { documentsRepository.returnDocumentToWork(core.ftpInst.protocol, core.createWritableDatabase(), document.templateCode, document.localDocId) } } },
                {})
    }

    fun checkedUpload(context: Context, document: Document, onIncomplete: () -> Unit) {
        viewModelScope.launch {
            // The template is needed both for the completeness check and for its
            // incompleteDocUnload setting below.
            val template = templates.getTemplate(core.createWritableDatabase(), document.templateCode)
            if (documentRepository.isIncomplete(
                    core.createReadableDatabase(),
                    template,
                    document.localDocId
                )) {
                // onIncomplete runs before any dialog, so the caller reacts whether or not the
                // user then uploads anyway.
                onIncomplete()
                // Templates that allow unloading incomplete documents let the user confirm and
                // upload; the others only get an OK notice, and nothing is uploaded.
                if (template.incompleteDocUnload) {
                    IosDialog.factory
                        .showConfirm(context, "", context.getString(R.string.document_incomplete_confirm), true,
                            { startUploading(context, document) },
                            {})
                } else {
                    IosDialog.factory
                        .showOk(context, "", context.getString(R.string.document_incomplete), EmptyAction.INSTANCE)
                }
            } else {
                startUploading(context, document)
            }
        }
    }

    /** Creates a document of the template from the given values, which it completes */
    suspend fun createDocument(template: Template, values: ContentValues): Document =
        documentsRepository.createDocument(getApplication(), core.createWritableDatabase(), template, values)

    fun setDocumentStatus(document: Document, status: DocumentStatus) {
        viewModelScope.launch {
            documentsRepository.setDocumentStatus(core.createWritableDatabase(), document.templateCode, document.localDocId, status)
            // The in-memory document changes only after the database write returns, so a throwing
            // write leaves the old status on the object.
            document.status = status
        }
    }

    private fun startUploading(context: Context, document: Document) {
        viewModelScope.launch {
            // A failed upload leaves the document in work
            if (!showingFtpError(context) { documentsRepository.uploadDocument(context, core.ftpInst.protocol, core.createWritableDatabase(), document.localDocId) }) return@launch
            // Falls back to the local id when there is no document number; for example, docNo ""
            // with localDocId 42 puts 42 in the toast.
            val docId = if (document.docNo != "") document.docNo else document.localDocId.toString()
            DbUtils.showInfoToast(context, "${context.getString(R.string.uploaded)}: $docId")
        }
    }

    /** Runs the FTP work; a failure shows the server's error, as the code tells it, and gives false */
    private suspend fun showingFtpError(context: Context, work: suspend () -> Unit) = try {
        work()
        true
    } catch (e: Exception) {
        DbUtils.showInfoToast(context, FileTransferProtocol.errorMessage(context, e))
        false
    }
}
