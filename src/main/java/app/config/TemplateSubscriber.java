package app.config;

import com.selribex.dct.documents.data.Template;

import app.db.DatabaseWrapper;
import app.documents.DocumentsCountsLoader;
import app.documents.DocumentsRepository;
import app.signal.SignalEvent;
import d.f.a.m;
import u.n.b.j;

import java.util.List;
import java.util.Objects;

import s.q.u_2;

import v.a.c1;

/**
 * On each signal event it restarts the loading of document counts for the current templates.
 */
public final class TemplateSubscriber<T> implements u_2 {
    public final DocumentsViewModel owner;

    @Override
    public void a(Object t) {
        SignalEvent event = (SignalEvent) t;
        DocumentsRepository repository = owner.outer.getDocumentsRepository();
        DatabaseWrapper db = owner.outer.getDb();
        List<Template> templates = owner.outer.getTemplatesState().templates;
        Objects.requireNonNull(repository);
        j.e(db, "db");
        j.e(templates, "templates");
        // Replaces the running counts job with a new one that is given the previous job
        c1 previousJob = repository.job;
        repository.job = m.c0(repository, null, null, new DocumentsCountsLoader(repository, previousJob, templates, db, null), 3);
    }

    public TemplateSubscriber(DocumentsViewModel owner) {
        this.owner = owner;
    }
}
