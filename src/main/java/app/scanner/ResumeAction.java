package app.scanner;

/**
 * Resume notice for one added listener.
 */
public final class ResumeAction extends u.n.b.k implements u.n.a.a_2<u.i> {
  public final ScanListener listener;

  @Override public u.i a() {
    listener.onResumed();
    return u.i.a;
  }

  public ResumeAction(ScanListener listener) {
    super(0);
    this.listener = listener;
  }
}
