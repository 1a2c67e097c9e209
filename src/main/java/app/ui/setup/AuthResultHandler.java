/*
 * Reacts to the outcome of a license request made from the org auth dialog. On a success signal it
 * reads the organization the repository now holds. It dismisses the dialog when the device license
 * is an expired or trial license. Otherwise, and on an error signal, it stops the submit button's
 * progress animation and puts a message on the key field. OrgAuthDialog registers it as an
 * observer of the repository's license signal.
 */
package app.ui.setup;

import android.widget.EditText;

import app.config.License;
import app.config.model.Organization;

import com.selribex.dct.R;
import com.selribex.dct.core.data.DeviceInfo;

import app.loadingbutton.ProgressTextKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.signal.SignalEvent;
import ui.binding.OrgAuthDialogBinding;

public final class AuthResultHandler extends Lambda<Unit> implements Function1<SignalEvent<Unit>, Unit> {
    public final OrgAuthDialog.InflateAction owner;
    public final OrgAuthDialogBinding binding;

    public AuthResultHandler(OrgAuthDialog.InflateAction inflateAction, OrgAuthDialogBinding formBinding) {
        super(1);
        this.owner = inflateAction;
        this.binding = formBinding;
    }

    @Override
    public Unit invoke(SignalEvent<Unit> signalEvent) {
        EditText editText;
        if (signalEvent instanceof SignalEvent.Success) {
            // A missing organization or device info leaves license null, which matches neither
            // type below and so takes the license_not_active branch.
            Organization organization = this.owner.owner.repository.getLicenseInfo().getValue();
            DeviceInfo deviceInfo = null;
            if (organization != null) {
                deviceInfo = organization.deviceInfo;
            }
            License license = null;
            if (deviceInfo != null) {
                license = deviceInfo.getLicense();
            }
            if ((license instanceof License.ExpiredLicense) || (license instanceof License.TrialLicense)) {
                this.owner.owner.dismiss();
            } else {
                // Reverting the animation returns the button from its spinner state, so the user
                // can correct the key and submit again.
                ProgressTextKt.revertAnimation(this.binding.submitButton, null, 1, null);
                editText = this.binding.key;
                editText.setError(this.owner.owner.activity.getString(R.string.license_not_active));
            }
        } else if (signalEvent instanceof SignalEvent.Error) {
            ProgressTextKt.revertAnimation(this.binding.submitButton, null, 1, null);
            editText = this.binding.key;
            editText.setError(this.owner.owner.activity.getString(R.string.bad_auth));
        }
        // Signal types other than Success and Error fall through with no change to the form.
        return Unit.INSTANCE;
    }
}
