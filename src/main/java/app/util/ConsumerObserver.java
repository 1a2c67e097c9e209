/*
 * Adapts a one-argument function to a LiveData Observer: each value given to onChanged goes to the
 * consumer inside CoroutineUtils.runSafely, and the observer stays registered.
 */
package app.util;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Observer that passes each value on to the consumer.
 */
public final class ConsumerObserver<T> implements Observer<T> {
    public final Function1 consumer;

    public ConsumerObserver(Function1 consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void onChanged(T t) {
        CoroutineUtils.runSafely(() -> {
            consumer.invoke(t);
            return Unit.INSTANCE;
        });
    }
}
