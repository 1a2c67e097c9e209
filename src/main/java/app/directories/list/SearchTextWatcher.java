/*
 * Runs a search for the open directory after every edit of the search text, passing the whole
 * text, so clearing the field searches with an empty string. The before and during callbacks do
 * nothing.
 */
package app.directories.list;

import android.text.Editable;
import android.text.TextWatcher;

import com.selribex.dct.directories.ui.DirectoryFragment;

public final class SearchTextWatcher implements TextWatcher {
    public final DirectoryFragment ref;

    public SearchTextWatcher(DirectoryFragment ref) {
        this.ref = ref;
    }

    public void onTextChanged
            (CharSequence s, int start, int count, int after) {
    }

    public void beforeTextChanged
            (CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged
            (Editable s) {
        DirectoryFragment.getViewModel(ref.fragment).
              search(ref.fragment.getNavArgs().dir, s != null ? s.toString() : "");
    }
}
