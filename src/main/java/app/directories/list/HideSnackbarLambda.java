package app.directories.list;

import com.selribex.dct.directories.ui.DirectoryFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.util.CoroutineUtils;

/**
 * Posts the hide step for the loading snackbar to the main thread when run.
 */
public final class HideSnackbarLambda extends Lambda<Unit> implements Function0<Unit> {
    public final DirectoryFragment fragment;

    public HideSnackbarLambda(final DirectoryFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
    @Override
    public Unit invoke() {
        // HideLoadingLambda gets this lambda, and through it the fragment. The hide happens later
        // on the UI thread, not within this call.
        CoroutineUtils.runOnUi(new HideLoadingLambda(this));
        return Unit.INSTANCE;
    }
}
