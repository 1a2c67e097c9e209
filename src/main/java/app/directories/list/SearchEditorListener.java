/*
 * Handles the keyboard action key in the search field. For NEXT, SEARCH or DONE it hides the soft
 * keyboard at once and consumes the action. No search is started here.
 */
package app.directories.list;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selribex.dct.directories.ui.DirectoryFragment;

import kotlin.jvm.internal.Intrinsics;
import app.keyboard.KeyboardController;
import app.logging.AppLogger;

public final class SearchEditorListener implements TextView.OnEditorActionListener {
    public final DirectoryFragment ref;

    public SearchEditorListener(DirectoryFragment ref) {
        this.ref = ref;
    }

    public final boolean onEditorAction
            (TextView actionView, int actionId, KeyEvent event) {
        // Any other action returns false, so the editor's default handling still applies.
        if (actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_ACTION_SEARCH
                && actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        } else {
            try {
                KeyboardController keyboard = KeyboardController.INSTANCE;
                FragmentActivity activity = ref.fragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                keyboard.hideWithDelay(activity, 0L);
                return true;
            } catch (Exception e) {
                AppLogger.INSTANCE.logException("SearchFragment.search_text.setOnEditorActionListener", e);
                return false;
            }
        }
    }
}
