/*
 * Pauses the owner's hardScanner and then unbinds its camera, in that order, as one no-argument
 * function.
 */
package app.scanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PrepareScanAction extends Lambda<Unit> implements Function0<Unit> {
  public final ScannerController owner;

  @Override public Unit invoke() {
    // hardScanner is read at call time, so the action works on whatever scanner ScannerLoader last
    // assigned.
    owner.hardScanner.pause();
    owner.hardScanner.unbindCamera();
    return Unit.INSTANCE;
  }

  public PrepareScanAction(ScannerController owner) {
    super(0);
    this.owner = owner;
  }
}
