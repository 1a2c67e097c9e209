package unnamed;

import app.scanner.ScannerController;
import com.selribex.dct.core.ui.MainActivity;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Kind 0 starts the scanner; kind 1 lays out the scan button and host fragment by whether the
 * scanner is enabled.
 */
public final class MainActivityScannerSetup extends Lambda implements Function0<Unit> {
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
      Objects.requireNonNull(scanner);
      u.n.b.j.e(mainActivity, "activity");
      // Logs the start before the three setup steps are queued.
      z.a.f.b.c(z.a.f.a.f, "ScannerInst", "initialize", null, 4, null);
      // Queue order is loader first, then hard scanner, then soft scanner.
      d.f.a.m.e0(new ScannerSubscriber(0, scanner, mainActivity));
      d.f.a.m.e0(new ScannerSubscriber(1, scanner, mainActivity));
      d.f.a.m.e0(new ScannerSubscriber(2, scanner, mainActivity));
      return Unit.INSTANCE;
    } else if (i != 1) {
      throw null;
    } else {
      if (((MainActivity) this.target).getScanner().enabled) {
        // 0 is View.VISIBLE; a height of 0 leaves the fragment's size to the layout's weight or
        // constraints.
        MainActivity.getScanButtonLayout((MainActivity) this.target).setVisibility(0);
        MainActivity.getHostFragment((MainActivity) this.target).getLayoutParams().height = 0;
      } else {
        MainActivity.getScanButtonLayout((MainActivity) this.target).setVisibility(8);
        // Without a scanner the button is gone (8) and the fragment fills the parent (-1).
        MainActivity.getHostFragment((MainActivity) this.target).getLayoutParams().height = -1;
      }
      MainActivity.getHostFragment((MainActivity) this.target).getLayoutParams().width = -1;
      return Unit.INSTANCE;
    }
  }
}
