package app.documents;

import app.db.DocumentTable;
import documents.model.Document;

import u.i;
import u.n.a.a_2;
import u.n.b.k;

public final class LaunchAction extends k implements a_2<i> {

    public final DocumentViewModel scope;
    public final a_2<i> callback;
    public final DocumentTable controller;
    public final Document store;

    @Override
    public Object a() {
        d.f.a.m.c0(s.j.b.e.I(scope), null, null, new CheckedUndoAction(this, null), 3);
        return i.a;
    }

    public LaunchAction(DocumentViewModel scope, Document store, DocumentTable controller, a_2<i> callback) {
        super(0);
        this.scope = scope;
        this.store = store;
        this.controller = controller;
        this.callback = callback;
    }
}
