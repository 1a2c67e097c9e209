package ui.binding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds a card with three text views; the content layout argument is not stored.
 */
public final class CardInfoBinding {
  public final CardView cardView;

  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView valueText;

  /**
   * The caption argument becomes titleText and the title argument becomes valueText, so callers
   * must pass them by position.
   */
  public CardInfoBinding(CardView cardView, AppCompatTextView caption,
      ConstraintLayout content, AppCompatTextView subcaption,
      AppCompatTextView title) {
    this.cardView = cardView;
    this.titleText = caption;
    this.subtitleText = subcaption;
    this.valueText = title;
  }
}
