/*
 * An event carrying a single state flag read from a trigger message.
 */
package scanner.reader;

import java.util.EventObject;

public final class TriggerEvent extends EventObject
{
    public boolean state;

    public TriggerEvent(Object source, boolean state) {
        super(source);
        this.state = state;
    }

}
