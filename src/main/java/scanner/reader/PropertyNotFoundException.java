/*
 * A checked error that getProperty throws when the service's reply lacks the name.
 */
package scanner.reader;

public final class PropertyNotFoundException extends ScannerException {

    public PropertyNotFoundException(String message) {
        super(message);
    }
}
