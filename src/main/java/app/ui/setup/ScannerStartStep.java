/*
 * Each instance is one step of scanner start-up, and MainActivityScannerSetup kind 0 queues all
 * three. Target must be the ScannerController and extra the activity. Kind 0 passes the loader
 * through one more runSafely call, so loading goes through the same wrapper as the other steps,
 * and any kind other than 0, 1 or 2 throws.
 */
package app.ui.setup;

import app.scanner.ScannerController;
import app.scanner.ScannerLoader;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.util.CoroutineUtils;

/**
 * Kind 0 hands a ScannerLoader to CoroutineUtils.runSafely; kinds 1 and 2 attach the hard and soft scanner to
 * the activity held in extra.
 */
public final class ScannerStartStep extends Lambda<Unit> implements Function0<Unit> {
  public final Object target;
  public final int kind;
  /**
   * Cast to FragmentActivity in every kind, so it must be one.
   */
  public final Object extra;

  public ScannerStartStep(int i, Object obj, Object obj2) {
    super(0);
    this.kind = i;
    this.target = obj;
    this.extra = obj2;
  }

  @Override
  public final Unit invoke() {
    int i = this.kind;
    if (i == 0) {
      ScannerController scannerController = (ScannerController) this.target;
      FragmentActivity activity = (FragmentActivity) this.extra;
      // A null controller fails here rather than inside the loader.
      Objects.requireNonNull(scannerController);
      CoroutineUtils.runSafely(new ScannerLoader(scannerController, activity));
      return Unit.INSTANCE;
    } else if (i == 1) {
      ((ScannerController) this.target).hardScanner.start((FragmentActivity) this.extra);
      return Unit.INSTANCE;
    } else if (i == 2) {
      ((ScannerController) this.target).softScanner.start((FragmentActivity) this.extra);
      return Unit.INSTANCE;
    } else {
      throw null;
    }
  }
}
