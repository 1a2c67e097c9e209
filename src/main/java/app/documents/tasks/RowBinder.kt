/*
 * Fills one card of a document list from the cursor row at its position and wires its actions. A
 * click runs DocumentClickAction and a long press goes to the adapter's callback. The image button
 * gets an ItemMenuClickListener. As a function object it can be handed on and run later.
 */
package app.documents.tasks

import android.view.View
import android.widget.ImageButton
import documents.model.Document
import com.selribex.dct.R
import app.helper.DbUtils
import app.util.CoroutineUtils.setOnClick

class RowBinder (
    val holder: CloseDocumentsAdapter.CloseDocumentViewHolder,
    val position: Int
) : () -> Unit {
    override fun invoke() {
        // Nothing is bound when the adapter has no cursor or readRow returns null.
        holder.adapter.cursor?.let { cursor -> DbUtils.readRow(cursor, position) }?.also {
            val doc = Document.fromContentValues(it)
            // An empty document number is replaced by the local id under the DocNo column, so the
            // description still shows an identifier.
            if (doc.docNo.isEmpty()) {
                it.put("Documents.\"DocNo\"", doc.localDocId)
            }
            DbUtils.fillView(holder.adapter.template.parsedDocView.placeholderedDescriptions, holder.itemView.context, it, holder.binding.contentLayout)
            holder.itemView.setOnClick { DocumentClickAction(this, doc).invoke(it) }
            holder.itemView.setOnLongClickListener { holder.adapter.callback.onItemLongClicked(doc); true }
            // The menu button is made visible only for rows that were read.
            holder.itemView.findViewById<ImageButton>(R.id.image_button)!!.apply {
                setOnClickListener(ItemMenuClickListener(this@RowBinder, this, doc))
                visibility = View.VISIBLE
            }
        }
    }
}
