package y.a.a.a.stream;

import java.io.IOException;

/**
 * An IOException that includes an underlying causing exception.
 */
public class ChainedIOException extends IOException {

    public ChainedIOException(String message, long position, IOException cause) {
        super(message);
        // The cause is attached, so getCause() returns it.
        initCause(cause);
    }
}
