package app.signal

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The state of one kind of work, observed as LiveData: Idle until it first starts, Loading while it
 * runs, then the event it ended with. Values are set on the main thread, so that a check and the
 * change that follows it are never interleaved.
 */
class MutableSignal<T> : MutableLiveData<SignalEvent<T>>(SignalEvent.Idle()) {
    suspend fun reset() = emit(SignalEvent.Idle())

    /**
     * postValue lands later on the main thread, so an acquire run before then still sees the old
     * value.
     */
    fun post(event: SignalEvent<T>) = postValue(event)

    suspend fun emit(event: SignalEvent<T>) = withContext(Dispatchers.Main.immediate) { value = event }

    /** Marks the work as started */
    suspend fun await() = emit(SignalEvent.Loading())

    /** Marks the work as started, unless it already runs: then false */
    suspend fun acquire(): Boolean = withContext(Dispatchers.Main.immediate) {
        // The check and the set run in one main-thread block, so two callers never both get true.
        if (value is SignalEvent.Loading) return@withContext false
        value = SignalEvent.Loading()
        true
    }
}
