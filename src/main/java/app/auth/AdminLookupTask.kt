package app.auth

class AdminLookupTask(
    private val repository: AuthRepository,
    private val callback: (Any) -> Unit,
    private val adminPass: String
) {

    private suspend fun invokeSuspend() {
        // The admin password is passed through s.v.m.G before the lookup, not compared as typed.
        callback(repository.userDao.findAdminByHash(s.v.m.G(adminPass)))
    }
}
