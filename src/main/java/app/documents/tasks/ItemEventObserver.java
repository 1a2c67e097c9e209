package app.documents.tasks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ItemEventObserver extends Lambda implements Function1<z.a.a.a_2<? extends Unit>, Unit> {

  public final OpenDocumentActions source;

  public ItemEventObserver(OpenDocumentActions source) {
    super(1);
    this.source = source;
  }

  @Override
  public Unit invoke(z.a.a.a_2<? extends Unit> signal) {
    // Only this signal type starts the view setup, in the owner's lifecycle scope.
    if (signal instanceof z.a.a.a_2.d_2)
      d.f.a.m.c0(s.q.n.a(source.owner), null, null,
                 new OpenDocumentViewSetupCoroutine(this, null), 3);
    return Unit.INSTANCE;
  }
}
