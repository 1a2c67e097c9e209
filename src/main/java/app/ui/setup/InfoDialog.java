/*
 * Shows a cancelable dialog with the device id, the build version, the support contact and the
 * state of an app update check and download. On creation, an inner inflater binds the layout view
 * by view and fills the fixed fields with copy-on-click behaviour. It then launches a config load
 * in the repository's coroutine scope and subscribes observers to four repository LiveData values.
 * Three of those observers call updateStatus, which reads the current signal, config and download
 * status together and picks one display state; the fourth drives the progress bar. The update
 * button's click handler starts or reuses a download of the newest build.
 */
package app.ui.setup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import ui.binding.InfoDialogBinding;
import app.docs.DeviceIdProvider;
import app.docs.FileDownloader;
import app.config.AppConfigRepository;
import app.config.LoadConfigCoroutineKt;

import com.selribex.dct.R;
import com.selribex.dct.core.data.AppConfig;

import app.util.CoroutineUtils;
import app.signal.SignalEvent;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import ru.cyleto.loadingui.loadingbutton.CircularProgressText;

public final class InfoDialog extends Dialog {
    /**
     * Set only by the inflater during onCreate. updateStatus and the observers dereference it, and
     * that works because the observers are registered after it is assigned.
     */
    public InfoDialogBinding binding;
    /**
     * Used for string lookups, copy labels and as the lifecycle owner of every observer, so the
     * subscriptions follow the activity's lifecycle rather than the dialog's.
     */
    public final AppCompatActivity activity;
    /**
     * Supplies the config signal, config, download status and progress LiveData and the current
     * downloader, and also serves as the coroutine scope the config load runs in.
     */
    public final AppConfigRepository repository;

    /**
     * Branches are tested in priority order: an ongoing config check beats a running download,
     * which beats a missing or outdated config. Only the third case shows the update button. For
     * example, a Loading signal together with a Running download still shows the yellow
     * check-updates text and hides the progress bar.
     */
    public final void updateStatus() {
        TextView updateButton;
        SignalEvent<Unit> signal = this.repository.configSignalLive.getValue();
        AppConfig config = this.repository.appConfigLive.getValue();
        FileDownloader.Status status = this.repository.statusLive.getValue();
        if (signal instanceof SignalEvent.Loading) {
            Context context = getContext();
            CoroutineUtils.setTextColorRes(this.binding.updatesStatus, context, R.color.yellow);
            this.binding.updatesStatus.setText(getContext().getString(R.string.check_updates));
            this.binding.updatesStatus.setVisibility(0);
            this.binding.progress.setVisibility(4);
            updateButton = this.binding.updateButton;
        } else if (status == FileDownloader.Status.Running) {
            Context context = getContext();
            CoroutineUtils.setTextColorRes(this.binding.updatesStatus, context, R.color.black);
            this.binding.updatesStatus.setText(getContext().getString(R.string.load));
            this.binding.updatesStatus.setVisibility(0);
            this.binding.progress.setVisibility(0);
            updateButton = this.binding.updateButton;
        } else if (config == null || !config.isLastVersionInstalled()) {
            this.binding.updatesStatus.setVisibility(4);
            this.binding.progress.setVisibility(4);
            this.binding.updateButton.setVisibility(0);
            return;
        } else {
            Context context = getContext();
            CoroutineUtils.setTextColorRes(this.binding.updatesStatus, context, R.color.primary);
            this.binding.updatesStatus.setText(getContext().getString(R.string.no_updates));
            this.binding.updatesStatus.setVisibility(0);
            this.binding.progress.setVisibility(4);
            updateButton = this.binding.updateButton;
        }
        // Shared tail for the three branches that hide the button.
        updateButton.setVisibility(4);
    }

    public final InfoDialogBinding getBinding() {
        return this.binding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup is handed to the inflater through CoroutineUtils.runSafely after the base
        // Dialog's onCreate has run.
        CoroutineUtils.runSafely(new InfoDialogInflater(this));
    }

    /**
     * No views are created here; binding stays null until onCreate runs.
     */
    public InfoDialog(AppCompatActivity activity, AppConfigRepository appConfigRepository) {
        super(activity);
        this.activity = activity;
        this.repository = appConfigRepository;
    }

    /**
     * Zero-argument function that performs the dialog's view setup. The observers and the click
     * listener keep a reference to it and reach the dialog through its dialog field.
     */
    public final class InfoDialogInflater extends Lambda<Unit> implements Function0<Unit> {
        public final InfoDialog dialog;

        InfoDialogInflater(InfoDialog infoDialog) {
            super(0);
            this.dialog = infoDialog;
        }

