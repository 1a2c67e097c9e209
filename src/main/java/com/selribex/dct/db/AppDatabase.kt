package com.selribex.dct.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.auth.db.User
import app.auth.db.UserDao
import app.db.ColumnDef
import app.db.DatabaseWrapper
import app.db.TableInfo

/**
 * The app's database. Room keeps the Users table; the tables of templates, documents and
 * directories follow the files of the back office and are made and changed through the companion.
 */
@Database(entities = [User::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao

    companion object {
        /** The one instance of the process, once Core has built it */
        @JvmStatic
        var database: AppDatabase? = null

        /** Creates the table unless it exists; names are quoted, since they may hold dots */
        @JvmStatic
        fun createTable(db: DatabaseWrapper, table: TableInfo) {
            // Each column is written as its quoted name, its type name, then each attribute's
            // toString, all separated by spaces.
            val columns = table.columns.joinToString(", ") { column(it) }
            // IF NOT EXISTS means an existing table keeps its old columns; new ones have to come
            // through addColumn.
            db.db.execSQL("CREATE TABLE IF NOT EXISTS ${quote(table.name)} ($columns)")
        }

        /**
         * SQLite appends the column, and existing rows take its default, or NULL when it has none.
         */
        @JvmStatic
        fun addColumn(db: DatabaseWrapper, tableName: String, columnDef: ColumnDef) =
            db.db.execSQL("ALTER TABLE ${quote(tableName)} ADD COLUMN ${column(columnDef)}")

        @JvmStatic
        fun dropTable(db: DatabaseWrapper, name: String) = db.db.execSQL("DROP TABLE IF EXISTS ${quote(name)}")

        /**
         * Attributes go into the SQL exactly as their toString gives them, without any quoting.
         */
        private fun column(def: ColumnDef) =
            (listOf(quote(def.name), def.type.name) + def.attributes.map { it.toString() }).joinToString(" ")

        /**
         * Doubling inner quotes keeps the name one identifier: a"b becomes "a""b".
         */
        private fun quote(name: String) = "\"" + name.replace("\"", "\"\"") + "\""
    }
}
