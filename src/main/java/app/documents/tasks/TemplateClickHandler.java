/*
 * Click action that passes the template held by its bind action to the callback of the adapter
 * owning that action's holder; the clicked view is not read.
 */
package app.documents.tasks;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TemplateClickHandler extends Lambda<Unit> implements Function1<View, Unit> {

  public final TemplateBindAction action;

  public TemplateClickHandler(TemplateBindAction action) {
    super(1);
    this.action = action;
  }

  @Override
  public Unit invoke(View view) {
    this.action.holder.getAdapter().getCallback()
        .onTemplateSelected(this.action.template);
    return Unit.INSTANCE;
  }
  
}
