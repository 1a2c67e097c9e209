package ui.binding;

import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Keeps the root and the input field; the text view argument is not stored.
 */
public final class InputBinding {
  public final RelativeLayout rootView;

  public final AppCompatEditText inputField;

  public InputBinding(RelativeLayout rootView, AppCompatEditText input,
      AppCompatTextView lay) {
    this.rootView = rootView;
    this.inputField = input;
  }
}
