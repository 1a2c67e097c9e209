package app.client.core.db

import android.content.Context
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.db.BarCodeTable
import app.db.DatabaseWrapper
import app.db.DirectoriesTable
import app.db.DocumentsTable
import app.db.TemplatesTable
import com.selribex.dct.db.AppDatabase

/**
 * Creates, in a new database, the fixed tables beside Room's own: templates, documents, the list
 * of directories and the barcode columns of each directory.
 */
class DatabaseCallback(context: Context) : RoomDatabase.Callback() {
    /**
     * Room calls this only when it first creates the database file, not on later opens, so tables
     * added here never reach an existing database.
     */
    override fun onCreate(db: SupportSQLiteDatabase) {
        val database = DatabaseWrapper(db)
        AppDatabase.createTable(database, TemplatesTable())
        AppDatabase.createTable(database, DocumentsTable())
        AppDatabase.createTable(database, DirectoriesTable())
        AppDatabase.createTable(database, BarCodeTable())
    }
}
