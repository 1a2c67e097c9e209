/*
 * Coroutine body that loads the user names list from the user DAO and passes it to the callback.
 */
package app.auth

import kotlinx.coroutines.CoroutineScope

class UserNamesTask(
    private val repository: AuthViewModel,
    private val callback: (List<String>) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        callback(repository.userDao.getAllNames())
    }
}
