package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Both kinds do nothing and return Unit; ONE and ZERO are shared instances, so callers need not
 * allocate their own.
 */
public final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
  public final int kind;
  public static final NoOpAction ONE = new NoOpAction(1);
  public static final NoOpAction ZERO = new NoOpAction(0);

  public NoOpAction(int i) {
    super(0);
    this.kind = i;
  }

  @Override
  public final Unit invoke() {
    int i = this.kind;
    if (i == 0) {
      return Unit.INSTANCE;
    }
    if (i == 1) {
      return Unit.INSTANCE;
    }
    // A kind outside 0 and 1 throws a NullPointerException.
    throw null;
  }
}
