/*
 * Handles the result of writing this device's record under an organization. On success it logs,
 * republishes the organization with the device info that was just written, and signals success. On
 * failure it only logs, so licenseData and licenseSignal keep what the earlier license read set.
 */
package app.config;

import com.selribex.dct.core.data.DeviceInfo;

import app.config.model.Organization;
import app.logging.AppLogger;
import app.logging.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import kotlin.jvm.internal.Intrinsics;
import app.signal.SignalEvent;

public final class UpdateTaskListener implements OnCompleteListener<Void> {
	public final AppConfigRepository repository;
	public final String organizationName;
	public final String organizationKey;
	public final DeviceInfo deviceInfo;

	@Override
	public final void onComplete(Task<Void> updateTask) {
		Intrinsics.checkNotNullParameter(updateTask, "updateTask");
		if (updateTask.isSuccessful()) {
			AppLogger logger = AppLogger.instance;
			Void result = updateTask.getResult();
			String resultText;
			// A Void result can only be null, so this logs "null".
			if (result == null || (resultText = result.toString()) == null) {
				resultText = "null";
			}
			Logger.logWithTrace(logger, "AppConfigRepository.updateTask", resultText, null, 4, null);
			// deviceInfo is the record that was sent, not one read back from the database.
			repository.licenseData.setValue(new Organization(organizationName, organizationKey, deviceInfo));
			repository.licenseSignal.setValue(new SignalEvent.Success<>(null, 1));
		} else {
			Exception exception = updateTask.getException();
			if (exception != null) {
				AppLogger.instance.logException("AppConfigRepository.updateTask", exception);
			} else {
				Logger.logWithTrace(AppLogger.instance, "AppConfigRepository.updateTask", "error", null, 4, null);
			}
		}
	}

	public UpdateTaskListener(AppConfigRepository repository, String organizationName, String organizationKey, DeviceInfo deviceInfo) {
		this.repository = repository;
		this.organizationName = organizationName;
		this.organizationKey = organizationKey;
		this.deviceInfo = deviceInfo;
	}
}
