package app.documents.tasks

import android.content.ContentValues
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.helper.DbUtils
import app.table.parse.DocumentViewLine
import com.selribex.dct.R
import com.selribex.dct.documents.data.Template

/**
 * Shows one card per cursor row. The lines in placeholderedDescr are filled from that row's
 * values, and a click passes the row to callback.
 */
internal class ClosedDocumentRowsAdapter(template: Template, private val tableName: String, private val placeholderedDescr: List<DocumentViewLine>, private val cursor: Cursor?, private val unknownString: String, private val backgroundColor: Int, val callback: RowValuesCallback): RecyclerView.Adapter<ClosedDocumentRowsAdapter.MainHolder>()
{
    /**
     * State is restored only once the adapter has items, so scroll position is not lost against an
     * empty list.
     */
    init { stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY }
    
    /**
     * Receives the clicked row's column values, which are empty when the position lies past the
     * cursor's end.
     */
    interface RowValuesCallback { fun onRowValues(row: ContentValues) }

    /**
     * The adapter owns the cursor and closes it when the list lets it go for another adapter, or
     * else when it is garbage collected.
     */
    protected fun finalize() { cursor?.close() }
    /**
     * The cursor is closed on detach, so this adapter cannot be attached again to show its rows.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = finalize()

    /** Generates document view list row view */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainHolder
    {
        // attachToRoot is false because RecyclerView adds the item view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_card, parent, false)
        // Slot 0 is the name view already in view_card, so extra views are added for indexes 1 and
        // up.
        try { val liTitle = view.findViewById<LinearLayout>(R.id.list_title)!!; for(i in 1 ..< placeholderedDescr.size)  // 0 is for default name receiver that is included in view_card above
            {
                val textView = TextView(parent.context)
                textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // The tag lets onBindViewHolder find the view with findViewWithTag("name$index").
                textView.tag = "name${i}"  // 0 is in view_card, 1.. are here
                // Views start hidden; onBindViewHolder shows only the ones it fills.
                textView.visibility = View.GONE
                liTitle.addView(textView)
            }
        } catch(e: Exception) { e.log("ClosedDocumentRowsAdapter") }
        return MainHolder(view)
    }

    /** Fills the bound holder with row values */
    override fun onBindViewHolder(holder: MainHolder, position: Int)
    {
        // Failures are logged and not thrown, so one bad row does not break the list.
        try {
            // A position past the cursor end gives an empty row, so the names resolve from no
            // values.
            val row = holder.valuesAt(position)
            // Fill the name fields with row column values
            var nameField = holder.itemView.findViewById<TextView>(R.id.name)!!
            // Each line is caught on its own, so one bad line does not stop the rest.
            placeholderedDescr.forEachIndexed { index, dvl -> try
            {
                if(index > 0) nameField = holder.itemView.findViewWithTag("name$index")
                nameField.visibility = View.VISIBLE
                // Only the leading line gets unknownString as a fallback.
                nameField.text = if(index == 0) dvl.resolve(tableName, row, unknownString) else DocumentViewLine.resolveDefault(dvl, tableName, row, null, 4)  // index 0 is the leading value
            } catch(e: Exception) { e.log("ClosedDocumentRowsAdapter.MainHolder") } }
            // Set item background color
            try { (holder.itemView as CardView).setCardBackgroundColor(backgroundColor) } catch(e: Exception) { e.log("ClosedDocumentRowsAdapter.MainHolder") }
            // Selection and action controls
            holder.itemView.setOnClickListener(ItemClickListener(holder))
        } catch(e: Exception) { e.log("ClosedDocumentRowsAdapter.MainHolder.bind") }
    }

    /**
     * A null cursor shows an empty list.
     */
    override fun getItemCount(): Int = cursor?.count ?: 0

    inner class MainHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        /**
         * Gives the holder's code access to the adapter that created it.
         */
        val adapter get() = this@ClosedDocumentRowsAdapter

        /** @return Row or an empty ContentValues */
        fun valuesAt(position: Int): ContentValues
        {
            var row = ContentValues()
            // Positions outside the cursor's count are skipped, so the cursor is never moved past
            // its end.
            cursor?.let { if(position < it.count)
            {
                // The cursor is shared by all holders, so it is moved to the position on every
                // read.
                it.moveToPosition(position)
                // Copies the current row's columns into ContentValues.
                row = rowValues(it)
            } }
            return row
        }
    }

    private inner class ItemClickListener(private val holder: MainHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            // The position is read on click, not stored at bind time, so it stays right after the
            // list changes.
            val position = holder.bindingAdapterPosition
            // A holder that has been removed or is not yet laid out reports NO_POSITION and is
            // ignored.
            if (position == RecyclerView.NO_POSITION) return
            // Positions past the cursor's end give an empty row, so callback can receive empty
            // values.
            holder.valuesAt(position).let { row -> callback.onRowValues(row) }
        }
    }
}

// The helpers under the names this adapter gives them
private fun Exception.log(messageTag: String) = DbUtils.logException(this, messageTag)
/**
 * Converts the current cursor row; the caller must have moved the cursor first.
 */
private fun rowValues(cursor: Cursor) = DbUtils.toContentValues(cursor)