        // Binds the layout by hand; the first view that is missing is reported by its resource name.
        public final void inflate() {
            // Inflated without attaching to a parent; the root view is handed to setContentView
            // once every child has been found.
            View view = this.dialog.getLayoutInflater().inflate(R.layout.info_dialog, null, false);
            // missingId always holds the id of the lookup about to run, so a null result falls
            // through to the throw carrying that id. For instance, with no update_button view
            // present, it still equals R.id.update_button at the throw.
            int missingId = R.id.company;
            AppCompatTextView company = (AppCompatTextView) view.findViewById(R.id.company);
            if (company != null) {
                missingId = R.id.device_id;
                AppCompatTextView deviceId = (AppCompatTextView) view.findViewById(R.id.device_id);
                if (deviceId != null) {
                    missingId = R.id.device_id_block;
                    LinearLayoutCompat deviceIdBlock = (LinearLayoutCompat) view.findViewById(R.id.device_id_block);
                    if (deviceIdBlock != null) {
                        missingId = R.id.email;
                        AppCompatTextView email = (AppCompatTextView) view.findViewById(R.id.email);
                        if (email != null) {
                            missingId = R.id.email_block;
                            LinearLayoutCompat emailBlock = (LinearLayoutCompat) view.findViewById(R.id.email_block);
                            if (emailBlock != null) {
                                missingId = R.id.progress;
                                ContentLoadingProgressBar progress = (ContentLoadingProgressBar) view.findViewById(R.id.progress);
                                if (progress != null) {
                                    missingId = R.id.update_button;
                                    CircularProgressText updateButton = (CircularProgressText) view.findViewById(R.id.update_button);
                                    if (updateButton != null) {
                                        missingId = R.id.updatesStatus;
                                        AppCompatTextView updatesStatus = (AppCompatTextView) view.findViewById(R.id.updatesStatus);
                                        if (updatesStatus != null) {
                                            missingId = R.id.version;
                                            AppCompatTextView version = (AppCompatTextView) view.findViewById(R.id.version);
                                            if (version != null) {
                                                missingId = R.id.version_block;
                                                LinearLayoutCompat versionBlock = (LinearLayoutCompat) view.findViewById(R.id.version_block);
                                                if (versionBlock != null) {
                                                    // The root is cast to RelativeLayout, so the
                                                    // layout's top-level view must be of that type.
                                                    InfoDialogBinding binding = new InfoDialogBinding((RelativeLayout) view, company, deviceId, deviceIdBlock, email, emailBlock, progress, updateButton, updatesStatus, version, versionBlock);
                                                    this.dialog.binding = binding;
                                                    InfoDialog infoDialog = this.dialog;
                                                    infoDialog.setContentView(infoDialog.getBinding().rootView);
                                                    if (this.dialog.getWindow() != null) {
                                                        Window window = this.dialog.getWindow();
                                                        // ColorDrawable(0) is fully transparent, so only the
                                                        // layout's own drawing shows around its content.
                                                        window.setBackgroundDrawable(new ColorDrawable(0));
                                                    }
                                                    this.dialog.setCanceledOnTouchOutside(true);
                                                    this.dialog.setCancelable(true);
                                                    TextView deviceIdText = this.dialog.getBinding().deviceId;
                                                    DeviceIdProvider deviceIdProvider = DeviceIdProvider.INSTANCE;
                                                    // The device id, version and email blocks each copy
                                                    // a value on click, with a label and a confirmation
                                                    // text taken from string resources. The device id is
                                                    // fetched from the provider twice, once for display
                                                    // and once for copying.
                                                    deviceIdText.setText(deviceIdProvider.getShortDeviceId());
                                                    LinearLayoutCompat deviceIdLayout = this.dialog.getBinding().deviceIdBlock;
                                                    String shortDeviceId = deviceIdProvider.getShortDeviceId();
                                                    String deviceIdLabel = this.dialog.activity.getString(R.string.device_id);
                                                    CoroutineUtils.setCopyOnClick(deviceIdLayout, shortDeviceId, deviceIdLabel, this.dialog.activity.getString(R.string.device_id_copied));
                                                    TextView versionText = this.dialog.getBinding().version;
                                                    // The version literal is used both as the shown text
                                                    // and as the copied value, so the two calls must
                                                    // change together.
                                                    versionText.setText("21.07.06.00.35");
                                                    LinearLayoutCompat versionLayout = this.dialog.getBinding().versionBlock;
                                                    String versionLabel = this.dialog.activity.getString(R.string.version);
                                                    CoroutineUtils.setCopyOnClick(versionLayout, "21.07.06.00.35", versionLabel, this.dialog.activity.getString(R.string.version_copied));
                                                    LinearLayoutCompat emailLayout = this.dialog.getBinding().emailBlock;
                                                    String supportMail = this.dialog.activity.getString(R.string.support_mail);
                                                    String companyName = this.dialog.activity.getString(R.string.company_name);
                                                    // The email block copies the support_mail string,
                                                    // labelled with the company_name string.
                                                    CoroutineUtils.setCopyOnClick(emailLayout, supportMail, companyName, this.dialog.activity.getString(R.string.email_copied));
                                                    AppConfigRepository repository = this.dialog.repository;
                                                    // Starts loadConfig in the repository's scope
                                                    // without waiting for it. Its outcome reaches the UI
                                                    // only through the LiveData observers registered
                                                    // next.
                                                    BuildersKt.launch(repository, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                                            (scope, continuation) -> LoadConfigCoroutineKt.loadConfig(repository, continuation));
                                                    // If one of these LiveData values is already set,
                                                    // LiveData delivers it once the activity is at least
                                                    // started, so updateStatus can run right after
                                                    // registration.
                                                    this.dialog.repository.configSignalLive.observe(this.dialog.activity, new StatusObserver<>(this));
                                                    this.dialog.repository.appConfigLive.observe(this.dialog.activity, new ConfigObserver<>(this));
                                                    this.dialog.repository.statusLive.observe(this.dialog.activity, new UpdateStateObserver<>(this));
                                                    // Progress values go straight to the progress bar,
                                                    // separately from updateStatus.
                                                    this.dialog.repository.downloadProgressLive.observe(this.dialog.activity, new ProgressObserver<>(this));
                                                    CircularProgressText button = this.dialog.getBinding().updateButton;
                                                    // The listener starts a new download or reuses a
                                                    // finished one.
                                                    CoroutineUtils.setOnClick(button, new UpdateClickListener(this));
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some lookup returned null; getResourceName turns the id into its
            // package:type/entry form for the message.
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        @Override
        public Unit invoke() {
            inflate();
            return Unit.INSTANCE;
        }
    }
}
