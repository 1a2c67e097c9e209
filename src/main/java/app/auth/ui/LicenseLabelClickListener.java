package app.auth.ui;

import android.app.Dialog;
import android.view.View;

import com.selribex.dct.auth.ui.AuthActivity;

import app.ui.setup.OrgAuthDialog;

/**
 * The click on the login screen's licence label, which takes clicks only while there is no licence:
 * it opens the activation dialog (OrgAuthDialog).
 */
public final class LicenseLabelClickListener implements View.OnClickListener {
    /**
     * The activity whose dialog field this listener reads and replaces on each click.
     */
    public final AuthActivity owner;

    public LicenseLabelClickListener(AuthActivity owner) {
        this.owner = owner;
    }

    /**
     * Cancels any dialog already shown before replacing it, so the activity's dialog field holds
     * only the newest OrgAuthDialog. That field is the one OpenSettingsAction later dismisses.
     */
    @Override
    public final void onClick(View view) {
        Dialog dialog = owner.dialog;
        if (dialog != null) {
            dialog.cancel();
        }
        AuthActivity activity;
        // The owner is both the dialog's context and the source of the config repository handed to
        // it.
        owner.dialog = new OrgAuthDialog(activity = owner, activity.getCore().getAppConfigRepository());
        Dialog newDialog = owner.dialog;
        if (newDialog != null) {
            newDialog.show();
        }
    }
}
