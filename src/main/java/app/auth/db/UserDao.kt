package app.auth.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Each method returns its value directly or suspends and delivers it through the continuation. The
 * find methods yield null when no row matches.
 */
@Dao
interface UserDao {
    @Query("SELECT Name FROM Users")
    suspend fun getAllNames(): List<String>

    @Query("SELECT count(*) FROM Users WHERE Adm = 1")
    suspend fun countAdmins(): Int

    @Insert(onConflict = OnConflictStrategy.FAIL)
    suspend fun insertUsers(vararg users: User)

    @Query("SELECT * FROM Users WHERE Adm = 1 AND Hash = :hash LIMIT 1")
    suspend fun findAdminByHash(hash: String): User?

    @Query("SELECT * FROM Users WHERE Name = :name AND Hash = :hash LIMIT 1")
    suspend fun findUserByNameAndHash(name: String?, hash: String): User?
}
