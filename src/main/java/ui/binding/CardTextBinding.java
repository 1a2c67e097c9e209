/*
 * Holds a card and its title text view exactly as given, with no lookup or checks.
 */
package ui.binding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

public final class CardTextBinding {
  public final CardView cardView;

  public final AppCompatTextView titleText;

  public CardTextBinding(CardView cardView, AppCompatTextView titleText) {
    this.cardView = cardView;
    this.titleText = titleText;
  }
}
