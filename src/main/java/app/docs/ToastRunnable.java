/*
 * Shows the message as a short toast when run, so it can be posted to a thread with a looper.
 */
package app.docs;

import android.content.Context;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final Context context;
    public final String message;

    public ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() { Toast.makeText(context, message, Toast.LENGTH_SHORT).show(); }
}
