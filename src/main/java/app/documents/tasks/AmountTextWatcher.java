/*
 * Re-runs the view model's validateAmount after every edit, passing the fragment's context, the
 * fragment's template, the watched field and the amount fixed at construction. The two other hooks
 * are empty, so the check sees the text only after each change is applied.
 */
package app.documents.tasks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.selribex.dct.documents.ui.OpenDocumentFragment;

public final class AmountTextWatcher implements TextWatcher {

  public final OpenDocumentFragment fragment;
  public final EditText amountField;
  /**
   * Captured once when the watcher is made; later edits never change it.
   */
  public final double amount;
  
  public AmountTextWatcher(OpenDocumentFragment fragment, EditText amountField, double amount) {
    this.fragment = fragment;
    this.amountField = amountField;
    this.amount = amount;
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

  @Override
  public void afterTextChanged(Editable editable) {
    this.fragment.getViewModel().validateAmount(this.fragment.requireContext(), OpenDocumentFragment.getTemplate(this.fragment),
                                      amountField, this.amount);
  }
  
}
