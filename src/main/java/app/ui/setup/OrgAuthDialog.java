/*
 * Shows a cancellable dialog where the user enters an organization and a license key and requests
 * the license. On creation, InflateAction builds the view binding and shows the short device id
 * with copy-on-click. It prefills both fields from the repository's current organization. It
 * attaches AuthFormValidator to both fields, AuthSubmitClick to the submit button and
 * AuthResultHandler to the repository's license signal. Those handlers reach the dialog's activity
 * and repository through the InflateAction they hold. The observer is removed again when the
 * dialog is dismissed.
 */
package app.ui.setup;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.config.AppConfigRepository;
import app.config.model.Organization;
import app.docs.DeviceIdProvider;
import app.util.CoroutineUtils;

import com.selribex.dct.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ru.cyleto.loadingui.loadingbutton.CircularProgressText;
import ui.binding.OrgAuthDialogBinding;
import app.util.ConsumerObserver;

/**
 * Holds the activity, used for strings and as lifecycle owner of the license observer. It also
 * holds the repository that stores the current organization and loads licenses.
 */
public final class OrgAuthDialog extends Dialog {
    public final AppCompatActivity activity;
    public final AppConfigRepository repository;

    public OrgAuthDialog(AppCompatActivity appCompatActivity, AppConfigRepository appConfigRepository) {
        super(appCompatActivity);
        this.activity = appCompatActivity;
        this.repository = appConfigRepository;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // All view work is handed to InflateAction through CoroutineUtils.runOnUi instead of being
        // done inline in onCreate.
        CoroutineUtils.runOnUi(new InflateAction(this));
    }

    // Inflates the dialog layout, fills the form and wires its listeners
    public static final class InflateAction extends Lambda<Unit> implements Function0<Unit> {
        /**
         * Shared with AuthSubmitClick and AuthResultHandler, which reach the dialog's repository,
         * activity and dismiss through this field.
         */
        public final OrgAuthDialog owner;

        public InflateAction(OrgAuthDialog dialog) {
            super(0);
            this.owner = dialog;
        }

        @Override
        public Unit invoke() {
            View view = this.owner.getLayoutInflater().inflate(R.layout.org_auth_dialog, null, false);
            // missingId always names the view about to be looked up, so the first lookup that
            // returns null is the one reported below. For example, with the key field absent the
            // chain stops there and the message carries the resource name of R.id.key.
            int missingId = R.id.device_id;
            AppCompatTextView deviceIdView = (AppCompatTextView) view.findViewById(R.id.device_id);
            if (deviceIdView != null) {
                missingId = R.id.device_id_block;
                LinearLayoutCompat deviceIdBlock = (LinearLayoutCompat) view.findViewById(R.id.device_id_block);
                if (deviceIdBlock != null) {
                    missingId = R.id.key;
                    AppCompatEditText keyField = (AppCompatEditText) view.findViewById(R.id.key);
                    if (keyField != null) {
                        missingId = R.id.organization;
                        AppCompatEditText organizationField = (AppCompatEditText) view.findViewById(R.id.organization);
                        if (organizationField != null) {
                            missingId = R.id.organization_block;
                            LinearLayoutCompat organizationBlock = (LinearLayoutCompat) view.findViewById(R.id.organization_block);
                            if (organizationBlock != null) {
                                missingId = R.id.update_button;
                                // The update_button view becomes the binding's submitButton.
                                CircularProgressText updateButton = (CircularProgressText) view.findViewById(R.id.update_button);
                                if (updateButton != null) {
                                    missingId = R.id.version_block;
                                    LinearLayoutCompat versionBlock = (LinearLayoutCompat) view.findViewById(R.id.version_block);
                                    if (versionBlock != null) {
                                        // Reached only when all seven views were found; the root
                                        // view is cast to RelativeLayout here.
                                        OrgAuthDialogBinding binding = new OrgAuthDialogBinding((RelativeLayout) view,
                                                deviceIdView, deviceIdBlock, keyField, organizationField,
                                                organizationBlock, updateButton, versionBlock);
                                        this.owner.setContentView(binding.rootView);
                                        if (this.owner.getWindow() != null) {
                                            Window window = this.owner.getWindow();
                                            // A color value of 0 is fully transparent, so only the
                                            // inflated layout's own background is drawn.
                                            window.setBackgroundDrawable(new ColorDrawable(0));
                                        }
                                        this.owner.setCanceledOnTouchOutside(true);
                                        this.owner.setCancelable(true);
                                        TextView deviceIdText = binding.deviceId;
                                        DeviceIdProvider provider = DeviceIdProvider.INSTANCE;
                                        // The short device id is read twice: once for display and
                                        // once as the text copied when the block is tapped,
                                        // together with the device_id and device_id_copied
                                        // strings.
                                        deviceIdText.setText(provider.getShortDeviceId());
                                        LinearLayoutCompat idBlock = binding.deviceIdBlock;
                                        String deviceId = provider.getShortDeviceId();
                                        String label = this.owner.activity.getString(R.string.device_id);
                                        CoroutineUtils.setCopyOnClick(idBlock, deviceId, label,
                                                this.owner.activity.getString(R.string.device_id_copied));
                                        // One validator instance serves both watchers, so an edit
                                        // to either field rechecks both fields.
                                        AuthFormValidator validator = new AuthFormValidator(binding);
                                        TextView organizationText = binding.organization;
                                        organizationText.addTextChangedListener(new AuthFormWatcher(validator));
                                        TextView keyText = binding.key;
                                        keyText.addTextChangedListener(new AuthFormWatcher(validator));
                                        CircularProgressText submitButton = binding.submitButton;
                                        CoroutineUtils.setOnClick(submitButton, new AuthSubmitClick(this, binding));
                                        EditText organizationInput = binding.organization;
                                        // Prefills from the repository's current organization; a
                                        // missing organization or a null name or key leaves that
                                        // field empty. The watchers are already attached, so these
                                        // setText calls pass through them.
                                        Organization savedOrganization = this.owner.repository.getLicenseInfo().getValue();
                                        String savedKey = "";
                                        String organizationName;
                                        if (savedOrganization == null || (organizationName = savedOrganization.name) == null) {
                                            organizationName = "";
                                        }
                                        organizationInput.setText(organizationName);
                                        EditText keyInput = binding.key;
                                        Organization currentOrganization = this.owner.repository.getLicenseInfo().getValue();
                                        if (currentOrganization != null) {
                                            String key = currentOrganization.key;
                                            if (key != null) {
                                                savedKey = key;
                                            }
                                        }
                                        keyInput.setText(savedKey);
                                        OrgAuthDialog dialog = this.owner;
                                        // The observer is tied to the activity lifecycle rather
                                        // than the dialog, so the dialog removes it when dismissed.
                                        ConsumerObserver observer = CoroutineUtils.observe(dialog.repository.getLicenseSignalLive(), dialog.activity,
                                                new AuthResultHandler(this, binding));
                                        // Removing the observer on dismiss stops a closed dialog's
                                        // handler from reacting to later license signals while the
                                        // activity stays alive.
                                        dialog.setOnDismissListener(closed -> dialog.repository.getLicenseSignalLive().removeObserver(observer));
                                        return Unit.INSTANCE;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when any lookup above returned null; the message uses the resource name of
            // missingId.
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
