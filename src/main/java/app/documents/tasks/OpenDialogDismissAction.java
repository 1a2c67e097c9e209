/*
 * Dismiss action for the open-document fragment's dialog. It hides the keyboard with no delay,
 * then cancels the dialog the fragment holds, if there is one. The dialog passed in is not used.
 */
package app.documents.tasks;

import com.selribex.dct.documents.ui.OpenDocumentFragment;

import androidx.appcompat.app.AlertDialog;
import app.keyboard.KeyboardController;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class OpenDialogDismissAction extends Lambda<Unit> implements Function1<AlertDialog, Unit> {

  public final OpenDocumentFragment fragment;

  @Override
  public Unit invoke(AlertDialog dialog) {
    KeyboardController.INSTANCE.hideWithDelay(fragment.requireActivity(), 0L);
    if (fragment.dialog != null)
      fragment.dialog.cancel();
    return Unit.INSTANCE;
  }
  
  public OpenDialogDismissAction(OpenDocumentFragment fragment) {
    super(1);
    this.fragment = fragment;
  }
  
}
