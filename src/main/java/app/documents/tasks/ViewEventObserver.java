package app.documents.tasks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ViewEventObserver extends Lambda implements Function1<z.a.a.a_2<? extends Unit>, Unit> {

  public final ViewEventSource eventSource;

  public ViewEventObserver(ViewEventSource eventSource) {
    super(1);
    this.eventSource = eventSource;
  }

  @Override
  public Unit invoke(z.a.a.a_2<? extends Unit> signal) {
    // Only this signal type starts the close work; every other signal is ignored.
    if (signal instanceof z.a.a.a_2.d_2)
      d.f.a.m.c0(s.q.n.a(eventSource.owner), null, null,
                 new CloseDocumentSetup(this, null), 3);
    return Unit.INSTANCE;
  }
}
