/*
 * Wraps one listener's onResumed call as a no-argument function, so CameraScanner.resume can post
 * it through CoroutineUtils.runOnUi.
 */
package app.scanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResumeAction extends Lambda<Unit> implements Function0<Unit> {
  public final ScanListener listener;

  @Override public Unit invoke() {
    listener.onResumed();
    return Unit.INSTANCE;
  }

  public ResumeAction(ScanListener listener) {
    super(0);
    this.listener = listener;
  }
}
