package app.scanner;

/**
 * Receives scanner events; added listeners are called through CoroutineUtils.runOnUi.
 */
public interface ScanListener {

  void onPaused();
  
  void onResumed();

  void onBarcode(Barcode barcode);

  void onResult(String result);

  void onEnabledChanged(boolean enabled);

}
