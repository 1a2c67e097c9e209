package app.docs;

import kotlin.jvm.functions.Function1;

// Holds an instance together with the function that creates it
public class SingletonHolder<T, A> {
    public volatile T value;
    /**
     * Called once, by the first getInstance, and dropped after that.
     */
    public Function1<? super A, ? extends T> creator;

    public SingletonHolder(Function1<? super A, ? extends T> creator) {
        this.creator = creator;
    }

    public final T getInstance(A arg) {
        T instance = value;
        if (instance != null) return instance;
        synchronized (this) {
            if (value == null) {
                value = creator.invoke(arg);
                creator = null;
            }
            return value;
        }
    }
}
