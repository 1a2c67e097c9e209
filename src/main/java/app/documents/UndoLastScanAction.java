/*
 * A zero-argument action that starts the undo work on the view model's coroutine scope and returns
 * at once. CheckedUndoAction receives this action, whose fields carry the view model, document,
 * table and callback.
 */
package app.documents;

import app.db.DocumentTable;
import documents.model.Document;

import androidx.lifecycle.ViewModelKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class UndoLastScanAction extends Lambda<Unit> implements Function0<Unit> {

    public final DocumentViewModel viewModel;
    public final Function0<Unit> callback;
    public final DocumentTable table;
    public final Document document;

    @Override
    public Unit invoke() {
        // The launch uses viewModelScope, so clearing the view model cancels an undo that is still
        // running.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, cont) -> new CheckedUndoAction(this).invoke(cont));
        return Unit.INSTANCE;
    }

    public UndoLastScanAction(DocumentViewModel viewModel, Document document, DocumentTable table, Function0<Unit> callback) {
        // Lambda's argument is the arity, which is zero, as for Function0.
        super(0);
        this.viewModel = viewModel;
        this.document = document;
        this.table = table;
        this.callback = callback;
    }
}
