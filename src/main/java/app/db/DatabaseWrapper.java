package app.db;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * A thin wrapper around an androidx.sqlite.db.SupportSQLiteDatabase.
 */
public class DatabaseWrapper {
	/** the underlying database instance */
	public final SupportSQLiteDatabase db;

	/**
	 * The database is stored as given; all statements run on it directly.
	 */
	public DatabaseWrapper(SupportSQLiteDatabase db) {
		this.db = db;
	}
}
