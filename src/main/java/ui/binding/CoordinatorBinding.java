package ui.binding;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a screen whose linear root contains a CoordinatorLayout with a list, a title and a search
 * field.
 */
public final class CoordinatorBinding {
  public final LinearLayoutCompat rootView;

  public final CoordinatorLayout coordinatorLayout;

  public final RecyclerView recyclerView;

  public final AppCompatTextView titleText;

  public final AppCompatEditText searchField;

  /**
   * Every argument is stored, and the root parameter is stored as rootView.
   */
  public CoordinatorBinding(LinearLayoutCompat root,
      CoordinatorLayout coordinatorLayout, RecyclerView recyclerView,
      AppCompatTextView titleText, AppCompatEditText searchField) {
    this.rootView = root;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.searchField = searchField;
  }
}
