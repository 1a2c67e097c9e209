package app.documents.tasks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ViewModelEventObserver extends Lambda
    implements Function1<z.a.a.a_2<? extends Unit>, Unit> {

  public final DocumentsListActions source;
  
  public ViewModelEventObserver(DocumentsListActions source) {
    super(1);
    this.source = source;
  }

  @Override
  public Unit invoke(z.a.a.a_2<? extends Unit> signal) {
    // Only this signal type triggers the reload, in the owner's lifecycle scope.
    if (signal instanceof z.a.a.a_2.d_2)
      d.f.a.m.c0(s.q.n.a(this.source.owner), null, null,
                 new CloseDocumentsReloadCoroutine(this,  null), 3);
    return Unit.INSTANCE;
  }
  
}
