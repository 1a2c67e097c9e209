/*
 * Routes the actions of an open-documents row to the owning list fragment. Close starts a checked
 * upload through the view model, and delete asks for confirmation through the view model. Open
 * navigates to the document screen through the list fragment's helper. The close and delete
 * actions take the fragment's activity as their context, so they throw if the fragment is
 * detached.
 */
package app.documents.tasks;

import com.selribex.dct.documents.ui.DocumentsListFragment;

import androidx.fragment.app.FragmentActivity;

import app.documents.IdleAction;
import documents.model.Document;
import kotlin.jvm.internal.Intrinsics;

public final class DocumentActionCallbacks
    implements OpenDocumentsViewAdapter.Callback
{

    public final void onClose(Document document)
    {
        Intrinsics.checkNotNullParameter(document, "document");
        FragmentActivity fragmentactivity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(fragmentactivity, "requireActivity()");
        // A close does not change the document here; it goes through checkedUpload, with
        // IdleAction.INSTANCE passed as the action argument.
        fragment.getViewModel().checkedUpload(fragmentactivity, document, IdleAction.INSTANCE);
    }

    public final void onDelete(Document document)
    {
        Intrinsics.checkNotNullParameter(document, "document");
        FragmentActivity fragmentactivity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(fragmentactivity, "requireActivity()");
        fragment.getViewModel().confirmDelete(fragmentactivity, document);
    }

    public final void onOpen(Document document)
    {
        Intrinsics.checkNotNullParameter(document, "document");
        DocumentsListFragment.navigateToDocument(fragment, document, true);
    }

    public final OpenDocumentsFragment fragment;

    public DocumentActionCallbacks(OpenDocumentsFragment listFragment)
    {
        fragment = listFragment;
    }
}
