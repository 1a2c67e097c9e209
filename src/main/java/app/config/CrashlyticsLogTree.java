package app.config;

import d.d.c.r.f.g.r;
import d.d.c.r.f.g.s_2;
import d.d.c.r.f.g.t_2;
import d.d.c.r.f.g.y_2;

import app.logging.Logger;
import u.n.b.j;

import java.util.Date;
import java.util.Objects;

/**
 * Logger listener that forwards log lines and exceptions to Crashlytics.
 */
public final class CrashlyticsLogTree implements Logger.Listener {
    @Override
    public void onLog(String messageTag, String msg) {
        j.e(messageTag, "messageTag");
        j.e(msg, "msg");
        y_2 core = d.d.c.r.e.a().a;
        Objects.requireNonNull(core);
        // Crashlytics stores log lines with their time since the core started, not with a
        // wall-clock time.
        long elapsed = System.currentTimeMillis() - core.c;
        r reporter = core.f;
        // The line is written on the reporter's worker, so this call returns without waiting for
        // it.
        reporter.e_2.b(new s_2(reporter, elapsed, msg));
    }

    @Override
    public void onException(String messageTag, Exception exc) {
        j.e(messageTag, "messageTag");
        j.e(exc, "exc");
        r reporter = d.d.c.r.e.a().a.f;
        Thread thread = Thread.currentThread();
        Objects.requireNonNull(reporter);
        Date date = new Date();
        d.d.c.r.f.g.f worker = reporter.e_2;
        t_2 event = new t_2(reporter, date, exc, thread);
        // The exception is recorded on the worker with the calling thread and the time of this
        // call.
        worker.b(new d.d.c.r.f.g.g(worker, event));
    }
}
