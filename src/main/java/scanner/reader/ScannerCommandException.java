/*
 * A final, checked ScannerException that carries only a message.
 */
package scanner.reader;

public final class ScannerCommandException extends ScannerException {

    public ScannerCommandException(String message) {
        super(message);
    }

}
