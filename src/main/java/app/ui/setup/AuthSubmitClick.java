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

/**
 * Submits the organization and key to the repository; the result arrives later through authResult,
 * where AuthResultHandler reacts to it.
 */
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
        AppCompatEditText appCompatEditText = this.binding.organization;
        Editable text = appCompatEditText.getText();
        String str = null;
        if (text != null) {
            organization = text.toString();
        } else {
            organization = null;
        }
        AppCompatEditText appCompatEditText2 = this.binding.key;
        Editable text2 = appCompatEditText2.getText();
        if (text2 != null) {
            str = text2.toString();
        }
        // Repeats the non-empty check from AuthFormValidator, so a click that slips past the
        // disabled state sends no request with empty fields.
        if (organization != null && organization.length() > 0 && str != null && str.length() > 0) {
            EditText editText = this.binding.key;
            editText.setError(null);
            // The spinner starts before the request; AuthResultHandler stops it on failure, or
            // dismisses the dialog on success.
            this.binding.submitButton.startAnimation(NoOpAction.instance);
            OrgAuthDialog dialog = this.owner.owner;
            AppConfigRepository repository = dialog.repository;
            Context context = dialog.getContext();
            repository.loadLicense(context, organization, str);
        }
        return Unit.INSTANCE;
    }
}
