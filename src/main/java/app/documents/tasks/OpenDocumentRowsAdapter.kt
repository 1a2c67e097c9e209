/*
 * Shows the rows of up to three cursors as one continuous list of cards, read in order primary,
 * secondary, tertiary. onCreateViewHolder adds one tagged TextView per extra description line,
 * plus a hidden quantity button, to each card. onBindViewHolder reads the row through
 * getRowValues, fills the lines, and picks the card's border or colour from the Sum(qtty1) and
 * Sum(qtty0) totals. It then sends clicks and long presses to ActionCallback. Taps re-read the row
 * at the holder's current position, so every listener depends on the cursors still being open.
 */
package app.documents.tasks

import android.content.ContentValues
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.table.parse.DocumentViewLine
import com.selribex.dct.R
import com.selribex.dct.documents.data.Template
import app.helper.DbUtils

/**
 * Shows rows from up to three cursors as one list and owns them: finalize closes all three, so
 * callers must not close them.
 * A list that lets the adapter go for another closes them as well.
 */
class OpenDocumentRowsAdapter (
    val template: Template,
    val tableName: String,
    val placeholderedDescr: List<DocumentViewLine>,
    val primaryCursor: Cursor?,
    val secondaryCursor: Cursor?,
    val tertiaryCursor: Cursor?,
    val unknownString: String,
    val redBorderDrawable: Drawable,
    val redBorderGreenDrawable: Drawable,
    val redBorderYellowDrawable: Drawable,
    val redBorderRedDrawable: Drawable,
    val normalColor: Int,
    val equalColor: Int,
    val alternateColor: Int,
    val positiveColor: Int,
    val useAlternate: Boolean,
    val quantityEnabled: Boolean,
    val callback: ActionCallback
) : RecyclerView.Adapter<OpenDocumentRowsAdapter.MainHolder>() {
    init {
        // The RecyclerView holds back restoring its saved scroll state until this adapter reports
        // at least one item.
        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    inner class MainHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter get() = this@OpenDocumentRowsAdapter

        // Positions run through the primary, then the secondary, then the tertiary cursor
        fun getRowValues(position: Int): ContentValues {
            val cursor1 = primaryCursor
            // Example: with counts 3, 2 and 4, position 4 is primary-missed, so position1 is 1 and
            // maps to secondary row 1. Position 7 gives position1 4 and position2 2, which maps to
            // tertiary row 2.
            if (cursor1 != null && position < cursor1.count) {
                cursor1.moveToPosition(position)
                return DbUtils.toContentValues(cursor1)
            }
            // A null cursor counts as zero rows, so it is skipped without shifting later
            // positions.
            val position1 = position - (cursor1?.count ?: 0)
            val cursor2 = secondaryCursor
            if (cursor2 != null && position1 < cursor2.count) {
                cursor2.moveToPosition(position1)
                return DbUtils.toContentValues(cursor2)
            }
            val position2 = position1 - (cursor2?.count ?: 0)
            val cursor3 = tertiaryCursor
            if (cursor3 == null || position2 >= cursor3.count) {
                // Positions past all three cursors yield an empty ContentValues, so binding shows
                // fallbacks instead of failing.
                return ContentValues()
            }
            cursor3.moveToPosition(position2)
            return DbUtils.toContentValues(cursor3)
        }
    }

    /**
     * The cursors are not reopened afterwards, so any later getRowValues or getItemCount call on
     * this adapter reads closed cursors.
     */
    fun finalize() {
        primaryCursor?.close()
        secondaryCursor?.close()
        tertiaryCursor?.close()
    }

    /**
     * Detaching from the list closes the cursors, so an adapter must not be attached to a
     * RecyclerView a second time.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = finalize()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_card, parent, false)
        try {
            val container = view.findViewById<LinearLayout>(R.id.list_title)!!
            val linesCount = placeholderedDescr.size
            for (i in 1 until linesCount) {
                container.addView(TextView(parent.context).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    tag = "name$i"
                    visibility = View.GONE
                })
            }
            // The button is added after the name views, hidden, and only shown by onBindViewHolder
            // for primary rows.
            container.addView(Button(parent.context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tag = "button"
                text = parent.context.getString(R.string.quantity_entering)
                visibility = View.GONE
            })
        }
        catch (e: Exception) {
            // If building the extras fails, a bare card is still returned. Binding then cannot
            // find the tags and logs its own errors.
            DbUtils.logException(e, "OpenDocumentRowsAdapter")
        }
        return MainHolder(view)
    }

    override fun onBindViewHolder(holder: MainHolder, position: Int) {
        try {
            val item = holder.getRowValues(position)
            // A missing or non-numeric column becomes 0.0, so a row lacking both sums counts as
            // equal (0.0 == 0.0).
            val totalQtty = DbUtils.getColumnValue(item, tableName, "Sum(qtty1)").toDoubleOrNull() ?: 0.0
            val availableQtty = DbUtils.getColumnValue(item, tableName, "Sum(qtty0)").toDoubleOrNull() ?: 0.0
            // Starts at the line-0 view; the loop switches to the tagged view for each later line.
            var nameField: TextView = holder.itemView.findViewById<TextView>(R.id.name)!!
            placeholderedDescr.forEachIndexed {
                    lineIndex, line ->
                try {
                    if (lineIndex > 0) {
                        nameField = holder.itemView.findViewWithTag<TextView>("name$lineIndex")
                    }
                    nameField.visibility = View.VISIBLE
                    val value = if (lineIndex == 0) {
                        line.resolve(tableName, item, unknownString)
                    }
                    else {
                        DocumentViewLine.resolveDefault(line, tableName, item, null, 4)
                    }
                    nameField.text = value
                }
                catch (e: Exception) {
                    // Each line fails on its own, so one bad line leaves the others filled.
                    DbUtils.logException(e, "OpenDocumentRowsAdapter.MainHolder")
                }
            }
            try {
                // Only primary-cursor rows get the quantity button.
                // A recycled card first loses the one it showed.
                holder.itemView.findViewWithTag<Button>("button").visibility = View.GONE
                // A null primary cursor counts as zero rows, so no card gets the button then.
                if (position < (primaryCursor?.count ?: 0) && quantityEnabled) {
                    holder.itemView.findViewWithTag<Button>("button").apply {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            try {
                                // The row is re-read at the holder's current position, but the two
                                // totals are the ones captured when this card was bound.
                                callback.onItemLongPressed(holder.getRowValues(holder.absoluteAdapterPosition), totalQtty, availableQtty)
                            }
                            catch (e: Exception) {
                                DbUtils.logException(e, "OpenDocumentRowsAdapter.MainHolder")
                            }
                        }
                    }
                }
            }
            catch (e: Exception) {
                DbUtils.logException(e, "OpenDocumentRowsAdapter.MainHolder.QuantityEnteringButton")
            }

            try {
                // With docCreationEnable set, primary rows get redBorderDrawable and all other
                // rows no background. Otherwise primary rows compare the totals: 5 vs 3 gives
                // yellow, 3 vs 3 gives green, and 2 vs 3 gives red when useAlternate is set, else
                // the plain border.
                holder.itemView.findViewById<FrameLayout>(R.id.card_back)!!.background = if (template.docCreationEnable) {
                    if (position < (primaryCursor?.count ?: 0)) redBorderDrawable else null
                }
                else {
                    if (position < (primaryCursor?.count ?: 0)) {
                        if (totalQtty > availableQtty) {
                            redBorderYellowDrawable
                        }
                        else if (totalQtty == availableQtty) {
                            redBorderGreenDrawable
                        }
                        else {
                            if (useAlternate) redBorderRedDrawable else redBorderDrawable
                        }
                    }
                    else {
                        (holder.itemView as CardView).setCardBackgroundColor(
                            when {
                                totalQtty > availableQtty -> positiveColor
                                totalQtty == availableQtty -> equalColor
                                else -> if (useAlternate) alternateColor else normalColor
                            }
                        )
                        null
                    }
                }
            }
            catch (e: Exception) {
                DbUtils.logException(e, "OpenDocumentRowsAdapter.MainHolder")
            }
            holder.itemView.setOnClickListener {
                try {
                    // Reads the row at the holder's current position, so a card that moved since
                    // binding still reports its present row.
                    callback.onItemSelected(holder.getRowValues(holder.absoluteAdapterPosition))
                }
                catch (e: Exception) {
                    DbUtils.logException(e, "OpenDocumentRowsAdapter.MainHolder")
                }
            }
            holder.itemView.setOnLongClickListener {
                try {
                    callback.onItemLongPressed(holder.getRowValues(holder.absoluteAdapterPosition), totalQtty, availableQtty)
                    // Returning true consumes the long press. The false on failure lets the system
                    // treat it as unhandled.
                    true
                }
                catch (e: Exception) {
                    DbUtils.logException(e, "OpenDocumentRowsAdapter.MainHolder")
                    false
                }
            }
        }
        catch (e: Exception) {
            // Any error outside the inner blocks leaves the card partly bound and is only logged.
            DbUtils.logException(e, "OpenDocumentRowsAdapter.MainHolder.bind")
        }
    }

    override fun getItemCount(): Int {
        // Example: counts 3, null and 4 give 7 items.
        return (primaryCursor?.count ?: 0) + (secondaryCursor?.count ?: 0) + (tertiaryCursor?.count ?: 0)
    }

    interface ActionCallback {
        fun onItemSelected(values: ContentValues)

        /**
         * This adapter passes Sum(qtty1) as first and Sum(qtty0) as second.
         */
        fun onItemLongPressed(values: ContentValues, first: Double, second: Double)

        fun onTotalsUpdated(first: Double, second: Double)
    }
}
