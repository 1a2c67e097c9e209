/*
 * Room data-access interface for the Users table with every method in suspend form: each takes a
 * Continuation and returns Object to Java callers. The two lookups give the first matching row or
 * null, and insertion aborts instead of replacing on a duplicate name.
 */
package app.auth.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Dao
public interface UserDao {
    @Query("SELECT Name FROM Users")
    Object getAllNames(Continuation<? super List<String>> continuation);

    @Query("SELECT count(*) FROM Users WHERE Adm = 1")
    Object countAdmins(Continuation<? super Integer> continuation);

    @Insert(onConflict = OnConflictStrategy.FAIL)
    Object insertUsers(User[] users, Continuation<? super Unit> continuation);

    @Query("SELECT * FROM Users WHERE Adm = 1 AND Hash = :hash LIMIT 1")
    Object findAdminByHash(String hash, Continuation<? super User> continuation);

    @Query("SELECT * FROM Users WHERE Name = :name AND Hash = :hash LIMIT 1")
    Object findUserByNameAndHash(String name, String hash, Continuation<? super User> continuation);
}
