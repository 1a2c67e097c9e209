/*
 * Shows the open documents of one template as cards in a RecyclerView, reading each card's data
 * from a cursor the adapter holds. Nothing appears until reload() runs: it closes the old cursor,
 * runs the open-documents query for the template code and refreshes the whole list. Binding reads
 * the row at the card's position, builds a Document, colours and fills the card, then sends taps
 * and menu choices to the Callback. The private helpers at the end map local names onto DbUtils
 * and the card binding.
 */
package app.documents.tasks

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.db.DatabaseWrapper
import app.db.SelectQuery
import app.helper.DbUtils
import app.table.parse.DocumentViewLine
import app.util.CoroutineUtils.setOnClick
import ui.binding.CardActionBinding
import documents.model.Document
import documents.model.DocumentStatus
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.documents.data.Template
import kotlinx.coroutines.launch

class OpenDocumentsViewAdapter(
    private val core: Core,
    private val template: Template,
    private val callback: Callback
) : RecyclerView.Adapter<OpenDocumentsViewAdapter.MainHolder>() {

    /**
     * Receives the user's choice for a card's document; the adapter itself performs none of these
     * actions.
     */
    interface Callback {
        fun onOpen(document: Document)
        fun onClose(document: Document)
        fun onDelete(document: Document)
    }

    /**
     * Result of the last reload(); its row count is the item count and each adapter position
     * indexes one row. It stays null until the first reload().
     */
    private var cursor: Cursor? = null

    inner class MainHolder(
        val binding: CardActionBinding
    ) : RecyclerView.ViewHolder(binding.root)

    init {
        /**
         * PREVENT_WHEN_EMPTY holds back the saved scroll position while there are no items, so it
         * is applied once reload() has filled the list.
         */
        stateRestorationPolicy =
            StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    /**
     * The last cursor is released only when the adapter is garbage collected; reload() closes the
     * previous one as it replaces it.
     */
    protected fun finalize() {
        cursor?.close()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainHolder {
        val inflated = LayoutInflater.from(parent.context)
            .inflate(R.layout.open_document_card, parent, false) as CardView

        // The line views for the template's descriptions are created once per holder; each bind
        // passes the same lines and list to fillDocRow.
        return MainHolder(CardActionBinding.bind(inflated)).apply {
            createDocRow(
                template.parsedDocView.placeholderedDescriptions,
                parent.context,
                binding.list
            )
        }
    }

    override fun onBindViewHolder(holder: MainHolder, position: Int) {
        // Binding runs in a coroutine on core.systemScope, so the card is filled after this method
        // returns; without a cursor or a readable row the card keeps what it showed before.
        core.systemScope.launch {
            val cursor = cursor ?: return@launch
            val cv = DbUtils.readRow(cursor, position) ?: return@launch
            val document = Document.fromContentValues(cv)

            holder.binding.newText.isVisible = document.status == DocumentStatus.New

            (holder.itemView as CardView).also { card ->
                card.setCardBackgroundColor(
                    ContextCompat.getColor(
                        card.context,
                        when {
                            // The card is white-black when the template allows document creation
                            // or the document is incomplete, and green otherwise. For example,
                            // docCreationEnable false and isIncomplete false give green;
                            // isIncomplete is only queried when creation is disabled.
                            template.docCreationEnable -> R.color.white_black_23
                            core.documentRepository.isIncomplete(
                                db = core.createReadableDatabase(),
                                template = template,
                                localDocId = document.localDocId
                            ) -> R.color.white_black_23
                            else -> R.color.green
                        }
                    )
                )
                // Without a document number the local id is shown instead
                if (document.docNo.isEmpty()) {
                    // Writes localDocId under the DocNo column key of cv, so the fill below shows
                    // the local id in place of the empty number.
                    cv.put("Documents.\"DocNo\"", document.localDocId)
                }
                fillDocRow(
                    template.parsedDocView.placeholderedDescriptions,
                    card.context,
                    cv,
                    holder.binding.list
                )
            }
            // Tapping the card opens the document; the menu button has its own listener below.
            holder.itemView.setOnClick { callback.onOpen(document) }
            holder.binding.imageButton.apply {
                setOnClickListener {
                    // A new popup is built on each press of the button, anchored to it.
                    PopupMenu(context, this).also { popupMenu ->
                        popupMenu.menuInflater.inflate(
                            R.menu.open_doc_card_menu, popupMenu.menu
                        )
                        // Each menu item gets an icon before its title; withIcon needs a non-null
                        // title.
                        popupMenu.menu.findItem(R.id.close_doc).also {
                            it.title = ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_upload)
                                .withIcon(it.title)
                        }
                        popupMenu.menu.findItem(R.id.delete).also {
                            it.title =
                                ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_delete).withIcon(
                                    it.title
                                )
                        }
                        // Returning true marks every click as handled, including items other than
                        // delete and close, which do nothing.
                        popupMenu.setOnMenuItemClickListener { mi ->
                            when (mi.itemId) {
                                R.id.delete -> callback.onDelete(document)
                                R.id.close_doc -> callback.onClose(document)
                            }
                            true
                        }
                        popupMenu.show()
                    }
                }
            }.isVisible = true
        }
    }

    /**
     * Zero until reload() has set a cursor.
     */
    override fun getItemCount(): Int = cursor?.count ?: 0

    suspend fun reload() {
        // The previous cursor is closed before it is replaced.
        cursor?.close()
        cursor = core.documentsRepository.openDocsQuery.executeWithValues(
            core.createReadableDatabase(),
            template.code
        )
        // The whole list is refreshed, since any row of the new cursor may differ.
        notifyDataSetChanged()
    }
}

// The row helpers and card views under the names this adapter gives them
private fun createDocRow(lines: List<DocumentViewLine>, context: Context, list: LinearLayoutCompat) =
    DbUtils.initView(lines, context, list)
private fun fillDocRow(lines: List<DocumentViewLine>, context: Context, cv: ContentValues, list: LinearLayoutCompat) =
    DbUtils.fillView(lines, context, cv, list)
/**
 * Puts the drawable before the title through DbUtils; a null title fails with
 * NullPointerException.
 */
private fun Drawable?.withIcon(title: CharSequence?) = DbUtils.prependIcon(this, title!!)
/**
 * Short names for the card binding's views, used by the binding code above.
 */
private val CardActionBinding.list get() = contentLayout
private val CardActionBinding.newText get() = labelText
private val CardActionBinding.imageButton get() = actionButton
/**
 * Passes the values as the query's string arguments; reload() passes only the template code.
 */
private suspend fun SelectQuery.executeWithValues(db: DatabaseWrapper, vararg values: String) = run(db, arrayOf(*values))
