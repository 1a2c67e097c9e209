/*
 * Starts the snackbar job for a show or hide action. It hands the fragment's lifecycle scope,
 * itself with its action, and the fragment's previous job to SnackBarActionJob.start, then stores
 * the returned job in fragment.job. ViewStateLambda creates one per state change and passes it to
 * CoroutineUtils.runOnUi.
 */
package app.directories.list;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LifecycleOwnerKt;

import com.selribex.dct.directories.ui.DirectoryFragment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class DelayedSnackbarLambda extends Lambda<Unit> implements Function0<Unit> {
    public final DirectoryFragment fragment;
    public final Function0 action;

    public DelayedSnackbarLambda(DirectoryFragment fragment, Function0 action) {
        super(0);
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public Unit invoke() {
        CoordinatorLayout parentLayout =
                this.fragment.requireView().findViewById(com.selribex.dct.R.id.coordinator);
        // Read before the field is overwritten, so start still receives the earlier job.
        Job previousJob = this.fragment.job;
        this.fragment.job = SnackBarActionJob.start
                ( LifecycleOwnerKt.getLifecycleScope(this.fragment),
                this, previousJob);
        return Unit.INSTANCE;
    }
}
