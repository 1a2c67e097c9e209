/*
 * Sets up the scanner of the MainActivity held in target. Kind 0 logs and queues three start steps
 * through CoroutineUtils.runSafely. Kind 1 shows or hides the scan button layout and sizes the
 * host fragment by whether the scanner is enabled. Any other kind throws.
 */
package app.ui.setup;

import android.view.View;
import android.view.ViewGroup;

import app.scanner.ScannerController;
import com.selribex.dct.core.ui.MainActivity;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.logging.AppLogger;
import app.logging.Logger;
import app.util.CoroutineUtils;

public final class MainActivityScannerSetup extends Lambda<Unit> implements Function0<Unit> {
  public final Object target;
  public final int kind;

  public MainActivityScannerSetup(int i, Object obj) {
    super(0);
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final Unit invoke() {
    int i = this.kind;
    if (i == 0) {
      ScannerController scanner = ((MainActivity) this.target).getScanner();
      MainActivity mainActivity = (MainActivity) this.target;
      // A null scanner fails here, before any step is queued.
      Objects.requireNonNull(scanner);
      Intrinsics.checkNotNullParameter(mainActivity, "activity");
      Logger.logWithTrace(AppLogger.instance, "ScannerInst", "initialize", null, 4, null);
      // The steps are queued in this order: 0 hands a ScannerLoader to runSafely, 1 starts the
      // hard scanner and 2 starts the soft scanner, each with this activity.
      CoroutineUtils.runSafely(new ScannerStartStep(0, scanner, mainActivity));
      CoroutineUtils.runSafely(new ScannerStartStep(1, scanner, mainActivity));
      CoroutineUtils.runSafely(new ScannerStartStep(2, scanner, mainActivity));
      return Unit.INSTANCE;
    } else if (i != 1) {
      throw null;
    } else {
      if (((MainActivity) this.target).getScanner().enabled) {
        // A height of 0 leaves the fragment's size to the layout's weight or
        // constraints.
        MainActivity.getScanButtonLayout((MainActivity) this.target).setVisibility(View.VISIBLE);
        MainActivity.getHostFragment((MainActivity) this.target).getLayoutParams().height = 0;
      } else {
        MainActivity.getScanButtonLayout((MainActivity) this.target).setVisibility(View.GONE);
        // Without a scanner the button is gone and the fragment fills the parent.
        MainActivity.getHostFragment((MainActivity) this.target).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
      }
      // Width fills the parent whether or not the scanner is enabled.
      MainActivity.getHostFragment((MainActivity) this.target).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
      return Unit.INSTANCE;
    }
  }
}
