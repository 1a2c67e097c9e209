package app.documents;

import documents.model.Document;

import androidx.lifecycle.ViewModelKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;

public final class StartJobAction extends Lambda<Unit> implements Function0<Unit> {

    public final DocumentViewModel scope;
    public final Function0<Unit> callback;
    public final Document store;

    @Override
    public Unit invoke() {
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(scope), null, null, (coroutineScope, cont) -> new CheckedCleanTask(this).invoke(cont), 3, null);
        return Unit.INSTANCE;
    }

    public StartJobAction(DocumentViewModel scope, Document store, Function0<Unit> callback) {
        super(0);
        this.scope = scope;
        this.store = store;
        this.callback = callback;
    }
}
