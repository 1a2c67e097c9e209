package app.documents.tasks;

import android.content.ContentValues;
import android.view.View;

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
      // -1 means the holder has no valid position now, so the click is ignored.
      if (this.holder.getBindingAdapterPosition() != -1) {
        MainHolder mainHolder = this.holder;
        ContentValues cv = mainHolder.getValues(mainHolder.getBindingAdapterPosition());
        this.holder.adapter.callback.onClick(cv);
      }
    } catch (Exception e) {
      DbUtils.INSTANCE.logException(e, "PositionScansAdapter.MainHolder.OnClickListener", "");
    }
  }
  
}
