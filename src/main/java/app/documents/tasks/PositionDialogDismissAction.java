package app.documents.tasks;

import com.selribex.dct.documents.ui.PositionFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PositionDialogDismissAction extends Lambda implements Function1<s.b.c.j, Unit> {

  public final PositionFragment fragment;

  public PositionDialogDismissAction(PositionFragment fragment) {
    super(1);
    this.fragment = fragment;
  }

  @Override
  public Unit invoke(s.b.c.j dialog) {
    // Runs this helper with the activity before cancelling the dialog, which is skipped when the
    // fragment has none.
    z.a.d.a_2.c(z.a.d.a_2.d_5,
                fragment.requireActivity(),
                0L, 2);
    if (fragment.dialog != null)
      fragment.dialog.cancel();
    return Unit.INSTANCE;
  }
}
