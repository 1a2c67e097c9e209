package app.util;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Disables the view for 400 ms after a click and passes the click on to the action.
 */
public final class DebouncedClickListener implements android.view.View.OnClickListener {
    public final View view;
    public final Function1 action;

    public DebouncedClickListener(View view, Function1 action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public final void onClick(View it) {
        CoroutineUtils.runSafely(() -> {
            // The view is disabled first, so clicks arriving during the action are not delivered.
            view.setEnabled(false);
            // Posted before the action runs, so the view is re-enabled after 400 ms even if the
            // action throws.
            view.postDelayed(new ReEnableRunnable(this), 400L);
            action.invoke(it);
            return Unit.INSTANCE;
        });
    }
}
