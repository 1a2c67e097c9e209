/*
 * Closes any open dialog on the activity and opens the system application-details settings screen
 * for this app's own package.
 */
package app.auth.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.selribex.dct.auth.ui.AuthActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenSettingsAction extends Lambda<Unit> implements Function0<Unit> {
    public final AuthActivity activity;

    public OpenSettingsAction(AuthActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        Dialog dialog = activity.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI built from the app's own name tells the settings action which app's page
        // to show.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
        return Unit.INSTANCE;
    }
}
