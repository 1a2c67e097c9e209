/*
 * Holds event listeners in a CopyOnWriteArrayList, so each iteration sees a snapshot, and
 * listeners can be added or removed during a loop without a ConcurrentModificationException.
 */
package y.a.a.a.listeners;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thread-safe list of event listeners, backed by a <code>CopyOnWriteArrayList</code>.
 */
public class ListenerList implements Serializable, Iterable<EventListener> {

    public final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    @Override
    public Iterator<EventListener> iterator() {
        return listeners.iterator();
    }
}
