/*
 * Lists the closed documents of one template from a database cursor. reload queries for the
 * template code, closes the old cursor, swaps in the new one and refreshes the list, and the item
 * count follows that cursor. Each holder's content layout is built from the template when the
 * holder is created, and RowBinder fills and wires a row on bind. Clicks and long clicks go to the
 * Listener that the owner passes in.
 */
package app.documents.tasks

import android.database.Cursor
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selribex.dct.core.Core
import com.selribex.dct.documents.data.Template
import ui.binding.CardRowBinding
import documents.model.Document
import app.helper.DbUtils
import app.util.CoroutineUtils.runSafely

class CloseDocumentsAdapter(
    private val core: Core,
    val template: Template,
    val callback: Listener,
) : RecyclerView.Adapter<CloseDocumentsAdapter.CloseDocumentViewHolder>() {
    /**
     * Null until the first reload, so the list shows no rows until then; both reload and finalize
     * close it.
     */
    var cursor: Cursor? = null

    init {
        // Scroll state is restored only once the cursor has rows, not while the count is still
        // zero.
        setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY)
    }

    fun finalize() {
        cursor?.close()
    }

    override fun getItemCount(): Int = cursor?.count ?: 0

    override fun onBindViewHolder(
        holder: CloseDocumentViewHolder,
        position: Int,
    ) {
        // The row is read, shown and wired by the binder; a failure is logged and binds nothing.
        runSafely(RowBinder(holder, position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): CloseDocumentViewHolder {
        val holder =
            CloseDocumentViewHolder(
                CardRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                ),
            )
        // Runs once per holder at creation rather than on every bind.
        DbUtils.initView(template.parsedDocView.placeholderedDescriptions, parent.context, holder.binding.contentLayout)
        return holder
    }

    suspend fun reload() {
        // The query is filtered by the template code, and the cursor it replaces is closed
        // here.
        cursor?.close()
        cursor = core.documentsRepository.closedDocsQuery.run(core.createReadableDatabase(), arrayOf(template.code))
        notifyDataSetChanged()
    }

    inner class CloseDocumentViewHolder(
        val binding: CardRowBinding,
    ) : RecyclerView.ViewHolder(binding.cardView) {
        val adapter get() = this@CloseDocumentsAdapter
    }

    interface Listener {
        fun onItemClicked(document: Document)

        fun onItemLongClicked(document: Document)
    }
}
