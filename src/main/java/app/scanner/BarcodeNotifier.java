/*
 * Delivers one barcode to one listener as a no-argument function, so ScannerBase.dispatchBarcode
 * can post it through CoroutineUtils.runOnUi.
 */
package app.scanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BarcodeNotifier extends Lambda<Unit> implements Function0<Unit> {

  public final ScanListener listener;
  public final Barcode barcode;

  @Override public Unit invoke() {
    listener.onBarcode(barcode);
    return Unit.INSTANCE;
  }

  public BarcodeNotifier(ScanListener listener, Barcode barcode) {
    // Arity zero, matching Function0.
    super(0);
    this.listener = listener;
    this.barcode = barcode;
  }
}
