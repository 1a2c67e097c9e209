package app.documents.tasks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.selribex.dct.documents.ui.PositionFragment;

/**
 * Checks the quantity typed in the position's quantity dialog after each change, against the
 * quantity the row had when the dialog opened.
 */
public final class QuantityTextWatcher implements TextWatcher {

  /**
   * Watches the quantity input and rechecks it on every edit against one fixed reference value.
   */
  public final PositionFragment fragment;
  public final EditText quantityInput;
  /**
   * Fixed at construction, so later changes to the row do not move the reference value.
   */
  public final double value;

  public QuantityTextWatcher(PositionFragment fragment, EditText quantityInput, double value) {
    this.fragment = fragment;
    this.quantityInput = quantityInput;
    this.value = value;
  }

  /**
   * Only afterTextChanged acts. The other two callbacks are required by TextWatcher and are left
   * empty.
   */
  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

  @Override
  public void afterTextChanged(Editable editable) {
    // The field turns light red while the entry is refused, as checkValue decides.
    this.fragment.checkValue(quantityInput, value);
  }
}
