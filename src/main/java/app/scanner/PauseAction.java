package app.scanner;

/**
 * Pause notice for one added listener.
 */
public final class PauseAction extends u.n.b.k implements u.n.a.a_2<u.i> {
  public final ScanListener listener;

  @Override public u.i a() {
    listener.onPaused();
    return u.i.a;
  }

  public PauseAction(ScanListener listener) {
    super(0);
    this.listener = listener;
  }
}
