/*
 * A final, checked ScannerException subtype with only a message.
 */
package scanner.reader;

public final class ScannerConfigException extends ScannerException {

    public ScannerConfigException(String message) {
        super(message);
    }

}
