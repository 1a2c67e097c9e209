package z.a.state;

import androidx.lifecycle.LiveData;

import s.q.u_2;

import u.n.a.l;

/**
 * Passes a finished (Success or Error) event to the callback, then stops observing the LiveData.
 */
public final class ResultObserver implements u_2 {
    public final l callback;
    public final LiveData liveData;

    @Override
    public void a(Object obj) {
        SignalEvent event = (SignalEvent) obj;
        // Loading events are skipped and observation continues.
        if (event instanceof SignalEvent.Success || event instanceof SignalEvent.Error) {
            // Callback exceptions are printed, not rethrown, so the call below still runs.
            try {
                callback.b(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs only after a Success or Error, even when the callback threw.
            liveData.i(this);
        }
    }

    public ResultObserver(LiveData liveData, l callback) {
        this.liveData = liveData;
        this.callback = callback;
    }
}
