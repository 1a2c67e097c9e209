package com.selribex.dct.documents.ui;

import app.documents.tasks.TemplatesAdapter;
import app.signal.SignalEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Redraws the list of a TemplatesFragment: kind 0 the whole list, kind 1 each row with payload 2.
 * Reacts only to SignalEvent.Success; other events are ignored.
 */
public final class TemplatesRefreshHandler extends Lambda<Unit> implements Function1<SignalEvent<? extends Unit>, Unit> {
  public final Object target;
  public final int kind;

  public TemplatesRefreshHandler(int i, Object obj) {
    // The arity given to Lambda is 1, matching the single SignalEvent that invoke takes.
    super(1);
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final Unit invoke(SignalEvent<? extends Unit> signalEvent) {
    int i = this.kind;
    if (i == 0) {
      if (signalEvent instanceof SignalEvent.Success) {
        ((TemplatesFragment) this.target).getAdapter().notifyDataSetChanged();
      }
      return Unit.INSTANCE;
    } else if (i != 1) {
      // Any kind other than 0 or 1 throws a NullPointerException.
      throw null;
    } else {
      if (signalEvent instanceof SignalEvent.Success) {
        TemplatesAdapter adapter = ((TemplatesFragment) this.target).getAdapter();
        // Payload 2 is passed with every single-item notification below.
        Integer num = 2;
        // When the count is below 0 nothing is notified; when it is 0 only position 0 is.
        int lastPosition = adapter.getItemCount();
        // Notify every position from 0 up to and including lastPosition with payload 2
        if (lastPosition >= 0) {
          int position = 0;
          while (true) {
            adapter.notifyItemRangeChanged(position, 1, num);
            // The check comes after the notify, so lastPosition itself is notified before the loop
            // stops.
            if (position == lastPosition) {
              break;
            }
            position++;
          }
        }
      }
      return Unit.INSTANCE;
    }
  }
}
