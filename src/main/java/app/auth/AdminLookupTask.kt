package app.auth

import app.helper.DbUtils.sha256Hex
import kotlinx.coroutines.CoroutineScope

class AdminLookupTask(
    private val repository: AuthViewModel,
    private val callback: (Any?) -> Unit,
    private val adminPass: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The admin password is hashed before the lookup, not compared as typed.
        callback(repository.userDao.findAdminByHash(adminPass.sha256Hex()))
    }
}
