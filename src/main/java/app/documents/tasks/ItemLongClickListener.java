package app.documents.tasks;

import android.view.View;

import app.documents.tasks.DocumentViewAdapter.MainHolder;
import android.content.ContentValues;
import s.v.m;

public final class ItemLongClickListener implements View.OnLongClickListener {

  public final MainHolder holder;
  public final double handledCount;
  public final Double weight;

  public ItemLongClickListener(MainHolder holder, double handledCount, Double weight) {
    this.holder = holder;
    this.handledCount = handledCount;
    this.weight = weight;
  }

  @Override
  public final boolean onLongClick(View view) {
    try {
      // Returns true only when the callback ran; otherwise the long click is left unconsumed.
      if (this.holder.f() != -1) {
        MainHolder mainHolder = this.holder;
        ContentValues cv = mainHolder.getValues(mainHolder.f());
        // Passes the quantity and weight taken at bind time, not values read from the row again.
        this.holder.adapter.callback.onLongClick(cv, this.handledCount, this.weight);
        return true;
      }
    } catch (Exception e) {
      m.x(e, "DocumentViewAdapter.MainHolder.OnClickListener", null, 4);
    }
    return false;
  }
  
}
