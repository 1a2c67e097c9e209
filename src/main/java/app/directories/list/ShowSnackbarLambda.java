/*
 * Show action for the loading snackbar: when run, it hands a DisplaySnackbarLambda to
 * CoroutineUtils.runOnUi, and that lambda reads fragment back through this one.
 */
package app.directories.list;

import com.selribex.dct.directories.ui.DirectoryFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.util.CoroutineUtils;

public final class ShowSnackbarLambda extends Lambda<Unit> implements Function0<Unit> {
    public final DirectoryFragment fragment;
    public ShowSnackbarLambda(DirectoryFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public Unit invoke() {
        CoroutineUtils.runOnUi(new DisplaySnackbarLambda(this));
        return Unit.INSTANCE;

    }
}
