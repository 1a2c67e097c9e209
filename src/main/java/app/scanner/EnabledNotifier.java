/*
 * Carries one enabled-state change to one listener as a no-argument function, posted by
 * ScannerBase.setEnabled through CoroutineUtils.runOnUi.
 */
package app.scanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EnabledNotifier extends Lambda<Unit> implements Function0<Unit> {
  public final ScanListener listener;
  /**
   * Fixed at construction to the value that was just set.
   */
  public final boolean enabled;

  @Override public Unit invoke() {
    listener.onEnabledChanged(enabled);
    return Unit.INSTANCE;
  }

  public EnabledNotifier(ScanListener listener, boolean enabled) {
    super(0);
    this.listener = listener;
    this.enabled = enabled;
  }
}
