/*
 * Reads the edited organization, partner or client references and the comment from a dialog layout
 * of an open document fragment. It writes them to that document's row in the Documents table, then
 * rebuilds the document view. Each field the template enables adds a column name to keys and its
 * value to vals at the same index, and buildUpdate and executeWithArgs pair them up. A failed
 * reference stops the save before any write, but the comment may already be set in the in-memory
 * document fields.
 */
package app.documents.tasks

import android.view.ViewGroup
import android.widget.EditText
import app.db.Condition
import app.db.QueryBuilder
import app.keyboard.KeyboardController
import com.selribex.dct.documents.ui.OpenDocumentFragment

class ChangeDetailsSaver(private val fragment: OpenDocumentFragment, private val layout: ViewGroup) {

    suspend operator fun invoke() {
        with(fragment) {
            val keys = ArrayList<String>()
            val vals = ArrayList<String>()
            var result = true

            // With org change enabled, a missing Org.GUID column or a false loadReference result
            // fails the save.
            if (OpenDocumentFragment.getTemplate(this).orgChange) {
                result = "Org.GUID" in OpenDocumentFragment.getTemplate(this).docStruct &&
                        loadReference(layout, "Org.GUID", "Org", "GUID", "Name", keys, vals)
            }
            if (OpenDocumentFragment.getTemplate(this).partnerChange) {
                if ("Partners.GUID" in OpenDocumentFragment.getTemplate(this).docStruct) {
                    result = result && loadReference(layout, "Partners.GUID", "Partners", "GUID", "Name", keys, vals)
                }
                if ("Clients.GUID" in OpenDocumentFragment.getTemplate(this).docStruct) {
                    result = result && loadReference(layout, "Clients.GUID", "Clients", "GUID", "Name", keys, vals)
                }

                // Partner change needs Partners.GUID or Clients.GUID in the structure; with
                // neither, the save fails.
                result = ("Partners.GUID" in OpenDocumentFragment.getTemplate(this).docStruct ||
                        "Clients.GUID" in OpenDocumentFragment.getTemplate(this).docStruct) && result
            }
            if ("Comment" in OpenDocumentFragment.getTemplate(this).docStruct) {
                val comment = layout
                    .findViewWithTag<EditText>("valComment")
                OpenDocumentFragment.getDocument(this).fields["Comment"] = comment.text.toString()
                keys.add("Comment")
                vals.add(comment.text.toString())
            }
            // Return without writing, refreshing or closing the dialog.
            if (!result) return

            // Skip the update and view refresh when nothing was collected.
            if (keys.size != 0) {
                QueryBuilder.factory.buildUpdate(
                    "Documents",
                    keys,
                    Condition("Documents.\"DocID\" = \"${OpenDocumentFragment.getDocument(this).localDocId}\"", ArrayList())
                ).executeWithArgs(core.createWritableDatabase(), vals.toTypedArray())
                viewModel.docViewInit(
                    requireContext(),
                    core.createReadableDatabase(),
                    binding!!.footerLayout,
                    OpenDocumentFragment.getTemplate(this),
                    OpenDocumentFragment.getDocument(this),
                    OpenDocumentFragment.getDocumentTable(this)
                )
            }

            KeyboardController.hideWithDelay(requireActivity())
            dialog?.dismiss()
        }
    }

}
