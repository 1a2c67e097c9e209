package app.scanner;

/**
 * Carries an enabled change to a single added listener.
 */
public final class EnabledNotifier extends u.n.b.k implements u.n.a.a_2<u.i> {
  public final ScanListener listener;
  public final boolean enabled;

  @Override public u.i a() {
    listener.onEnabledChanged(enabled);
    return u.i.a;
  }

  public EnabledNotifier(ScanListener listener, boolean enabled) {
    super(0);
    this.listener = listener;
    this.enabled = enabled;
  }
}
