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

public final class LaunchAction extends Lambda<Unit> implements Function0<Unit> {

    public final DocumentViewModel scope;
    public final Function0<Unit> callback;
    public final DocumentTable controller;
    public final Document store;

    @Override
    public Unit invoke() {
        BuildersKt.launch(ViewModelKt.getViewModelScope(scope), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, cont) -> new CheckedUndoAction(this).invoke(cont));
        return Unit.INSTANCE;
    }

    public LaunchAction(DocumentViewModel scope, Document store, DocumentTable controller, Function0<Unit> callback) {
        super(0);
        this.scope = scope;
        this.store = store;
        this.controller = controller;
        this.callback = callback;
    }
}
