/*
 * Row-values callback that ignores every row it receives.
 */
package app.documents.tasks;

import android.content.ContentValues;

public final class NoOpDocumentListener implements ClosedDocumentRowsAdapter.RowValuesCallback {

  @Override
  public void onRowValues(ContentValues cv) {
  }

}
