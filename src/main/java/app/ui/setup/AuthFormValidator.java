package app.ui.setup;

import android.text.Editable;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ru.cyleto.loadingui.loadingbutton.CircularProgressText;
import ui.binding.OrgAuthDialogBinding;

/**
 * Enables the submit button only when both the organization and the key are non-empty.
 */
public final class AuthFormValidator extends Lambda<Unit> implements Function0<Unit> {
    public final OrgAuthDialogBinding binding;

    public AuthFormValidator(OrgAuthDialogBinding formBinding) {
        super(0);
        this.binding = formBinding;
    }

    @Override
    public Unit invoke() {
        updateSubmitState();
        return Unit.INSTANCE;
    }

    public final void updateSubmitState() {
        CharSequence charSequence;
        AppCompatEditText appCompatEditText = this.binding.organization;
        Editable text = appCompatEditText.getText();
        CharSequence charSequence2 = null;
        if (text != null) {
            charSequence = text.toString();
        } else {
            charSequence = null;
        }
        AppCompatEditText appCompatEditText2 = this.binding.key;
        Editable text2 = appCompatEditText2.getText();
        if (text2 != null) {
            charSequence2 = text2.toString();
        }
        CircularProgressText circularProgressText = this.binding.submitButton;
        boolean z = true;
        // A null or empty value in either field disables the button; an empty string counts the
        // same as missing text.
        if ((charSequence == null || charSequence.length() <= 0) || charSequence2 == null || charSequence2.length() <= 0) {
            z = false;
        }
        circularProgressText.setEnabled(z);
        EditText editText = this.binding.key;
        // Any edit clears the old error on the key field, so a stale message does not stay after
        // the user changes the input.
        editText.setError(null);
    }
}
