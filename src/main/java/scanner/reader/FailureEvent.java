package scanner.reader;

import java.util.EventObject;

/**
 * The data argument is not stored; only the source is kept.
 */
public final class FailureEvent extends EventObject
{
    /**
     * Constructs a FailureEvent object.
     *
     * @param source  The object on which the Event initially occurred.
     * @throws IllegalArgumentException if source is null.
     */
    public FailureEvent(Object source, String data) {
        super(source);
    }
}
