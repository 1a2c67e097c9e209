package app.documents.tasks;

import android.view.View;

/**
 * Passes the stored coordinates to the listener on click, with no check of the row position.
 */
public final class PositionClickListener
    implements View.OnClickListener
{

    public final void onClick(View view)
    {
        holder.getAdapter().getCallback().onTotalsUpdated(latitude, longitude);
    }

    public final OpenDocumentRowsAdapter.MainHolder holder;
    public final double latitude;
    public final double longitude;


    public PositionClickListener(OpenDocumentRowsAdapter.MainHolder mainholder, double d, double d1)
    {
        holder = mainholder;
        latitude = d;
        longitude = d1;
    }
}
