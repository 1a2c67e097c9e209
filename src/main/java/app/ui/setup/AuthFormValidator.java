/*
 * Decides whether the auth dialog's submit button can be pressed. It reads the organization and
 * key fields of the bound form and enables the button only when both hold at least one character.
 * It also clears any error shown on the key field. OrgAuthDialog gives one instance to the text
 * watchers of both fields.
 */
package app.ui.setup;

import android.text.Editable;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ru.cyleto.loadingui.loadingbutton.CircularProgressText;
import ui.binding.OrgAuthDialogBinding;

public final class AuthFormValidator extends Lambda<Unit> implements Function0<Unit> {
    public final OrgAuthDialogBinding binding;

    public AuthFormValidator(OrgAuthDialogBinding formBinding) {
        super(0);
        this.binding = formBinding;
    }

    @Override
    public Unit invoke() {
        // Runs the same check as a direct call; the Function0 form lets the validator be handed to
        // each AuthFormWatcher.
        updateSubmitState();
        return Unit.INSTANCE;
    }

    public final void updateSubmitState() {
        CharSequence organization;
        AppCompatEditText organizationField = this.binding.organization;
        Editable text = organizationField.getText();
        CharSequence key = null;
        if (text != null) {
            organization = text.toString();
        } else {
            organization = null;
        }
        AppCompatEditText keyField = this.binding.key;
        Editable text2 = keyField.getText();
        if (text2 != null) {
            key = text2.toString();
        }
        CircularProgressText submitButton = this.binding.submitButton;
        boolean enabled = true;
        // Text is not trimmed, so a single space in each field is enough to enable the button; a
        // null or empty value in either field disables it.
        if ((organization == null || organization.length() <= 0) || key == null || key.length() <= 0) {
            enabled = false;
        }
        submitButton.setEnabled(enabled);
        EditText keyInput = this.binding.key;
        // Any edit clears a stale message from an earlier submit, such as the one
        // AuthResultHandler sets on the key field.
        keyInput.setError(null);
    }
}
