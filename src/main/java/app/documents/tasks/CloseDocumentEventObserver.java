/*
 * Observes a signal stream. For each Triggered signal, it starts closeDocumentSetup for the held
 * close-document fragment in that fragment's lifecycle scope, and it ignores every other signal
 * kind. As a one-argument Kotlin function, it always returns Unit.
 */
package app.documents.tasks;

import androidx.lifecycle.LifecycleOwnerKt;
import com.selribex.dct.documents.ui.CloseDocumentFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.signal.SignalEvent;

public final class CloseDocumentEventObserver extends Lambda<Unit> implements Function1<SignalEvent<? extends Unit>, Unit> {

  public final CloseDocumentFragment eventSource;

  public CloseDocumentEventObserver(CloseDocumentFragment eventSource) {
    super(1);
    this.eventSource = eventSource;
  }

  @Override
  public Unit invoke(SignalEvent<? extends Unit> signal) {
    // The lifecycle scope cancels the launched work when the fragment's lifecycle is destroyed.
    if (signal instanceof SignalEvent.Triggered)
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(eventSource), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                 (scope, cont) -> CloseDocumentSetupKt.closeDocumentSetup(eventSource, cont));
    return Unit.INSTANCE;
  }
}
