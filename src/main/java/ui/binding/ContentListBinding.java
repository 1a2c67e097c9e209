/*
 * Holds a linear root, its list and a bottom bar. The title and top arguments are accepted but not
 * stored, and nothing here inflates or checks views.
 */
package ui.binding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class ContentListBinding {
  public final LinearLayoutCompat rootView;

  public final RecyclerView recyclerView;

  public final LinearLayoutCompat bottomBar;

  public ContentListBinding(LinearLayoutCompat rootView, AppCompatTextView title,
      RecyclerView recyclerView, LinearLayoutCompat bottomBar,
      LinearLayoutCompat top) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.bottomBar = bottomBar;
  }
}
