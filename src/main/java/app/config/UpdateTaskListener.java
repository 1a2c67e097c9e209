package app.config;

import com.selribex.dct.core.data.DeviceInfo;

import app.config.model.Organization;
import app.logging.AppLogger;
import app.logging.Logger;
import app.signal.SignalEvent;
import u.n.b.j;

/**
 * Completion listener for the device record write; on success it publishes the organization with
 * the written device info.
 */
public final class UpdateTaskListener<TResult> implements d.d.a.d.k.c<Void> {
	public final AppConfigRepository repository;
	public final String organizationName;
	public final String organizationKey;
	public final DeviceInfo deviceInfo;

	@Override
	public final void a(d.d.a.d.k.h<Void> updateTask) {
		j.e(updateTask, "updateTask");
		if (updateTask.n()) {
			AppLogger logger = AppLogger.instance;
			Void result = updateTask.k();
			String resultText;
			if (result == null || (resultText = result.toString()) == null) {
				resultText = "null";
			}
			Logger.logWithTrace(logger, "AppConfigRepository.updateTask", resultText, null, 4, null);
			// licenseData is set again so observers see the device info that was actually written,
			// with its date.
			repository.licenseData.j(new Organization(organizationName, organizationKey, deviceInfo));
			repository.licenseSignal.j(new SignalEvent.Success<>(null, 1));
		} else {
			Exception exception = updateTask.j();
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
