package app.auth

import app.helper.DbUtils.sha256Hex
import kotlinx.coroutines.CoroutineScope
import app.signal.SignalEvent

class LoginTask(
    private val repository: AuthViewModel,
    private val login: String,
    private val password: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The login result is cleared first so earlier events are not seen as this attempt's
        // outcome.
        repository.mutableLoginResult.reset()
        repository.mutableUsers.setValue(
            repository.userDao.findUserByNameAndHash(
                login,
                password.sha256Hex()
            )
        )
        // Success is posted only after the users value is set, so observers can read it when the
        // signal arrives.
        repository.mutableLoginResult.setValue(SignalEvent.Success())
    }
}
