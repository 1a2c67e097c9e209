/*
 * Reacts to a signal event for the open-document screen. Only a Triggered event launches the view
 * setup coroutine on the fragment's lifecycle scope, and every other event is ignored.
 */
package app.documents.tasks;

import androidx.lifecycle.LifecycleOwnerKt;
import com.selribex.dct.documents.ui.OpenDocumentFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.signal.SignalEvent;

public final class OpenDocumentEventObserver extends Lambda<Unit> implements Function1<SignalEvent<? extends Unit>, Unit> {

  public final OpenDocumentFragment source;

  public OpenDocumentEventObserver(OpenDocumentFragment source) {
    super(1);
    this.source = source;
  }

  @Override
  public Unit invoke(SignalEvent<? extends Unit> signal) {
    // The lifecycle scope ties the setup to the fragment, so it is cancelled once the fragment is
    // destroyed.
    if (signal instanceof SignalEvent.Triggered)
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(source), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                 (scope, cont) -> new OpenDocumentViewSetupCoroutine(source).run(cont));
    return Unit.INSTANCE;
  }
}
