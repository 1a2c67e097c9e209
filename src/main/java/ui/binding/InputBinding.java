package ui.binding;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.selribex.dct.R;

/**
 * Keeps the root and the input field; the title argument is not stored.
 */
public final class InputBinding {
  public final RelativeLayout rootView;

  public final AppCompatEditText inputField;

  public InputBinding(RelativeLayout rootView, AppCompatEditText inputField,
      AppCompatTextView title) {
    this.rootView = rootView;
    this.inputField = inputField;
  }

  /** Inflates the password input layout (R.layout.dialog_password) */
  public static InputBinding inflate(LayoutInflater inflater) {
    RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.dialog_password, null, false);
    return new InputBinding(root, root.findViewById(R.id.password), root.findViewById(R.id.title));
  }
}
