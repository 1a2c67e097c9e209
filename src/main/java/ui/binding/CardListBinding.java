/*
 * Holds a card and its inner linear layout. The constructor's root argument is not stored, and
 * nothing here looks up views.
 */
package ui.binding;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

public final class CardListBinding {
  public final CardView cardView;

  public final LinearLayoutCompat contentLayout;

  public CardListBinding(CardView cardView, CardView root,
      LinearLayoutCompat contentLayout) {
    this.cardView = cardView;
    this.contentLayout = contentLayout;
  }
}
