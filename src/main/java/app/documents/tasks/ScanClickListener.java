/*
 * Turns a click on a scan card into a callback by reading the row at the holder's current adapter
 * position through getValues and passing those values to the adapter callback's onClick.
 */
package app.documents.tasks;

import android.content.ContentValues;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.documents.tasks.PositionScansAdapter.MainHolder;
import app.helper.DbUtils;

public final class ScanClickListener implements View.OnClickListener {

  public final MainHolder holder;

  public ScanClickListener(MainHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View view) {
    try {
      // NO_POSITION means the holder has no valid position now, so the click is ignored.
      if (this.holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
        ContentValues cv = holder.getValues(holder.getBindingAdapterPosition());
        this.holder.adapter.callback.onClick(cv);
      }
    } catch (Exception e) {
      // A failure while reading the row or inside the callback is logged instead of thrown.
      DbUtils.INSTANCE.logException(e, "PositionScansAdapter.MainHolder.OnClickListener", "");
    }
  }
  
}
