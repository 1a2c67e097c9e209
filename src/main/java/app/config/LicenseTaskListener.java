package app.config;

import com.selribex.dct.core.data.DeviceInfo;

import app.config.model.Organization;
import app.docs.DeviceIdProvider;
import app.logging.AppLogger;
import app.logging.Logger;
import app.signal.SignalEvent;
import d.d.c.s.r.k;
import d.d.c.s.r.p0;
import d.d.c.s.r.w0.n;
import d.d.c.s.r.w0.o;
import d.d.c.s.t.q;
import d.f.a.m;
import u.n.b.j;

import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Completion listener for the license read: on success it publishes the organization, then writes
 * a fresh device record for this device and hands that write to UpdateTaskListener; on failure it
 * only signals and logs.
 */
public final class LicenseTaskListener<TResult> implements d.d.a.d.k.c<d.d.c.s.a_2> {
	public final AppConfigRepository repository;
	public final String organizationName;
	public final String organizationKey;

	@Override
	public final void a(d.d.a.d.k.h<d.d.c.s.a_2> licenseTask) {
		DeviceInfo deviceInfo;
		j.e(licenseTask, "licenseTask");
		boolean success = licenseTask.n();
		k lastPath = null;
		if (success) {
			d.d.c.s.a_2 license = licenseTask.k();
			if (license != null) {
				// A missing license result leaves deviceInfo null, and the default DeviceInfo is
				// used in its place below.
				deviceInfo = d.d.c.s.r.w0.p.a_2.b(license.a.a.getValue(), DeviceInfo.class);
			} else {
				deviceInfo = null;
			}
			AppLogger logger = AppLogger.instance;
			d.d.c.s.a_2 licenseForLog = licenseTask.k();
			String licenseText;
			// The log text falls back to "null" when there is no result, so logging never throws
			// on an empty task.
			if (licenseForLog == null || (licenseText = licenseForLog.toString()) == null) {
				licenseText = "null";
			}
			j.d(licenseText, "licenseTask.result?.toString() ?: \"null\"");
			Logger.logWithTrace(logger, "AppConfigRepository.licenseTask", licenseText, null, 4, null);
			// licenseData is set before the device write so that the licensed flag read just below
			// comes from this result.
			repository.licenseData.j(new Organization(organizationName, organizationKey,
															deviceInfo == null ? new DeviceInfo(null, null, null, null, null, false, 63, null) : deviceInfo));
			repository.licenseSignal.j(new SignalEvent.Success<>(null, 1));
			AppConfigRepository repo = repository;
			String orgName = organizationName;
			String orgKey = organizationKey;
			Organization organization = repo.licenseData.d();
			DeviceInfo orgDeviceInfo;
			Boolean licensed;
			if (organization != null && (orgDeviceInfo = organization.deviceInfo) != null) {
				licensed = orgDeviceInfo.getLicensed();
			} else {
				licensed = null;
			}
			// Only the current date and the licensed flag are filled in; a missing flag counts as
			// not licensed.
			DeviceInfo updateInfo = new DeviceInfo(m.B0(new Date()), null, null, null, null,
												   licensed != null ? licensed.booleanValue() : false, 30, null);
			d.d.c.s.h databaseRef = repo.database;
			StringBuilder builder = new StringBuilder().append("organizations/").append(orgName).append('/');
			String uid = repo.auth.c();
			// Without a signed-in user the path gets an empty uid segment, so the write still
			// runs, under "organizations/<name>//devices/...".
			if (uid == null) {
				uid = "";
			}
			d.d.c.s.e deviceRef = databaseRef.a(builder.append(uid).append("/devices/").append(DeviceIdProvider.INSTANCE.getShortDeviceId()).toString());
			// Validates the update map and queues the write of the device info, as updateChildren() does
			Map<String, Object> updates = updateInfo.toMap();
			Objects.requireNonNull(updates, "Can't pass null for argument 'update' in updateChildren()");
			Object normalized = d.d.c.s.r.w0.p.a_2.f(updates);
			n.b(normalized instanceof Map, "");
			Map updateMap = (Map)normalized;
			k basePath = deviceRef.b;
			Pattern namePattern = o.a;
			TreeMap<k, d.d.c.s.t.n> childNodes = new TreeMap<>();
			for (Map.Entry entry : (Set<Map.Entry>)updateMap.entrySet()) {
				k childPath = new k((String)entry.getKey());
				Object value = entry.getValue();
				k childRef = basePath.k(childPath);
				new p0(childRef).e(value);
				String childName;
				if (!childPath.isEmpty()) {
					childName = childPath.w().a;
				} else {
					childName = "";
				}
				// ".sv" and ".value" are reserved child names and are rejected before anything is
				// queued.
				if (childName.equals(".sv") || childName.equals(".value")) {
					throw new d.d.c.s.c("Path '" + childPath + "' contains disallowed child name: " + childName);
				}
				// A ".priority" child is built as a priority node; every other value becomes an
				// ordinary node.
				d.d.c.s.t.n childNode = childName.equals(".priority") ? q.b(childPath, value) : d.d.a.e.a_2.a(value);
				o.c(value);
				childNodes.put(childPath, childNode);
			}
			// The TreeMap gives the paths in sorted order, so an ancestor always comes just before
			// its descendants and one comparison with the previous path finds any overlap.
			for (k path : childNodes.keySet()) {
				n.b(lastPath == null || lastPath.compareTo(path) < 0, "");
				if (lastPath != null && lastPath.v(path)) {
					throw new d.d.c.s.c("Path '" + lastPath + "' is an ancestor of '" + path + "' in an update.");
				}
				lastPath = path;
			}
			d.d.c.s.r.b rootNode = d.d.c.s.r.b.v(childNodes);
			d.d.a.d.k.i taskSource = new d.d.a.d.k.i<>();
			d.d.c.s.r.w0.m handler = new d.d.c.s.r.w0.m(taskSource);
			d.d.c.s.r.w0.g completion = new d.d.c.s.r.w0.g<>(taskSource.a, handler);
			// The write is queued on the repository's run loop; its result arrives through the
			// task of taskSource.
			deviceRef.a.q(new d.d.c.s.d_2(deviceRef, rootNode, completion, updateMap));
			((d.d.a.d.k.h)completion.a).b(new UpdateTaskListener<>(repo, orgName, orgKey, updateInfo));
		} else {
			Exception exception;
			// Failure is reported with code 400 and the exception text, or "error" when the task
			// has no exception.
			repository.licenseSignal.j(new SignalEvent.Error<>(400, (exception = licenseTask.j()) != null ? m.n0(exception) : "error", null, 4));
			Exception error = licenseTask.j();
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
