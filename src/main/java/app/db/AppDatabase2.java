package app.db;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the handle to the base wrapper.
 */
public final class AppDatabase2 extends DatabaseWrapper {
    public AppDatabase2(s.z.a.b db) {
        super(db);
        Intrinsics.checkNotNullParameter(db, "db");
    }
}
