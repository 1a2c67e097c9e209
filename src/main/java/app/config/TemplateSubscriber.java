/*
 * Observes signal events and restarts the per-template document counting on each one. It takes the
 * documents repository, a readable database and the current template list from Core. It then
 * launches a DocumentsCountsLoader coroutine in the repository's scope and stores the new Job in
 * the repository.
 */
package app.config;

import androidx.lifecycle.Observer;

import com.selribex.dct.core.Core;
import com.selribex.dct.documents.data.Template;

import app.db.DatabaseWrapper;
import app.documents.DocumentsCountsLoader;
import app.documents.DocumentsRepository;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import app.signal.SignalEvent;

import java.util.List;
import java.util.Objects;

public final class TemplateSubscriber implements Observer {
    public final Core owner;

    @Override
    public void onChanged(Object t) {
        SignalEvent event = (SignalEvent) t;
        DocumentsRepository repository = owner.getDocumentsRepository();
        DatabaseWrapper db = owner.createReadableDatabase();
        List<Template> templates = owner.getTemplatesRepository().getTemplates();
        // The repository, database and templates are fetched again on every event, so each loader
        // works with the templates current at that moment.
        Objects.requireNonNull(repository);
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(templates, "templates");
        // Replaces the running counts job with a new one that is given the previous job
        Job previousJob = repository.getJob();
        repository.setJob(BuildersKt.launch(repository, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new DocumentsCountsLoader(repository, previousJob, templates, db).invoke(continuation)));
    }

    public TemplateSubscriber(Core owner) {
        this.owner = owner;
    }
}
