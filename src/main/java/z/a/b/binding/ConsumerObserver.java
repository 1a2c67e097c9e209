package z.a.b.binding;

import d.f.a.CoroutineUtils;

import s.q.u_2;

import u.i;
import u.n.a.l;

/**
 * Observer that passes each value on to the consumer.
 */
public final class ConsumerObserver<T> implements u_2<T> {
    public final l consumer;

    public ConsumerObserver(l consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void a(T t) {
        // Every value, null included, is handed on unfiltered.
        CoroutineUtils.runBlock(() -> {
            consumer.b(t);
            return i.a;
        });
    }
}
