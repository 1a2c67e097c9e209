/*
 * Routes clicks from a closed-documents list to the fragment it holds. A plain click navigates to
 * the document with the flag false. A long click asks the fragment's view model, through the host
 * activity, to check the document back into work.
 */
package app.documents.tasks;

import app.documents.DocumentsViewModel;
import documents.model.Document;
import com.selribex.dct.documents.ui.DocumentsListFragment;

/**
 * Listener delegate. Does nothing new, just the routine.
 */
public final class DocumentSelectionListener implements CloseDocumentsAdapter.Listener {

  public final CloseDocumentsFragment holder;

  public DocumentSelectionListener(CloseDocumentsFragment holder) {
    this.holder = holder;
  }

  @Override
  public void onItemClicked(Document document) {
    DocumentsListFragment.navigateToDocument(this.holder, document, false);
  }

  @Override
  public void onItemLongClicked(Document document) {
    this.holder.getViewModel()
        .checkedReturnToWork(this.holder.requireActivity(), document);
  }
  
}
