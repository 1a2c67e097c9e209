package app.logging;

import android.util.Log;

import d.f.a.m;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

import u.i;
import u.l.d_2;
import u.l.f;
import u.l.k.a.e;
import u.l.k.a.h;
import u.n.a.p;
import u.n.b.j;

import v.a.a0;
import v.a.h1;
import v.a.j0;
import v.a.k1;
import v.a.q;
import v.a.y_2;

public class Logger {
    public boolean enabled;
    public boolean includeStackTrace;
    public Listener listener;
    public final a0 scope;
    public boolean splitLongMessages;

    public interface Listener {
        void onError(String messageTag, String err);

        void onException(String messageTag, Exception exc);
    }

    public Logger() {
        q job = m.b(null, 1);
        y_2 dispatcher = j0.a;
        k1 mainDispatcher = v.a.b2.m.b.C0();
        this.scope = m.a(f.a_2.a_3.d((h1) job, mainDispatcher));
    }

    // Messages longer than 3500 chars are cut, or printed in 3500-char chunks when splitLongMessages is set.
    public static final void printChunks(Logger logger, String tag, String message, Level level) {
        int end = 3500;
        String prefix;
        if (message.length() <= 3500) {
            prefix = d.c.a.a.a_2.i(tag, ": ");
        } else {
            int start = 0;
            if (!logger.splitLongMessages) {
                prefix = d.c.a.a.a_2.i(tag, ": ");
                // Without splitting, everything past the first 3500 chars is dropped.
                message = message.substring(0, 3500);
            } else {
                // Prints every full 3500-char chunk; the loop ends with start at the last
                // boundary, so the tail of 1 to 3500 chars is printed below. A 7200-char message
                // gives chunks 0-3500, 3500-7000, then 7000-7200.
                for (; end < message.length(); end += 3500) {
                    String chunkPrefix = d.c.a.a.a_2.i(tag, ": ");
                    String chunk = message.substring(start, end);
                    logger.emit(chunkPrefix, chunk, level);
                    start = end;
                }
                prefix = d.c.a.a.a_2.i(tag, ": ");
                message = message.substring(start);
            }
        }
        logger.emit(prefix, message, level);
    }

    // Bit 4 of the mask selects the default level, Level.WARNING.
    public static void logWithTrace$default(Logger logger, String messageTag, String err, Level level, int mask, Object unused) {
        Level logLevel;
        // Any other mask keeps the level the caller passed, including null.
        if ((mask & 4) != 0) {
            logLevel = Level.WARNING;
        } else {
            logLevel = level;
        }
        // When disabled, nothing is printed and the listener is not notified.
        if (logger.enabled) {
            StringBuilder builder = new StringBuilder();
            builder.append(err);
            builder.append('\n');
            if (logger.includeStackTrace) {
                // The trace is the current thread's, taken at the call, so it shows where the log
                // was requested rather than where it is printed.
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                int length = stackTrace.length;
                for (int index = 0; index < length; index++) {
                    builder.append("\tin " + stackTrace[index]);
                    builder.append('\n');
                }
            }
            // The listener gets only the bare error text, without the appended trace.
            logger.enqueuePrint(messageTag, builder.toString(), logLevel);
            Listener listener = logger.listener;
            if (listener != null) {
                listener.onError(messageTag, err);
            }
        }
    }

    public final void logException(String messageTag, Exception exc) {
        StringWriter writer = new StringWriter();
        exc.printStackTrace(new PrintWriter(writer));
        // Exceptions are always logged at WARNING and are not gated by enabled.
        enqueuePrint(messageTag, writer.toString(), Level.WARNING);
        Listener listener = this.listener;
        if (listener != null) {
            listener.onException(messageTag, exc);
        }
    }

    public final void enqueuePrint(String messageTag, String message, Level level) {
        @e(c = "ru.cyleto.logutils.LogUtilsClass$printLogQueued$1", f = "LogUtils.kt", l = {}, m = "invokeSuspend")
        final class PrintTask extends h implements p<a0, d_2<? super i>, Object> {
            public PrintTask(d_2 continuation) {
                super(2, continuation);
            }

            @Override
            public final d_2<i> a(Object o, d_2<?> completion) {
                return (d_2<i>) (d_2) new PrintTask(completion);
            }

            @Override
            public final Object d(Object o, Object completion) {
                PrintTask task = (PrintTask) (Object) a(o, (d_2) completion);
                i unit = i.a;
                task.k(unit);
                return unit;
            }

            @Override
            public final Object k(Object result) {
                m.u0(result);
                // A failure while printing is reported to stderr and never reaches the caller or
                // cancels the scope.
                try {
                    Logger.printChunks(Logger.this, messageTag, message, level);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return i.a;
            }
        }
        // Printing happens later on the scope's main dispatcher, so this returns at once and order
        // relative to other work on that thread is not immediate.
        m.U(this.scope, null, null, new PrintTask(null), 3, null);
    }

    public final void emit(String tag, String message, Level level) {
        // WARNING maps to Log.e; every other level, including SEVERE, goes to Log.i.
        if (j.a(level, Level.WARNING)) {
            Log.e(tag, message);
        } else {
            Log.i(tag, message);
        }
    }
}
