package app.documents;

import documents.model.Document;

import u.i;
import u.n.a.a_2;
import u.n.b.k;

public final class StartJobAction extends k implements a_2<i> {

    public final DocumentViewModel scope;
    public final a_2<i> callback;
    public final Document store;

    @Override
    public Object a() {
        d.f.a.m.c0(s.j.b.e.I(scope), null, null, new CheckedCleanTask(this, null), 3);
        return i.a;
    }

    public StartJobAction(DocumentViewModel scope, Document store, a_2<i> callback) {
        super(0);
        this.scope = scope;
        this.store = store;
        this.callback = callback;
    }
}
