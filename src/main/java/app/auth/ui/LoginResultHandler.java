/*
 * Reacts to a login result event from the auth view model and ignores every kind of event except
 * Success. On Success, if the view model's users holder has a User, it clears the password field,
 * hides the keyboard and replaces this screen with MainActivity. If no User is held, it stops the
 * button's progress, marks the password as wrong and brings the keyboard back to that field.
 */
package app.auth.ui;

import android.content.Intent;
import android.widget.EditText;

import com.selribex.dct.R;
import com.selribex.dct.auth.ui.AuthActivity;
import com.selribex.dct.core.ui.MainActivity;

import app.auth.db.User;
import app.keyboard.KeyboardController;
import app.loadingbutton.ProgressTextKt;
import app.signal.SignalEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LoginResultHandler extends Lambda<Unit> implements Function1<SignalEvent<? extends Unit>, Unit> {
    public final LoginClickAction owner;

    public LoginResultHandler(LoginClickAction owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public Unit invoke(SignalEvent<? extends Unit> result) {
        if (result instanceof SignalEvent.Success) {
            // Success alone does not decide the branch; it is chosen by whether users holds a User
            // at this moment.
            User user = owner.activity.getCore().getAuth().users.getValue();
            if (user != null) {
                EditText password = AuthActivity.getBinding(owner.activity).passwordField;
                password.setError(null);
                AuthActivity.getBinding(owner.activity).passwordField.setText("");
                KeyboardController.hideWithDelay$default(KeyboardController.INSTANCE, owner.activity, 0L, 2);
                Intent intent = new Intent(owner.activity, MainActivity.class);
                owner.activity.startActivity(intent);
                // Finishing after starting MainActivity removes the login screen from the back
                // stack.
                owner.activity.finish();
            } else {
                // Restores the button from its progress state so another attempt can be made.
                ProgressTextKt.revertAnimation(AuthActivity.getBinding(owner.activity).loginButton, null, 1, null);
                EditText password = AuthActivity.getBinding(owner.activity).passwordField;
                password.setError(owner.activity.getString(R.string.wrong_password));
                AuthActivity.getBinding(owner.activity).passwordField.requestFocus();
                KeyboardController.showWithDelay$default(KeyboardController.INSTANCE, owner.activity, null, 0L, 6);
            }
        }
        return Unit.INSTANCE;
    }
}
