/*
 * Handles the result of reading an organization's license from Firebase Realtime Database. On
 * success it publishes the organization with the device info read from the snapshot and signals
 * success. It then writes a fresh device record for this install under the organization and hands
 * that write's result to UpdateTaskListener. On failure it signals an error with code 400 and
 * logs. This listener and UpdateTaskListener both set the repository's licenseData and
 * licenseSignal.
 */
package app.config;

import com.selribex.dct.core.data.DeviceInfo;

import app.config.model.Organization;
import app.docs.DeviceIdProvider;
import app.logging.AppLogger;
import app.logging.Logger;
import app.docs.DeviceInfo2;
import app.util.CoroutineUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import kotlin.jvm.internal.Intrinsics;
import app.signal.SignalEvent;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

public final class LicenseTaskListener implements OnCompleteListener<DataSnapshot> {
	public final AppConfigRepository repository;
	public final String organizationName;
	public final String organizationKey;

	@Override
	public final void onComplete(Task<DataSnapshot> licenseTask) {
		DeviceInfo deviceInfo;
		Intrinsics.checkNotNullParameter(licenseTask, "licenseTask");
		boolean success = licenseTask.isSuccessful();
		if (success) {
			DataSnapshot license = licenseTask.getResult();
			if (license != null) {
				// A snapshot that maps to no object leaves deviceInfo null, so the Organization
				// built below receives an empty DeviceInfo instead.
				deviceInfo = license.getValue(DeviceInfo.class);
			} else {
				deviceInfo = null;
			}
			AppLogger logger = AppLogger.instance;
			DataSnapshot licenseForLog = licenseTask.getResult();
			String licenseText;
			if (licenseForLog == null || (licenseText = licenseForLog.toString()) == null) {
				licenseText = "null";
			}
			Intrinsics.checkNotNullExpressionValue(licenseText, "licenseTask.result?.toString() ?: \"null\"");
			Logger.logWithTrace(logger, "AppConfigRepository.licenseTask", licenseText, null, 4, null);
			repository.licenseData.setValue(new Organization(organizationName, organizationKey,
															deviceInfo == null ? new DeviceInfo() : deviceInfo));
			repository.licenseSignal.setValue(new SignalEvent.Success<>(null, 1));
			AppConfigRepository repo = repository;
			String orgName = organizationName;
			String orgKey = organizationKey;
			// The licensed flag is read back from licenseData's current value rather than from the
			// snapshot. A missing organization, device info or flag counts as unlicensed (false).
			Organization organization = repo.licenseData.getValue();
			DeviceInfo orgDeviceInfo;
			Boolean licensed;
			if (organization != null && (orgDeviceInfo = organization.deviceInfo) != null) {
				licensed = orgDeviceInfo.getLicensed();
			} else {
				licensed = null;
			}
			// The new record keeps the license flag but fills date, OS version, brand and model
			// with this device's current values.
			DeviceInfo updateInfo = new DeviceInfo(CoroutineUtils.date(new Date()), DeviceInfo2.osVersion, DeviceInfo2.brand, DeviceInfo2.model,
												   "21.07.06.00.35", licensed != null ? licensed.booleanValue() : false);
			FirebaseDatabase databaseRef = repo.getDatabase();
			StringBuilder builder = new StringBuilder().append("organizations/").append(orgName).append('/');
			// Without a uid the path keeps an empty segment; for example, org "acme" gives
			// organizations/acme//devices/<short device id>.
			String uid = repo.getAuth().getUid();
			if (uid == null) {
				uid = "";
			}
			DatabaseReference deviceRef = databaseRef.getReference(builder.append(uid).append("/devices/").append(DeviceIdProvider.INSTANCE.getShortDeviceId()).toString());
			// Validates the update map and queues the write of the device info, as updateChildren() does
			Map<String, Object> updates = updateInfo.toMap();
			Objects.requireNonNull(updates, "Can't pass null for argument 'update' in updateChildren()");
			// The write's result goes to UpdateTaskListener
			deviceRef.updateChildren(updates).addOnCompleteListener(new UpdateTaskListener(repo, orgName, orgKey, updateInfo));
		} else {
			Exception exception;
			// The error message comes from the task's exception, or is "error" when the task has
			// none. The log line below uses the same fallback.
			repository.licenseSignal.setValue(new SignalEvent.Error<>(400, (exception = licenseTask.getException()) != null ? CoroutineUtils.messageOf(exception) : "error", null, 4));
			Exception error = licenseTask.getException();
			if (error != null) {
				AppLogger.instance.logException("AppConfigRepository.licenseTask", error);
			} else {
				Logger.logWithTrace(AppLogger.instance, "AppConfigRepository.licenseTask", "error", null, 4, null);
			}
		}
	}

	public LicenseTaskListener(AppConfigRepository repository, String orgName, String orgKey) {
		this.repository = repository;
		organizationName = orgName;
		organizationKey = orgKey;
	}
}
