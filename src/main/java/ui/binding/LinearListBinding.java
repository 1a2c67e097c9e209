package ui.binding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pairs a LinearLayout root with its RecyclerView; both are kept as given.
 */
public final class LinearListBinding {
  public final LinearLayout rootView;

  public final RecyclerView recyclerView;

  public LinearListBinding(LinearLayout rootView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }
}
