package app.auth

class AdminsCountTask(
    private val repository: AuthRepository,
    private val callback: (Any) -> Unit
) {

    private suspend fun invokeSuspend() {
        // Hands the admin count from the DAO straight to the callback.
        callback(repository.userDao.countAdmins())
    }
}
