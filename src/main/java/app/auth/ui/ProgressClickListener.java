package app.auth.ui;

import android.app.Dialog;
import android.view.View;

import com.selribex.dct.auth.ui.AuthActivity;

import app.auth.AuthActivityHolder;
import app.ui.setup.OrgAuthDialog;

public final class ProgressClickListener implements View.OnClickListener {
    public final AuthActivityHolder owner;

    public ProgressClickListener(AuthActivityHolder owner) {
        this.owner = owner;
    }

    /**
     * Cancels any dialog already shown before replacing it, so the activity's dialog field holds
     * only the newest OrgAuthDialog. That field is the one OpenSettingsAction later dismisses.
     */
    @Override
    public final void onClick(View view) {
        Dialog dialog = owner.this$0.dialog;
        if (dialog != null) {
            dialog.cancel();
        }
        AuthActivity activity;
        owner.this$0.dialog = new OrgAuthDialog(activity = owner.this$0, activity.getCore().getApp());
        Dialog newDialog = owner.this$0.dialog;
        if (newDialog != null) {
            newDialog.show();
        }
    }
}
