/*
 * Holds a Result as LiveData and lets only one caller at a time claim it, by swapping in a
 * Placeholder under a mutex.
 */
package app.docs

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AtomicLiveData<T>(value: Result<T>? = null) : MutableLiveData<Result<T>>(value) {
	suspend fun setInProgress(): Boolean {
		mutex.withLock {
			val idle = value !is Result.Placeholder<*>
			if (idle.not()) return false
			value = Result.Placeholder()
		}

		return true
	}

	private val mutex = Mutex()
}
