/*
 * Both kinds find android.R.id.button1, the platform id of a dialog's positive button, from the
 * root view of the EditText in target and call its click listener. Other kinds throw.
 */
package settings.ui;

import android.widget.Button;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PressOkButtonAction extends Lambda<Unit> implements Function0<Unit> {
  public final Object target;
  public final int kind;

  public PressOkButtonAction(int i, Object obj) {
    super(0);
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final Unit invoke() {
    int i = this.kind;
    if (i == 0) {
      EditText editText = (EditText) this.target;
      Intrinsics.checkNotNullExpressionValue(editText, "editText");
      ((Button) editText.getRootView().findViewById(android.R.id.button1)).callOnClick();
      return Unit.INSTANCE;
    }
    if (i != 1) {
      throw null;
    } else {
      EditText editText2 = (EditText) this.target;
      Intrinsics.checkNotNullExpressionValue(editText2, "editText");
      ((Button) editText2.getRootView().findViewById(android.R.id.button1)).callOnClick();
      return Unit.INSTANCE;
    }
  }
}
