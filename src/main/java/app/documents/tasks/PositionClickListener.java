package app.documents.tasks;

import android.view.View;

/**
 * Passes the stored totals to the listener on click, with no check of the row position.
 */
public final class PositionClickListener
    implements View.OnClickListener
{

    public final void onClick(View view)
    {
        holder.getAdapter().getCallback().onTotalsUpdated(totalQtty, availableQtty);
    }

    public final OpenDocumentRowsAdapter.MainHolder holder;
    public final double totalQtty;
    public final double availableQtty;


    public PositionClickListener(OpenDocumentRowsAdapter.MainHolder mainholder, double d, double d1)
    {
        holder = mainholder;
        totalQtty = d;
        availableQtty = d1;
    }
}
