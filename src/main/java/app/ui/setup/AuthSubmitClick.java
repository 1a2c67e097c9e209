package app.ui.setup;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import app.config.AppConfigRepository;
import lib.loading.state.ProgressState;
import ui.binding.OrgAuthDialogBinding;

/**
 * Submits the organization and key to the repository; the result arrives later through authResult,
 * where AuthResultHandler reacts to it.
 */
public final class AuthSubmitClick extends u.n.b.k implements u.n.a.l<View, u.i> {
    public final OrgAuthDialog.InflateAction owner;
    public final OrgAuthDialogBinding binding;

    public AuthSubmitClick(OrgAuthDialog.InflateAction inflateAction, OrgAuthDialogBinding formBinding) {
        super(1);
        this.owner = inflateAction;
        this.binding = formBinding;
    }

    @Override
    public Object b(Object obj) {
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
            this.binding.updateButton.startProgress(ProgressState.LOADING);
            OrgAuthDialog dialog = this.owner.owner;
            AppConfigRepository repository = dialog.repository;
            Context context = dialog.getContext();
            repository.loadLicense(context, organization, str);
        }
        return u.i.a;
    }
}
