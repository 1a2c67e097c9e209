package app.documents.tasks

import android.database.Cursor
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selribex.dct.core.Core
import com.selribex.dct.documents.data.Template
import ui.binding.CloseDocumentCardBinding
import documents.model.Document
import app.util.DbUtils
import app.util.runSafely

class CloseDocumentsAdapter(
    private val core: Core,
    private val template: Template,
    private val callback: Listener,
) : RecyclerView.Adapter<CloseDocumentsAdapter.CloseDocumentViewHolder>() {
    private var cursor: Cursor? = null

    init {
        // Keeps a restored scroll position from being applied before the cursor has loaded rows.
        setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY)
    }

    fun finalize() {
        cursor?.close()
    }

    /**
     * Zero until reload has set a cursor, so an empty list shows before the first load.
     */
    override fun getItemCount(): Int = cursor?.count ?: 0

    override fun onBindViewHolder(
        holder: CloseDocumentViewHolder,
        position: Int,
    ) {
        runSafely {
            // Column order is id, first field, second field; a row that cannot be reached binds
            // nothing.
            if (cursor!!.moveToPosition(position)) {
                val id = cursor!!.getLong(0)
                val fist = cursor!!.getString(1)
                // Non-numeric values get Int.MAX_VALUE, e.g. "12" gives 12 and "A1" gives
                // Int.MAX_VALUE.
                val fistNum = fist.toIntOrNull() ?: Int.MAX_VALUE
                val second = cursor!!.getString(2)
                val secondNum = second.toIntOrNull() ?: Int.MAX_VALUE
                holder.binding.cardView.setOnClickListener {
                    callback.onItemClicked(
                        Document(id, fist, fistNum, second, secondNum),
                    )
                }
                holder.binding.cardView.setOnLongClickListener {
                    callback.onItemLongClicked(
                        Document(id, fist, fistNum, second, secondNum),
                    )
                    true
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): CloseDocumentViewHolder {
        val holder =
            CloseDocumentViewHolder(
                CloseDocumentCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                ),
            )
        // The template layout lines are filled once per created holder, not on each bind.
        DbUtils.fillDocView(template.getParsedDocView().lines, parent.context, holder.binding.list)
        return holder
    }

    suspend fun reload() {
        // The query is filtered by the template code, and the cursor it replaces is not closed
        // here.
        cursor = core.documentsRepository.closeDocumentsQuery.run(core.appDatabase, arrayOf(template.code))
        notifyDataSetChanged()
    }

    inner class CloseDocumentViewHolder(
        val binding: CloseDocumentCardBinding,
    ) : RecyclerView.ViewHolder(binding.cardView)

    interface Listener {
        fun onItemClicked(document: Document)

        fun onItemLongClicked(document: Document)
    }
}
