package app.docs;

import kotlin.jvm.functions.Function1;

// Holds an instance together with the function that creates it
public class SingletonHolder<T, A> {
    public volatile T value;
    /**
     * The creator is kept alongside the value and never called here.
     */
    public Function1<? super A, ? extends T> creator;

    public SingletonHolder(Function1<? super A, ? extends T> creator) {
        this.creator = creator;
    }
}
