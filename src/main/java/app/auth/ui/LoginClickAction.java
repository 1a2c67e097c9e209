/*
 * Handles a press of the login button as a no-argument Kotlin function. It always logs the event,
 * but does more only when all permissions are granted. In that case it starts the button's
 * progress animation and launches a LoginTask on the auth view model with the selected name and
 * typed password. It then subscribes a LoginResultHandler to the model's loginResult, and the
 * outcome arrives later through that subscription. Unit is returned in either case.
 */
package app.auth.ui;

import android.text.Editable;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.LiveData;

import com.selribex.dct.auth.ui.AuthActivity;

import app.auth.AuthViewModel;
import app.auth.LoginTask;
import app.helper.DbUtils;
import app.loadingbutton.presenter.EmptyAction;
import app.signal.ResultObserver;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class LoginClickAction extends Lambda<Unit> implements Function0<Unit> {
    public final AuthActivity activity;

    public LoginClickAction(AuthActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        DbUtils.logEvent("login_button_clicked");
        // The event is logged before this check, so it is recorded even for a press that does
        // nothing else.
        if (activity.checkAllPermissions()) {
            AuthActivity.getBinding(activity).loginButton.startAnimation(EmptyAction.instance);
            AuthViewModel viewModel = activity.getCore().getAuth();
            Spinner login = AuthActivity.getBinding(activity).loginSpinner;
            // Requires a selected spinner item, because toString is called on it directly.
            String name = login.getSelectedItem().toString();
            AppCompatEditText password = AuthActivity.getBinding(activity).passwordField;
            Editable text = password.getText();
            String pass;
            // An absent editor text becomes an empty string, so LoginTask always receives a
            // non-null password.
            if (text == null || (pass = text.toString()) == null) {
                pass = "";
            }
            // Launched in the view model's scope, so the click returns at once without waiting for
            // the login to finish.
            BuildersKt.launch(viewModel, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new LoginTask(viewModel, name, pass));
            LiveData loginResult = activity.getCore().getAuth().loginResult;
            AuthActivity owner = activity;
            // The handler keeps this action so it can reach the activity when a result arrives.
            LoginResultHandler onResult = new LoginResultHandler(this);
            // only reacts to result events, not to the current value
            ResultObserver observer = new ResultObserver(loginResult, onResult);
            if (owner != null) {
                // With the activity as lifecycle owner, the observer is removed when the activity
                // is destroyed.
                // An earlier press's observer still waiting goes first, so a result is handled
                // once however often login was pressed.
                loginResult.removeObservers(owner);
                loginResult.observe(owner, observer);
            } else {
                // Used only without a lifecycle owner; such an observer stays registered until it
                // is removed explicitly.
                loginResult.observeForever(observer);
            }
        }
        return Unit.INSTANCE;
    }
}
