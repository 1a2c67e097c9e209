/*
 * Runs a callback when Enter or D-pad center is pressed, and on key release asks
 * KeyboardController to hide the soft keyboard. Exceptions are logged and the key is reported as
 * unhandled.
 */
package app.docs;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import app.helper.DbUtils;
import app.keyboard.KeyboardController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EnterKeyListener implements View.OnKeyListener {
    public final Activity activity;
    public final Function0<Unit> onEnter;

    public EnterKeyListener(Activity activity, Function0<Unit> onEnter) {
        this.activity = activity;
        this.onEnter = onEnter;
    }

    @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Without an event the action type cannot be checked, so the key is left to other
        // handlers.
        if (event == null) return false;
        try {
            // Keys from a hardware keyboard hide the soft keyboard
            if (activity != null && v != null && (keyCode != KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_UP) && !v.isDirty()) {
                KeyboardController.hideWithDelay(KeyboardController.INSTANCE, activity, 0L, 2);
            }
            // Only ACTION_DOWN triggers the callback, so one press runs it once even though the
            // matching ACTION_UP also arrives here.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                onEnter.invoke();
                return true;
            }
        } catch (Exception e) {
            DbUtils.logException(e, "ExtendedKeyListener", null, 4);
        }
        return false;
    }
}
