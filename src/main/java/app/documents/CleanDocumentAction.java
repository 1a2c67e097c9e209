/*
 * A zero-argument action that starts the document work on the view model's coroutine scope and
 * returns at once. The work itself runs in CheckedCleanTask, which receives this action and,
 * through it, the view model, document and callback.
 */
package app.documents;

import documents.model.Document;

import androidx.lifecycle.ViewModelKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class CleanDocumentAction extends Lambda<Unit> implements Function0<Unit> {

    public final DocumentViewModel viewModel;
    public final Function0<Unit> callback;
    public final Document document;

    @Override
    public Unit invoke() {
        // The launch uses viewModelScope, so the task is cancelled once the view model is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, cont) -> new CheckedCleanTask(this).invoke(cont));
        return Unit.INSTANCE;
    }

    public CleanDocumentAction(DocumentViewModel viewModel, Document document, Function0<Unit> callback) {
        super(0);
        this.viewModel = viewModel;
        this.document = document;
        this.callback = callback;
    }
}
