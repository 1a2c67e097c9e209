package ru.cyleto.loadingui.loadingbutton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Both kinds do nothing and return Unit; REVERT_END and MORPH_END are shared instances, so callers need not
 * allocate their own.
 */
public final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
  public final int kind;
  public static final NoOpAction REVERT_END = new NoOpAction(1);
  public static final NoOpAction MORPH_END = new NoOpAction(0);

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
