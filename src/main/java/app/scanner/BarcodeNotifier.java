package app.scanner;

/**
 * Carries one barcode to a single added listener.
 */
public final class BarcodeNotifier extends u.n.b.k implements u.n.a.a_2<u.i> {

  public final ScanListener listener;
  public final Barcode barcode;

  @Override public u.i a() {
    listener.onBarcode(barcode);
    return u.i.a;
  }

  public BarcodeNotifier(ScanListener listener, Barcode barcode) {
    super(0);
    this.listener = listener;
    this.barcode = barcode;
  }
}
