/*
 * Room's implementation of UserDao: each method wraps its work in a Callable run through
 * CoroutinesRoom.execute against the shared RoomDatabase. The read methods acquire a pooled
 * statement and bind its arguments on the calling thread. The Callable then queries, maps the
 * cursor and releases the statement. The insert runs inside an explicit transaction through an
 * insertion adapter built once in the constructor.
 */
package app.auth.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class UserDaoImpl implements UserDao {
    /**
     * The database that every query and the insert run against, shared by all methods.
     */
    public final RoomDatabase __db;
    /**
     * Built once and reused by insertUsers; it supplies the INSERT OR FAIL statement and binds
     * each User's fields by position.
     */
    public final EntityInsertionAdapter<User> __insertionAdapterOfUser;

    public UserDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        __insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR FAIL INTO `Users` (`Name`,`Hash`,`Adm`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                // Positions are 1-based and follow the column list Name, Hash, Adm; a null string
                // is bound as SQL NULL instead of going to bindString.
                if (value.name == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.name);
                }
                if (value.hash == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.hash);
                }
                // The flag is stored as 1 for admin and 0 otherwise, which is what the Adm = 1
                // filters in the queries match.
                stmt.bindLong(3, value.isAdmin ? 1 : 0);
            }
        };
        new AtomicBoolean(false);
    }

    @Override
    public Object getAllNames(Continuation<? super List<String>> continuation) {
        final String _sql = "SELECT Name FROM Users";
        // The second argument is the number of bind placeholders, zero because this query has
        // none.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // The false argument means no transaction; the cancellation signal lets the running query
        // stop if the calling coroutine is cancelled.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
            @Override
            public List<String> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                final List<String> _result;
                try {
                    // The row count presizes the list, and an empty table yields an empty list
                    // rather than null.
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Column 0 is Name, the only selected column; a NULL cell is added as a
                        // null entry.
                        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
                    }
                } finally {
                    // Cursor close and statement release run even if reading throws, handing the
                    // statement back to Room's pool; it must not be used afterwards.
                    _cursor.close();
                    _statement.release();
                }
                return _result;
            }
        }, continuation);
    }

    @Override
    public Object countAdmins(Continuation<? super Integer> continuation) {
        final String _sql = "SELECT count(*) FROM Users WHERE Adm = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // count(*) returns one row, so a table with no admins gives 0; null is
                    // returned only for an empty cursor or a NULL cell.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        return _cursor.getInt(0);
                    }
                    return null;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertUsers(final User[] users, Continuation<? super Unit> continuation) {
        // The true argument runs this in a transaction; unlike the queries, no cancellation signal
        // is passed.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Throws if called inside a suspending Room transaction, where this blocking
                // begin/end pair must not be opened.
                __db.assertNotSuspendingTransaction();
                __db.beginTransaction();
                try {
                    // The whole array goes in one transaction. With OR FAIL, a row whose Name
                    // already exists throws, so setTransactionSuccessful is skipped and
                    // endTransaction rolls back the batch. An array of three users with one
                    // duplicate therefore inserts none.
                    __insertionAdapterOfUser.insert(users);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object findAdminByHash(String hash, Continuation<? super User> continuation) {
        final String _sql = "SELECT * FROM Users WHERE Adm = 1 AND Hash = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The hash fills the single placeholder at index 1.
        _statement.bindString(_argIndex, hash);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<User>() {
            @Override
            public User call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                final User _result;
                try {
                    // Indexes are looked up by name from SELECT *, so the mapping does not depend
                    // on column order; a missing column throws.
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
                    final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "Hash");
                    final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "Adm");
                    // Only the first row is read; LIMIT 1 makes it the only row, and no match
                    // gives the caller null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpHash;
                        if (_cursor.isNull(_cursorIndexOfHash)) {
                            _tmpHash = null;
                        } else {
                            _tmpHash = _cursor.getString(_cursorIndexOfHash);
                        }
                        final boolean _tmpIsAdmin;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsAdmin);
                        // Any nonzero Adm maps to true, so 1 gives true and 0 gives false.
                        _tmpIsAdmin = _tmp != 0;
                        _result = new User(_tmpName, _tmpHash, _tmpIsAdmin);
                    } else {
                        _result = null;
                    }
                } finally {
                    _cursor.close();
                    _statement.release();
                }
                return _result;
            }
        }, continuation);
    }

    @Override
    public Object findUserByNameAndHash(String name, String hash, Continuation<? super User> continuation) {
        final String _sql = "SELECT * FROM Users WHERE Name = ? AND Hash = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null name binds SQL NULL, and since Name = NULL is never true in SQL, this lookup then
        // matches no row and yields null.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        _argIndex = 2;
        // The hash fills the second placeholder.
        _statement.bindString(_argIndex, hash);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<User>() {
            @Override
            public User call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                final User _result;
                try {
                    // Same mapping as findAdminByHash: columns by name, first row only, null when
                    // nothing matches, and a nonzero Adm read as true.
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
                    final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "Hash");
                    final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "Adm");
                    if (_cursor.moveToFirst()) {
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpHash;
                        if (_cursor.isNull(_cursorIndexOfHash)) {
                            _tmpHash = null;
                        } else {
                            _tmpHash = _cursor.getString(_cursorIndexOfHash);
                        }
                        final boolean _tmpIsAdmin;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsAdmin);
                        _tmpIsAdmin = _tmp != 0;
                        _result = new User(_tmpName, _tmpHash, _tmpIsAdmin);
                    } else {
                        _result = null;
                    }
                } finally {
                    _cursor.close();
                    // Released in finally as in the other queries, so the pooled statement is
                    // freed even if mapping throws.
                    _statement.release();
                }
                return _result;
            }
        }, continuation);
    }
}
