package app.documents;

import documents.model.Document;

import androidx.lifecycle.ViewModelKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class StartJobAction extends Lambda<Unit> implements Function0<Unit> {

    public final DocumentViewModel scope;
    public final Function0<Unit> callback;
    public final Document store;

    @Override
    public Unit invoke() {
        BuildersKt.launch(ViewModelKt.getViewModelScope(scope), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, cont) -> new CheckedCleanTask(this).invoke(cont));
        return Unit.INSTANCE;
    }

    public StartJobAction(DocumentViewModel scope, Document store, Function0<Unit> callback) {
        super(0);
        this.scope = scope;
        this.store = store;
        this.callback = callback;
    }
}
