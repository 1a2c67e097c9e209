/*
 * Hides the fragment's loading snackbar. HideSnackbarLambda creates this object and hands it to
 * CoroutineUtils.runOnUi.
 */
package app.directories.list;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HideLoadingLambda extends Lambda<Unit> implements Function0<Unit> {
    public final HideSnackbarLambda hideLambda;
    public HideLoadingLambda(HideSnackbarLambda hideLambda) {
        super(0);
        this.hideLambda = hideLambda;
    }

    @Override
    public Unit invoke() {
        BaseTransientBottomBar snackbar = this.hideLambda.fragment.loadingSnackBar;
        // Reading the snackbar before the fragment has set it throws
        // UninitializedPropertyAccessException, naming loadingSnackBar.
        if (snackbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingSnackBar");
            throw null;
        }

        // dispatches the manual dismiss event (3)
        snackbar.dismiss();
        return Unit.INSTANCE;
    }
}
