package app.documents.tasks;

import android.content.ContentValues;
import android.view.View;

/**
 * Selects the row the holder is bound to at the moment of the click.
 */
public final class RowSelectClickListener
    implements View.OnClickListener
{

    public final void onClick(View view)
    {
        try
        {
            // A value of -1 means the holder is no longer bound, so a click during removal or
            // rebind does nothing.
            if (holder.getAdapterPosition() != -1)
            {
                OpenDocumentRowsAdapter.MainHolder mainholder = holder;
                ContentValues contentvalues = mainholder.getRowValues(mainholder.getAdapterPosition());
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


    public RowSelectClickListener(OpenDocumentRowsAdapter.MainHolder mainholder)
    {
        holder = mainholder;
    }
}
