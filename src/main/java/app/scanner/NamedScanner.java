/*
 * Scanner base whose subclasses report a name, which ScannerDetector stores under scannersList.
 */
package app.scanner;

public abstract class NamedScanner extends ScannerBase {
  public NamedScanner(ScanListener scannerServiceListener) {
    super(scannerServiceListener);
  }

  public abstract String scannerName();
}
