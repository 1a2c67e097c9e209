package app.documents.tasks;

import com.selribex.dct.documents.ui.OpenDocumentFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class OpenDialogDismissAction extends Lambda implements Function1<s.b.c.j, Unit> {

  public final OpenDocumentFragment fragment;

  @Override
  public Unit invoke(s.b.c.j dialog) {
    // Runs this helper with the activity first, then cancels the fragment's dialog if there is
    // one.
    z.a.d.a_2.c(z.a.d.a_2.d_5,
                fragment.requireActivity(),
                0L, 2);
    if (fragment.dialog != null)
      fragment.dialog.cancel();
    return Unit.INSTANCE;
  }
  
  public OpenDialogDismissAction(OpenDocumentFragment fragment) {
    super(1);
    this.fragment = fragment;
  }
  
}
