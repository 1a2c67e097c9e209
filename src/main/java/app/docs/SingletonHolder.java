package app.docs;

import kotlin.jvm.functions.Function1;

// Holds an instance together with the function that creates it
public class SingletonHolder<T, A> {
    public volatile T value;
    /**
     * The creator is kept alongside the value and called once, by the first getInstance.
     */
    public Function1<? super A, ? extends T> creator;

    public SingletonHolder(Function1<? super A, ? extends T> creator) {
        this.creator = creator;
    }

    /** The one instance: the first call creates it from its argument, later calls return it */
    public T getInstance(A arg) {
        T instance = value;
        if (instance != null) {
            return instance;
        }
        synchronized (this) {
            if (value == null) {
                value = creator.invoke(arg);
            }
            return value;
        }
    }
}
