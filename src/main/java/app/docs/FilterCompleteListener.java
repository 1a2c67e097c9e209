package app.docs;

import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import androidx.core.content.ContextCompat;

import com.selribex.dct.R;

import app.helper.DbUtils;

/**
 * Handles the result of the filter started on each text change in addAutoCompleteField.
 */
public final class FilterCompleteListener implements Filter.FilterListener {
    public final FieldFormDialog dialog;
    public final ArrayAdapter $spinnerArrayAdapter;
    public final AutoCompleteTextView $spinnerTextBox;

    public FilterCompleteListener(FieldFormDialog dialog, ArrayAdapter $spinnerArrayAdapter, AutoCompleteTextView $spinnerTextBox) {
        this.dialog = dialog;
        this.$spinnerArrayAdapter = $spinnerArrayAdapter;
        this.$spinnerTextBox = $spinnerTextBox;
    }

    /**
     * With zero matches the text turns red and the list stays closed. A single match equal to the
     * typed text also keeps the list closed, so an exact choice does not reopen it. Otherwise the
     * list is shown.
     */
    @Override public final void onFilterComplete(int count) {
        try {
            DbUtils.logLongError("count: " + $spinnerArrayAdapter.getCount(), "spinnerArrayAdapter");
            // Red text when nothing matches
            if ($spinnerArrayAdapter.getCount() == 0) {
                $spinnerTextBox.setTextColor(ContextCompat.getColor(dialog.activity, R.color.red));
            } else {
                $spinnerTextBox.setTextColor(ContextCompat.getColor(dialog.activity, R.color.black));
                if ($spinnerArrayAdapter.getCount() == 1) {
                    String item = (String) $spinnerArrayAdapter.getItem(0);
                    if (item != null && item.contentEquals($spinnerTextBox.getText())) {
                        return;
                    }
                }
                DbUtils.logLongError("showDropDown", "spinnerArrayAdapter");
                $spinnerTextBox.showDropDown();
            }
        } catch (Exception e) {
            // Errors are logged here rather than thrown out of the filter callback.
            DbUtils.logException(e, "spinnerArrayAdapter.filter", null, 4);
        }
    }
}
