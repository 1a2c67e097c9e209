package app.documents.tasks;

import androidx.lifecycle.LifecycleOwnerKt;

import common.ui.events.SignalEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Reloads the open-documents adapter each time the signal fires.
 */
public final class ObserveDocumentsHandler extends Lambda
    implements Function1
{

    public Object invoke(Object obj)
    {
        if ((SignalEvent)obj instanceof SignalEvent.Triggered)
        {
            // Runs in the fragment's lifecycle scope, so the load is cancelled when the fragment
            // is destroyed.
            d.f.a.m.c0(LifecycleOwnerKt.getLifecycleScope(fragment.this$0), null, null, new OpenAdapterLoader(this, null), 3);
        }
        return Unit.INSTANCE;
    }

    public final ListFragmentHolder fragment;

    public ObserveDocumentsHandler(ListFragmentHolder listfragmentholder)
    {
        super(1);
        fragment = listfragmentholder;
    }
}
