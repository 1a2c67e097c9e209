/*
 * A final, checked ScannerException that carries only its message text.
 */
package scanner.reader;

public final class ScannerStateException extends ScannerException {

    public ScannerStateException(String message) {
        super(message);
    }

}
