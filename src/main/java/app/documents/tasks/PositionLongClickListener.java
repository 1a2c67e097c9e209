/*
 * Handles a long press on a position row. The press is reported as consumed only when it was
 * forwarded to the adapter callback.
 */
package app.documents.tasks;

import android.content.ContentValues;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Long click on a position: passes the row values with the stored totals to the listener.
 */
public final class PositionLongClickListener
    implements View.OnLongClickListener
{

    public final boolean onLongClick(View view)
    {
        try
        {
            // NO_POSITION means the holder is not bound to a row, so the press returns false and
            // is left unconsumed.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
            {
                ContentValues contentvalues = holder.getRowValues(holder.getAdapterPosition());
                holder.getAdapter().getCallback().onItemLongPressed(contentvalues, totalQtty, availableQtty);
                return true;
            }
        }
        catch (Exception exception)
        {
            // A failure while reading the row values or in the callback is logged under the
            // click-listener tag, and the press then returns false.
            app.helper.DbUtils.INSTANCE.logException(exception, "OpenDocumentRowsAdapter.MainHolder.OnClickListener", "");
        }
        return false;
    }

    public final OpenDocumentRowsAdapter.MainHolder holder;
    public final double totalQtty;
    public final double availableQtty;


    public PositionLongClickListener(OpenDocumentRowsAdapter.MainHolder mainholder, double d, double d1)
    {
        holder = mainholder;
        totalQtty = d;
        availableQtty = d1;
    }
}
