/*
 * Holds a listener list and implements ProgressListener with an onProgress that does nothing.
 */
package y.a.a.a.stream;

import y.a.a.a.listeners.ListenerList;

public class EventSource implements ProgressListener {
    public final ListenerList listeners = new ListenerList();

    @Override
    public void onProgress(long payload, int numItems, long totalBytes) {
    }
}
