package app.auth

class UserNamesTask(
    private val repository: AuthRepository,
    private val callback: (Any) -> Unit
) {

    private suspend fun invokeSuspend() {
        // Hands every user name from the DAO straight to the callback.
        callback(repository.userDao.getAllNames())
    }
}
