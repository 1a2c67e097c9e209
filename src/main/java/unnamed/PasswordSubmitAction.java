package unnamed;

import android.text.Editable;

import androidx.appcompat.widget.AppCompatEditText;

import ui.binding.InputBinding;
import app.client.core.settings.ui.ChangePasswordAction;
import app.client.core.settings.ui.SettingsScreen;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Both kinds behave the same: read the password field and hand a ChangePasswordAction for it to
 * d.f.a.m.e0.
 */
public final class PasswordSubmitAction extends Lambda implements Function0<Unit> {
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
    // An empty field or null text still submits, using an empty string as the password.
    String str = "";
    if (i == 0) {
      SettingsScreen settingsScreen = ((SettingsHolder) this.target).this$0;
      AppCompatEditText appCompatEditText = ((InputBinding) this.extra).inputField;
      u.n.b.j.d(appCompatEditText, "binding.password");
      Editable text = appCompatEditText.getText();
      if (text != null) {
        String textValue = text.toString();
        if (textValue != null) {
          str = textValue;
        }
      }
      // Read only; the value itself is unused here.
      int requestCode = SettingsScreen.requestCode;
      // Fails fast before queuing the action if the screen is null.
      Objects.requireNonNull(settingsScreen);
      d.f.a.m.e0(new ChangePasswordAction(settingsScreen, str));
      return Unit.INSTANCE;
    } else if (i != 1) {
      throw null;
    } else {
      SettingsScreen settingsScreen2 = ((SettingsHolder) this.target).this$0;
      AppCompatEditText appCompatEditText2 = ((InputBinding) this.extra).inputField;
      u.n.b.j.d(appCompatEditText2, "binding.password");
      Editable text2 = appCompatEditText2.getText();
      if (text2 != null) {
        String textValue2 = text2.toString();
        if (textValue2 != null) {
          str = textValue2;
        }
      }
      int requestCode2 = SettingsScreen.requestCode;
      Objects.requireNonNull(settingsScreen2);
      d.f.a.m.e0(new ChangePasswordAction(settingsScreen2, str));
      return Unit.INSTANCE;
    }
  }
}
