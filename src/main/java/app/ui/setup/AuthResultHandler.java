package app.ui.setup;

import android.widget.EditText;

import app.config.License;
import app.config.model.Organization;

import com.selribex.dct.R;
import com.selribex.dct.core.data.DeviceInfo;

import lib.event.SignalEvent;
import lib.loading.ProgressButtons;
import ui.binding.OrgAuthDialogBinding;

/**
 * Reacts to the outcome of a license request: it closes the dialog for a usable license or shows
 * an error on the key field.
 */
public final class AuthResultHandler extends u.n.b.k implements u.n.a.l<SignalEvent<? extends u.i>, u.i> {
    public final OrgAuthDialog.InflateAction owner;
    public final OrgAuthDialogBinding binding;

    public AuthResultHandler(OrgAuthDialog.InflateAction inflateAction, OrgAuthDialogBinding formBinding) {
        super(1);
        this.owner = inflateAction;
        this.binding = formBinding;
    }

    @Override
    public Object b(Object obj) {
        EditText editText;
        SignalEvent signalEvent = (SignalEvent) obj;
        // A successful request is not enough on its own; only an active or trial license closes
        // the dialog.
        if (signalEvent instanceof SignalEvent.Success) {
            Organization organization = this.owner.owner.repository.licenseInfo.d();
            DeviceInfo deviceInfo = null;
            // A missing organization, device info or license all lead to the not-active error.
            if (organization != null) {
                deviceInfo = organization.deviceInfo;
            }
            License license = null;
            if (deviceInfo != null) {
                license = deviceInfo.getLicense();
            }
            if ((license instanceof License.ActiveLicense) || (license instanceof License.TrialLicense)) {
                this.owner.owner.dismiss();
            } else {
                ProgressButtons.stopProgress(this.binding.updateButton, null, 1, null);
                editText = this.binding.key;
                editText.setError(this.owner.owner.activity.getString(R.string.license_not_active));
            }
        } else if (signalEvent instanceof SignalEvent.Error) {
            ProgressButtons.stopProgress(this.binding.updateButton, null, 1, null);
            editText = this.binding.key;
            editText.setError(this.owner.owner.activity.getString(R.string.bad_auth));
        }
        return u.i.a;
    }
}
