/*
 * Callback for progress reports; it extends EventListener so it fits in ListenerList.
 */
package y.a.a.a.stream;

import java.util.EventListener;

/**
 * Progress listener.
 */
public interface ProgressListener extends EventListener {
    void onProgress(long payload, int numItems, long totalBytes);
}
