/*
 * Key listener for the search field that hides the soft keyboard when Enter or the D-pad centre
 * key goes down, and consumes that event. Every other key, every key-up and a null event return
 * false, so normal handling continues.
 */
package app.directories.list;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.selribex.dct.directories.ui.DirectoryFragment;

import kotlin.jvm.internal.Intrinsics;
import app.keyboard.KeyboardController;
import app.logging.AppLogger;

public final class SearchKeyListener implements android.view.View.OnKeyListener {

    public final DirectoryFragment ref;

    public SearchKeyListener(DirectoryFragment ref) {
        this.ref = ref;
    }

    public final boolean onKey
            (android.view.View view, int keyCode, KeyEvent event) {
        if (event == null) {
            return false;
        } else {
            try {
                // Only ACTION_DOWN is consumed; the matching ACTION_UP falls through to return
                // false.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    KeyboardController keyboard = KeyboardController.INSTANCE;
                    FragmentActivity activity = this.ref.fragment.requireActivity();
                    Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                    keyboard.hideWithDelay(activity, 0L);
                    return true;
                }
            } catch (Exception e) {
                AppLogger.INSTANCE.logException("SearchFragment.search_text.setOnKeyListener", e);
            }

            return false;
        }
    }
}
