package ui.binding;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pairs a linear root with its RecyclerView; both are kept as given.
 */
public final class ListContainerBinding {
  public final LinearLayoutCompat rootView;

  public final RecyclerView recyclerView;

  public ListContainerBinding(LinearLayoutCompat rootView,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }
}
