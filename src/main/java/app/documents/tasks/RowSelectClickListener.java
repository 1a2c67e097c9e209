package app.documents.tasks;

import android.content.ContentValues;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Selects the row the holder is bound to at the moment of the click.
 */
public final class RowSelectClickListener
    implements View.OnClickListener
{

    /**
     * Selects the row this holder shows at click time, read from its current adapter position
     * rather than one captured at bind time.
     */
    public final void onClick(View view)
    {
        try
        {
            // NO_POSITION means the holder is no longer bound, so a click during removal or
            // rebind does nothing.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
            {
                // The position is taken at click time, so a row moved since binding selects what
                // the holder shows now.
                ContentValues contentvalues = holder.getRowValues(holder.getAdapterPosition());
                holder.getAdapter().getCallback().onItemSelected(contentvalues);
            }
            return;
        }
        catch (Exception exception)
        {
            // Any failure while reading row values or selecting is logged and swallowed, so the click
            // never crashes.
            app.helper.DbUtils.INSTANCE.logException(exception, "OpenDocumentRowsAdapter.MainHolder.OnClickListener", "");
        }
    }

    public final OpenDocumentRowsAdapter.MainHolder holder;


    /**
     * One listener per holder, kept for the holder's lifetime.
     */
    public RowSelectClickListener(OpenDocumentRowsAdapter.MainHolder mainholder)
    {
        holder = mainholder;
    }
}
