/*
 * A checked exception that carries only a message. The other scanner exceptions here extend it.
 */
package scanner.reader;

public class ScannerException extends Exception {

    public ScannerException(String message) {
        super(message);
    }
}
