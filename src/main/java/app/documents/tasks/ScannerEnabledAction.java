/*
 * Zero-argument action that first stores its flag on the open-document fragment and then refreshes
 * the fragment's views. The order matters because the refresh must see the new flag.
 */
package app.documents.tasks;

import com.selribex.dct.documents.ui.OpenDocumentFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ScannerEnabledAction extends Lambda<Unit> implements Function0<Unit> {

  public final OpenDocumentFragment fragment;
  public final boolean enabled;
  
  public ScannerEnabledAction(OpenDocumentFragment fragment, boolean enabled) {
    super(0);
    this.fragment = fragment;
    this.enabled = enabled;
  }

  @Override
  public Unit invoke() {
    this.fragment.enabled = this.enabled;
    OpenDocumentFragment.refreshViews(this.fragment);
    return Unit.INSTANCE;
  }
}
