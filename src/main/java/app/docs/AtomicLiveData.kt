package app.docs

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AtomicLiveData<T>(value: Result<T>? = null) : s.q.t_2<Result<T>>(value) {
	/**
	 * Returns true only for the caller that switched the value to Placeholder; a Placeholder
	 * already set means work is in progress and gives false.
	 */
	suspend fun setInProgress(): Boolean {
		mutex.withLock {
			val wasNull = d() !is Result.Placeholder<*>
			if (wasNull.not()) return false
			j(Result.Placeholder())
		}

		return true
	}

	private val mutex = Mutex()
}
