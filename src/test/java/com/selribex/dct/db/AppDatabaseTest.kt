/*
 * Builds AppDatabase with Room and checks the user DAO's queries and the tables a new database is
 * created with. The plain Application config keeps Core out of these tests. The database is built
 * before every test and closed after it.
 */
package com.selribex.dct.db

import android.app.Application
import androidx.room.Room
import app.auth.db.User
import app.auth.db.UserDaoImpl
import app.client.core.db.DatabaseCallback
import app.db.BarCodeTable
import app.db.ColumnConstraint
import app.db.DatabaseWrapper
import app.db.DirectoriesTable
import app.db.DocumentsTable
import app.db.TableInfo
import app.db.TemplatesTable
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    private lateinit var database: AppDatabase

    /** Built as Core builds it */
    @Before
    fun build() {
        val context = RuntimeEnvironment.getApplication()
        database = Room.databaseBuilder(context, AppDatabase::class.java, "ERAT.db")
            .addCallback(DatabaseCallback(context))
            .fallbackToDestructiveMigration()
            .enableMultiInstanceInvalidation()
            .build()
    }

    @After
    fun close() = database.close()

    @Test
    fun usersAreReadBackThroughTheDao() = runBlocking<Unit> {
        val dao = database.userDao()
        assertTrue(dao is UserDaoImpl)
        // Three users, two of them admins, so countAdmins gives 2.
        dao.insertUsers(arrayOf(User("anna", "a1", true), User("boris", "b2", false), User("clara", "c3", true)))
        assertEquals(listOf("anna", "boris", "clara"), dao.getAllNames().sorted())
        assertEquals(2, dao.countAdmins())
        assertEquals(User("boris", "b2", false), dao.findUserByNameAndHash("boris", "b2"))
        // A lookup matches only when both the name and the hash belong to the same row.
        assertNull(dao.findUserByNameAndHash("boris", "a1"))
        assertEquals(User("clara", "c3", true), dao.findAdminByHash("c3"))
        // findAdminByHash returns only admins, and this hash belongs to a non-admin.
        assertNull(dao.findAdminByHash("b2"))
    }

    @Test
    fun aNewDatabaseHasTheFixedTables() {
        val db = DatabaseWrapper(database.openHelper.writableDatabase)
        for (fixed in listOf(TemplatesTable(), DocumentsTable(), DirectoriesTable(), BarCodeTable())) {
            // For each table, the column names from its definition must match, in order, the
            // columns the created table reports.
            assertEquals(fixed.columns.map { it.name }, TableInfo.of(db, fixed.name).columns.map { it.name })
        }
        // The first column of Templates must be both the primary key and not null.
        val code = TableInfo.of(db, "Templates").columns.first()
        assertTrue(code.attributes.contains(ColumnConstraint.PK) && code.attributes.contains(ColumnConstraint.NotNull))
    }
}
