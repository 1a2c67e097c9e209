/*
 * Calls the view model's validatePositive with the fragment's context and the watched field after
 * every edit. The before and on hooks do nothing, so the check always sees the text after the
 * change is applied.
 */
package app.documents.tasks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.selribex.dct.documents.ui.OpenDocumentFragment;

public final class FieldTextWatcher implements TextWatcher {

  public final OpenDocumentFragment fragment;
  public final EditText textField;

  public FieldTextWatcher(OpenDocumentFragment fragment, EditText textField) {
    this.fragment = fragment;
    this.textField = textField;
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

  @Override
  public void afterTextChanged(Editable editable) {
    this.fragment.getViewModel().validatePositive(this.fragment.requireContext(), textField);
  }
}
