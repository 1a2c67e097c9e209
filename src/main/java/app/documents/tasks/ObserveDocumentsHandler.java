/*
 * Reacts to a signal value. Only a Triggered event launches a coroutine in the fragment's
 * lifecycle scope, which runs openAdapterLoader with this handler; any other value is ignored.
 * Because the coroutine belongs to the lifecycle scope, it is cancelled when that lifecycle ends.
 */
package app.documents.tasks;

import androidx.lifecycle.LifecycleOwnerKt;

import app.signal.SignalEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ObserveDocumentsHandler extends Lambda
    implements Function1
{

    public Object invoke(Object obj)
    {
        if (obj instanceof SignalEvent.Triggered)
        {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> OpenAdapterLoaderKt.openAdapterLoader(this, cont));
        }
        return Unit.INSTANCE;
    }

    public final OpenDocumentsFragment fragment;

    public ObserveDocumentsHandler(OpenDocumentsFragment listFragment)
    {
        super(1);
        fragment = listFragment;
    }
}
