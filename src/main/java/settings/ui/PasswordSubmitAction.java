/*
 * Submits the text of the input field in the InputBinding held in extra to the AdminsCountCallback
 * held in target. passwordCheck is called right here on the invoking thread, and only its result
 * goes to runOnUi. The cast on target fails on anything but an AdminsCountCallback.
 */
package settings.ui;

import android.text.Editable;

import androidx.appcompat.widget.AppCompatEditText;

import ui.binding.InputBinding;
import app.util.CoroutineUtils;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Both kinds behave the same: read the password field and hand the admin password check of the
 * gate (AdminsCountCallback.passwordCheck) to CoroutineUtils.runOnUi.
 */
public final class PasswordSubmitAction extends Lambda<Unit> implements Function0<Unit> {
  public final Object target;
  public final Object extra;
  public final int kind;

  public PasswordSubmitAction(int i, Object obj, Object obj2) {
    super(0);
    this.kind = i;
    this.target = obj;
    this.extra = obj2;
  }

  @Override
  public final Unit invoke() {
    int i = this.kind;
    // Defaults to the empty string, so a field with no text still submits a check instead of
    // failing.
    String str = "";
    if (i == 0) {
      AdminsCountCallback adminsCallback = (AdminsCountCallback) this.target;
      // The field is read when the action runs, so the check sees whatever is typed at that
      // moment.
      AppCompatEditText appCompatEditText = ((InputBinding) this.extra).inputField;
      Intrinsics.checkNotNullExpressionValue(appCompatEditText, "binding.password");
      Editable text = appCompatEditText.getText();
      if (text != null) {
        String textValue = text.toString();
        if (textValue != null) {
          str = textValue;
        }
      }
      // Fails fast before queuing the action if the callback is null.
      Objects.requireNonNull(adminsCallback);
      CoroutineUtils.runOnUi(adminsCallback.passwordCheck(str));
      return Unit.INSTANCE;
    } else if (i != 1) {
      throw null;
    } else {
      // Repeats kind 0 step for step, and the two kinds differ only in their kind value.
      AdminsCountCallback adminsCallback2 = (AdminsCountCallback) this.target;
      AppCompatEditText appCompatEditText2 = ((InputBinding) this.extra).inputField;
      Intrinsics.checkNotNullExpressionValue(appCompatEditText2, "binding.password");
      Editable text2 = appCompatEditText2.getText();
      if (text2 != null) {
        String textValue2 = text2.toString();
        if (textValue2 != null) {
          str = textValue2;
        }
      }
      Objects.requireNonNull(adminsCallback2);
      CoroutineUtils.runOnUi(adminsCallback2.passwordCheck(str));
      return Unit.INSTANCE;
    }
  }
}
