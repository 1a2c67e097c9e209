/*
 * Reacts to the end of a filtering pass started by a FieldFormDialog drop-down. The text turns red
 * when no element matches and black otherwise. The suggestion list opens unless the single
 * remaining match equals the text already typed. Errors are logged.
 */
package app.docs;

import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import androidx.core.content.ContextCompat;

import com.selribex.dct.R;

import app.helper.DbUtils;

public final class FilterCompleteListener implements Filter.FilterListener {
    public final FieldFormDialog dialog;
    public final ArrayAdapter adapter;
    public final AutoCompleteTextView dropdown;

    public FilterCompleteListener(FieldFormDialog dialog, ArrayAdapter adapter, AutoCompleteTextView dropdown) {
        this.dialog = dialog;
        this.adapter = adapter;
        this.dropdown = dropdown;
    }

    @Override public final void onFilterComplete(int count) {
        try {
            DbUtils.logLongError("count: " + adapter.getCount(), "spinnerArrayAdapter");
            // Red text when nothing matches
            if (adapter.getCount() == 0) {
                dropdown.setTextColor(ContextCompat.getColor(dialog.activity, R.color.red));
            } else {
                dropdown.setTextColor(ContextCompat.getColor(dialog.activity, R.color.black));
                // For example, with elements [Box, Bag], typing Box leaves one match equal to the
                // text, so no popup appears. Typing B leaves two matches, and the list opens.
                if (adapter.getCount() == 1) {
                    String item = (String) adapter.getItem(0);
                    if (item != null && item.contentEquals(dropdown.getText())) {
                        return;
                    }
                }
                DbUtils.logLongError("showDropDown", "spinnerArrayAdapter");
                dropdown.showDropDown();
            }
        } catch (Exception e) {
            DbUtils.logException(e, "spinnerArrayAdapter.filter", null, 4);
        }
    }
}
