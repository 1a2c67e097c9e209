/*
 * Wraps one listener's onPaused call as a no-argument function, so CameraScanner.pause can post it
 * through CoroutineUtils.runOnUi.
 */
package app.scanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PauseAction extends Lambda<Unit> implements Function0<Unit> {
  public final ScanListener listener;

  @Override public Unit invoke() {
    listener.onPaused();
    return Unit.INSTANCE;
  }

  public PauseAction(ScanListener listener) {
    super(0);
    this.listener = listener;
  }
}
