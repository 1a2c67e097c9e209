/*
 * Maps view-model state to the loading snackbar. A Loading event schedules a show action, and any
 * other event, including null, schedules a hide. Both actions go through a DelayedSnackbarLambda,
 * which starts the snackbar job and is handed to CoroutineUtils.runOnUi.
 */
package app.directories.list;

import com.selribex.dct.directories.ui.DirectoryFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.signal.SignalEvent;
import app.util.CoroutineUtils;

public final class ViewStateLambda extends Lambda<Unit> implements Function1<SignalEvent<Unit>, Unit> {
    public final DirectoryFragment fragmentRef;

    public ViewStateLambda(DirectoryFragment fragmentRef) {
        super(1);
        this.fragmentRef = fragmentRef;
    }

    public Unit invoke(SignalEvent<Unit> state) {
        DirectoryFragment refFrag;
        if (state instanceof SignalEvent.Loading) {
            refFrag = this.fragmentRef.fragment;
            ShowSnackbarLambda showLoading = new ShowSnackbarLambda(refFrag);
            // The lock on the fragment covers only handing the work to runOnUi, not the work
            // itself.
            synchronized(refFrag){
                CoroutineUtils.runOnUi(new DelayedSnackbarLambda(refFrag, showLoading));
            }
        } else {
            refFrag = this.fragmentRef.fragment;
            HideSnackbarLambda hideLoading = new HideSnackbarLambda(refFrag);
            synchronized(refFrag){
                CoroutineUtils.runOnUi(new DelayedSnackbarLambda(refFrag, hideLoading));
            }
        }
        return Unit.INSTANCE;
    }
}
