package app.directories.list;

import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Shows the loading snackbar by registering it with the shared snackbar manager, keeping its
 * duration.
 */
public final class DisplaySnackbarLambda extends Lambda<Unit> implements Function0<Unit> {
    public final ShowSnackbarLambda showLambda;
    public DisplaySnackbarLambda(ShowSnackbarLambda showLambda) {
        super(0);
        this.showLambda = showLambda;
    }

    public Unit invoke() {
        // loadingSnackBar is lateinit in the fragment; reading it before it is set throws here.
        Snackbar snackbar = this.showLambda.fragment.loadingSnackBar;
        if (snackbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingSnackBar");
            // Not reached, because the call above always throws.
            throw null;
        }

        // queues the snackbar for display through the shared snackbar manager
        // If this snackbar is already the current one, its duration is updated and its timeout
        // rescheduled. Otherwise it becomes the next one, and the current one is dismissed or
        // replaced.
        snackbar.show();
        return Unit.INSTANCE;

    }
}
