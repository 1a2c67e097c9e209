/*
 * Delivers one result string to one listener as a no-argument function, posted by
 * ScannerBase.dispatchResult through CoroutineUtils.runOnUi.
 */
package app.scanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResultNotifier extends Lambda<Unit> implements Function0<Unit> {
  public final ScanListener listener;
  public final String result;

  @Override public Unit invoke() {
    listener.onResult(result);
    return Unit.INSTANCE;
  }

  public ResultNotifier(ScanListener listener, String result) {
    super(0);
    this.listener = listener;
    this.result = result;
  }
}
