package app.scanner;

/**
 * Frees the camera held by the hardware scanner, pausing it before unbinding.
 */
public final class StartAction extends u.n.b.k implements u.n.a.a_2<u.i> {
  public final ScannerController owner;

  @Override public u.i a() {
    owner.hardScanner.pause();
    owner.hardScanner.unbindCamera();
    return u.i.a;
  }

  public StartAction(ScannerController owner) {
    super(0);
    this.owner = owner;
  }
}
