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
public final class DismissSnackbarLambda extends Lambda implements Function0<Unit> {
    public final ShowSnackbarLambda showLambda;
    public DismissSnackbarLambda(ShowSnackbarLambda showLambda) {
        super(0);
        this.showLambda = showLambda;
    }

    public Unit invoke() {
        Snackbar snackbar = this.showLambda.fragment.loadingSnackBar;
        if (snackbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingSnackBar");
            throw null;
        }

        // queues the snackbar for display through the shared snackbar manager
        d.d.a.e.z.o manager = d.d.a.e.z.o.b();
        int duration = snackbar.getDuration();
        d.d.a.e.z.o.b callback = snackbar.o_2;
        // If this snackbar is already the current one, its duration is updated and its timeout
        // rescheduled. Otherwise it becomes the next one, and the current one is dismissed or
        // replaced.
        synchronized(manager.a) {
            if(manager.c(callback)) {
                d.d.a.e.z.o.c record = manager.c;
                record.b = duration;
                manager.b.removeCallbacksAndMessages(record);
                manager.g(manager.c);
            } else {
                if (manager.d(callback)) {
                    manager.d.b = duration;
                } else {
                    manager.d = new d.d.a.e.z.o.c(duration, callback);
                }

                d.d.a.e.z.o.c record = manager.c;
                if (record == null || !manager.a(record, 4)) {
                    manager.c = null;
                    manager.h();
                }
            }
        }
        return Unit.INSTANCE;

    }
}
