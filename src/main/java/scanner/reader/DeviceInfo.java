/*
 * Holds a scanner's identifier; the constructor keeps deviceId and drops its ten other arguments.
 */
package scanner.reader;

public final class DeviceInfo {

    public String deviceId;

    public DeviceInfo(String deviceId, String extraInfo1, String extraInfo2, String extraInfo3, String extraInfo4, String extraInfo5, String extraInfo6, String extraInfo7, String extraInfo8, int extraValue1, int extraValue2) {
        this.deviceId = deviceId;
    }

}
