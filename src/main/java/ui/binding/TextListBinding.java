/*
 * Stores its five arguments as they are given. With no inflate or bind method, the caller must
 * find the views itself, and none is checked for null.
 */
package ui.binding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a header, title, list, footer and bottom area.
 */
public final class TextListBinding {
  public final LinearLayoutCompat headerLayout;

  public final AppCompatTextView titleText;

  public final RecyclerView recyclerView;

  public final LinearLayoutCompat footerLayout;

  public final LinearLayoutCompat bottomLayout;

  /**
   * Three parameters share the LinearLayoutCompat type, so passing header, footer and bottom out
   * of order compiles but swaps the fields.
   */
  public TextListBinding(LinearLayoutCompat headerLayout, AppCompatTextView titleText,
      RecyclerView recyclerView, LinearLayoutCompat footerLayout,
      LinearLayoutCompat bottomLayout) {
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.footerLayout = footerLayout;
    this.bottomLayout = bottomLayout;
  }
}
