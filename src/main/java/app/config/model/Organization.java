/*
 * Holds an organization's name, key and device info in final fields, with equality, hashing and
 * text form over all three. Every constructor ends in the three-argument one, which throws on any
 * null argument. The mask constructor fills defaults for the arguments whose bits are set.
 */
package app.config.model;

import com.selribex.dct.core.data.DeviceInfo;

import kotlin.jvm.internal.Intrinsics;

public final class Organization {
    public final String name;
    public final String key;
    public final DeviceInfo deviceInfo;

    public Organization() {
        // Mask 7 sets all three bits, giving name "", key "" and a new empty DeviceInfo.
        this(null, null, null, 7);
    }

    public Organization(String name, String key, DeviceInfo deviceInfo) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
        this.name = name;
        this.key = key;
        this.deviceInfo = deviceInfo;
    }

    // Each set bit in mask replaces the matching argument with its default value
    public Organization(String name, String key, DeviceInfo deviceInfo, int mask) {
        // For example, mask 5 (bits 1 and 4) keeps key but uses "" for name and a new DeviceInfo.
        this((mask & 1) != 0 ? "" : name, (mask & 2) != 0 ? "" : key, (mask & 4) != 0 ? new DeviceInfo() : deviceInfo);
    }

    /** With the default (empty) device info */
    public Organization(String name, String key) {
        this(name, key, null, 4);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Organization) {
                Organization organization = (Organization)obj;
                if (Intrinsics.areEqual(name, organization.name) && Intrinsics.areEqual(key, organization.key) && Intrinsics.areEqual(deviceInfo, organization.deviceInfo)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = name;
        // For example, name "a" (97) and key "b" (98) give (97·31 + 98)·31 = 96255, plus the
        // device info's hash; a null field contributes 0.
        int result = (str != null ? str.hashCode() : 0) * 31;
        String str2 = key;
        int result2 = (result + (str2 != null ? str2.hashCode() : 0)) * 31;
        DeviceInfo deviceInfo = this.deviceInfo;
        return result2 + (deviceInfo != null ? deviceInfo.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Organization(name=" + name + ", key=" + key + ", deviceInfo=" + deviceInfo + ")";
    }
}
