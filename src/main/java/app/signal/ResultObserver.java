/*
 * Passes the first Success or Error event from a LiveData to a callback, then stops observing.
 * Loading, Idle and Triggered events are ignored and leave the observer attached.
 */
package app.signal;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * Passes a finished (Success or Error) event to the callback, then stops observing the LiveData.
 */
public final class ResultObserver implements Observer {
    public final Function1 callback;
    public final LiveData liveData;

    @Override
    public void onChanged(Object obj) {
        SignalEvent event = (SignalEvent) obj;
        if (event instanceof SignalEvent.Success || event instanceof SignalEvent.Error) {
            try {
                callback.invoke(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the callback throws, because the exception is caught and printed
            // first, so the observer is always removed after a terminal event.
            liveData.removeObserver(this);
        }
    }

    public ResultObserver(LiveData liveData, Function1 callback) {
        this.liveData = liveData;
        this.callback = callback;
    }
}
