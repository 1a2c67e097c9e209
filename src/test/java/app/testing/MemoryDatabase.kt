/*
 * Builds an SQLite database in memory for a test: the configuration has no name, so nothing is
 * written to a file. Its version-1 callback runs the given statements, in order, when the database
 * is first created.
 */
package app.testing

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.db.WritableDatabase
import org.robolectric.RuntimeEnvironment

/** An in-memory database of the app's data layer, made by the given statements */
fun memoryDatabase(vararg statements: String): WritableDatabase {
    val config = SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
        .callback(object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) = statements.forEach(db::execSQL)
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }).build()
    // Asking for the writable database opens it, and opening it runs onCreate, so the statements
    // have run before it is wrapped.
    return WritableDatabase(FrameworkSQLiteOpenHelperFactory().create(config).writableDatabase)
}
