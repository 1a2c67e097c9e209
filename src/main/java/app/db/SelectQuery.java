/*
 * Holds an SQL query with an optional list of bind names and runs it as a Kotlin suspend function
 * that hands back a Cursor. run checks the argument count against the binds and runs the query. It
 * logs the query, the args, and the cursor's row count and column names. It then resumes a
 * SafeContinuation within the same call and returns that continuation's result. The query and
 * binds can also move through a Parcel.
 */
package app.db;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.logging.AppLogger;
import app.logging.Logger;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.List;

public final class SelectQuery implements Parcelable {

    public static final Creator<SelectQuery> CREATOR = new SelectQueryCreator();
    public final String query;
    public final List<String> binds;

    // Runs the query and hands the cursor to the continuation; a failure while querying resumes it with the exception.
    public final /* suspend */ Object run(
                    DatabaseWrapper db, String[] args, Continuation<? super Cursor> cont) {
        try {
            List<String> binds = this.binds;
            // The count is checked only when binds is not null. For example, two binds and three
            // args throw with Expected: 2. Received: 3, before anything is logged or queried.
            if (binds != null && (args.length != binds.size()))
                throw new Exception(
                        ("Incorrect binds number. Expected: " + this.binds.size() + ". Received: " + args.length));
            // Wraps the caller's continuation so that getOrThrow below can return the value
            // resumed inside this same call.
            SafeContinuation continuation = new SafeContinuation<>(IntrinsicsKt.intercepted(cont));
            Cursor cursor = null;
            try {
                AppLogger appLogger = AppLogger.instance;
                Logger.logWithTrace$default(appLogger, "SelectQuery.run.query", query, null, 4, null);
                Logger.logWithTrace$default(appLogger, "SelectQuery.run.binds",
                                            ArraysKt.joinToString(args, ", ", "", "", -1, "...",
                                                                                     ArgFormatter.bindsFormat), null, 4, null);
                cursor = db.db.query(query, args);
                Intrinsics.checkNotNullExpressionValue(cursor, "cursor");
                Logger.logWithTrace$default(
                        appLogger, "SelectQuery.run.cursor.count", String.valueOf(cursor.getCount()), null, 4, null);
                String[] strArr = cursor.getColumnNames();
                Intrinsics.checkNotNullExpressionValue(strArr, "cursor.columnNames");
                Logger.logWithTrace$default(appLogger, "SelectQuery.run.cursor.columnNames",
                                            ArraysKt.joinToString(strArr, ", ", "", "", -1, "...", ArgFormatter.columnFormat), null, 4, null);
                continuation.resumeWith(cursor);
            } catch (Exception e) {
                // A cursor opened before the failure is closed
                if (cursor != null) cursor.close();
                continuation.resumeWith(ResultKt.createFailure(e));
            }
            // Since resumeWith has already run, this returns the cursor or rethrows the stored
            // exception, which then reaches the outer catch.
            Object result = continuation.getOrThrow();
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                // When the suspended marker comes back, the caller's coroutine is resumed later
                // through the continuation, so the marker is returned unchanged.
                Intrinsics.checkNotNullParameter(cont, "frame");
            }
            return result;
        } catch (Throwable thrown) {
            // Declaring the call as returning RuntimeException lets the compiler treat it as the
            // end of the method. The original throwable, checked or not, passes through unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // run without args, as run$default with bit 2 set: an empty array
    public final /* suspend */ Object run(DatabaseWrapper db, Continuation<? super Cursor> cont) {
        return run(db, new String[0], cont);
    }

    public SelectQuery(String query, List<String> binds) {
        Intrinsics.checkNotNullParameter(query, "query");
        this.query = query;
        this.binds = binds;
    }

    public static Object run$default(SelectQuery selectQuery, DatabaseWrapper db, String[] args, Continuation cont, int mask) {
        // Bit 2 of mask swaps the given args for an empty array. For example, mask 2 runs with no
        // args, while mask 0 passes args on.
        return selectQuery.run(db, (mask & 2) != 0 ? new String[0] : args, cont);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(query);
        parcel.writeStringList(binds);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class ArgFormatter extends Lambda<CharSequence> implements Function1<String, CharSequence> {
        public static final ArgFormatter bindsFormat = new ArgFormatter(0);
        public static final ArgFormatter columnFormat = new ArgFormatter(1);
        public final int level;

        public ArgFormatter(int level) {
            super(1);
            this.level = level;
        }

        @Override
        public final CharSequence invoke(String it) {
            // Both known levels return the string unchanged and differ only in the null check: a
            // parameter check for bindsFormat and an expression check for columnFormat. Any other
            // level throws NullPointerException.
            switch (this.level) {
                case (0):
                    Intrinsics.checkNotNullParameter(it, "it");
                    return it;
                case (1):
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    return it;
                default:
                    throw null;
            }
        }
    }

    public static final class SelectQueryCreator implements Creator<SelectQuery> {
        @Override
        public SelectQuery createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Reads the query and then the bind list, the order in which writeToParcel writes
            // them.
            return new SelectQuery(in.readString(), in.createStringArrayList());
        }

        @Override
        public SelectQuery[] newArray(int size) {
            return new SelectQuery[size];
        }
    }
}
