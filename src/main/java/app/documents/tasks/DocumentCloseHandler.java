/*
 * One-argument Kotlin function on a View that asks the open-document fragment to close its
 * document, passing the flag false; the view is not read.
 */
package app.documents.tasks;

import android.view.View;

import com.selribex.dct.documents.ui.OpenDocumentFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DocumentCloseHandler extends Lambda<Unit> implements Function1<View, Unit> {

  public final OpenDocumentFragment holder;
  
  public DocumentCloseHandler(OpenDocumentFragment holder) {
    super(1);
    this.holder = holder;
  }

  @Override
  public Unit invoke(View view) {
    OpenDocumentFragment.closeDocument(this.holder, false);
    return Unit.INSTANCE;
  }
  
}
