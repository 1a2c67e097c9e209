/*
 * Undoes the scanner setup on the MainActivity held in target. Kind 0 releases the scanner, and
 * kind 1 hides the scan button layout and makes the host fragment fill its parent, the same layout
 * MainActivityScannerSetup uses for a disabled scanner. Other kinds throw.
 */
package app.ui.setup;

import android.view.View;
import android.view.ViewGroup;

import com.selribex.dct.core.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainActivityScannerTeardown extends Lambda<Unit> implements Function0<Unit> {
  public final Object target;
  public final int kind;

  public MainActivityScannerTeardown(int i, Object obj) {
    super(0);
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final Unit invoke() {
    int i = this.kind;
    if (i == 0) {
      ((MainActivity) this.target).getScanner().release();
      return Unit.INSTANCE;
    }
    if (i != 1) {
      throw null;
    } else {
      // Gone, not invisible, so the hidden layout takes no space.
      MainActivity.getScanButtonLayout((MainActivity) this.target).setVisibility(View.GONE);
      MainActivity.getHostFragment((MainActivity) this.target).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
      MainActivity.getHostFragment((MainActivity) this.target).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
      return Unit.INSTANCE;
    }
  }
}
