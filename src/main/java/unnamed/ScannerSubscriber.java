package unnamed;

import app.scanner.ScannerController;
import app.scanner.ScannerLoader;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Kind 0 hands a ScannerLoader to d.f.a.m.e0; kinds 1 and 2 attach the hard and soft scanner to
 * the activity held in extra.
 */
public final class ScannerSubscriber extends Lambda implements Function0<Unit> {
  public final Object target;
  public final int kind;
  public final Object extra;

  public ScannerSubscriber(int i, Object obj, Object obj2) {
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
      s.n.b.p activity = (s.n.b.p) this.extra;
      // Fails fast before queuing the loader if the controller is null.
      Objects.requireNonNull(scannerController);
      d.f.a.m.e0(new ScannerLoader(scannerController, activity));
      return Unit.INSTANCE;
    } else if (i == 1) {
      ((ScannerController) this.target).hardScanner.attach((s.n.b.p) this.extra);
      return Unit.INSTANCE;
    } else if (i == 2) {
      ((ScannerController) this.target).softScanner.attach((s.n.b.p) this.extra);
      return Unit.INSTANCE;
    } else {
      throw null;
    }
  }
}
