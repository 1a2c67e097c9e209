package app.loadingbutton;

import app.loadingbutton.presenter.NoOpAction;
import app.loadingbutton.presenter.ProgressButton;

import kotlin.jvm.functions.Function0;

import ru.cyleto.loadingui.loadingbutton.CircularProgressText;

public final class ProgressTextKt {
    // Bit 0 of the mask selects the no-op callback.
    public static void revertAnimation(ProgressButton progressButton, Function0 callback, int mask, Object obj) {
        // Any other mask bit is ignored; with bit 0 clear the revert receives the given callback.
        Function0 action = (mask & 1) != 0 ? NoOpAction.instance : callback;
        ((CircularProgressText) progressButton).revertAnimation(action);
    }
}
