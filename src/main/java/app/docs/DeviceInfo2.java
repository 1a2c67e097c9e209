/*
 * Reads the OS version, brand and model once, at class initialization, replacing a null or
 * Build.UNKNOWN value with the SDK level, the manufacturer or the device name, and a still-null
 * brand or model with an empty string.
 */
package app.docs;

import android.os.Build;

public final class DeviceInfo2 {
    public static final DeviceInfo2 INSTANCE = new DeviceInfo2();
    public static final String osVersion;
    public static final String brand;
    public static final String model;

    static {
        String release = Build.VERSION.RELEASE;
        // For example, SDK_INT 30 gives "API30".
        osVersion = release == null || release.equals(Build.UNKNOWN) ? "API" + Build.VERSION.SDK_INT : release;

        String brandName = Build.BRAND;
        if (brandName == null || brandName.equals(Build.UNKNOWN)) {
            brandName = Build.MANUFACTURER;
        }
        brand = brandName == null ? "" : brandName;

        String modelName = Build.MODEL;
        if (modelName == null || modelName.equals(Build.UNKNOWN)) {
            modelName = Build.DEVICE;
        }
        model = modelName != null ? modelName : "";
    }
}
