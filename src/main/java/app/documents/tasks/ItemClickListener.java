package app.documents.tasks;

import android.content.ContentValues;
import android.view.View;

import app.documents.tasks.DocumentRowsAdapter.DocumentHolder;
import s.v.m;

public final class ItemClickListener implements View.OnClickListener {

  public final DocumentHolder holder;

  public ItemClickListener(DocumentHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View view) {
    try {
      // -1 means the holder has no valid position now, so the click is ignored.
      if (this.holder.f() != -1) {
        DocumentHolder documentHolder = this.holder;
        ContentValues cv = documentHolder.valuesAt(documentHolder.f());
        this.holder.adapter.callback.onRowValues(cv);
      }
    } catch (Exception e) {
      m.x(e, "DocumentViewAdapter.MainHolder.OnClickListener", null, 4);
    }
  }
  
}
