package ui.binding;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

/**
 * Holds a card with an action button, a content layout and a label. The root argument is not
 * stored.
 */
public final class CardActionBinding {
  public final CardView cardView;

  public final AppCompatImageButton actionButton;

  public final LinearLayoutCompat contentLayout;

  public final AppCompatTextView labelText;

  /**
   * The title argument is stored as labelText.
   */
  public CardActionBinding(CardView cardView, CardView root,
      AppCompatImageButton action, LinearLayoutCompat content,
      AppCompatTextView title) {
    this.cardView = cardView;
    this.actionButton = action;
    this.contentLayout = content;
    this.labelText = title;
  }
}
