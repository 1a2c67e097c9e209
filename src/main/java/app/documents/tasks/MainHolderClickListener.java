package app.documents.tasks;

import android.content.ContentValues;
import android.view.View;

import app.documents.tasks.DocumentViewAdapter.MainHolder;
import s.v.m;

public final class MainHolderClickListener implements View.OnClickListener {

  public final MainHolder holder;

  public MainHolderClickListener(MainHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View view) {
    try {
      // -1 means the holder has no valid position now, so the click is ignored.
      if (this.holder.f() != -1) {
        MainHolder mainHolder = this.holder;
        ContentValues cv = mainHolder.getValues(mainHolder.f());
        this.holder.adapter.callback.onClick(cv);
      }
    } catch (Exception e) {
      m.x(e, "DocumentViewAdapter.MainHolder.OnClickListener", null, 4);
    }
  }
  
}
