/*
 * Handles a press of the auth dialog's submit button. It reads the organization and key fields and
 * acts only when both are non-empty. It then clears the key error, puts the button into its
 * progress animation and asks the repository to load the license for that pair. With either field
 * empty the press does nothing. Within these files, the spinner is reverted only by
 * AuthResultHandler when the license signal reports a result.
 */
package app.ui.setup;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.config.AppConfigRepository;
import app.loadingbutton.presenter.NoOpAction;
import ui.binding.OrgAuthDialogBinding;

public final class AuthSubmitClick extends Lambda<Unit> implements Function1<View, Unit> {
    public final OrgAuthDialog.InflateAction owner;
    public final OrgAuthDialogBinding binding;

    public AuthSubmitClick(OrgAuthDialog.InflateAction inflateAction, OrgAuthDialogBinding formBinding) {
        super(1);
        this.owner = inflateAction;
        this.binding = formBinding;
    }

    @Override
    public Unit invoke(View view) {
        String organization;
        AppCompatEditText organizationField = this.binding.organization;
        Editable text = organizationField.getText();
        String key = null;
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
        // Applies the same rule as AuthFormValidator, so loadLicense is never called with a null
        // or empty organization or key.
        if (organization != null && organization.length() > 0 && key != null && key.length() > 0) {
            EditText keyInput = this.binding.key;
            keyInput.setError(null);
            this.binding.submitButton.startAnimation(NoOpAction.instance);
            OrgAuthDialog dialog = this.owner.owner;
            AppConfigRepository repository = dialog.repository;
            Context context = dialog.getContext();
            // The dialog's own context is passed here, not the activity field the dialog also
            // holds.
            repository.loadLicense(context, organization, key);
        }
        return Unit.INSTANCE;
    }
}
