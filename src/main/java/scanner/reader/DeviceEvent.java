package scanner.reader;

import java.util.EventObject;

/**
 * The device info and connection status are taken but not stored; only the source is kept.
 */
public final class DeviceEvent extends EventObject
{
    /**
     * Constructs a DeviceEvent object.
     *
     * @param source  The object on which the Event initially occurred.
     * @throws IllegalArgumentException if source is null.
     */
    public DeviceEvent(Object source, DeviceInfo deviceInfo, int connectionStatus) {
        super(source);
    }
}
