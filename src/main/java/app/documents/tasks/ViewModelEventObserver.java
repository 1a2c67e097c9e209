/*
 * Observes a signal stream and, for each Triggered signal, launches a fresh
 * CloseDocumentsReloadCoroutine for the held closed-documents fragment in that fragment's
 * lifecycle scope. Every other signal kind is ignored, and Unit is always returned.
 */
package app.documents.tasks;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.signal.SignalEvent;

public final class ViewModelEventObserver extends Lambda<Unit>
    implements Function1<SignalEvent<? extends Unit>, Unit> {

  public final CloseDocumentsFragment source;
  
  public ViewModelEventObserver(CloseDocumentsFragment source) {
    super(1);
    this.source = source;
  }

  @Override
  public Unit invoke(SignalEvent<? extends Unit> signal) {
    if (signal instanceof SignalEvent.Triggered)
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.source), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                 (scope, cont) -> new CloseDocumentsReloadCoroutine(this.source).run(cont));
    return Unit.INSTANCE;
  }
  
}
