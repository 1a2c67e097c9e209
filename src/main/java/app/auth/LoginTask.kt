package app.auth

import app.events.SignalEvent

class LoginTask(
    private val repository: AuthRepository,
    private val login: String,
    private val password: String
) {

    private suspend fun invokeSuspend() {
        // The login result is cleared first so earlier events are not seen as this attempt's
        // outcome.
        repository.mutableLoginResult.reset()
        repository.mutableUsers.j(
            repository.userDao.findUserByNameAndHash(
                login,
                s.v.m.G(password)
            )
        )
        // Done is posted only after the users value is set, so observers can read it when the
        // signal arrives.
        repository.mutableLoginResult.j(SignalEvent.Done())
    }
}
