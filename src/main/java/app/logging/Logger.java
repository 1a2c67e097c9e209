/*
 * Writes tagged messages to the Android log without printing them on the calling path.
 * logWithTrace and logException build the text, either the message plus an optional dump of the
 * current stack or the exception's own trace. They pass it to enqueuePrint, then tell the optional
 * Listener. enqueuePrint launches a coroutine in the scope built by the constructor, and that
 * coroutine runs printChunks, which cuts or splits long text and calls emit. The public flags are
 * read each time a message is logged or printed, so changes apply to later calls.
 */
package app.logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public class Logger {
    /**
     * Checked only by logWithTrace; logException prints whatever its value.
     */
    public boolean enabled;
    /**
     * When set, each message gets one tab-indented line per frame of the calling thread's stack.
     */
    public boolean includeStackTrace;
    public Listener listener;
    public final CoroutineScope scope;
    public boolean splitLongMessages;

    /**
     * Called on the caller's thread right after the print is queued, so it may run before the text
     * reaches the log.
     */
    public interface Listener {
        void onError(String messageTag, String err);

        void onException(String messageTag, Exception exc);
    }

    public Logger() {
        // A supervisor job keeps one failed child from cancelling the scope, so later prints can
        // still launch.
        CompletableJob job = SupervisorKt.SupervisorJob(null);
        // Prints run on the main thread; the immediate dispatcher can run them in place when
        // already on it instead of posting them.
        this.scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getMain().getImmediate()));
    }

    // Messages longer than 3500 chars are cut, or printed in 3500-char chunks when splitLongMessages is set.
    public static final void printChunks(Logger logger, String tag, String message, Level level) {
        // Exclusive end index of the next chunk, moved forward 3500 at a time.
        int end = 3500;
        String prefix;
        if (message.length() <= 3500) {
            prefix = tag + ": ";
        } else {
            int start = 0;
            if (!logger.splitLongMessages) {
                prefix = tag + ": ";
                message = message.substring(0, 3500);
            } else {
                // For 8000 chars this emits [0,3500) and [3500,7000), then the tail [7000,8000)
                // below; exactly 7000 chars gives two 3500-char chunks.
                for (; end < message.length(); end += 3500) {
                    String chunkPrefix = tag + ": ";
                    String chunk = message.substring(start, end);
                    logger.emit(chunkPrefix, chunk, level);
                    start = end;
                }
                prefix = tag + ": ";
                message = message.substring(start);
            }
        }
        logger.emit(prefix, message, level);
    }

    // Bit 4 of the mask selects the default level, Level.WARNING.
    public static void logWithTrace$default(Logger logger, String messageTag, String err, Level level, int mask, Object unused) {
        Level logLevel;
        // A clear bit keeps the caller's level, even null, which emit treats as info.
        if ((mask & 4) != 0) {
            logLevel = Level.WARNING;
        } else {
            logLevel = level;
        }
        if (logger.enabled) {
            StringBuilder builder = new StringBuilder();
            builder.append(err);
            builder.append('\n');
            if (logger.includeStackTrace) {
                // The dump also holds the logger's own frames, since it is taken inside this
                // method.
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                int length = stackTrace.length;
                for (int index = 0; index < length; index++) {
                    builder.append("\tin " + stackTrace[index]);
                    builder.append('\n');
                }
            }
            logger.enqueuePrint(messageTag, builder.toString(), logLevel);
            Listener listener = logger.listener;
            if (listener != null) {
                // The listener gets only the bare message, without the newline or stack lines.
                listener.onError(messageTag, err);
            }
        }
    }

    public static void logWithTrace(Logger logger, String messageTag, String err, Level level, int mask, Object unused) {
        logWithTrace$default(logger, messageTag, err, level, mask, unused);
    }

    /** As logWithTrace on the logger, for the callers that name the logger first */
    public static void logWithTrace(Logger logger, String messageTag, String err) {
        logger.logWithTrace(messageTag, err);
    }

    public final void logWithTrace(String messageTag, String err) {
        // Mask 4 with a null level makes these messages WARNING, so they reach Log.e.
        logWithTrace$default(this, messageTag, err, null, 4, null);
    }

    public final void logException(String messageTag, Exception exc) {
        StringWriter writer = new StringWriter();
        // The printed text is the full trace, including causes, and it is queued whatever the
        // enabled flag is.
        exc.printStackTrace(new PrintWriter(writer));
        enqueuePrint(messageTag, writer.toString(), Level.WARNING);
        Listener listener = this.listener;
        if (listener != null) {
            listener.onException(messageTag, exc);
        }
    }

    public final void enqueuePrint(String messageTag, String message, Level level) {
        @DebugMetadata(c = "ru.cyleto.logutils.LogUtilsClass$printLogQueued$1", f = "LogUtils.kt", l = {}, m = "invokeSuspend")
        final class PrintTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            public PrintTask(Continuation continuation) {
                super(2, continuation);
            }

            @Override
            public final Continuation<Unit> create(Object o, Continuation<?> completion) {
                // The scope argument is ignored; every task only reads the tag, message and level
                // captured from enqueuePrint.
                return (Continuation<Unit>) (Continuation) new PrintTask(completion);
            }

            @Override
            public final Object invoke(CoroutineScope o, Continuation<? super Unit> completion) {
                PrintTask task = (PrintTask) (Object) create(o, completion);
                Unit unit = Unit.INSTANCE;
                // Runs the body straight away, since it never suspends.
                task.invokeSuspend(unit);
                return unit;
            }

            @Override
            public final Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                try {
                    Logger.printChunks(Logger.this, messageTag, message, level);
                } catch (Exception exception) {
                    // A failure while printing is only written to standard error, so it never
                    // cancels the coroutine or reaches the caller.
                    exception.printStackTrace();
                }
                return Unit.INSTANCE;
            }
        }
        // Each call launches its own coroutine; with several pending, the dispatcher decides their
        // order.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PrintTask(null));
    }

    public final void emit(String tag, String message, Level level) {
        // Only WARNING maps to Log.e; null and every other Level, SEVERE included, go to Log.i.
        if (Intrinsics.areEqual(level, Level.WARNING)) {
            Log.e(tag, message);
        } else {
            Log.i(tag, message);
        }
    }
}
