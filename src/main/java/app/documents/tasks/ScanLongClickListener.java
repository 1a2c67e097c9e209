/*
 * Reports a long press on a scan card to the adapter's callback. It sends the row read at the
 * current position plus the quantity and weight captured when the card was bound; weight is null
 * when no weight column is set.
 */
package app.documents.tasks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.documents.tasks.PositionScansAdapter.MainHolder;
import android.content.ContentValues;
import app.helper.DbUtils;

public final class ScanLongClickListener implements View.OnLongClickListener {

  public final MainHolder holder;
  public final double handledCount;
  public final Double weight;

  public ScanLongClickListener(MainHolder holder, double handledCount, Double weight) {
    this.holder = holder;
    this.handledCount = handledCount;
    this.weight = weight;
  }

  @Override
  public final boolean onLongClick(View view) {
    try {
      if (this.holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
        ContentValues cv = holder.getValues(holder.getBindingAdapterPosition());
        this.holder.adapter.callback.onLongClick(cv, this.handledCount, this.weight);
        return true;
      }
    } catch (Exception e) {
      DbUtils.INSTANCE.logException(e, "PositionScansAdapter.MainHolder.OnClickListener", "");
    }
    // False leaves the long press unconsumed; this happens when the position is invalid or an
    // exception was logged.
    return false;
  }
  
}
