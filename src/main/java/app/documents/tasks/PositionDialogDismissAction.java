/*
 * Dismiss action for the position fragment's dialog. It hides the keyboard with no delay, then
 * cancels the fragment's stored dialog when one is set. The dialog argument itself is ignored.
 */
package app.documents.tasks;

import com.selribex.dct.documents.ui.PositionFragment;

import androidx.appcompat.app.AlertDialog;
import app.keyboard.KeyboardController;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PositionDialogDismissAction extends Lambda<Unit> implements Function1<AlertDialog, Unit> {

  public final PositionFragment fragment;

  public PositionDialogDismissAction(PositionFragment fragment) {
    super(1);
    this.fragment = fragment;
  }

  @Override
  public Unit invoke(AlertDialog dialog) {
    KeyboardController.INSTANCE.hideWithDelay(fragment.requireActivity(), 0L);
    if (fragment.dialog != null)
      fragment.dialog.cancel();
    return Unit.INSTANCE;
  }
}
