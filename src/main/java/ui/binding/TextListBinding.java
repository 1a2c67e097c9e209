package ui.binding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a header, title, list, footer and bottom area. The constructor parameter names differ from
 * the field names they are stored in.
 */
public final class TextListBinding {
  public final LinearLayoutCompat headerLayout;

  public final AppCompatTextView titleText;

  public final RecyclerView recyclerView;

  public final LinearLayoutCompat footerLayout;

  public final LinearLayoutCompat bottomLayout;

  /**
   * The stored fields follow argument position, not parameter names: lay becomes titleText,
   * sbComplete becomes footerLayout, and wcsHelpBs becomes bottomLayout.
   */
  public TextListBinding(LinearLayoutCompat root, AppCompatTextView lay,
      RecyclerView recyclerView, LinearLayoutCompat sbComplete,
      LinearLayoutCompat wcsHelpBs) {
    this.headerLayout = root;
    this.titleText = lay;
    this.recyclerView = recyclerView;
    this.footerLayout = sbComplete;
    this.bottomLayout = wcsHelpBs;
  }
}
