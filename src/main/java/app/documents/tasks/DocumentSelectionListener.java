package app.documents.tasks;

import app.documents.DocumentsViewModel;
import documents.model.Document;
import com.selribex.dct.documents.ui.DocumentsListFragment;

/**
 * Listener delegate. Does nothing new, just the routine.
 */
public final class DocumentSelectionListener implements DocumentsAdapter.SelectionCallback {

  public final DocumentsListActions holder;

  public DocumentSelectionListener(DocumentsListActions holder) {
    this.holder = holder;
  }

  @Override
  public void onItemClicked(Document document) {
    // false is passed through as the navigation flag on a plain click.
    DocumentsListFragment.navigateToDocument(this.holder.owner, document, false);
  }

  @Override
  public void onItemLongClicked(Document document) {
    ((DocumentsViewModel)this.holder.owner.listViewModelLazy.getValue())
        .checkedReturnToWork(this.holder.owner.requireActivity(), document);
  }
  
}
