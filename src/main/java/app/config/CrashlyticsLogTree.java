package app.config;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.logging.Logger;
import kotlin.jvm.internal.Intrinsics;

/**
 * Logger listener that forwards log lines and exceptions to Crashlytics.
 */
public final class CrashlyticsLogTree implements Logger.Listener {
    @Override
    public void onError(String messageTag, String msg) {
        Intrinsics.checkNotNullParameter(messageTag, "messageTag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Crashlytics stores log lines with their time since the core started, not with a
        // wall-clock time.
        // The line is written on the reporter's worker, so this call returns without waiting for
        // it.
        FirebaseCrashlytics.getInstance().log(msg);
    }

    @Override
    public void onException(String messageTag, Exception exc) {
        Intrinsics.checkNotNullParameter(messageTag, "messageTag");
        Intrinsics.checkNotNullParameter(exc, "exc");
        // The exception is recorded on the worker with the calling thread and the time of this
        // call.
        FirebaseCrashlytics.getInstance().recordException(exc);
    }
}
