/*
 * Runs one precompiled SQL statement that returns no rows and reports completion through a Kotlin
 * coroutine continuation. Each call binds a fresh array of string values to it. The statement is
 * compiled once in the constructor and reused. Each execute call therefore clears the old
 * bindings, binds the values by position and runs the statement synchronously. It then resumes the
 * continuation with Unit or with the caught failure.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BindQuery {
    public final List<String> bindKeys;
    public final SupportSQLiteStatement statement;

    public BindQuery(DatabaseWrapper db, String query, List<String> bindKeys) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(bindKeys, "bindKeys");
        this.bindKeys = bindKeys;
        // Compiling here makes a malformed query fail at construction rather than at the first
        // execute; bindKeys is kept only for its size.
        this.statement = db.db.compileStatement(query);
    }

    public final Object execute(String[] binds, Continuation<? super Unit> continuation) {
        try {
            // A count mismatch throws before any binding, so the statement keeps its previous
            // bindings and the continuation is never resumed.
            if (!(binds.length == this.bindKeys.size())) {
                throw new Exception("Incorrect binds number. Expected: " + this.bindKeys.size() + ". Received: " + binds.length);
            }
            SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
            try {
                this.statement.clearBindings();
                int length = binds.length;
                // Binding indexes are 1-based, so i is incremented before bindString: binds ["a",
                // "b"] become bindString(1, "a") and then bindString(2, "b").
                int i = 0;
                while (i < length) {
                    String bind = binds[i];
                    i++;
                    this.statement.bindString(i, bind);
                }
                this.statement.execute();
                safeContinuation.resumeWith(Unit.INSTANCE);
            } catch (Exception e) {
                safeContinuation.resumeWith(ResultKt.createFailure(e));
            }
            // The continuation was already resumed above, so getOrThrow returns Unit at once or
            // rethrows the stored failure.
            Object result = safeContinuation.getOrThrow();
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                Intrinsics.checkNotNullParameter(continuation, "frame");
            }
            return result;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
