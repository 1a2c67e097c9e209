/*
 * Runs a stored callback when the soft keyboard reports the Done action and consumes that event.
 * An exception from the callback is logged, and the event is then left unconsumed.
 */
package app.docs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.helper.DbUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final Function0<Unit> action;

    public EditorActionListener(Function0<Unit> runnable) {
        action = runnable;
    }

    @Override public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                action.invoke();
                return true;
            } catch (Exception e) {
                DbUtils.logException(e, "ExtendedKeyListener", null, 4);
            }
        }
        // Other action ids, and a callback that threw, return false so the view keeps its default
        // handling.
        return false;
    }
}
