package ui.binding;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

/**
 * Keeps only the card and its content layout; the second card and the action button are not
 * stored.
 */
public final class CardRowBinding {
  public final CardView cardView;

  public final LinearLayoutCompat contentLayout;

  public CardRowBinding(CardView cardView, CardView root,
      AppCompatImageButton action, LinearLayoutCompat content) {
    this.cardView = cardView;
    this.contentLayout = content;
  }
}
