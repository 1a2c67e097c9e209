package app.auth.db;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each method returns its value directly or suspends and delivers it through the continuation. The
 * find methods yield null when no row matches.
 */
public interface UserDao {
    Object getAllNames(Continuation<? super List<String>> continuation);

    Object countAdmins(Continuation<? super Integer> continuation);

    Object insertUsers(User[] users, Continuation<? super Unit> continuation);

    Object findAdminByHash(String hash, Continuation<? super User> continuation);

    Object findUserByNameAndHash(String name, String hash, Continuation<? super User> continuation);
}
