package app.directories.list;

import com.selribex.dct.directories.ui.DirectoryFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.util.CoroutineUtils;

/**
 * Despite its name, this posts the hide step for the loading snackbar to the main thread when run.
 */
public final class ShowLoadingLambda extends Lambda<Unit> implements Function0<Unit> {
    public final DirectoryFragment fragment;

    public ShowLoadingLambda(final DirectoryFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
    @Override
    public Unit invoke() {
        CoroutineUtils.runOnUi((Function0)(new HideLoadingLambda(this)));
        return Unit.INSTANCE;
    }
}
