/*
 * Gives a SupportSQLiteDatabase the DatabaseWrapper type without adding behaviour of its own.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteDatabase;
import kotlin.jvm.internal.Intrinsics;

public final class WritableDatabase extends DatabaseWrapper {
    public WritableDatabase(SupportSQLiteDatabase db) {
        super(db);
        Intrinsics.checkNotNullParameter(db, "db");
    }
}
