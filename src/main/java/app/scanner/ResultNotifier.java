package app.scanner;

/**
 * Carries one result string to a single added listener.
 */
public final class ResultNotifier extends u.n.b.k implements u.n.a.a_2<u.i> {
  public final ScanListener listener;
  public final String result;

  @Override public u.i a() {
    listener.onResult(result);
    return u.i.a;
  }

  public ResultNotifier(ScanListener listener, String result) {
    super(0);
    this.listener = listener;
    this.result = result;
  }
}
