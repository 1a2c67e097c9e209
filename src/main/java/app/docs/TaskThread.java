/*
 * A named handler thread whose post forwards tasks to handler, which must be assigned beforehand.
 */
package app.docs;

import android.os.Handler;
import android.os.HandlerThread;

public final class TaskThread extends HandlerThread {
    public Handler handler;

    public TaskThread(String name) {
        super(name);
    }

    public final void post(Runnable task) {
        handler.post(task);
    }
}
