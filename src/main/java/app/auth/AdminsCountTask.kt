/*
 * Coroutine body that fetches the admin count from the user DAO and passes it to the callback.
 */
package app.auth

import kotlinx.coroutines.CoroutineScope

class AdminsCountTask(
    private val repository: AuthViewModel,
    private val callback: (Any) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        callback(repository.userDao.countAdmins())
    }
}
